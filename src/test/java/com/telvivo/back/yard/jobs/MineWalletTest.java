/*
 * Exercises the wallet side of the Mine tab under Robolectric: buying flowers, buying VIP, cashing
 * out to a bank card, the flower and withdrawal records, orders, and pinning a post with flowers.
 * Tests begin from the backend's starting balances of 300 flowers and 30.00 cash. Payment answers
 * come from static fields on PayTask and WXAPIFactory. The test that changes those fields restores
 * them in a finally block. ApiStub.markPaid marks an order paid on the server side. The private
 * row helper here taps the row instead of returning it.
 */
package com.telvivo.back.yard.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvivo.back.yard.AppTestBase;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.activity.CashAddressAddActivity;
import com.telvivo.back.yard.activity.CashAddressSelectActivity;
import com.telvivo.back.yard.activity.MineCashFlowerActivity;
import com.telvivo.back.yard.activity.MineFlowerActivity;
import com.telvivo.back.yard.activity.NavigationActivity;
import com.telvivo.back.yard.activity.TakeCashActivity;
import com.telvivo.back.yard.activity.VipServerActivity;
import com.telvivo.back.yard.fragment.NaviMineFragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.telvivo.back.yard.activity.FLowerRecordActivity;
import com.telvivo.back.yard.activity.MineDynamicActivity;
import com.telvivo.back.yard.activity.MineOrderActivity;
import com.telvivo.back.yard.activity.MineTaskActivity;
import com.telvivo.back.yard.activity.PostDetailActivity;
import com.telvivo.back.yard.activity.PostTopOrderActivity;
import com.telvivo.back.yard.activity.TakecashRecordActivity;
import com.telvivo.back.yard.activity.WhoSeemeActivity;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.telvivo.back.yard.wxapi.WXPayEntryActivity;

import org.junit.Test;


import apistub.ApiStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet, VIP and payment jobs. */
public class MineWalletTest extends AppTestBase {

    /** Taps the list row that shows {@code text}. */
    private void row(Activity activity, String text) {
        View v = findText(activity, text);
        // The screen text is put in the failure message so a missing row shows what was on screen.
        assertNotNull(text + " in " + screenText(activity.getWindow().getDecorView()), v);
        v = rowOf(v);
        click(v);
    }


    @Test
    public void buyFlowersGoesToUnpaidAlipay() {
        NavigationActivity nav = mine();
        click(nav.findViewById(R.id.ll_my_hot));
        MineFlowerActivity flower = open(nav, MineFlowerActivity.class);
        settle();
        assertTrue(text(flower), text(flower).contains("300个"));
        row(flower, "980朵花");
        ((android.widget.RadioButton) flower.findViewById(R.id.rb_ali)).setChecked(true);
        click(flower.findViewById(R.id.sureBtn));
        // With PayTask at its default answer the app reports a failed payment, which leaves the
        // order unpaid.
        waitUntil("pay answer", () -> "支付失败".equals(toast()));
    }

    @Test
    public void vipPurchaseGoesToUnpaidAlipay() {
        NavigationActivity nav = mine();
        click(nav.findViewById(R.id.ll_vip_serve));
        VipServerActivity vip = open(nav, VipServerActivity.class);
        settle();
        ((android.widget.RadioButton) vip.findViewById(R.id.rb_ali)).setChecked(true);
        // Tapping a plan row starts payment at once, so the payment method has to be checked
        // first.
        row(vip, "3个月");
        waitUntil("pay answer", () -> "支付失败".equals(toast()));
    }

    @Test
    public void cashOutWithNewCardLowersBalance() throws Exception {
        NavigationActivity nav = mine();
        // another user logs in on another phone: the cards and the withdrawal stay this user's
        HomeAndPostsTest.call("common/login", "{\"phone\":\"13800000002\",\"password\":\"123456\"}", null);
        click(nav.findViewById(R.id.ll_mine_cash));
        MineCashFlowerActivity cash = open(nav, MineCashFlowerActivity.class);
        click(cash.findViewById(R.id.btn_take_cash));
        TakeCashActivity take = open(cash, TakeCashActivity.class);
        assertTrue(text(take), text(take).contains("30.00"));
        click(take.findViewById(R.id.take_cash_txt_chose_card));
        // The request stays queued for open below. Its intent is kept so the selected card is
        // returned against it.
        Intent pick = shadowOf(take).peekNextStartedActivityForResult().intent;
        CashAddressSelectActivity select = open(take, CashAddressSelectActivity.class);
        click(select.findViewById(R.id.cash_address_add_card));
        CashAddressAddActivity add = open(select, CashAddressAddActivity.class);
        type(add, R.id.et_user_name, "王杰");
        type(add, R.id.et_phone_num, "13800000001");
        type(add, R.id.et_user_card_name, "招商银行");
        type(add, R.id.et_user_card_number, "6225880012345678");
        click(add.findViewById(R.id.fl_submit));
        assertEquals("添加银行卡成功！", toast());
        assertTrue(add.isFinishing());
        // The select screen's fragment is resumed so it reloads the card list and shows the new
        // card.
        select.getSupportFragmentManager().getFragments().get(0).onResume();
        settle();
        // The card label is the bank name, two tabs, then "尾号" and the last four digits of the
        // card number.
        row(select, "招商银行\t\t尾号5678");
        assertTrue(select.isFinishing());
        shadowOf(take).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("招商银行\t\t尾号5678", ((android.widget.TextView) take.findViewById(R.id.take_cash_txt_chose_card)).getText().toString());
        type(take, R.id.take_cash_txt_with_draw_money, "10");
        click(take.findViewById(R.id.take_cash_layout_with_draw));
        assertEquals("提现操作成功！", toast());
        // Withdrawing 10.00 cuts usable flowers from 300 to 200, and the record shows 100. Ten
        // flowers make one unit, so the 30.00 balance equals 300 flowers.
        assertEquals("200", ((android.widget.TextView) cash.findViewById(R.id.cash_flower_txt_usable_flower)).getText().toString());
        fragment(nav, NaviMineFragment.class).onResume();
        settle();
        assertEquals("200", ((android.widget.TextView) nav.findViewById(R.id.tv_flower_num)).getText().toString());

        shadowOf(cash).clickMenuItem(R.id.action_done);
        TakecashRecordActivity record = open(cash, TakecashRecordActivity.class);
        settle();
        String shown = text(record);
        assertTrue(shown, shown.contains("提现10.00元至尾号5678") && shown.contains("100") && shown.contains("审核中"));
    }

    @Test
    public void flowerRecordShowsClaimedReward() {
        NavigationActivity nav = mine();
        click(nav.findViewById(R.id.ll_mine_task));
        MineTaskActivity task = open(nav, MineTaskActivity.class);
        settle();
        View claim = findText(task, "注册奖励");
        claim = rowOf(claim);
        // Claiming the register reward is what puts the "+50" entry into the flower record.
        click(claim.findViewById(R.id.tv_getreward));
        click(nav.findViewById(R.id.ll_my_hot));
        MineFlowerActivity flower = open(nav, MineFlowerActivity.class);
        shadowOf(flower).clickMenuItem(R.id.action_record);
        FLowerRecordActivity record = open(flower, FLowerRecordActivity.class);
        settle();
        String shown = text(record);
        assertTrue(shown, shown.contains("任务奖励-注册奖励") && shown.contains("+50"));
    }

    @Test
    public void ordersListUnpaidRechargeUnderItsTab() {
        NavigationActivity nav = mine();
        click(nav.findViewById(R.id.ll_my_hot));
        MineFlowerActivity flower = open(nav, MineFlowerActivity.class);
        settle();
        ((android.widget.RadioButton) flower.findViewById(R.id.rb_wx)).setChecked(true);
        click(flower.findViewById(R.id.sureBtn));
        // With WeChat not installed the app shows this prompt, yet an unpaid order is still
        // created: 60 flowers for 6 yuan, the option in effect when no row is tapped.
        assertEquals("请安装微信客户端", toast());
        click(nav.findViewById(R.id.ll_mine_order));
        MineOrderActivity orders = open(nav, MineOrderActivity.class);
        settle();
        String shown = text(orders);
        assertTrue(shown, shown.contains("购买鲜花-60朵") && shown.contains("未支付") && shown.contains("-6元"));
        TabLayout tabs = orders.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        settle();
        // Selecting tab 1 must move the pager to page 1.
        assertEquals(1, ((ViewPager) orders.findViewById(R.id.viewpager_content)).getCurrentItem());
    }

    @Test
    public void pinPostWithFlowers() throws Exception {
        NavigationActivity nav = mine();
        click(nav.findViewById(R.id.ll_mine_dynamic));
        MineDynamicActivity posts = open(nav, MineDynamicActivity.class);
        settle();
        row(posts, "新人报到，请多关照~");
        PostDetailActivity detail = openPostDetail(posts);
        shadowOf(detail).clickMenuItem(R.id.action_top);
        PostTopOrderActivity top = open(detail, PostTopOrderActivity.class);
        settle();
        row(top, "置顶3天");
        click(top.findViewById(R.id.post_top_txt_pay_flower));
        assertEquals("操作成功！", toast());
        fragment(nav, NaviMineFragment.class).onResume();
        settle();
        // Pinning for three days costs 120 flowers: 300 − 120 = 180.
        assertEquals("180", ((android.widget.TextView) nav.findViewById(R.id.tv_flower_num)).getText().toString());
        click(nav.findViewById(R.id.ll_mine_dynamic));
        MineDynamicActivity again = open(nav, MineDynamicActivity.class);
        settle();
        View post = findText(again, "新人报到，请多关照~");
        post = rowOf(post);
        assertEquals(View.VISIBLE, post.findViewById(R.id.txt_top_post).getVisibility());
    }


    @Test
    public void cashRulesEmptyFieldsInOrderBalanceAndWholeBalance() {
        NavigationActivity nav = mine();
        click(nav.findViewById(R.id.ll_mine_cash));
        MineCashFlowerActivity cash = open(nav, MineCashFlowerActivity.class);
        click(cash.findViewById(R.id.btn_take_cash));
        TakeCashActivity take = open(cash, TakeCashActivity.class);
        type(take, R.id.take_cash_txt_with_draw_money, "1");
        click(take.findViewById(R.id.take_cash_layout_with_draw));
        assertEquals("请选择银行卡！", toast());
        click(take.findViewById(R.id.take_cash_txt_chose_card));
        Intent pick = shadowOf(take).peekNextStartedActivityForResult().intent;
        CashAddressSelectActivity select = open(take, CashAddressSelectActivity.class);
        click(select.findViewById(R.id.cash_address_add_card));
        CashAddressAddActivity add = open(select, CashAddressAddActivity.class);
        // Each entry holds a field's view id as a string, the value to type into it, and the toast
        // shown while that field is empty.
        String[][] fields = {{"" + R.id.et_user_name, "王杰", "名字不能为空"}, {"" + R.id.et_phone_num, "13800000001", "手机号不能为空"},
                {"" + R.id.et_user_card_name, "招商银行", "银行名称不能为空"}, {"" + R.id.et_user_card_number, "6225880012345678", "银行卡卡号不能为空"}};
        // Submitting before each field is filled checks that empty fields are reported one at a
        // time, in this order.
        for (String[] f : fields) {
            click(add.findViewById(R.id.fl_submit));
            assertEquals(f[2], toast());
            type(add, Integer.parseInt(f[0]), f[1]);
        }
        click(add.findViewById(R.id.fl_submit));
        assertEquals("添加银行卡成功！", toast());
        select.getSupportFragmentManager().getFragments().get(0).onResume();
        settle();
        row(select, "招商银行\t\t尾号5678");
        shadowOf(take).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        type(take, R.id.take_cash_txt_with_draw_money, "");
        click(take.findViewById(R.id.take_cash_layout_with_draw));
        assertEquals("请输入提现金额！", toast());
        // A lone "." counts as no amount.
        type(take, R.id.take_cash_txt_with_draw_money, ".");
        click(take.findViewById(R.id.take_cash_layout_with_draw));
        assertEquals("请输入提现金额！", toast());
        // 30.01 is one cent over the 30.00 balance.
        type(take, R.id.take_cash_txt_with_draw_money, "30.01");
        click(take.findViewById(R.id.take_cash_layout_with_draw));
        assertEquals("提现余额不足！", toast());
        // The withdraw-all control fills in the whole balance, which leaves 0 usable flowers after
        // the withdrawal.
        click(take.findViewById(R.id.take_cash_txt_with_draw_all));
        click(take.findViewById(R.id.take_cash_layout_with_draw));
        assertEquals("提现操作成功！", toast());
        assertEquals("0", ((android.widget.TextView) cash.findViewById(R.id.cash_flower_txt_usable_flower)).getText().toString());
    }

    @Test
    public void paymentAnswersCancelledAndPaid() {
        NavigationActivity nav = mine();
        click(nav.findViewById(R.id.ll_vip_serve));
        VipServerActivity vip = open(nav, VipServerActivity.class);
        settle();
        try {
            // These static fields are shared by all tests, so the finally block below puts back
            // the values the other tests rely on.
            WXAPIFactory.appInstalled = true;
            ((android.widget.RadioButton) vip.findViewById(R.id.rb_wx)).setChecked(true);
            row(vip, "1个月");
            // The WeChat path ends in WXPayEntryActivity, which reports a cancelled payment here.
            open(vip, WXPayEntryActivity.class);
            settle();
            assertEquals("支付取消", toast());
            // With this resultStatus the Alipay answer leads to the success toast instead of the
            // failure toast.
            PayTask.resultStatus = "9000";
            ((android.widget.RadioButton) vip.findViewById(R.id.rb_ali)).setChecked(true);
            row(vip, "1个月");
            waitUntil("pay answer", () -> "充值成功！".equals(toast()));
        } finally {
            WXAPIFactory.appInstalled = false;
            PayTask.resultStatus = "6001";
        }
    }

    @Test
    public void vipOnlyAfterPaymentNoticeBadgeAndVisitors() {
        NavigationActivity nav = mine();
        click(nav.findViewById(R.id.ll_mine_seeme));
        // Before any VIP purchase, the visitors entry shows only a notice dialog.
        assertNotNull(findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "只有开通VIP会员才能查看谁看过我！"));
        click(nav.findViewById(R.id.ll_vip_serve));
        VipServerActivity vip = open(nav, VipServerActivity.class);
        settle();
        ((android.widget.RadioButton) vip.findViewById(R.id.rb_ali)).setChecked(true);
        row(vip, "1个月");
        waitUntil("pay answer", () -> "支付失败".equals(toast()));
        fragment(nav, NaviMineFragment.class).onResume();
        settle();
        // The failed payment leaves the VIP badge hidden even after the tab reloads.
        assertEquals(View.GONE, nav.findViewById(R.id.img_vip).getVisibility());

        click(nav.findViewById(R.id.ll_mine_order));
        MineOrderActivity orders = open(nav, MineOrderActivity.class);
        settle();
        String shown = text(orders);
        // The order number is the rest of the line after the four-character label "订单号：", so the
        // +4 skips the label and the split stops at the end of the line.
        String orderNo = shown.substring(shown.indexOf("订单号：") + 4).split("\n")[0];
        // markPaid returns true once it finds and marks the order. After a reload the badge shows
        // and the visitors entry opens WhoSeemeActivity.
        assertTrue(ApiStub.markPaid(orderNo));
        fragment(nav, NaviMineFragment.class).onResume();
        settle();
        assertEquals(View.VISIBLE, nav.findViewById(R.id.img_vip).getVisibility());
        click(nav.findViewById(R.id.ll_mine_seeme));
        open(nav, WhoSeemeActivity.class);
    }

    @Test
    public void ordersArePagedTenAtATime() {
        NavigationActivity nav = mine();
        click(nav.findViewById(R.id.ll_my_hot));
        MineFlowerActivity flower = open(nav, MineFlowerActivity.class);
        settle();
        ((android.widget.RadioButton) flower.findViewById(R.id.rb_wx)).setChecked(true);
        // Without WeChat installed each tap still creates an unpaid order, so eleven orders exist.
        for (int i = 0; i < 11; i++) click(flower.findViewById(R.id.sureBtn));
        click(nav.findViewById(R.id.ll_mine_order));
        MineOrderActivity orders = open(nav, MineOrderActivity.class);
        settle();
        View v = findText(orders, "购买鲜花-60朵");
        while (!(v instanceof RecyclerView)) v = (View) v.getParent();
        RecyclerView list = (RecyclerView) v;
        // Only the first page of ten is loaded. Scrolling to the tenth row loads the next page,
        // which adds the eleventh order.
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollToPosition(9);
        settle();
        assertEquals(11, list.getAdapter().getItemCount());
    }
}
