/*
 * Drives the Mine tab and its profile screens under Robolectric the way a user would. Each test
 * taps views, opens the activity the app started, and checks toasts, screen text or the next
 * started intent. Four private helpers cover the repeated steps: finding a list row by its text,
 * tapping inside the newest dialog, answering an image-picker request with a small temporary file,
 * and playing one ChoiceDataActivity round trip. Several tests reopen a screen, or call onResume
 * on NaviMineFragment by hand, to show that a change was stored and not only drawn.
 */
package com.telvivo.back.yard.jobs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvivo.back.yard.AppTestBase;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.activity.ChoiceDataActivity;
import com.telvivo.back.yard.activity.EditDataActivity;
import com.telvivo.back.yard.activity.FeedbackActivity;
import com.telvivo.back.yard.activity.LoginModuleActivity;
import com.telvivo.back.yard.activity.MineAlbumActivity;
import com.telvivo.back.yard.activity.MineCollectActivity;
import com.telvivo.back.yard.activity.MineDynamicActivity;
import com.telvivo.back.yard.activity.MineTaskActivity;
import com.telvivo.back.yard.activity.NavigationActivity;
import com.telvivo.back.yard.activity.PhotoViewActivity;
import com.telvivo.back.yard.activity.PostDetailActivity;
import com.telvivo.back.yard.activity.RealnameAuthActivity;
import com.telvivo.back.yard.activity.TagInterestActivity;
import com.telvivo.back.yard.activity.VipServerActivity;
import com.telvivo.back.yard.activity.BlackListActivity;
import com.telvivo.back.yard.activity.FansListActivity;
import com.telvivo.back.yard.activity.FocusListActivity;
import com.telvivo.back.yard.activity.MineCashFlowerActivity;
import com.telvivo.back.yard.activity.MineFlowerActivity;
import com.telvivo.back.yard.activity.MineOrderActivity;
import com.telvivo.back.yard.activity.MyFriendActivity;
import com.telvivo.back.yard.activity.PersonalHomepageActivity;
import com.telvivo.back.yard.activity.SettingActivity;
import com.telvivo.back.yard.fragment.NaviMineFragment;
import com.telvivo.back.yard.model.AlbumBean;
import com.telvivo.base.lib.base.BaseAdapter;

import org.junit.Test;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab and the profile jobs. */
public class MineProfileTest extends AppTestBase {

    /** The list row (child of a RecyclerView) that shows {@code text}. */
    private static View row(Activity a, String text) {
        // The text is looked up before rowOf is called, so a missing row fails with the whole
        // screen text in the message instead of failing later inside rowOf.
        View v = findText(a, text);
        assertNotNull(text + " not in:\n" + text(a), v);
        // Callers take the whole row so they can reach its buttons and check boxes by id.
        v = rowOf(v);
        return v;
    }

    /** Taps a view of the dialog shown last. */
    private void dialogClick(int id) {
        // Only ShadowDialog's latest dialog is searched, so the tap just before this call must be
        // the one that opened the wanted dialog.
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    /** Answers the picker the app started with one image file. */
    private void pickImage(Activity a) throws Exception {
        // getNextStartedActivityForResult removes the request from the queue. A second call on the
        // same activity therefore answers the next picker, not this one again.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        File f = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Only the file URI is handed back and nothing in these tests reads the image, so a
            // short run of bytes is enough.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        // The URI goes in the result's data field, where a gallery reply carries it; settle then
        // lets the app finish handling the result.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        settle();
    }

    /** Builds the chooser the app started for a result, taps {@code choice} and hands the result back. */
    private void choose(Activity from, String choice) {
        // peek leaves the request queued for open below. The intent is kept so the chooser's
        // result can be delivered against this same request.
        Intent started = shadowOf(from).peekNextStartedActivityForResult().intent;
        ChoiceDataActivity c = open(from, ChoiceDataActivity.class);
        click(row(c, choice));
        // Tapping a row must close the chooser with its result already set; this check fails if
        // the chooser stays open.
        assertTrue(c.isFinishing());
        // The finished chooser's result intent is passed to the caller by hand through
        // receiveResult, followed by settle.
        shadowOf(from).receiveResult(started, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        settle();
    }

    @Test
    public void mineTabShowsProfileCopiesIdAndOpensEntries() {
        // The app starts logged out, so the task entry opens LoginModuleActivity instead of the
        // task screen.
        NavigationActivity nav = start();
        tab(nav, 3);
        click(nav.findViewById(R.id.ll_mine_task));
        open(nav, LoginModuleActivity.class);
        nav = mine();
        // After login the stub profile shows the nickname and a flower balance of 300, and the VIP
        // badge stays hidden.
        String text = text(nav);
        assertTrue(text, text.contains("阿杰"));
        assertTrue(text, text.contains("300"));
        assertEquals(View.GONE, nav.findViewById(R.id.img_vip).getVisibility());
        click(nav.findViewById(R.id.tv_copy));
        assertEquals("复制成功", toast());
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds only the ID, which the screen shows after the "ID和邀请码：" label. Label
        // plus clip must therefore appear together in the screen text.
        assertTrue(text.contains("ID和邀请码：" + cm.getText()));
        // Each pair holds an entry's view id and the activity class that tapping it must start.
        Object[][] entries = {{R.id.ll_vip_serve, VipServerActivity.class}, {R.id.ll_mine_task, MineTaskActivity.class},
                {R.id.ll_my_friend, MyFriendActivity.class}, {R.id.ll_my_focus, FocusListActivity.class},
                {R.id.ll_my_fans, FansListActivity.class}, {R.id.ll_my_hot, MineFlowerActivity.class},
                {R.id.ll_mine_cash, MineCashFlowerActivity.class}, {R.id.ll_mine_dynamic, MineDynamicActivity.class},
                {R.id.ll_mine_order, MineOrderActivity.class}, {R.id.ll_back_list, BlackListActivity.class},
                {R.id.ll_mine_collect, MineCollectActivity.class}, {R.id.tv_edit_data, EditDataActivity.class},
                {R.id.ll_album, MineAlbumActivity.class}, {R.id.ll_realname, RealnameAuthActivity.class},
                {R.id.ll_feedback, FeedbackActivity.class}, {R.id.cimg_head, PersonalHomepageActivity.class},
                {R.id.tv_set, SettingActivity.class}};
        for (Object[] e : entries) {
            click(nav.findViewById((Integer) e[0]));
            // getNextStartedActivity takes each intent off the queue, so every loop pass checks
            // only the intent from its own tap.
            Intent started = shadowOf(nav).getNextStartedActivity();
            assertEquals(((Class<?>) e[1]).getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void editProfileIsSavedOnBackAndShownOnReopening() throws Exception {
        NavigationActivity nav = mine();
        click(nav.findViewById(R.id.tv_edit_data));
        EditDataActivity edit = open(nav, EditDataActivity.class);
        settle();
        click(edit.findViewById(R.id.img_icon));
        dialogClick(R.id.tv_photo);
        pickImage(edit);
        type(edit, R.id.et_nick_name, "阿杰哥");
        type(edit, R.id.et_sign, "爱跑步");
        click(edit.findViewById(R.id.rl_bothday));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month index 2 is the third month, which shows as 3
        // in the expected text below.
        date.updateDate(2000, 2, 5);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        click(edit.findViewById(R.id.rl_area));
        // The area needs two chooser rounds, province then city. The reopened screen shows both
        // joined by a hyphen.
        choose(edit, "上海市");
        choose(edit, "上海市");
        click(edit.findViewById(R.id.rl_height));
        choose(edit, "131cm");
        click(edit.findViewById(R.id.rl_weight));
        choose(edit, "31kg");
        click(edit.findViewById(R.id.rl_gqzk));
        // The relationship option chosen here is read back below as "热恋". The option tapped next
        // is read back from tv_quxian.
        dialogClick(R.id.tv_relian);
        click(edit.findViewById(R.id.rl_qx));
        dialogClick(R.id.tv_zhong);
        click(edit.findViewById(R.id.ll_tags));
        // Tags use the same result round trip as choose, but the tag screen finishes through its
        // action_finish menu item instead of a row tap.
        Intent started = shadowOf(edit).peekNextStartedActivityForResult().intent;
        TagInterestActivity tags = open(edit, TagInterestActivity.class);
        settle();
        click(row(tags, "电影"));
        shadowOf(tags).clickMenuItem(R.id.action_finish);
        shadowOf(edit).receiveResult(started, Activity.RESULT_OK, shadowOf(tags).getResultIntent());
        // Back is what saves the profile; waitUntil polls until the edit screen finishes.
        edit.onBackPressed();
        waitUntil("saved", edit::isFinishing);

        // A fresh EditDataActivity loads the stored profile, so these checks cover what was saved
        // rather than what the first screen still holds.
        click(nav.findViewById(R.id.tv_edit_data));
        EditDataActivity again = open(nav, EditDataActivity.class);
        settle();
        assertEquals("阿杰哥", ((TextView) again.findViewById(R.id.et_nick_name)).getText().toString());
        assertEquals("爱跑步", ((TextView) again.findViewById(R.id.et_sign)).getText().toString());
        assertEquals("双性", ((TextView) again.findViewById(R.id.tv_quxian)).getText().toString());
        String text = text(again);
        for (String s : new String[]{"2000-3-5", "上海市-上海市", "131cm", "31kg", "热恋", "电影"}) {
            assertTrue(s + " in\n" + text, text.contains(s));
        }
        // onResume is called by hand so the Mine tab reloads the profile before its text is
        // checked for the new nickname.
        fragment(nav, NaviMineFragment.class).onResume();
        settle();
        assertTrue(text(nav).contains("阿杰哥"));
    }

    @Test
    public void albumAddsAndDeletesPhotosKeptOnReopening() throws Exception {
        NavigationActivity nav = mine();
        click(nav.findViewById(R.id.ll_album));
        MineAlbumActivity album = open(nav, MineAlbumActivity.class);
        settle();
        RecyclerView list = album.findViewById(R.id.recyclerview);
        // The album starts with two adapter items and has four after one image is picked. A
        // reopened album shows two again because one photo was added and one deleted.
        assertEquals(2, list.getAdapter().getItemCount());
        click(list.getChildAt(0).findViewById(R.id.img_icon));
        open(album, PhotoViewActivity.class);
        shadowOf(album).clickMenuItem(R.id.action_done);
        settle();
        click(list.getChildAt(2).findViewById(R.id.img_icon));
        dialogClick(R.id.tv_photo);
        pickImage(album);
        assertEquals(4, list.getAdapter().getItemCount());
        click(list.getChildAt(0).findViewById(R.id.tv_delete));
        settle();
        // the viewer opens on the photo that now stands first
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_icon));
        Intent viewer = shadowOf(album).getNextStartedActivity();
        // The viewer gets the full URL list plus a start index. The URL at that index must be the
        // imgHttp of the item that is first after the deletion.
        assertEquals(((AlbumBean) ((BaseAdapter) list.getAdapter()).getData(0)).imgHttp,
                viewer.getStringArrayListExtra("imgs").get(viewer.getIntExtra("position", -1)));
        shadowOf(album).clickMenuItem(R.id.action_done);
        settle();

        click(nav.findViewById(R.id.ll_album));
        MineAlbumActivity again = open(nav, MineAlbumActivity.class);
        settle();
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void myPostsLikeAndDeleteSelected() {
        NavigationActivity nav = mine();
        click(nav.findViewById(R.id.ll_mine_dynamic));
        MineDynamicActivity posts = open(nav, MineDynamicActivity.class);
        settle();
        View post = row(posts, "新人报到，请多关照~");
        click(post.findViewById(R.id.tv_like));
        // The list fragment is resumed to reload its rows, so the like count of 1 comes from the
        // stored post and not only from the tapped view.
        posts.getSupportFragmentManager().getFragments().get(0).onResume();
        settle();
        assertEquals("1", ((TextView) row(posts, "新人报到，请多关照~").findViewById(R.id.tv_like)).getText().toString());
        click(row(posts, "新人报到，请多关照~").findViewById(R.id.tv_heat));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_fl_20));
        dialogClick(R.id.btn_send);
        // Sending flowers to one's own post is refused with this toast.
        assertEquals("自己不能给自己送花！", toast());
        click(row(posts, "新人报到，请多关照~").findViewById(R.id.tv_share));
        dialogClick(R.id.tv_wx);
        assertEquals("分享成功", toast());
        // In edit mode, deleting with nothing checked only shows a prompt. Checking one row's box
        // and deleting again removes that post and leaves the other post in place.
        click(posts.findViewById(R.id.mine_dynamic_txt_edit));
        click(posts.findViewById(R.id.mine_dynamic_edit_txt_delete));
        assertEquals("请选择需要删除的帖子！", toast());
        click(row(posts, "新人报到，请多关照~").findViewById(R.id.mine_dynamic_check_box));
        click(posts.findViewById(R.id.mine_dynamic_edit_txt_delete));
        assertNull(findText(posts, "新人报到，请多关照~"));
        assertNotNull(findText(posts, "周末有人一起去西湖边骑行吗？"));
    }

    @Test
    public void collectionListsCollectedPostAndRemovesIt() throws Exception {
        NavigationActivity nav = mine();
        click(nav.findViewById(R.id.ll_mine_dynamic));
        MineDynamicActivity posts = open(nav, MineDynamicActivity.class);
        settle();
        click(row(posts, "新人报到，请多关照~"));
        PostDetailActivity detail = openPostDetail(posts);
        settle();
        // The detail screen's action_done menu opens a dialog whose collect option stores the
        // post.
        shadowOf(detail).clickMenuItem(R.id.action_done);
        settle();
        dialogClick(R.id.tv_collect);
        assertEquals("收藏成功", toast());

        click(nav.findViewById(R.id.ll_mine_collect));
        MineCollectActivity collect = open(nav, MineCollectActivity.class);
        settle();
        click(row(collect, "新人报到，请多关照~"));
        openPostDetail(collect);
        // Removing a collected post follows the same edit, empty-selection prompt, check and
        // delete steps as removing one's own posts.
        click(collect.findViewById(R.id.mine_collect_txt_edit));
        click(collect.findViewById(R.id.mine_collect_edit_txt_delete));
        assertEquals("请选择需要取消收藏的帖子！", toast());
        click(row(collect, "新人报到，请多关照~").findViewById(R.id.mine_collect_check_box));
        click(collect.findViewById(R.id.mine_collect_edit_txt_delete));
        assertNull(findText(collect, "新人报到，请多关照~"));
    }

    @Test
    public void claimTaskReward() {
        NavigationActivity nav = mine();
        click(nav.findViewById(R.id.ll_mine_task));
        MineTaskActivity task = open(nav, MineTaskActivity.class);
        settle();
        // The unclaimed reward reads "领取任务" and the claimed one reads "已领取". The Mine tab balance
        // rises from 300 to 350, so this reward is 50 flowers.
        TextView claim = row(task, "注册奖励").findViewById(R.id.tv_getreward);
        assertEquals("领取任务", claim.getText().toString());
        click(claim);
        assertEquals("已领取", ((TextView) row(task, "注册奖励").findViewById(R.id.tv_getreward)).getText().toString());
        fragment(nav, NaviMineFragment.class).onResume();
        settle();
        assertTrue(text(nav).contains("350"));
    }

    @Test
    public void realnameVerificationIsSubmitted() throws Exception {
        NavigationActivity nav = mine();
        click(nav.findViewById(R.id.ll_realname));
        RealnameAuthActivity auth = open(nav, RealnameAuthActivity.class);
        type(auth, R.id.tv_name, "王杰");
        type(auth, R.id.tv_cardno, "330102199208080011");
        click(auth.findViewById(R.id.rl_card_front));
        dialogClick(R.id.tv_photo);
        pickImage(auth);
        click(auth.findViewById(R.id.rl_card_back));
        dialogClick(R.id.tv_photo);
        pickImage(auth);
        click(auth.findViewById(R.id.tv_next));
        // The success toast comes only after the submission is answered, so it is polled for.
        waitUntil("auth answer", () -> "提交成功，请等待审核".equals(toast()));
    }

    @Test
    public void feedbackIsSent() {
        NavigationActivity nav = mine();
        click(nav.findViewById(R.id.ll_feedback));
        FeedbackActivity fb = open(nav, FeedbackActivity.class);
        type(fb, R.id.et_subject, "希望增加夜间模式");
        click(fb.findViewById(R.id.btn_submit));
        assertEquals("意见提交成功，感谢您的宝贵意见！", toast());
        // A successful submit also closes the feedback screen.
        assertTrue(fb.isFinishing());
    }

    @Test
    public void profileRulesNicknameTagsAndMarriedLabel() {
        NavigationActivity nav = mine();
        click(nav.findViewById(R.id.tv_edit_data));
        EditDataActivity edit = open(nav, EditDataActivity.class);
        settle();
        click(edit.findViewById(R.id.ll_tags));
        TagInterestActivity tags = open(edit, TagInterestActivity.class);
        settle();
        // Finishing with no tag selected only shows a prompt, and the tag screen stays open.
        shadowOf(tags).clickMenuItem(R.id.action_finish);
        assertEquals("请选择标签", toast());
        assertFalse(tags.isFinishing());
        click(edit.findViewById(R.id.rl_gqzk));
        dialogClick(R.id.tv_yihun);
        // With an empty nickname, back shows a prompt and does not close the screen, so nothing is
        // saved yet.
        type(edit, R.id.et_nick_name, "");
        edit.onBackPressed();
        settle();
        assertEquals("请填写昵称", toast());
        assertFalse(edit.isFinishing());
        type(edit, R.id.et_nick_name, "阿杰");
        edit.onBackPressed();
        waitUntil("saved", edit::isFinishing);
        click(nav.findViewById(R.id.tv_edit_data));
        EditDataActivity again = open(nav, EditDataActivity.class);
        settle();
        // The married status chosen before the refused back survives into the profile saved by the
        // second back.
        assertEquals("已婚", ((TextView) again.findViewById(R.id.tv_ganqing)).getText().toString());
    }

    @Test
    public void realnameRulesAskForEachMissingPartInOrder() throws Exception {
        NavigationActivity nav = mine();
        click(nav.findViewById(R.id.ll_realname));
        RealnameAuthActivity auth = open(nav, RealnameAuthActivity.class);
        // Each tap on tv_next reports only the first missing part, in the order name, card number,
        // front photo, back photo.
        click(auth.findViewById(R.id.tv_next));
        assertEquals("请输入您的名字", toast());
        type(auth, R.id.tv_name, "王杰");
        click(auth.findViewById(R.id.tv_next));
        assertEquals("请输入您的身份证号", toast());
        type(auth, R.id.tv_cardno, "330102199208080011");
        click(auth.findViewById(R.id.tv_next));
        assertEquals("请上传身份证正面", toast());
        click(auth.findViewById(R.id.rl_card_front));
        dialogClick(R.id.tv_photo);
        pickImage(auth);
        click(auth.findViewById(R.id.tv_next));
        assertEquals("请上传身份证反面", toast());
    }

    @Test
    public void feedbackRulesEmptyTextAndLoggedOut() {
        NavigationActivity nav = start();
        tab(nav, 3);
        click(nav.findViewById(R.id.ll_feedback));
        FeedbackActivity fb = open(nav, FeedbackActivity.class);
        // An empty description is rejected before the login state matters. With text filled in, a
        // logged-out submit opens the login screen instead.
        click(fb.findViewById(R.id.btn_submit));
        assertEquals("请描述您的问题", toast());
        type(fb, R.id.et_subject, "希望增加夜间模式");
        click(fb.findViewById(R.id.btn_submit));
        open(fb, LoginModuleActivity.class);
    }
}
