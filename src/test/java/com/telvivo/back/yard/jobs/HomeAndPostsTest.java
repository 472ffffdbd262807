/*
 * End-to-end Robolectric tests of the home feed and post screens, with the app talking to ApiStub
 * over localhost. The static as and call helpers act as a second client over plain HTTP, so tests
 * can seed posts, replies and friendships without touching the app's own session. The instance
 * helpers find feed rows by post content through the adapter's data list, scroll them into view
 * and wait for asynchronous loads. forResult and handBack connect screens started for a result,
 * which Robolectric records but never launches. Tests rely on data the server already holds, such
 * as the FOOD post with 80 flowers and the RIDE post written by AJIE.
 */
package com.telvivo.back.yard.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvivo.back.yard.AppTestBase;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.activity.AtFriendsActivity;
import com.telvivo.back.yard.activity.FLowerRecordActivity;
import com.telvivo.back.yard.activity.LoginModuleActivity;
import com.telvivo.back.yard.activity.MineFlowerActivity;
import com.telvivo.back.yard.activity.NavigationActivity;
import com.telvivo.back.yard.activity.PersonalHomepageActivity;
import com.telvivo.back.yard.activity.PhotoViewActivity;
import com.telvivo.back.yard.activity.PostDetailActivity;
import com.telvivo.back.yard.activity.PostLikeListActivity;
import com.telvivo.back.yard.activity.PostTopOrderActivity;
import com.telvivo.back.yard.activity.PrivacyPasswordActivity;
import com.telvivo.back.yard.activity.PrivacySettingActivity;
import com.telvivo.back.yard.activity.PublishPostActivity;
import com.telvivo.back.yard.activity.ReportActivity;
import com.telvivo.back.yard.activity.SettingActivity;
import com.telvivo.back.yard.activity.TagTopicActivity;
import com.telvivo.back.yard.activity.TypeListActivity;
import com.telvivo.back.yard.fragment.PublishPostFragment;
import com.telvivo.back.yard.model.PostVO;
import com.telvivo.back.yard.utils.AccountUtil;
import com.telvivo.back.yard.widget.LocusPasswordView;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.widget.RefreshRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import apistub.ApiStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home feed and posts, each job from the start on the user's path. */
public class HomeAndPostsTest extends AppTestBase {

    /**
     * Login phones of the signed-in account and of the other party; every login in this class uses
     * the password 123456.
     */
    static final String AJIE = "13800000001", XIAOYU = "13800000002";
    /**
     * Contents of two seeded posts, used as row keys. FOOD belongs to the other user. RIDE is
     * AJIE's own, which is why its detail shows the pin entry and flowers to it are refused.
     */
    static final String FOOD = "新发现一家超好吃的小馆子，推荐给大家！", RIDE = "周末有人一起去西湖边骑行吗？";

    // ---------------------------------------------------------------- helpers

    /** What another user's client does on the stand-in (login, one call, logout). */
    static String as(String phone, String path, String json) throws Exception {
        // The request body is built by string concatenation, so the phone must hold no quotes. The
        // token is taken by regex from the text after "token":". If the response has no token,
        // replaceAll returns the whole response unchanged and that text is then sent as the token.
        String login = call("common/login", "{\"phone\":\"" + phone + "\",\"password\":\"123456\"}", null);
        String token = login.replaceAll("(?s).*\"token\":\"([^\"]+)\".*", "$1");
        // The result is this middle call's response; logout afterwards ends the helper's session.
        String out = call(path, json, token);
        call("common/logout", "", token);
        return out;
    }

    static String call(String path, String json, String token) throws Exception {
        // setDoOutput makes HttpURLConnection send a POST, so every call here is a POST to the
        // ApiStub port on loopback; paths are given without a leading slash.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ApiStub.PORT + "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // No token is passed for login, so that call goes out without an Authorization header.
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        // The body is always written, even when empty, as for logout.
        try (OutputStream o = c.getOutputStream()) {
            o.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter reads the whole stream as one token. An empty body makes next() throw
        // NoSuchElementException, and an error status makes getInputStream throw.
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    static RecyclerView list(Activity activity, int id) {
        // The screens' list ids point to RefreshRecyclerView wrappers; this returns the
        // RecyclerView inside.
        return ((RefreshRecyclerView) activity.findViewById(id)).getRecyclerView();
    }

    static RecyclerView feed(Activity nav) {
        return list(nav, R.id.rrv_refresh_recycleview);
    }

    @SuppressWarnings("unchecked")
    static List<Object> rows(RecyclerView list) {
        // Reads the adapter's data list directly, so items can be checked before they are laid
        // out. On the home feed index 0 is the header, which is why the first post is
        // content(list, 1).
        return ((BaseAdapter<Object>) list.getAdapter()).getData();
    }

    static String content(RecyclerView list, int position) {
        // Casts to PostVO, so a non-post row such as the feed header fails with
        // ClassCastException.
        return ((PostVO) rows(list).get(position)).content;
    }

    /** The row at position, scrolled into view. */
    View at(RecyclerView list, int position) {
        // Scrolling and settling make the holder exist; if the position is still not laid out,
        // findViewHolderForAdapterPosition returns null and this throws.
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The feed row (scrolled into view) of the post whose content is {@code content}. */
    View row(RecyclerView list, String content) {
        // Waits until the post has loaded, then scans again for its index; with duplicate contents
        // the first match wins.
        waitUntil(content, () -> {
            for (Object o : rows(list)) if (o instanceof PostVO && content.equals(((PostVO) o).content)) return true;
            return false;
        });
        List<Object> data = rows(list);
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) instanceof PostVO && content.equals(((PostVO) data.get(i)).content)) return at(list, i);
        }
        throw new AssertionError("no row " + content);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void pull(RecyclerView list) throws Exception {
        // Reads SwipeRefreshLayout's private mListener by reflection and calls onRefresh directly
        // to stand for a pull gesture. This requires the RecyclerView's direct parent to be that
        // SwipeRefreshLayout.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(list.getParent())).onRefresh();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static PopupWindow popup() {
        // The most recent popup window recorded by the application's shadow.
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Draws a pattern (points 1-9, row by row) on a pattern view, as a finger would. */
    void draw(LocusPasswordView view, String pattern) {
        // An unmeasured view is laid out at 600 by 600 so the cell maths below has a size to work
        // with.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 600, 600);
        }
        // Cells are a third of the shorter side, and the offsets centre the 3 by 3 grid. At 600 by
        // 600: cell 200, ox and oy 0. Point '5' gives p 4 and touches (300, 300); point '1'
        // touches (100, 100).
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        float ox = (view.getWidth() - cell * 3) / 2, oy = (view.getHeight() - cell * 3) / 2;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < pattern.length(); i++) {
            int p = pattern.charAt(i) - '1';
            float x = ox + cell * (p % 3) + cell / 2, y = oy + cell * (p / 3) + cell / 2;
            // The first point is a DOWN and the rest are MOVEs, with an UP at the last point; all
            // events share one timestamp. A character outside 1 to 9 would land off the grid.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            if (i == pattern.length() - 1) view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        }
        settle();
    }

    /** Starts the app and logs in; back on the home tab. */
    NavigationActivity startLoggedIn(String phone) {
        NavigationActivity nav = start();
        login(nav, phone, "123456");
        tab(nav, 0);
        return nav;
    }

    PostDetailActivity detail(NavigationActivity nav, String content) {
        // Opens the detail from the post's card and waits until its list holds at least the post
        // row.
        click(row(feed(nav), content).findViewById(R.id.cardview_two));
        PostDetailActivity detail = openPostDetail(nav);
        waitUntil("post", () -> rows(list(detail, R.id.post_detail_refresh_recycleview)).size() > 0);
        return detail;
    }

    /** The publish screen from the main screen's button, once its circle list has come. */
    PublishPostActivity publish(NavigationActivity nav) {
        click(nav.findViewById(R.id.tv_rich_edit));
        PublishPostActivity pub = open(nav, PublishPostActivity.class);
        // Reads the fragment's private mPopwinCircle field by reflection; the test treats a
        // non-null value as the circle list having arrived.
        waitUntil("circles", () -> {
            Field f = PublishPostFragment.class.getDeclaredField("mPopwinCircle");
            f.setAccessible(true);
            return f.get(fragment(pub, PublishPostFragment.class)) != null;
        });
        return pub;
    }

    /** Shows the detail's more sheet and taps one of its entries. */
    void more(PostDetailActivity detail, int entry) {
        // The action_done menu item shows the more sheet as a dialog, whose entry is then clicked.
        shadowOf(detail).clickMenuItem(R.id.action_done);
        settle();
        click(dialog().findViewById(entry));
    }

    /** The comment rows' texts on the detail page. */
    String comments(PostDetailActivity detail) {
        RecyclerView list = list(detail, R.id.post_detail_refresh_recycleview);
        StringBuilder sb = new StringBuilder();
        // Starts at 1 to skip the post row, and skips rows without tv_comment, such as the liker
        // strip. Each text ends with a newline so tests can match with endsWith. Because every row
        // is scrolled into view, reaching the end can load the next comment page.
        for (int i = 1; i < rows(list).size(); i++) {
            View v = at(list, i).findViewById(R.id.tv_comment);
            if (v != null) sb.append(((TextView) v).getText()).append('\n');
        }
        return sb.toString();
    }

    /** Builds the screen a fragment started for a result; the caller hands the result back. */
    <T extends Activity> T forResult(Activity from, Class<T> type, Intent[] started) {
        // Checks that the next for-result start targets the expected class and stores its intent
        // in started[0], a one-slot array used as an out value. It then builds and sets up the
        // screen from that intent.
        ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull(r);
        assertEquals(type.getName(), r.intent.getComponent().getClassName());
        started[0] = r.intent;
        return Robolectric.buildActivity(type, r.intent).setup().get();
    }

    void handBack(Activity from, Intent started, Activity target) {
        // Passes the target's result code and intent back to the starting screen, then settles so
        // onActivityResult's effects are visible.
        shadowOf(from).receiveResult(started, shadowOf(target).getResultCode(), shadowOf(target).getResultIntent());
        settle();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void homeFeedHeaderTabsRefreshAndLoadMore() throws Exception {
        // Thirty posts in circle 2, written as AJIE, so the feed spans more than one page.
        for (int i = 1; i <= 30; i++) as(AJIE, "api/postInfo/add", "{\"circleId\":\"2\",\"content\":\"帖子" + i + "\"}");
        NavigationActivity nav = start();
        RecyclerView list = feed(nav);
        View header = at(list, 0);
        assertNotNull(findText(header, "同城交友"));
        // The header holds the circle named in the line above and a two-page banner.
        assertEquals(2, ((ViewPager) header.findViewById(R.id.vp_banner)).getAdapter().getCount());
        // hottest first: the seed post with 80 flowers, with its author, circle, pictures and counts
        assertEquals(FOOD, content(list, 1));
        View r = row(list, FOOD);
        assertEquals("小雨", text(r, R.id.tv_nickname));
        assertEquals("吃喝玩乐", text(r, R.id.tv_user_tags));
        assertEquals(2, ((RecyclerView) r.findViewById(R.id.fixview_recyclerview)).getAdapter().getItemCount());
        assertEquals("80", text(r, R.id.tv_heat));
        // The header plus the first page of 30 posts.
        assertEquals(31, rows(list).size());
        // load more past the first page of 30
        at(list, 30);
        // Reaching the last row loads the next page, which adds four posts, giving 35 rows.
        assertEquals(35, rows(list).size());
        // newest tab
        click(at(list, 0).findViewById(R.id.rb_new));
        // On the newest tab the most recently seeded post comes first.
        waitUntil("newest", () -> "帖子30".equals(content(list, 1)));
        // pull to refresh shows a post written meanwhile
        as(XIAOYU, "api/postInfo/add", "{\"circleId\":\"3\",\"content\":\"刚刚写的\"}");
        pull(list);
        settle();
        assertEquals("刚刚写的", content(list, 1));
        // following tab: only posts of the people one follows (none while logged out)
        click(at(list, 0).findViewById(R.id.rb_follow));
        // Logged out, the following tab holds only the header.
        assertEquals(1, rows(list).size());
    }

    @Test
    public void likeAndUnlikeFromTheFeed() throws Exception {
        NavigationActivity nav = start();
        // A like while logged out opens the login screen instead.
        click(row(feed(nav), FOOD).findViewById(R.id.tv_like));
        open(nav, LoginModuleActivity.class);

        login(nav, AJIE, "123456");
        tab(nav, 0);
        click(row(feed(nav), FOOD).findViewById(R.id.tv_like));
        // The like count and the selected state change in the row; unliking returns the count to
        // 0.
        waitUntil("liked", () -> "1".equals(text(row(feed(nav), FOOD), R.id.tv_like)));
        View r = row(feed(nav), FOOD);
        assertTrue(r.findViewById(R.id.tv_like).isSelected());
        click(r.findViewById(R.id.tv_like));
        waitUntil("unliked", () -> "0".equals(text(row(feed(nav), FOOD), R.id.tv_like)));
        r = row(feed(nav), FOOD);
        assertFalse(r.findViewById(R.id.tv_like).isSelected());
        // what the stand-in stored, as the refreshed feed shows it
        click(r.findViewById(R.id.tv_like));
        // A pull refresh reloads from the server, so the count of 1 here is the stored like.
        pull(feed(nav));
        waitUntil("stored like", () -> "1".equals(text(row(feed(nav), FOOD), R.id.tv_like)));
    }

    @Test
    public void sendFlowersToAPost() throws Exception {
        NavigationActivity nav = startLoggedIn(AJIE);
        click(row(feed(nav), FOOD).findViewById(R.id.tv_heat));
        Dialog d = dialog();
        // Each preset adds to the amount: 20 + 50 + 100 = 170. The post's heat then goes from 80
        // to 250.
        click(d.findViewById(R.id.ll_fl_20));
        click(d.findViewById(R.id.ll_fl_50));
        click(d.findViewById(R.id.ll_fl_100));
        assertEquals("170", ((EditText) d.findViewById(R.id.et_idnum)).getText().toString());
        click(d.findViewById(R.id.btn_send));
        waitUntil("sent", () -> "250".equals(text(row(feed(nav), FOOD), R.id.tv_heat)));
        // the sender's flower record (Mine, my flowers, records), the author's post holds them (refreshed feed)
        tab(nav, 3);
        click(nav.findViewById(R.id.ll_my_hot));
        MineFlowerActivity flowers = open(nav, MineFlowerActivity.class);
        shadowOf(flowers).clickMenuItem(R.id.action_record);
        FLowerRecordActivity records = open(flowers, FLowerRecordActivity.class);
        waitUntil("records", () -> rows(list(records, R.id.rrv_refresh_recycleview)).size() > 0);
        View rec = at(list(records, R.id.rrv_refresh_recycleview), 0);
        assertEquals("送花给小雨", text(rec, R.id.tv_title));
        // The sender's record shows the spend as a negative amount.
        assertTrue(text(rec, R.id.tv_num).startsWith("-170"));
        tab(nav, 0);
        // Refreshing shows that the server kept the new heat.
        pull(feed(nav));
        waitUntil("stored flowers", () -> "250".equals(text(row(feed(nav), FOOD), R.id.tv_heat)));
    }

    @Test
    public void shareAPost() {
        NavigationActivity nav = start();
        click(row(feed(nav), FOOD).findViewById(R.id.tv_share));
        // The share dialog appears asynchronously, so the test waits before clicking the wx entry.
        waitUntil("share dialog", () -> dialog() != null && dialog().isShowing());
        click(dialog().findViewById(R.id.tv_wx));
        waitUntil("shared", () -> "分享成功".equals(toast()));
    }

    @Test
    public void circlePostsFromTheHomeHeader() {
        NavigationActivity nav = start();
        RecyclerView circles = at(feed(nav), 0).findViewById(R.id.rv_circle);
        assertEquals("同城交友", text(circles.findViewHolderForAdapterPosition(0).itemView, R.id.tv_circle_name));
        click(circles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_circle));
        TypeListActivity circle = open(nav, TypeListActivity.class);
        RecyclerView list = list(circle, R.id.rrv_refresh_recycleview);
        // The first circle holds two posts, with RIDE first in the default order. The second tab
        // shows the newest first, and the third (following) is empty while logged out.
        waitUntil("circle posts", () -> rows(list).size() == 2);
        assertEquals(RIDE, content(list, 0));
        click(circle.findViewById(R.id.rb_two));
        waitUntil("newest", () -> "新人报到，请多关照~".equals(content(list, 0)));
        click(circle.findViewById(R.id.rb_three));
        waitUntil("following", () -> rows(list).size() == 0);
    }

    @Test
    public void postDetailCommentsReplyEmojiCollectAndPin() throws Exception {
        NavigationActivity nav = startLoggedIn(AJIE);
        // The id of the first post row, which is FOOD as the hottest post.
        int postId = ((PostVO) rows(feed(nav)).get(1)).postId;
        // Ten replies from the other user fill the first comment page exactly.
        for (int i = 1; i <= 10; i++) as(XIAOYU, "api/postInfo/reply", "{\"postId\":\"" + postId + "\",\"content\":\"第" + i + "条\"}");
        PostDetailActivity detail = detail(nav, FOOD);
        RecyclerView list = list(detail, R.id.post_detail_refresh_recycleview);
        assertEquals("小雨", text(at(list, 0), R.id.tv_nickname));
        assertEquals(11, rows(list).size()); // the post and the first page of 10 comments
        // a like, then a comment, with an emoji from the panel
        click(at(list, 0).findViewById(R.id.tv_like));
        type(detail, R.id.et_comment, "好想去");
        click(detail.findViewById(R.id.post_detail_img_emoji_key_board));
        assertTrue(detail.findViewById(R.id.layout_emotion).isShown());
        GridView faces = (GridView) ((ViewPager) detail.findViewById(R.id.view_page_emoji)).getChildAt(0);
        // Clicking the first emoji must add text to the three typed characters, hence the length
        // check.
        faces.performItemClick(null, 0, 0);
        String typed = ((EditText) detail.findViewById(R.id.et_comment)).getText().toString();
        assertTrue(typed, typed.length() > 3);
        click(detail.findViewById(R.id.post_detail_layout_input).findViewById(R.id.tv_comment));
        // it is the 11th comment: scrolling down loads the second page
        waitUntil("comment", () -> comments(detail).endsWith("第10条\n" + typed + "\n"));
        // Moves the main looper 300 ms ahead so delayed work runs before rows are read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        // the reloaded page shows the liker strip between the post and the comments
        assertNotNull(at(list, 1).findViewById(R.id.tv_more));
        // a reply to that comment
        click(at(list, 12).findViewById(R.id.ll_comment));
        assertEquals("回复：阿杰", ((EditText) detail.findViewById(R.id.et_comment)).getHint().toString());
        type(detail, R.id.et_comment, "我也去");
        click(detail.findViewById(R.id.post_detail_layout_input).findViewById(R.id.tv_comment));
        // A reply is shown prefixed with the reply marker and the replied-to name.
        waitUntil("reply", () -> comments(detail).endsWith(typed + "\n回复 阿杰：我也去\n"));
        // collect and uncollect
        more(detail, R.id.tv_collect);
        waitUntil("collected", () -> "收藏成功".equals(toast()));
        shadowOf(detail).clickMenuItem(R.id.action_done);
        settle();
        // Opened again, the sheet labels the same entry as uncollect.
        assertEquals("取消收藏", text(dialog().findViewById(android.R.id.content).getRootView(), R.id.tv_collect));
        click(dialog().findViewById(R.id.tv_collect));
        waitUntil("uncollected", () -> "取消收藏成功".equals(toast()));
        // the pin entry: only the owner sees it
        assertFalse(shadowOf(detail).getOptionsMenu().findItem(R.id.action_top).isVisible());
        detail.finish();
        PostDetailActivity mine = detail(nav, RIDE);
        assertTrue(shadowOf(mine).getOptionsMenu().findItem(R.id.action_top).isVisible());
        shadowOf(mine).clickMenuItem(R.id.action_top);
        open(mine, PostTopOrderActivity.class);
    }

    @Test
    public void likersOfAPostOpenTheirHomepage() {
        NavigationActivity nav = startLoggedIn(AJIE);
        // A like from the feed makes the detail's liker strip, at index 1, whose more link opens
        // the like list.
        click(row(feed(nav), FOOD).findViewById(R.id.tv_like));
        PostDetailActivity detail = detail(nav, FOOD);
        click(at(list(detail, R.id.post_detail_refresh_recycleview), 1).findViewById(R.id.tv_more));
        PostLikeListActivity likers = open(detail, PostLikeListActivity.class);
        settle();
        View name = findText(likers, "阿杰");
        assertNotNull(name);
        click(name);
        PersonalHomepageActivity home = open(likers, PersonalHomepageActivity.class);
        waitUntil("homepage", () -> findText(home, "阿杰") != null);
    }

    @Test
    public void photoViewerSwipeAndSave() {
        NavigationActivity nav = start();
        RecyclerView pics = row(feed(nav), FOOD).findViewById(R.id.fixview_recyclerview);
        // The picture strip is measured and laid out by hand so its first holder exists to click.
        pics.measure(0, 0);
        pics.layout(0, 0, 600, 300);
        click(pics.findViewHolderForAdapterPosition(0).itemView);
        PhotoViewActivity viewer = open(nav, PhotoViewActivity.class);
        // The viewer shows position 1 of 2, and 2 after paging once.
        assertEquals("1", text(viewer.getWindow().getDecorView(), R.id.curr_position));
        assertEquals("/2", text(viewer.getWindow().getDecorView(), R.id.total));
        ((ViewPager) viewer.findViewById(R.id.id_viewpager)).setCurrentItem(1);
        settle();
        assertEquals("2", text(viewer.getWindow().getDecorView(), R.id.curr_position));
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // the phone's storage
        click(viewer.findViewById(R.id.tv_save));
        // Saving runs off the main thread, so the test waits a second and settles before reading
        // the toast.
        pause(1000);
        settle();
        assertTrue("" + toast(), toast() != null && toast().startsWith("图片已成功保存到"));
    }

    @Test
    public void reportAPost() {
        NavigationActivity nav = startLoggedIn(AJIE);
        PostDetailActivity detail = detail(nav, FOOD);
        more(detail, R.id.tv_report);
        ReportActivity report = open(detail, ReportActivity.class);
        // The text is over ten characters, the minimum that reportRules checks.
        type(report, R.id.et_subject, "内容涉嫌虚假广告宣传请核实");
        click(report.findViewById(R.id.btn_submit));
        waitUntil("reported", () -> "举报成功".equals(toast()));
        assertTrue(report.isFinishing());
    }

    @Test
    public void publishAPostWithCircleTopicsPhotoAndFriend() throws Exception {
        // 小雨 and 阿杰 are friends
        as(XIAOYU, "api/userInfo/addNewFriend", "{\"userNo\":\"10002\",\"remark\":\"你好\"}");
        String apply = as(AJIE, "api/userInfo/getNewFriendMsgList", "{\"pageNo\":\"1\",\"pageSize\":\"10\"}");
        // The lazy regex takes the first numeric "id" in the request list, and that request is
        // accepted.
        as(AJIE, "api/userInfo/agreeNewFriendApply", "{\"userFriendId\":\"" + apply.replaceAll("(?s).*?\"id\":(\\d+).*", "$1") + "\",\"agree\":\"1\"}");

        NavigationActivity nav = startLoggedIn(AJIE);
        PublishPostActivity pub = publish(nav);
        type(pub, R.id.et_content, "今晚一起看电影");
        // circle from the popup
        click(pub.findViewById(R.id.ll_circle));
        // The popup's circle list is laid out by hand so rows 1 and 2 have holders; the chosen
        // names are shown joined by a comma.
        View pop = popup().getContentView();
        RecyclerView circles = pop.findViewById(R.id.recyclerview);
        circles.measure(0, 0);
        circles.layout(0, 0, 600, 400);
        ((CheckBox) circles.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.chk_box)).setChecked(true);
        ((CheckBox) circles.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.chk_box)).setChecked(true);
        click(pop.findViewById(R.id.tv_pop_submit));
        assertEquals("吃喝玩乐,情感树洞", text(pub.getWindow().getDecorView(), R.id.tv_circle));
        // topics
        Intent[] started = new Intent[1];
        click(pub.findViewById(R.id.tv_topic));
        TagTopicActivity topics = forResult(pub, TagTopicActivity.class, started);
        waitUntil("topics", () -> findText(topics, "今日心情") != null);
        click(findText(topics, "今日心情"));
        click(findText(topics, "晒晒美食"));
        shadowOf(topics).clickMenuItem(R.id.action_finish);
        handBack(pub, started[0], topics);
        assertNotNull(findText(pub, "晒晒美食"));
        // a photo from the album
        File png = new File(pub.getCacheDir(), "pic.png");
        // Writes an 8 by 8 PNG to the cache dir with the JVM's ImageIO so that the album pick has
        // a real file.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        click(pub.findViewById(R.id.tv_take_pic));
        click(dialog().findViewById(R.id.tv_photo));
        ShadowActivity.IntentForResult pick = shadowOf(pub).getNextStartedActivityForResult();
        // Returns the file's URI as the album result; the photo list then has two items.
        shadowOf(pub).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        settle();
        assertEquals(2, ((RecyclerView) pub.findViewById(R.id.recyclerView_photo)).getAdapter().getItemCount());
        // @ a friend
        click(pub.findViewById(R.id.tv_at));
        AtFriendsActivity at = forResult(pub, AtFriendsActivity.class, started);
        RecyclerView friends = list(at, R.id.rrv_refresh_recycleview);
        // AJIE has one friend, so the picker lists one row.
        waitUntil("friends", () -> rows(friends).size() == 1);
        click(at(friends, 0).findViewById(R.id.at_friends_check_box));
        shadowOf(at).clickMenuItem(R.id.action_finish);
        handBack(pub, started[0], at);
        // The @ marker and spaces are stripped before comparing the name.
        assertEquals("小雨", text(pub.getWindow().getDecorView(), R.id.publish_txt_at_friend).replace("@", "").trim());

        click(pub.findViewById(R.id.tv_post));
        waitUntil("posted", () -> pub.isFinishing());
        assertEquals("发帖成功", toast());
        // The newest tab is used to find the new post, which carries both circles and one picture.
        click(at(feed(nav), 0).findViewById(R.id.rb_new));
        View r = row(feed(nav), "今晚一起看电影");
        assertEquals("吃喝玩乐,情感树洞", text(r, R.id.tv_user_tags));
        assertEquals(1, ((RecyclerView) r.findViewById(R.id.fixview_recyclerview)).getAdapter().getItemCount());
        // listed in both circles
        for (int c = 1; c <= 2; c++) {
            // Header circles at positions 1 and 2, the same positions picked in the popup; each
            // list must contain the post.
            RecyclerView header = at(feed(nav), 0).findViewById(R.id.rv_circle);
            click(header.findViewHolderForAdapterPosition(c).itemView.findViewById(R.id.ll_circle));
            TypeListActivity circle = open(nav, TypeListActivity.class);
            row(list(circle, R.id.rrv_refresh_recycleview), "今晚一起看电影");
            circle.finish();
        }
    }

    @Test
    public void viewPasswordLocksTheHome() {
        // the pattern is set in Mine, settings, privacy settings, drawn twice
        NavigationActivity first = startLoggedIn(AJIE);
        tab(first, 3);
        click(first.findViewById(R.id.tv_set));
        SettingActivity settings = open(first, SettingActivity.class);
        click(settings.findViewById(R.id.setting_layout_privacy));
        PrivacySettingActivity privacy = open(settings, PrivacySettingActivity.class);
        settle();
        click(privacy.findViewById(R.id.setting_layout_password));
        PrivacyPasswordActivity set = open(privacy, PrivacyPasswordActivity.class);
        // Drawn twice to set and confirm the pattern, after which the page finishes.
        draw(set.findViewById(R.id.layout_locus_password), "1235");
        draw(set.findViewById(R.id.layout_locus_password), "1235");
        assertTrue(set.isFinishing());
        first.finish();
        start();
        // A fresh start shows the lock popup.
        PopupWindow lock = popup();
        assertTrue(lock.isShowing());
        LocusPasswordView pattern = lock.getContentView().findViewById(R.id.pop_layout_locus_password);
        // A wrong pattern shows an error and keeps the lock; the right one dismisses it.
        draw(pattern, "1478");
        assertEquals("密码错误", text(lock.getContentView(), R.id.pop_password_txt_info));
        assertTrue(lock.isShowing());
        draw(pattern, "1235");
        assertFalse(lock.isShowing());
        // forgot: clears the pattern and logs out
        start();
        lock = popup();
        assertTrue(lock.isShowing());
        // Forgetting, then confirming, logs out and clears the stored pattern to an empty string.
        click(lock.getContentView().findViewById(R.id.pop_password_forget));
        click(dialog().findViewById(R.id.ok_btn));
        waitUntil("logout", () -> !AccountUtil.getInstance().hasLogin());
        assertEquals("", AccountUtil.getInstance().getViewPassWord());
        assertFalse(lock.isShowing());
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void flowerRules() {
        NavigationActivity nav = start();
        // Flowers while logged out open the login screen.
        click(row(feed(nav), FOOD).findViewById(R.id.tv_heat));
        open(nav, LoginModuleActivity.class);
        login(nav, AJIE, "123456");
        tab(nav, 0);
        // an empty amount, more than one has, and one's own post
        String[][] cases = {{FOOD, "", "送花不能为空"}, {FOOD, "400", "鲜花不足，请先购买鲜花"}, {RIDE, "20", "自己不能给自己送花！"}};
        for (String[] c : cases) {
            click(row(feed(nav), c[0]).findViewById(R.id.tv_heat));
            ((EditText) dialog().findViewById(R.id.et_idnum)).setText(c[1]);
            click(dialog().findViewById(R.id.btn_send));
            waitUntil(c[2], () -> c[2].equals(toast()));
        }
        // None of the rejected sends changed the heat.
        assertEquals("80", text(row(feed(nav), FOOD), R.id.tv_heat));
    }

    @Test
    public void commentRules() {
        NavigationActivity nav = start();
        PostDetailActivity detail = detail(nav, FOOD);
        type(detail, R.id.et_comment, "路过");
        // Commenting while logged out opens login; after login an empty comment is refused, and
        // only the post row remains.
        click(detail.findViewById(R.id.post_detail_layout_input).findViewById(R.id.tv_comment));
        open(detail, LoginModuleActivity.class);
        detail.finish();
        login(nav, AJIE, "123456");
        tab(nav, 0);
        detail = detail(nav, FOOD);
        click(detail.findViewById(R.id.post_detail_layout_input).findViewById(R.id.tv_comment));
        assertEquals("评论不能为空", toast());
        assertEquals(1, rows(list(detail, R.id.post_detail_refresh_recycleview)).size());
    }

    @Test
    public void reportRules() {
        NavigationActivity nav = startLoggedIn(AJIE);
        PostDetailActivity detail = detail(nav, FOOD);
        more(detail, R.id.tv_report);
        ReportActivity report = open(detail, ReportActivity.class);
        // An empty report and a nine-character one are both refused, and the page stays open.
        click(report.findViewById(R.id.btn_submit));
        assertEquals("请描述您的问题", toast());
        type(report, R.id.et_subject, "九个字的举报内容啊");
        click(report.findViewById(R.id.btn_submit));
        assertEquals("最低输入十个字!", toast());
        assertFalse(report.isFinishing());
    }

    @Test
    public void publishRulesAndAtMostThreeTopics() {
        NavigationActivity nav = startLoggedIn(AJIE);
        PublishPostActivity pub = publish(nav);
        type(pub, R.id.et_content, "没有圈子");
        // Posting without a circle is refused first.
        click(pub.findViewById(R.id.tv_post));
        assertEquals("请选择圈子", toast());
        click(pub.findViewById(R.id.ll_circle));
        View pop = popup().getContentView();
        RecyclerView circles = pop.findViewById(R.id.recyclerview);
        circles.measure(0, 0);
        circles.layout(0, 0, 600, 400);
        ((CheckBox) circles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chk_box)).setChecked(true);
        click(pop.findViewById(R.id.tv_pop_submit));
        type(pub, R.id.et_content, "   ");
        // Content made only of spaces counts as empty.
        click(pub.findViewById(R.id.tv_post));
        assertEquals("帖子内容不能为空", toast());
        // without topics, posting opens the topic picker instead
        type(pub, R.id.et_content, "有圈子没话题");
        // With a circle but no topics, posting opens the topic picker for a result.
        click(pub.findViewById(R.id.tv_post));
        TagTopicActivity topics = forResult(pub, TagTopicActivity.class, new Intent[1]);
        waitUntil("topics", () -> findText(topics, "宠物日常") != null);
        // Finishing with nothing chosen gives a toast. A fourth topic is refused and stays
        // unselected. The result joins the three topics in click order under key_title.
        shadowOf(topics).clickMenuItem(R.id.action_finish);
        assertEquals("请选择", toast());
        for (String t : new String[]{"今日心情", "周末去哪儿", "晒晒美食"}) click(findText(topics, t));
        click(findText(topics, "宠物日常"));
        assertEquals("最多只能选择三个话题", toast());
        assertFalse(findText(topics, "宠物日常").isSelected());
        shadowOf(topics).clickMenuItem(R.id.action_finish);
        assertEquals("今日心情,周末去哪儿,晒晒美食", shadowOf(topics).getResultIntent().getStringExtra("key_title"));
    }
}
