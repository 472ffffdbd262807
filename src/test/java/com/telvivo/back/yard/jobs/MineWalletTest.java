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

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: wallet, VIP and payment jobs. */
public class MineWalletTest extends AppTestBase {

    /** Logs in as 阿杰 (300 flowers) and comes back to the Mine tab, which reloads the profile. */
    private NavigationActivity mine() {
        NavigationActivity nav = start();
        login(nav, "13800000001", "123456");
        fragment(nav, NaviMineFragment.class).onResume();
        settle();
        return nav;
    }

    /** Taps the list row that shows {@code text}. */
    private void row(Activity activity, String text) {
        View v = findText(activity, text);
        assertNotNull(text + " in " + screenText(activity.getWindow().getDecorView()), v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        click(v);
    }

    private String text(Activity a) {
        return screenText(a.getWindow().getDecorView());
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
        waitUntil("pay answer", () -> "支付失败".equals(toast()));
    }

    @Test
    public void vipPurchaseGoesToUnpaidAlipay() {
        NavigationActivity nav = mine();
        click(nav.findViewById(R.id.ll_vip_serve));
        VipServerActivity vip = open(nav, VipServerActivity.class);
        settle();
        ((android.widget.RadioButton) vip.findViewById(R.id.rb_ali)).setChecked(true);
        row(vip, "3个月");
        waitUntil("pay answer", () -> "支付失败".equals(toast()));
    }

    @Test
    public void cashOutWithNewCardLowersBalance() {
        NavigationActivity nav = mine();
        click(nav.findViewById(R.id.ll_mine_cash));
        MineCashFlowerActivity cash = open(nav, MineCashFlowerActivity.class);
        click(cash.findViewById(R.id.btn_take_cash));
        TakeCashActivity take = open(cash, TakeCashActivity.class);
        assertTrue(text(take), text(take).contains("30.00"));
        click(take.findViewById(R.id.take_cash_txt_chose_card));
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
        select.getSupportFragmentManager().getFragments().get(0).onResume();
        settle();
        row(select, "招商银行\t\t尾号5678");
        assertTrue(select.isFinishing());
        shadowOf(take).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("招商银行\t\t尾号5678", ((android.widget.TextView) take.findViewById(R.id.take_cash_txt_chose_card)).getText().toString());
        type(take, R.id.take_cash_txt_with_draw_money, "10");
        click(take.findViewById(R.id.take_cash_layout_with_draw));
        assertEquals("提现操作成功！", toast());
        assertEquals("200", ((android.widget.TextView) cash.findViewById(R.id.cash_flower_txt_usable_flower)).getText().toString());
    }
}
