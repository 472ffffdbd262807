/*
 * Exercises the friends tab's nearby and hot-rank lists, their filter pages, and the personal
 * homepage, on a very tall screen so that every list row is laid out and findable by text. What
 * other users do meanwhile is sent straight to ApiStub over HttpURLConnection by api() and call(),
 * each logging in, acting and logging out, so the app only sees the outcome. The location the app
 * reads comes from static fields on AMapLocationClient, which one test moves and restoreFix puts
 * back after each test. names() turns a list into an ordered line of the seed accounts' nicknames
 * for easy comparison.
 */
package com.telvivo.back.yard.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.chat.ChatScreen;
import com.telvivo.back.yard.AppTestBase;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.activity.AddNewFriendActivity;
import com.telvivo.back.yard.activity.FansListActivity;
import com.telvivo.back.yard.activity.HotrankFilterActivity;
import com.telvivo.back.yard.activity.MineAlbumActivity;
import com.telvivo.back.yard.activity.NavigationActivity;
import com.telvivo.back.yard.activity.NearbyFilterActivity;
import com.telvivo.back.yard.activity.PersonalHomepageActivity;
import com.telvivo.back.yard.activity.TagInterestActivity;
import com.telvivo.back.yard.fragment.HotrankListFragment;
import com.telvivo.back.yard.fragment.NearbyListFragment;
import com.telvivo.base.lib.widget.RefreshRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import apistub.ApiStub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The friends tab, its filters and the personal homepage. A tall screen shows whole lists. */
@Config(qualifiers = "w360dp-h4000dp")
public class FriendsAndPeopleTest extends AppTestBase {

    /**
     * Phone numbers of the seed accounts, all of which share the one password PWD.
     */
    static final String ADMIN = "13800000000", JIE = "13800000001", YU = "13800000002", PWD = "123456";

    /**
     * The coordinates are static and outlive a test, so they are set back to the values the other
     * tests run with.
     */
    @After
    public void restoreFix() {
        AMapLocationClient.LATITUDE = 39.9087;
        AMapLocationClient.LONGITUDE = 116.3975;
    }

    // ------------------------------------------------------------------ helpers

    /** What another phone does meanwhile: logs in as {@code phone} and posts {@code body}; the result. */
    static JsonObject api(String phone, String path, String body) {
        // Logs in with the same JSON body the app sends and reads the token from result.token.
        String token = call(null, "/common/login", "{\"phone\":\"" + phone + "\",\"password\":\"" + PWD + "\"}")
                .getAsJsonObject("result").get("token").getAsString();
        JsonObject o = call(token, path, body);
        call(token, "/common/logout", ""); // leaves no "last user" behind for the app's token-less calls
        // A key of 0 is success; otherwise the whole response becomes the failure message.
        assertEquals(o.toString(), 0, o.get("key").getAsInt());
        return o;
    }

    private static JsonObject call(String token, String path, String body) {
        try {
            // A plain connection rather than the app's OkHttp client, so these calls never count
            // toward the dispatcher that letAnswersIn waits on.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ApiStub.PORT + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            // The token goes as a Bearer header only when given; the login call passes null.
            if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                // The \A delimiter makes the Scanner return the whole body as one token.
                return new JsonParser().parse(s.useDelimiter("\\A").next()).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** {@code a} asks {@code b} (by phone) to be friends and b agrees. */
    static void makeFriends(String a, String b) {
        // Looks up b's userNo through b's own profile, then a sends the request and b agrees to
        // it.
        String no = userNo(b);
        api(a, "/api/userInfo/addNewFriend", "{\"userNo\":\"" + no + "\",\"remark\":\"hi\"}");
        agreeLatest(b);
    }

    /** {@code b} (by phone) agrees to the latest friend request. */
    static void agreeLatest(String b) {
        JsonObject list = api(b, "/api/userInfo/getNewFriendMsgList", "{\"pageNo\":\"1\",\"pageSize\":\"10\"}");
        // Takes element 0 of the first page as the latest request.
        int id = list.getAsJsonArray("result").get(0).getAsJsonObject().get("id").getAsInt();
        api(b, "/api/userInfo/agreeNewFriendApply", "{\"userFriendId\":\"" + id + "\",\"agree\":\"1\"}");
    }

    static String userNo(String phone) {
        return api(phone, "/api/userInfo/getMyInfo", "").getAsJsonObject("result").get("userNo").getAsString();
    }

    static void post(String phone, String content) {
        api(phone, "/api/postInfo/add", "{\"circleId\":\"1\",\"content\":\"" + content + "\"}");
    }

    /** A fragment at any depth (the friends tab's pages sit three levels down). */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        // Breadth first: top-level fragments come first and each polled fragment queues its
        // children, so the shallowest match wins; the result is null if none matches.
        java.util.ArrayDeque<Fragment> queue = new java.util.ArrayDeque<>(activity.getSupportFragmentManager().getFragments());
        while (!queue.isEmpty()) {
            Fragment f = queue.poll();
            if (type.isInstance(f)) return (T) f;
            queue.addAll(f.getChildFragmentManager().getFragments());
        }
        return null;
    }

    /** The list row (a RecyclerView child) that shows {@code text}. */
    static View row(View root, String text) {
        View v = findText(root, text);
        assertNotNull("no row shows " + text + " in\n" + screenText(root), v);
        // Climbs from the text view to the child directly under the RecyclerView.
        v = rowOf(v);
        return v;
    }

    /** Which of {@code names} the list shows, in screen order, as one line. */
    static String names(View root, String... names) {
        // The leading newline lets each name be matched only as a whole line; for example, "A" is
        // found in "\nA\nB\n" but not when it is only part of a line such as "AB".
        String all = "\n" + screenText(root);
        java.util.TreeMap<Integer, String> seen = new java.util.TreeMap<>();
        // Keyed by the position of the first occurrence, so the TreeMap's values come out in
        // screen order; names not shown are skipped.
        for (String n : names) if (all.contains("\n" + n + "\n")) seen.put(all.indexOf("\n" + n + "\n"), n);
        return String.join(" ", seen.values());
    }

    static final String[] ALL = {"客服小美", "阿杰", "小雨"};

    protected View popup() {
        // The filter and unfollow popups are PopupWindows, so the latest one is taken from the
        // application's shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    protected void tap(View root, String text) {
        View v = findText(root, text);
        assertNotNull(text + " not in\n" + screenText(root), v);
        click(v);
    }

    /** The latest shown dialog that has a view {@code id} (progress dialogs come and go between). */
    protected View inDialog(int id) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searched from the newest backwards, skipping dismissed dialogs, so a progress dialog
        // that has already closed cannot hide the wanted view.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i).findViewById(id);
        }
        return null;
    }

    protected PersonalHomepageActivity homepage(Activity from) {
        // Settling lets the homepage's network loads fill the page.
        PersonalHomepageActivity home = open(from, PersonalHomepageActivity.class);
        settle();
        return home;
    }

    @Test
    public void friendsTabListsNearbyByTheFixAndHotRankAndOpensFilters() {
        // With the location permissions granted, the main screen asks for a location and reports
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AMapLocationClient.LATITUDE = 29.8683; // 小雨's street in Ningbo
        AMapLocationClient.LONGITUDE = 121.544;
        NavigationActivity nav = start();
        login(nav, JIE, PWD); // the main screen takes the fix and reports it
        nav = start();        // the next launch lists people around it
        tab(nav, 1);
        View nearby = find(nav, NearbyListFragment.class).getView();
        // The logged-in account is not listed among the people nearby.
        assertEquals("小雨 客服小美", names(nearby, ALL));
        // The set coordinates are the YU account's own location, so its distance shows as 0m.
        assertEquals("0m", ((TextView) row(nearby, "小雨").findViewById(R.id.tv_distance)).getText().toString());
        click(nav.findViewById(R.id.tv_tiaojian));
        open(nav, NearbyFilterActivity.class);

        ((ViewPager) nav.findViewById(R.id.viewpager_content)).setCurrentItem(1);
        settle();
        // The hot-rank page lists the logged-in account too.
        assertEquals("小雨 阿杰 客服小美", names(find(nav, HotrankListFragment.class).getView(), ALL));
        click(nav.findViewById(R.id.tv_tiaojian));
        open(nav, HotrankFilterActivity.class);
    }

    @Test
    public void nearbyFilterByGenderAndInterestThenRemoveChipAndClear() {
        NavigationActivity nav = start();
        tab(nav, 1);
        click(nav.findViewById(R.id.tv_tiaojian));
        NearbyFilterActivity filter;
        // Holding ApiStub.LOCK keeps the stub from answering, so the filter page opens and is
        // clicked before its labels load.
        synchronized (ApiStub.LOCK) {
            filter = open(nav, NearbyFilterActivity.class);
            click(filter.findViewById(R.id.ckb_sex)); // before the labels have come: nothing opens
        }
        settle();
        View list = filter.findViewById(R.id.rrv_refresh_recycleview);
        // The page was opened logged out, and all three seed accounts are listed.
        assertEquals("阿杰 客服小美 小雨", names(list, ALL));

        click(filter.findViewById(R.id.ckb_sex));
        tap(popup(), "女");
        click(popup().findViewById(R.id.tv_pop_submit));
        // Applying the gender filter leaves only the two accounts that pass it.
        assertEquals("客服小美 小雨", names(list, ALL));

        click(filter.findViewById(R.id.ckb_interest));
        tap(popup(), "旅行");
        click(popup().findViewById(R.id.tv_pop_submit));
        // The interest filter narrows the gender result further.
        assertEquals("客服小美", names(list, ALL));
        // 旅行 unmarked in its popup, then cancelled: it stays a filter
        click(filter.findViewById(R.id.ckb_interest));
        tap(popup(), "旅行");
        // Cancelling the popup keeps the earlier selection, so the list is unchanged.
        click(popup().findViewById(R.id.tv_pop_cancle));

        // Tapping the gender chip removes only that filter; the interest filter still applies.
        tap(filter.findViewById(R.id.nearby_recycler_view_filter_content), "女");
        assertEquals("阿杰 客服小美", names(list, ALL));

        // Clearing drops every filter and the full list returns.
        click(filter.findViewById(R.id.nearby_txt_nearby_filter_content_clear));
        assertEquals("阿杰 客服小美 小雨", names(list, ALL));
    }

    @Test
    public void hotRankFilterByAreaAndRelationship() {
        NavigationActivity nav = start();
        tab(nav, 1);
        ((ViewPager) nav.findViewById(R.id.viewpager_content)).setCurrentItem(1);
        settle();
        click(nav.findViewById(R.id.tv_tiaojian));
        HotrankFilterActivity filter = open(nav, HotrankFilterActivity.class);
        settle();
        View list = filter.findViewById(R.id.rrv_refresh_recycleview);
        assertEquals("小雨 阿杰 客服小美", names(list, ALL));

        click(filter.findViewById(R.id.ckb_area));
        tap(popup(), "浙江省");
        tap(popup(), "宁波市");
        click(popup().findViewById(R.id.tv_pop_submit));
        // Only the account in the chosen city remains.
        assertEquals("小雨", names(list, ALL));

        tap(filter.findViewById(R.id.hot_rank_recycler_view_filter_content), "浙江省"); // takes its cities along
        assertEquals("小雨 阿杰 客服小美", names(list, ALL));

        click(filter.findViewById(R.id.ckb_more));
        click(popup().findViewById(R.id.rb_qg_one)); // 单身
        click(popup().findViewById(R.id.tv_pop_submit));
        // The relationship filter keeps the two accounts that pass it.
        assertEquals("阿杰 客服小美", names(list, ALL));
    }

    @Test
    public void homepageOfAStrangerShowsThreePostsFollowsAppliesAndChatsOnceFriends() {
        // Two more posts give the YU account more posts than a stranger may see, so the cap below
        // is exercised.
        post(YU, "第四条");
        post(YU, "第五条");
        NavigationActivity nav = start();
        login(nav, JIE, PWD);
        tab(nav, 1);
        click(row(find(nav, NearbyListFragment.class).getView(), "小雨"));
        PersonalHomepageActivity home = homepage(nav);
        String text = screenText(home.getWindow().getDecorView());
        assertTrue(text, text.contains("小雨") && text.contains("帖子(非好友最多看三条)"));
        // One header row plus the three posts a non-friend may see.
        assertEquals(1 + 3, ((RefreshRecyclerView) home.findViewById(R.id.rrv_refresh_recycleview)).getRecyclerView().getAdapter().getItemCount());

        click(home.findViewById(R.id.tv_focu));
        assertEquals("已关注", toast());
        // Following shows a toast and relabels the button; tapping again offers the unfollow
        // popup.
        assertEquals("已关注", ((TextView) home.findViewById(R.id.tv_focu)).getText().toString());
        click(home.findViewById(R.id.tv_focu));
        click(popup().findViewById(R.id.pop_txt_cancel_focus));
        assertEquals("关注动态", ((TextView) home.findViewById(R.id.tv_focu)).getText().toString());

        click(home.findViewById(R.id.tv_apply_fri));
        AddNewFriendActivity apply = open(home, AddNewFriendActivity.class);
        settle();
        type(apply, R.id.et_subject, "你好，交个朋友");
        click(apply.findViewById(R.id.btn_submit));
        assertEquals("好友申请已发送", toast());

        // The YU account agrees through the API, as it would on its own phone.
        agreeLatest(YU); // on 小雨's phone
        home.finish();
        // The page is reopened from the list so that it loads again with the new friendship.
        click(row(find(nav, NearbyListFragment.class).getView(), "小雨"));
        home = homepage(nav);
        // As friends, the posts heading is shown without the three-post note.
        assertTrue(screenText(home.getWindow().getDecorView()).contains("帖子\n"));
        click(home.findViewById(R.id.tv_sendMsg));
        ChatScreen chat = open(home, ChatScreen.class);
        assertEquals("小雨", chat.getIntent().getStringExtra("nickName"));
    }

    @Test
    public void homepagePostRowsLikeShareAndTakeFlowersAndThePersonTakesFlowers() {
        NavigationActivity nav = start();
        login(nav, JIE, PWD);
        tab(nav, 1);
        click(row(find(nav, NearbyListFragment.class).getView(), "小雨"));
        PersonalHomepageActivity home = homepage(nav);
        View page = home.findViewById(R.id.rrv_refresh_recycleview);
        String food = "新发现一家超好吃的小馆子，推荐给大家！"; // 小雨's post, heat 80

        click(row(page, food).findViewById(R.id.tv_like));
        // The like count on the row goes from nothing to 1.
        assertEquals("1", ((TextView) row(page, food).findViewById(R.id.tv_like)).getText().toString());

        click(row(page, food).findViewById(R.id.tv_heat));
        ((EditText) inDialog(R.id.et_idnum)).setText("20");
        click(inDialog(R.id.btn_send));
        // 80 heat plus the 20 flowers sent gives 100.
        assertEquals("100", ((TextView) row(page, food).findViewById(R.id.tv_heat)).getText().toString());

        click(row(page, food).findViewById(R.id.tv_share));
        assertNotNull(inDialog(R.id.tv_wx));

        click(home.findViewById(R.id.tv_send_flow));
        ((EditText) inDialog(R.id.et_idnum)).setText("30");
        click(inDialog(R.id.btn_send));
        // The profile's flower count after the 30 sent is 180.
        assertEquals("180", ((TextView) home.findViewById(R.id.tv_flower)).getText().toString());

        click(row(page, food).findViewById(R.id.img_icon));
        // Tapping the author's icon opens that author's homepage, passing the author's id as
        // key_id.
        assertEquals(3, open(home, PersonalHomepageActivity.class).getIntent().getIntExtra("key_id", 0));
    }

    @Test
    public void ownHomepageSavesInterestTagsAndOpensTheAlbum() {
        NavigationActivity nav = start();
        login(nav, JIE, PWD);
        tab(nav, 3);
        click(nav.findViewById(R.id.cimg_head));
        PersonalHomepageActivity home = homepage(nav);
        RecyclerView tags = home.findViewById(R.id.recyclerview_tag);
        click(tags.getChildAt(0));
        // The started intent is consumed here, so the same intent is built into the tag page and
        // later handed back to receiveResult.
        Intent started = shadowOf(home).getNextStartedActivity();
        TagInterestActivity tagPage = org.robolectric.Robolectric.buildActivity(TagInterestActivity.class, started).setup().get();
        settle();
        View labels = tagPage.getWindow().getDecorView();
        tap(labels, "摄影");
        shadowOf(tagPage).clickMenuItem(R.id.action_finish);
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, shadowOf(tagPage).getResultIntent());
        settle();
        // The homepage is reopened so that the tags are read back from the server rather than from
        // the page that edited them.
        home.finish();
        click(nav.findViewById(R.id.cimg_head));
        home = homepage(nav);
        assertTrue(screenText(home.findViewById(R.id.recyclerview_tag)).contains("摄影"));

        click(home.findViewById(R.id.tv_more));
        open(home, MineAlbumActivity.class);
        click(home.findViewById(R.id.ll_my_fans)); // one's own lists need no VIP
        open(home, FansListActivity.class);
    }

    @Test
    public void ownHomepageChangesAvatarAndBackgroundFromPickedPictures() throws Exception {
        NavigationActivity nav = start();
        login(nav, JIE, PWD);
        tab(nav, 3);
        click(nav.findViewById(R.id.cimg_head));
        PersonalHomepageActivity home = homepage(nav);
        click(home.findViewById(R.id.cimg_head));
        click(inDialog(R.id.tv_photo));
        // The avatar is uploaded from the first picked file.
        pick(home, "avatar.png");
        shadowOf(home).clickMenuItem(R.id.action_finish); // 更换背景
        settle();
        click(inDialog(R.id.tv_photo));
        pick(home, "background.png");
        // Read back through the API: both pictures were uploaded, and they were stored as two
        // different files.
        JsonObject me = api(JIE, "/api/userInfo/getMyInfo", "").getAsJsonObject("result");
        assertTrue(me.toString(), me.get("avatar").getAsString().startsWith("upload/")
                && me.get("background").getAsString().startsWith("upload/")
                && !me.get("avatar").getAsString().equals(me.get("background").getAsString()));
    }

    /** The gallery hands back a picture file for the picker the page started. */
    private void pick(Activity page, String name) throws Exception {
        java.io.File f = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The bytes are just the file's name, so the two picked files differ.
        java.nio.file.Files.write(f.toPath(), name.getBytes(StandardCharsets.UTF_8));
        Intent gallery = shadowOf(page).getNextStartedActivity();
        // The page must have opened the gallery with ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(f)));
        settle();
    }

    @Test
    public void ownHomepageWithAFullFirstPageLoadsTheNextPage() {
        // Ten new posts make the first page of the account's posts full, so scrolling to its end
        // asks for another page.
        for (int i = 1; i <= 10; i++) post(JIE, "帖子" + i);
        NavigationActivity nav = start();
        login(nav, JIE, PWD);
        tab(nav, 3);
        click(nav.findViewById(R.id.cimg_head));
        PersonalHomepageActivity home = homepage(nav);
        RecyclerView list = ((RefreshRecyclerView) home.findViewById(R.id.rrv_refresh_recycleview)).getRecyclerView();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        // One header row plus every post once the next page has been added.
        assertEquals(1 + 12, list.getAdapter().getItemCount());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void homepageRulesEmptyRemarkOwnFlowersAndVipForOthersLists() {
        NavigationActivity nav = start();
        login(nav, JIE, PWD);
        tab(nav, 3);
        click(nav.findViewById(R.id.cimg_head));
        PersonalHomepageActivity mine = homepage(nav);
        click(mine.findViewById(R.id.tv_send_flow));
        // Sending flowers to oneself is refused before any request.
        assertEquals("自己不能给自己送花！", toast());

        tab(nav, 1);
        click(row(find(nav, NearbyListFragment.class).getView(), "小雨"));
        PersonalHomepageActivity home = homepage(nav);
        click(home.findViewById(R.id.ll_my_fans));
        // Viewing another person's fans needs VIP, and the refusal comes as a dialog rather than a
        // toast.
        assertEquals("只有开通VIP会员才能查看他人的粉丝！", ((TextView) inDialog(R.id.tv_title)).getText().toString());
        click(home.findViewById(R.id.tv_apply_fri));
        AddNewFriendActivity apply = open(home, AddNewFriendActivity.class);
        settle();
        click(apply.findViewById(R.id.btn_submit));
        // An empty remark is refused before the request is sent.
        assertEquals("请说点什么吧", toast());
    }
}
