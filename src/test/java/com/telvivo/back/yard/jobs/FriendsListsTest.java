/*
 * Robolectric tests of the app's friend screens: friend list, new-friend requests, fans, follows,
 * black list, who-saw-me and the @ picker used when publishing. Each test first sets up server
 * state with api or makeFriends calls made as other users. It then starts the app as JIE through
 * startAs and walks tabs and buttons to a list screen. It checks the names shown in that screen's
 * refresh recycler view. mine() is the shared route into the entries on tab 3, and calling it
 * again builds a new screen, so later checks read the server's current data. The class runs on a
 * 360dp-wide, 4000dp-tall screen configuration.
 */
package com.telvivo.back.yard.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvivo.back.yard.AppTestBase;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.activity.AddFriendActivity;
import com.telvivo.back.yard.activity.AtFriendsActivity;
import com.telvivo.back.yard.activity.BlackListActivity;
import com.telvivo.back.yard.activity.FansListActivity;
import com.telvivo.back.yard.activity.FocusListActivity;
import com.telvivo.back.yard.activity.MyFriendActivity;
import com.telvivo.back.yard.activity.NavigationActivity;
import com.telvivo.back.yard.activity.NewFriendActivity;
import com.telvivo.back.yard.activity.PersonalHomepageActivity;
import com.telvivo.back.yard.activity.PublishPostActivity;
import com.telvivo.back.yard.activity.WhoSeemeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import apistub.ApiStub;

import static com.telvivo.back.yard.jobs.FriendsAndPeopleTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Friends, new friends, fans and follows, black list, who saw me, the @ picker. */
@Config(qualifiers = "w360dp-h4000dp")
public class FriendsListsTest extends AppTestBase {


    /**
     * Starts the navigation activity and logs in with the shared password PWD; every test in this
     * class begins here, so each runs as a signed-in user.
     */
    private NavigationActivity startAs(String phone) {
        NavigationActivity nav = start();
        login(nav, phone, PWD);
        return nav;
    }

    /**
     * Goes to tab index 3, clicks the entry with the given id, then opens the started activity of
     * the requested type and settles before returning it. Each call yields a new page instance, so
     * a second call after an edit shows what the server now holds rather than the rows changed in
     * place.
     */
    private <T extends Activity> T mine(NavigationActivity nav, int id, Class<T> type) {
        tab(nav, 3);
        click(nav.findViewById(id));
        T page = open(nav, type);
        settle();
        return page;
    }

    @Test
    public void myFriendsListSearchOpenBlockAndDelete() {
        // Two friendships give the list two rows; the names are asserted joined by a space, in the
        // order the list shows them.
        makeFriends(YU, JIE);
        makeFriends(ADMIN, JIE);
        NavigationActivity nav = startAs(JIE);
        tab(nav, 1);
        click(nav.findViewById(R.id.tv_search));
        MyFriendActivity friends = open(nav, MyFriendActivity.class);
        settle();
        assertEquals("客服小美 小雨", names(friends.findViewById(R.id.rrv_refresh_recycleview), ALL));

        // Searching by YU's user number narrows the list to that single row.
        type(friends, R.id.et_search, userNo(YU));
        click(friends.findViewById(R.id.img_search));
        assertEquals("小雨", names(friends.findViewById(R.id.rrv_refresh_recycleview), ALL));
        click(row(friends.getWindow().getDecorView(), "小雨"));
        // Tapping the row opens the personal homepage with key_id 3, the id this test expects for
        // YU.
        assertEquals(3, open(friends, PersonalHomepageActivity.class).getIntent().getIntExtra("key_id", 0));

        type(friends, R.id.et_search, "");
        friends = mine(nav, R.id.ll_my_friend, MyFriendActivity.class);
        // Blocks one friend and deletes the other from their row buttons; both rows leave the open
        // page at once.
        click(row(friends.getWindow().getDecorView(), "客服小美").findViewById(R.id.btn_black));
        click(row(friends.getWindow().getDecorView(), "小雨").findViewById(R.id.btn_delete));
        assertEquals("", names(friends.findViewById(R.id.rrv_refresh_recycleview), ALL));
        // Reopening the list and the black list confirms the server kept both changes: the blocked
        // friend moved to the black list and the deleted one is gone.
        assertEquals("", names(mine(nav, R.id.ll_my_friend, MyFriendActivity.class).findViewById(R.id.rrv_refresh_recycleview), ALL));
        assertEquals("客服小美", names(mine(nav, R.id.ll_back_list, BlackListActivity.class).findViewById(R.id.rrv_refresh_recycleview), ALL));
    }

    @Test
    public void addFriendFindsAUserByIdAndOpensTheHomepage() {
        String no = userNo(YU);
        NavigationActivity nav = startAs(JIE);
        tab(nav, 2);
        click(nav.findViewById(R.id.tv_add_friend));
        AddFriendActivity add = open(nav, AddFriendActivity.class);
        settle();
        type(add, R.id.et_search, no);
        click(add.findViewById(R.id.img_search));
        click(row(add.getWindow().getDecorView(), "小雨"));
        // As in the friend-list search, the homepage is opened with key_id 3 for YU.
        assertEquals(3, open(add, PersonalHomepageActivity.class).getIntent().getIntExtra("key_id", 0));
    }

    @Test
    public void newFriendsAcceptRejectAndSwipeDelete() {
        String no = userNo(JIE);
        // Two pending requests to JIE, each with a remark, sent as the other users before JIE's
        // app starts so the new-friend page loads both.
        api(YU, "/api/userInfo/addNewFriend", "{\"userNo\":\"" + no + "\",\"remark\":\"我是小雨\"}");
        api(ADMIN, "/api/userInfo/addNewFriend", "{\"userNo\":\"" + no + "\",\"remark\":\"我是客服\"}");
        NavigationActivity nav = startAs(JIE);
        tab(nav, 2);
        click(nav.findViewById(R.id.tv_msg_new_friend));
        NewFriendActivity page = open(nav, NewFriendActivity.class);
        settle();
        // The remark text must appear somewhere on the page; the page text doubles as the failure
        // message.
        assertTrue(text(page), text(page).contains("我是小雨"));
        // Accepting and rejecting change the row's state label in place, without reloading the
        // page.
        click(row(page.getWindow().getDecorView(), "小雨").findViewById(R.id.tv_agree));
        assertEquals("已通过", ((TextView) row(page.getWindow().getDecorView(), "小雨").findViewById(R.id.tv_state)).getText().toString());
        click(row(page.getWindow().getDecorView(), "客服小美").findViewById(R.id.tv_jujue));
        assertEquals("已拒绝", ((TextView) row(page.getWindow().getDecorView(), "客服小美").findViewById(R.id.tv_state)).getText().toString());
        // Deleting the rejected request shows a success toast and leaves only the accepted one.
        click(row(page.getWindow().getDecorView(), "客服小美").findViewById(R.id.btn_delete));
        assertEquals("删除成功", toast());
        assertEquals("小雨", names(page.findViewById(R.id.rrv_refresh_recycleview), ALL));

        // Only the accepted request turned into a friendship.
        MyFriendActivity friends = mine(nav, R.id.ll_my_friend, MyFriendActivity.class);
        assertEquals("小雨", names(friends.findViewById(R.id.rrv_refresh_recycleview), ALL));
    }

    @Test
    public void fansAndFollowsFollowAndUnfollowFromTheRow() {
        // YU follows user 2, which is JIE, so YU shows up in JIE's fans with the follow label
        // still unset.
        api(YU, "/api/userInfo/addUserSubscribe", "{\"type\":\"1\",\"userId\":\"2\"}");
        NavigationActivity nav = startAs(JIE);
        FansListActivity fans = mine(nav, R.id.ll_my_fans, FansListActivity.class);
        TextView focus = row(fans.getWindow().getDecorView(), "小雨").findViewById(R.id.tv_focus);
        assertEquals("未关注", focus.getText().toString());
        // Following back from the fans row flips the label in place; the follow list then holds
        // YU.
        click(focus);
        assertEquals("已关注", ((TextView) row(fans.getWindow().getDecorView(), "小雨").findViewById(R.id.tv_focus)).getText().toString());

        FocusListActivity follows = mine(nav, R.id.ll_my_focus, FocusListActivity.class);
        assertEquals("小雨", names(follows.findViewById(R.id.rrv_refresh_recycleview), ALL));
        click(row(follows.getWindow().getDecorView(), "小雨").findViewById(R.id.tv_focus));
        // Unfollowing from the follows row empties the list once it is reopened.
        assertEquals("", names(mine(nav, R.id.ll_my_focus, FocusListActivity.class).findViewById(R.id.rrv_refresh_recycleview), ALL));
    }

    @Test
    public void blackListUnblockAndDelete() {
        makeFriends(YU, JIE);
        // JIE blocks users 3 and 1; both are listed on the black list, the befriended YU among
        // them.
        api(JIE, "/api/userInfo/addUserFriendBlack", "3");
        api(JIE, "/api/userInfo/addUserFriendBlack", "1");
        NavigationActivity nav = startAs(JIE);
        BlackListActivity black = mine(nav, R.id.ll_back_list, BlackListActivity.class);
        assertEquals("客服小美 小雨", names(black.findViewById(R.id.rrv_refresh_recycleview), ALL));
        // In the black list, the block button lifts the block and the delete button removes the
        // entry. The lifted one is a friend again (last assertion), so unblocking keeps the
        // friendship.
        click(row(black.getWindow().getDecorView(), "小雨").findViewById(R.id.btn_black));
        click(row(black.getWindow().getDecorView(), "客服小美").findViewById(R.id.btn_delete));
        assertEquals("", names(black.findViewById(R.id.rrv_refresh_recycleview), ALL));
        assertEquals("", names(mine(nav, R.id.ll_back_list, BlackListActivity.class).findViewById(R.id.rrv_refresh_recycleview), ALL));
        assertEquals("小雨", names(mine(nav, R.id.ll_my_friend, MyFriendActivity.class).findViewById(R.id.rrv_refresh_recycleview), ALL));
    }

    @Test
    public void whoSawMeListsVisitorsForAVipAndFollowsFromTheRow() {
        // Buys VIP through a recharge order and marks it paid with the orderId from the response's
        // result object, all before the app starts.
        JsonObject order = api(JIE, "/api/order/vipReCharge", "{\"pkgId\":\"1\",\"payType\":\"3\"}");
        assertTrue(ApiStub.markPaid(order.getAsJsonObject("result").get("orderId").getAsString()));
        NavigationActivity nav = startAs(JIE);
        // The visit is made after login but before the who-saw-me screen opens, which loads its
        // list when opened.
        api(YU, "/api/userInfo/home", "2"); // 小雨 opens 阿杰's homepage
        WhoSeemeActivity seen = mine(nav, R.id.ll_mine_seeme, WhoSeemeActivity.class);
        TextView focus = row(seen.getWindow().getDecorView(), "小雨").findViewById(R.id.tv_focus);
        assertEquals("未关注", focus.getText().toString());
        click(focus);
        // Following from the visitor row shows a toast and relabels the row.
        assertEquals("已关注", toast());
        assertEquals("已关注", ((TextView) row(seen.getWindow().getDecorView(), "小雨").findViewById(R.id.tv_focus)).getText().toString());
    }

    @Test
    public void atFriendsPickerSortsByFirstLetterAndReturnsTheChecked() {
        makeFriends(YU, JIE);
        makeFriends(ADMIN, JIE);
        NavigationActivity nav = startAs(JIE);
        tab(nav, 0);
        click(nav.findViewById(R.id.tv_rich_edit));
        PublishPostActivity publish = open(nav, PublishPostActivity.class);
        click(publish.findViewById(R.id.tv_at));
        // Robolectric records the @ picker's intent but does not launch it. The test builds the
        // picker from that intent and later hands its result back with receiveResult.
        Intent started = shadowOf(publish).getNextStartedActivity();
        AtFriendsActivity at = Robolectric.buildActivity(AtFriendsActivity.class, started).setup().get();
        settle();
        String shown = text(at);
        // Friends are grouped by first letter: section headers K and X must be present, and the K
        // name must come before the X name.
        assertTrue(shown, shown.indexOf("客服小美") < shown.indexOf("小雨") && shown.contains("K\n") && shown.contains("X\n"));
        click(row(at.getWindow().getDecorView(), "客服小美").findViewById(R.id.at_friends_check_box));
        click(row(at.getWindow().getDecorView(), "小雨").findViewById(R.id.at_friends_check_box));
        shadowOf(at).clickMenuItem(R.id.action_finish);
        shadowOf(publish).receiveResult(started, Activity.RESULT_OK, shadowOf(at).getResultIntent());
        settle();
        // Both checked friends come back joined by a comma, in list order.
        assertEquals("客服小美,小雨", ((TextView) publish.findViewById(R.id.publish_txt_at_friend)).getText().toString());
    }

    @Test
    public void rulesEmptyIdSearchAndWhoSawMeNeedsVip() {
        // No friends are set up here: an empty ID search shows a toast on both search screens.
        // Who-saw-me without VIP shows a dialog and starts no activity.
        NavigationActivity nav = startAs(JIE);
        MyFriendActivity friends = mine(nav, R.id.ll_my_friend, MyFriendActivity.class);
        click(friends.findViewById(R.id.img_search));
        assertEquals("请输入对方的ID", toast());

        tab(nav, 2);
        click(nav.findViewById(R.id.tv_add_friend));
        AddFriendActivity add = open(nav, AddFriendActivity.class);
        click(add.findViewById(R.id.img_search));
        assertEquals("请输入对方的ID", toast());

        tab(nav, 3);
        click(nav.findViewById(R.id.ll_mine_seeme));
        assertEquals("只有开通VIP会员才能查看谁看过我！",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        assertNull(shadowOf(nav).getNextStartedActivity());
    }
}
