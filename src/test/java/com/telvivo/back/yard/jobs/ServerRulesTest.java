/*
 * Drives three server-side rules through the app's real screens and appointers: a login with the
 * wrong password is refused, a published post comes back in the home feed with its author and
 * circle, and a second like on the same post is refused and does not count. Each test starts the
 * navigation screen, acts through a view click or by calling an appointer directly, then waits for
 * a toast or a finishing activity before it reads any state. refreshHome is the shared read path:
 * it forces a swipe refresh of the home list, waits until refreshing stops, and returns the
 * adapter's data.
 */
package com.telvivo.back.yard.jobs;

import android.support.v7.widget.RecyclerView;

import com.telvivo.back.yard.AppTestBase;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.activity.LoginModuleActivity;
import com.telvivo.back.yard.activity.NavigationActivity;
import com.telvivo.back.yard.activity.PublishPostActivity;
import com.telvivo.back.yard.fragment.NaviHomeFragment;
import com.telvivo.back.yard.fragment.PublishPostFragment;
import com.telvivo.back.yard.fragment.appointer.NaviHomeAppointer;
import com.telvivo.back.yard.fragment.appointer.PublishPostAppointer;
import com.telvivo.back.yard.http.PostInfoReq;
import com.telvivo.back.yard.model.PostVO;
import com.telvivo.back.yard.utils.AccountUtil;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.widget.RefreshRecyclerView;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app's appointers against the API stand-in: the rules the jobs rest on. */
public class ServerRulesTest extends AppTestBase {

    @Test
    public void aWrongPasswordIsRefused() {
        NavigationActivity nav = start();
        // Tab index 3 is the Mine tab; while logged out, it leads to the login screen that open()
        // then picks up.
        tab(nav, 3);
        LoginModuleActivity login = open(nav, LoginModuleActivity.class);
        type(login, R.id.login_phone, "13800000001");
        type(login, R.id.login_pwd, "654321");
        click(login.findViewById(R.id.btn_submit_login));
        // The refusal comes back asynchronously, so the test polls for the toast instead of
        // asserting right after the click.
        waitUntil("answer", () -> "密码错误".equals(toast()));
        // A refused login must leave the login screen open and the account logged out; a finishing
        // screen would mean the app treated the answer as success.
        assertFalse(login.isFinishing());
        assertFalse(AccountUtil.getInstance().hasLogin());
    }

    @Test
    public void anAddedPostIsFoundBySearch() {
        NavigationActivity nav = start();
        login(nav, "13800000001", "123456");
        click(nav.findViewById(R.id.tv_rich_edit));
        PublishPostActivity publish = open(nav, PublishPostActivity.class);
        PostInfoReq req = new PostInfoReq();
        req.circleId = "2";
        req.circleName = "吃喝玩乐";
        req.content = "周末去爬山，有人一起吗";
        req.tagId = "12";
        req.pic = "";
        req.atUserId = "";
        req.isShow = 1;
        // The appointer is called directly with a hand-built request, which skips the screen's own
        // input checks so only the server's handling of the add is tested.
        new PublishPostAppointer(fragment(publish, PublishPostFragment.class)).add(req);
        // The publish screen finishing is the sign that the add succeeded.
        waitUntil("posted", () -> publish.isFinishing());

        PostVO found = null;
        // The last post whose content matches wins; if none matches, found stays null and the
        // assertions below throw.
        for (PostVO post : refreshHome(nav)) {
            if ("周末去爬山，有人一起吗".equals(post.content)) found = post;
        }
        assertEquals("阿杰", found.nickName);
        assertEquals("吃喝玩乐", found.circleName);
    }

    @Test
    public void aLikeCountsOnce() {
        NavigationActivity nav = start();
        login(nav, "13800000002", "123456");
        NaviHomeFragment home = fragment(nav, NaviHomeFragment.class);
        // Position 2 is read because index 0 of the adapter data is the header slot.
        PostVO post = refreshHome(nav).get(2);
        int likes = post.likeNum;
        NaviHomeAppointer appointer = new NaviHomeAppointer(home);
        appointer.like(post.postId, 2, post);
        // Letting the first like finish before the second keeps the two requests in order, so the
        // second is the one the server must refuse.
        settle();
        appointer.like(post.postId, 2, post);
        waitUntil("refusal", () -> "您已经点过赞了".equals(toast()));
        assertTrue(AccountUtil.getInstance().hasLogin());

        PostVO again = refreshHome(nav).get(2);
        assertEquals(post.postId, again.postId);
        // A count of exactly one more proves the refused second like was not added on top of the
        // first.
        assertEquals(likes + 1, again.likeNum);
        assertTrue(again.currentUserLike);
    }

    /** Pulls the home feed from the stand-in again; index 0 is the header slot. */
    @SuppressWarnings("unchecked")
    private List<PostVO> refreshHome(NavigationActivity nav) {
        NaviHomeFragment home = fragment(nav, NaviHomeFragment.class);
        RefreshRecyclerView list = home.getView().findViewById(R.id.rrv_refresh_recycleview);
        final RecyclerView rv = list.getRecyclerView();
        // Triggering the refresh and then waiting for the swipe layout to stop refreshing makes
        // sure the adapter holds data fetched after the previous actions.
        list.showSwipeRefresh();
        waitUntil("feed", () -> !list.getSwiperefreshlayout().isRefreshing());
        return ((BaseAdapter<PostVO>) rv.getAdapter()).getData();
    }
}
