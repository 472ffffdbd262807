/*
 * Robolectric tests that drive the app's messages flows end to end with two accounts taking turns.
 * Account A acts: it likes, applies for friendship, comments, mentions and chats. switchUser then
 * logs out through Settings and logs in as B, whose messages tab shows the unread counts and the
 * lists. Most state is built by clicks on the NavigationActivity returned by start and login. A
 * few tests seed server data first with call, which posts JSON to a local HTTP server on
 * ApiStub.PORT. Push and chat are driven through the PushAgent and EMClient singletons, and resume
 * makes the tabs reload between steps.
 */
package com.telvivo.back.yard.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.hyphenate.chat.ChatScreen;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.telvivo.back.yard.AppTestBase;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.activity.AddNewFriendActivity;
import com.telvivo.back.yard.activity.AtFriendsActivity;
import com.telvivo.back.yard.activity.FeedbackActivity;
import com.telvivo.back.yard.activity.LoginModuleActivity;
import com.telvivo.back.yard.activity.MsgAltmineActivity;
import com.telvivo.back.yard.activity.MsgCommentActivity;
import com.telvivo.back.yard.activity.MsgZanActivity;
import com.telvivo.back.yard.activity.NavigationActivity;
import com.telvivo.back.yard.activity.PersonalHomepageActivity;
import com.telvivo.back.yard.activity.PostDetailActivity;
import com.telvivo.back.yard.activity.PublishPostActivity;
import com.telvivo.back.yard.activity.SettingActivity;
import com.telvivo.back.yard.activity.SysMsgListActivity;
import com.telvivo.back.yard.activity.TagTopicActivity;
import com.telvivo.back.yard.fragment.NaviFriendFragment;
import com.telvivo.back.yard.fragment.NaviHomeFragment;
import com.telvivo.back.yard.fragment.NaviMsgFragment;
import com.telvivo.back.yard.service.PushTokenService;
import com.telvivo.back.yard.utils.AccountUtil;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import apistub.ApiStub;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The messages tab, the message lists, chat and push. A tall screen lays out whole lists. */
@Config(qualifiers = "w400dp-h3000dp")
public class MessagesAndChatTest extends AppTestBase {

    /**
     * A is the account that acts in most tests; B owns B_POST and reads the resulting messages.
     */
    private static final String A = "13800000001";   // 阿杰
    private static final String B = "13800000002";   // 小雨
    /**
     * homeRow finds the home feed row by this exact text, so it has to match the post B owns in
     * the server's data.
     */
    private static final String B_POST = "今天心情不错，分享一张晚霞。";

    /** A fresh install has no chat session either (the chat stand-in lives as long as the test JVM). */
    // ------------------------------------------------------------------ jobs

    /** 阿杰 likes 小雨's post and asks to be her friend; her messages tab counts both, clear all empties it. */
    @Test
    public void messagesTabCountsUnreadAndClearsAll() {
        // The like and the friend application each leave B one unread item, in two different
        // categories.
        NavigationActivity nav = start();
        login(nav, A, "123456");
        likeOnHome(nav);
        applyFriend(nav);
        nav = switchUser(nav, B);
        View msg = msgTab(nav);
        assertNotNull(findText(msg, "赞了我的（1条未读）"));
        assertNotNull(findText(msg, "新朋友（1条未读）"));
        assertNotNull(findText(msg, "评论我的"));
        // reading the likes marks only them read
        click(msg.findViewById(R.id.tv_msg_zan));
        open(nav, MsgZanActivity.class).finish();
        resume(nav);
        assertNotNull(findText(msg, "赞了我的"));
        assertNotNull(findText(msg, "新朋友（1条未读）"));

        // Clear all asks for confirmation first; clicking ok_btn on the latest dialog confirms it,
        // after which both labels show no unread count.
        click(msg.findViewById(R.id.tv_clear_msg));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn));
        assertNotNull(findText(msg, "赞了我的"));
        assertNotNull(findText(msg, "新朋友"));
    }

    /** the like shows in 赞 with who and which post; it opens the post; delete removes it for good. */
    @Test
    public void likesListOpensThePostAndDeletes() {
        NavigationActivity nav = start();
        login(nav, A, "123456");
        likeOnHome(nav);
        nav = switchUser(nav, B);
        click(msgTab(nav).findViewById(R.id.tv_msg_zan));
        MsgZanActivity zan = open(nav, MsgZanActivity.class);
        settle();
        View root = zan.getWindow().getDecorView();
        assertNotNull(findText(root, "阿杰"));
        assertNotNull(findText(root, "赞了我的帖子：" + B_POST));

        // only requires exactly one shown rl_item, so the list must hold just this one like.
        click(only(root, R.id.rl_item));
        PostDetailActivity post = openPostDetail(zan);
        settle();
        assertNotNull(findText(post, B_POST));

        // The row goes from the open list, then a new MsgZanActivity loads the list again; the
        // name must be missing from the reloaded data, not just from the old view.
        click(only(root, R.id.btn_delete));
        assertNull(findText(root, "阿杰"));
        click(msgTab(nav).findViewById(R.id.tv_msg_zan));
        MsgZanActivity again = open(nav, MsgZanActivity.class);
        settle();
        assertNull(findText(again, "阿杰"));
    }

    /** a comment on my post shows in 评论 with its text; it opens the post; delete removes it. */
    @Test
    public void commentsListOpensThePostAndDeletes() {
        NavigationActivity nav = start();
        login(nav, A, "123456");
        // A comments on B's post from its detail page by typing into et_comment and tapping
        // tv_comment.
        PostDetailActivity detail = openPostOnHome(nav);
        type(detail, R.id.et_comment, "晚霞真美");
        click(detail.findViewById(R.id.tv_comment));
        nav = switchUser(nav, B);
        View msg = msgTab(nav);
        assertNotNull(findText(msg, "评论我的（1条未读）"));
        click(msg.findViewById(R.id.tv_msg_comment));
        MsgCommentActivity comments = open(nav, MsgCommentActivity.class);
        settle();
        View root = comments.getWindow().getDecorView();
        assertNotNull(findText(root, "晚霞真美"));
        assertNotNull(findText(root, "评论我的帖子：" + B_POST));

        click(only(root, R.id.ll_item));
        assertNotNull(findText(openPostDetail(comments), B_POST));
        click(only(root, R.id.btn_delete));
        assertNull(findText(root, "晚霞真美"));
    }

    /** 阿杰 publishes a post that @s his friend 小雨; her @ list shows it, opens the post and deletes it. */
    @Test
    public void atMeListOpensThePostAndDeletes() throws Exception {
        // befriend makes A and B friends over HTTP before the app starts, so the mention picker
        // has a friend checkbox to tick.
        befriend();
        NavigationActivity nav = start();
        login(nav, A, "123456");
        click(nav.findViewById(R.id.tv_rich_edit));
        PublishPostActivity pub = open(nav, PublishPostActivity.class);
        settle();
        type(pub, R.id.et_content, "今晚一起看电影");
        // Choosing a circle opens a popup window, and the test reads its content view.
        click(pub.findViewById(R.id.ll_circle));
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView circles = pop.findViewById(R.id.recyclerview);
        // The popup's RecyclerView is measured and laid out by hand at 600x400 so that view
        // holders exist; findViewHolderForAdapterPosition returns null for positions that have not
        // been laid out.
        circles.measure(0, 0);
        circles.layout(0, 0, 600, 400);
        ((CheckBox) circles.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.chk_box)).setChecked(true);
        click(pop.findViewById(R.id.tv_pop_submit));
        click(pub.findViewById(R.id.tv_at));
        // Robolectric records activities started for a result without running them. The test
        // builds AtFriendsActivity from the recorded intent, finishes it through its menu and
        // hands its result code and intent back to pub with receiveResult.
        ShadowActivity.IntentForResult started = shadowOf(pub).getNextStartedActivityForResult();
        AtFriendsActivity at = Robolectric.buildActivity(AtFriendsActivity.class, started.intent).setup().get();
        settle();
        click(only(at.getWindow().getDecorView(), R.id.at_friends_check_box));
        shadowOf(at).clickMenuItem(R.id.action_finish);
        shadowOf(pub).receiveResult(started.intent, shadowOf(at).getResultCode(), shadowOf(at).getResultIntent());
        settle();
        click(pub.findViewById(R.id.tv_topic));
        started = shadowOf(pub).getNextStartedActivityForResult();
        TagTopicActivity topics = Robolectric.buildActivity(TagTopicActivity.class, started.intent).setup().get();
        // The topic list loads asynchronously, so waitUntil polls until the label appears before
        // clicking it.
        waitUntil("topics", () -> findText(topics, "今日心情") != null);
        click(findText(topics, "今日心情"));
        shadowOf(topics).clickMenuItem(R.id.action_finish);
        shadowOf(pub).receiveResult(started.intent, shadowOf(topics).getResultCode(), shadowOf(topics).getResultIntent());
        settle();
        click(pub.findViewById(R.id.tv_post));
        // A successful post finishes PublishPostActivity, so isFinishing marks the end of the
        // upload.
        waitUntil("posted", () -> pub.isFinishing());

        nav = switchUser(nav, B);
        View msg = msgTab(nav);
        assertNotNull(findText(msg, "@我的（1条未读）"));
        click(msg.findViewById(R.id.tv_msg_altmine));
        MsgAltmineActivity list = open(nav, MsgAltmineActivity.class);
        settle();
        View root = list.getWindow().getDecorView();
        assertNotNull(findText(root, "阿杰"));
        assertNotNull(findText(root, "@了我的帖子：今晚一起看电影"));
        click(only(root, R.id.rl_item));
        assertNotNull(findText(openPostDetail(list), "今晚一起看电影"));
        click(only(root, R.id.btn_delete));
        assertNull(findText(root, "阿杰"));
    }

    /** feedback makes a system message; the list shows it and deletes it; a push click opens the list. */
    @Test
    public void systemMessagesListDeletesAndPushClickOpensIt() {
        NavigationActivity nav = start();
        login(nav, B, "123456");
        // Tab 3 holds the feedback, settings and follow count views that these tests use.
        tab(nav, 3);
        click(nav.findViewById(R.id.ll_feedback));
        FeedbackActivity feedback = open(nav, FeedbackActivity.class);
        type(feedback, R.id.et_subject, "希望增加夜间模式");
        click(feedback.findViewById(R.id.btn_submit));
        // Submitting feedback leaves B a system message, and resume reloads the tab so its counter
        // reads one.
        resume(nav);
        View msg = msgTab(nav);
        assertNotNull(findText(msg, "系统消息（1条未读）"));
        click(msg.findViewById(R.id.tv_msg_sys));
        SysMsgListActivity sys = open(nav, SysMsgListActivity.class);
        settle();
        View root = sys.getWindow().getDecorView();
        assertNotNull(findText(root, "感谢您的反馈，我们会认真处理。"));
        click(only(root, R.id.btn_delete));
        assertNull(findText(root, "感谢您的反馈，我们会认真处理。"));

        // A push whose custom JSON has type 1 is clicked; the next activity the application starts
        // must be the system message list.
        UMessage push = new UMessage();
        push.custom = "{\"type\":1}";
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).clickNotification(push);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SysMsgListActivity.class.getName(), started.getComponent().getClassName());
    }

    /** from 小雨's homepage 阿杰 chats; the text shows in the conversation and the chat list, which reopens and deletes it. */
    @Test
    public void chatFromHomepageShowsInConversationAndChatList() {
        NavigationActivity nav = start();
        login(nav, A, "123456");
        PersonalHomepageActivity home = openHomepageFromFriends(nav, "小雨");
        // tv_sendMsg opens ChatScreen; after sending, both screens are closed and resume makes the
        // messages tab list the new conversation with its last text.
        click(home.findViewById(R.id.tv_sendMsg));
        ChatScreen chat = open(home, ChatScreen.class);
        send(chat, "周末一起骑车吗");
        assertNotNull(findText(chat, "我：周末一起骑车吗"));
        chat.finish();
        home.finish();
        resume(nav);
        View msg = msgTab(nav);
        assertNotNull(findText(msg, "小雨"));
        assertNotNull(findText(msg, "周末一起骑车吗"));

        // The conversation row reopens the chat. Delete, then resume and a fresh msgTab lookup,
        // must leave the preview text gone from the reloaded list.
        click(only(msg, R.id.ll_msg));
        ChatScreen again = open(nav, ChatScreen.class);
        assertNotNull(findText(again, "我：周末一起骑车吗"));
        click(only(msg, R.id.btn_delete));
        resume(nav);
        assertNull(findText(msgTab(nav), "周末一起骑车吗"));
    }

    /** the push registration's device token is uploaded by PushTokenService after a fresh login. */
    @Test
    public void pushTokenIsUploadedAfterLogin() {
        NavigationActivity nav = start();
        // At start the app already holds a push token that is not yet marked as uploaded; the
        // login has to start PushTokenService.
        assertFalse(AccountUtil.getInstance().getPushToken().isEmpty());
        assertFalse(AccountUtil.getInstance().isPushTokenUpdate());
        login(nav, A, "123456");
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PushTokenService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records started services, so the service is built from the recorded
        // intent and its start command is run by hand; the flag turns true once the upload
        // completes.
        Robolectric.buildService(PushTokenService.class, service).create().startCommand(0, 1);
        waitUntil("token upload", () -> AccountUtil.getInstance().isPushTokenUpdate());
    }

    // ------------------------------------------------------------------ rules and error paths

    /** Logged out, the messages tab opens the login page and shows no counters. */
    @Test
    public void messagesTabNeedsLogin() {
        NavigationActivity nav = start();
        // Tab 2 is the messages tab; logged out, it starts LoginModuleActivity instead of loading,
        // and the fragment's own tv_login view is visible.
        tab(nav, 2);
        open(nav, LoginModuleActivity.class);
        View msg = fragment(nav, NaviMsgFragment.class).getView();
        assertEquals(View.VISIBLE, msg.findViewById(R.id.tv_login).getVisibility());
    }

    /** The system messages come ten a page; the eleventh comes with the next page. */
    @Test
    public void systemMessagesComeInPagesOfTen() throws Exception {
        // The regex keeps the value of the last "token" field in the response and drops the rest;
        // for {"data":{"token":"abc"}} it yields abc.
        String token = call("common/login", "{\"phone\":\"" + B + "\",\"password\":\"123456\"}", null)
                .replaceAll("(?s).*\"token\":\"([^\"]+)\".*", "$1");
        // Eleven feedback submissions give eleven system messages, one more than the first page
        // holds.
        for (int i = 0; i < 11; i++) call("api/userInfo/addMyFeedBack", "{\"content\":\"意见" + i + "\"}", token);
        NavigationActivity nav = start();
        login(nav, B, "123456");
        resume(nav);
        View msg = msgTab(nav);
        assertNotNull(findText(msg, "系统消息（11条未读）"));
        click(msg.findViewById(R.id.tv_msg_sys));
        SysMsgListActivity sys = open(nav, SysMsgListActivity.class);
        settle();
        RecyclerView list = ((RefreshRecyclerView) sys.findViewById(R.id.rrv_refresh_recycleview)).getRecyclerView();
        assertTrue(list.getAdapter().getItemCount() >= 10);
        // Scrolling to position 9, the last row of the first page, makes the list load page 2,
        // which brings the eleventh message.
        list.scrollToPosition(9);
        settle();
        waitUntil("page 2", () -> list.getAdapter().getItemCount() >= 11);
    }

    /** A pushed message of type 2 reloads the home feed and the Mine tab (a like and a follow given meanwhile then show); another type does not. */
    @Test
    public void pushedMessageOfType2ReloadsHomeAndMine() {
        NavigationActivity nav = start();
        login(nav, A, "123456");
        PersonalHomepageActivity home = openHomepageFromFriends(nav, "小雨");
        // A follows B and likes B_POST. Both counters still read 0 because neither the home feed
        // nor the Mine tab has reloaded since.
        click(only(home.getWindow().getDecorView(), R.id.tv_focu));
        home.finish();
        PostDetailActivity detail = openPostOnHome(nav);
        click(only(detail.getWindow().getDecorView(), R.id.tv_like));
        detail.finish();
        assertEquals("0", likes(nav));
        assertEquals("0", follows(nav));

        PushAgent agent = PushAgent.getInstance(RuntimeEnvironment.getApplication());
        UMessage other = new UMessage();
        other.custom = "{\"type\":1}";
        // A type 1 message, once delivered and settled, leaves both counters unchanged.
        agent.deliverMessage(other);
        settle();
        assertEquals("0", likes(nav));
        assertEquals("0", follows(nav));
        UMessage reload = new UMessage();
        reload.custom = "{\"type\":2}";
        agent.deliverMessage(reload);
        // Type 2 triggers the reload asynchronously, so the test waits for the like count; by then
        // the follow count also reads 1.
        waitUntil("home reload", () -> "1".equals(likes(nav)));
        assertEquals("1", follows(nav));
    }

    /** A chat message coming in while the app runs reaches the navigation screen's listener, which vibrates. */
    @Test
    public void incomingChatMessageVibrates() {
        NavigationActivity nav = start();
        login(nav, A, "123456");
        // The message arrives through the chat manager while NavigationActivity is running; its
        // listener reacts by vibrating, which the shadow vibrator records.
        EMClient.getInstance().chatManager().receiveMessage(new EMMessage("10003", "10002", "在吗"));
        settle();
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    /** Feedback's 联系客服 opens the chat with the service account. */
    @Test
    public void contactServiceOpensChat() {
        NavigationActivity nav = start();
        login(nav, A, "123456");
        tab(nav, 3);
        click(nav.findViewById(R.id.ll_feedback));
        FeedbackActivity feedback = open(nav, FeedbackActivity.class);
        // btn_linkus opens ChatScreen over the feedback screen, and the chat view shows the
        // service account's display name.
        click(feedback.findViewById(R.id.btn_linkus));
        ChatScreen chat = open(feedback, ChatScreen.class);
        assertNotNull(findText(chat, "客服小美"));
    }

    // ------------------------------------------------------------------ helpers

    /** Back to the navigation screen, as when a screen opened over it closes: its tabs reload. */
    private void resume(NavigationActivity nav) {
        // Pause and then resume go through the instrumentation, so the activity's lifecycle
        // callbacks run; settle lets the reloads they start finish before the caller asserts.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(nav);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(nav);
        settle();
    }

    private View msgTab(NavigationActivity nav) {
        // Selects tab 2 and returns the root view of the messages fragment.
        tab(nav, 2);
        return fragment(nav, NaviMsgFragment.class).getView();
    }

    /** Logs out through Settings and logs in as another user on the navigation screen that opens. */
    private NavigationActivity switchUser(NavigationActivity nav, String phone) {
        tab(nav, 3);
        click(nav.findViewById(R.id.tv_set));
        SettingActivity set = open(nav, SettingActivity.class);
        // Logging out needs the confirmation dialog and then starts a new NavigationActivity,
        // which open picks up from nav's started intents.
        click(set.findViewById(R.id.tv_login_out));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn));
        NavigationActivity next = open(nav, NavigationActivity.class);
        settle();
        // Later steps must use the returned activity, since the old one belongs to the logged-out
        // session.
        login(next, phone, "123456");
        resume(next);
        return next;
    }

    private View homeRow(NavigationActivity nav) {
        // Switches to the home tab, asserts that B_POST is shown and hands the text view to rowOf,
        // which gives the feed row that holds it.
        tab(nav, 0);
        View content = findText(fragment(nav, NaviHomeFragment.class).getView(), B_POST);
        assertNotNull(content);
        View row = content;
        row = rowOf(row);
        return row;
    }

    private void likeOnHome(NavigationActivity nav) {
        // The like button is looked up inside that row only, and it must be the only one shown
        // there.
        click(only(homeRow(nav), R.id.tv_like));
    }

    private PostDetailActivity openPostOnHome(NavigationActivity nav) {
        // Tapping the row's cardview_two opens the post's detail screen.
        click(homeRow(nav).findViewById(R.id.cardview_two));
        return openPostDetail(nav);
    }


    private PersonalHomepageActivity openHomepageFromFriends(NavigationActivity nav, String name) {
        tab(nav, 1);
        // The name's own text view may have no click listener, so clickUp climbs to the nearest
        // ancestor that has one.
        clickUp(findText(fragment(nav, NaviFriendFragment.class).getView(), name));
        PersonalHomepageActivity home = open(nav, PersonalHomepageActivity.class);
        settle();
        return home;
    }

    private void applyFriend(NavigationActivity nav) {
        PersonalHomepageActivity home = openHomepageFromFriends(nav, "小雨");
        // The friend application goes out with a greeting. Finishing the homepage afterwards
        // leaves the navigation screen on top for the next step.
        click(home.findViewById(R.id.tv_apply_fri));
        AddNewFriendActivity add = open(home, AddNewFriendActivity.class);
        settle();
        type(add, R.id.et_subject, "你好，交个朋友");
        click(add.findViewById(R.id.btn_submit));
        home.finish();
    }

    private String follows(NavigationActivity nav) {
        tab(nav, 3);
        // The follow count is read as text from the view on tab 3.
        return ((TextView) nav.findViewById(R.id.tv_focus_num)).getText().toString();
    }

    private String likes(NavigationActivity nav) {
        // The like count is read as the text of the like button in B_POST's home row.
        return ((TextView) only(homeRow(nav), R.id.tv_like)).getText().toString();
    }

    /** 阿杰 and 小雨 become friends, arranged on the stand-in before the app starts. */
    private static void befriend() throws Exception {
        String token = call("common/login", "{\"phone\":\"" + A + "\",\"password\":\"123456\"}", null)
                .replaceAll("(?s).*\"token\":\"([^\"]+)\".*", "$1");
        // As A, this sends a friend application to user number 10003, taken as it stands.
        call("api/userInfo/addNewFriend", "{\"userNo\":\"10003\",\"remark\":\"你好\"}", token);
        token = call("common/login", "{\"phone\":\"" + B + "\",\"password\":\"123456\"}", null)
                .replaceAll("(?s).*\"token\":\"([^\"]+)\".*", "$1");
        // As B, it reads the first page of new-friend messages and takes the first "id" number
        // from the response. The lazy .*? picks the first one: for [{"id":7},{"id":9}] it yields
        // 7.
        String apply = call("api/userInfo/getNewFriendMsgList", "{\"pageNo\":\"1\",\"pageSize\":\"10\"}", token);
        call("api/userInfo/agreeNewFriendApply", "{\"userFriendId\":\"" + apply.replaceAll("(?s).*?\"id\":(\\d+).*", "$1") + "\",\"agree\":\"1\"}", token);
        // It then calls deleteMsg with the body 0, as B.
        call("api/userInfo/deleteMsg", "0", token);
    }

    private static String call(String path, String json, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ApiStub.PORT + "/" + path).openConnection();
        // setDoOutput together with writing the body makes HttpURLConnection send a POST; the
        // Authorization header is set only when a token is given.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        // The JSON body is written as UTF-8 before the response is read. getInputStream throws an
        // IOException when the server answers with an error status.
        try (OutputStream o = c.getOutputStream()) {
            o.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next return the whole response at once. An empty body throws
            // NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }

    private void send(ChatScreen chat, String text) {
        List<View> edits = new ArrayList<>();
        // The first EditText found in the chat window takes the text, which assumes there is at
        // least one; the view showing the send label is then tapped.
        collect(chat.getWindow().getDecorView(), EditText.class, edits);
        ((EditText) edits.get(0)).setText(text);
        click(findText(chat, "发送"));
    }

    private void clickUp(View v) {
        assertNotNull(v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        click(v);
    }

    /** The one shown view with this id under root. */
    private static View only(View root, int id) {
        // Gathers every shown view with the id under root and fails unless there is exactly one;
        // the failure message names the id.
        List<View> found = new ArrayList<>();
        collectId(root, id, found);
        assertEquals("views with id " + id, 1, found.size());
        return found.get(0);
    }

    private static void collectId(View v, int id, List<View> out) {
        // A view that is not shown stops the search for its whole subtree, so views in hidden rows
        // are never counted.
        if (!v.isShown()) return;
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectId(((ViewGroup) v).getChildAt(i), id, out);
    }

    private static void collect(View v, Class<?> type, List<View> out) {
        // Unlike collectId, it ignores visibility and collects every view of the type, in
        // depth-first order.
        if (type.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
    }
}
