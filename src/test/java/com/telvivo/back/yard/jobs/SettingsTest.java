/*
 * Walks the Settings jobs end to end for a logged-in account: cache clearing, About and sharing,
 * logout in its several forms (explicit, expired token, chat disconnect, password change), phone
 * change, QQ binding, privacy flags and the heat list that obeys them, the pattern view-password,
 * the agreement web page, and binding a phone. Most tests enter through settings(), which logs in,
 * opens the Mine tab and returns the Settings screen, and leaves the main screen in the nav field.
 * Every logout path ends in mainScreenOpensLogin, which finds the main-screen intent the app
 * started, delivers it to nav as a new intent, and returns the login screen it opens. Codes for
 * SMS steps come from ApiStub.codeOf, and waits poll for toasts or finishing screens because
 * answers arrive asynchronously.
 */
package com.telvivo.back.yard.jobs;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.hyphenate.EMConnectionListener;
import com.telvivo.back.yard.AppTestBase;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.activity.AboutUsActivity;
import com.telvivo.back.yard.activity.BindThirdActivity;
import com.telvivo.back.yard.activity.BindingNewPhoneActivity;
import com.telvivo.back.yard.activity.BindingPhoneActivity;
import com.telvivo.back.yard.activity.LoginModuleActivity;
import com.telvivo.back.yard.activity.ModifyPasswordActivity;
import com.telvivo.back.yard.activity.NavigationActivity;
import com.telvivo.back.yard.activity.PrivacyPasswordActivity;
import com.telvivo.back.yard.activity.PrivacySettingActivity;
import com.telvivo.back.yard.activity.SettingActivity;
import com.telvivo.back.yard.activity.WebViewActivity;
import com.telvivo.back.yard.fragment.HotrankListFragment;
import com.telvivo.back.yard.fragment.NaviFriendFragment;
import com.telvivo.back.yard.fragment.NavigationFragment;
import com.telvivo.back.yard.utils.AccountUtil;
import com.telvivo.base.lib.widget.RefreshRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import apistub.ApiStub;

import static com.telvivo.back.yard.jobs.AccountTest.returnTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings jobs: settings, password and phone changes, bindings, privacy, agreement texts, logout. */
public class SettingsTest extends AppTestBase {

    /**
     * The main screen of the current test; settings() or the test sets it, and
     * mainScreenOpensLogin delivers the relaunch intent to it, so it must be set before any logout
     * check.
     */
    private NavigationActivity nav;

    /** Logs in as 阿杰 and opens Settings from the Mine tab. */
    private SettingActivity settings() {
        nav = start();
        login(nav, "13800000001", "123456");
        returnTo(nav);
        tab(nav, 3);
        click(nav.findViewById(R.id.tv_set));
        return open(nav, SettingActivity.class);
    }

    /**
     * Reads a TextView's current text by id; the cast fails if the id names some other kind of
     * view.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the most recently shown dialog, so it must be called after the click that opens the
     * dialog in question.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void settingsCacheAboutShareAndLogout() throws Exception {
        // A 3 MiB file written straight into the cache directory gives the cache-size label a
        // known value to read before clearing.
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[3 * 1024 * 1024]);
        }
        SettingActivity settings = settings();
        // The pattern accepts 3.00 to 3.09 MB, which leaves room for small cache files the app
        // writes itself on top of the 3 × 1024 × 1024 bytes.
        waitUntil("cache size", () -> text(settings, R.id.tv_cache_size).matches("3\\.0\\dMB"));
        click(settings.findViewById(R.id.ll_clear_cache));
        click(dialog().findViewById(R.id.ok_btn));
        assertEquals("清除缓存成功", toast());
        waitUntil("cleared", () -> !junk.exists());
        // After clearing, only a label that no longer starts with 3.0 is required, since other
        // cache content may remain.
        waitUntil("size after clearing", () -> !text(settings, R.id.tv_cache_size).startsWith("3.0"));

        click(settings.findViewById(R.id.ll_about_us));
        AboutUsActivity about = open(settings, AboutUsActivity.class);
        assertEquals("关于我们", about.getToolbarTitleView().getText().toString());

        click(settings.findViewById(R.id.setting_layout_app_share));
        click(dialog().findViewById(R.id.tv_wx));
        assertEquals("分享成功", toast());

        click(settings.findViewById(R.id.tv_login_out));
        assertEquals("确定退出登录吗！", ((TextView) dialog().findViewById(R.id.tv_title)).getText().toString());
        click(dialog().findViewById(R.id.ok_btn));
        waitUntil("logged out", () -> settings.isFinishing());
        assertFalse(AccountUtil.getInstance().hasLogin());
        mainScreenOpensLogin();
    }

    /** The logout reopens the main screen (CLEAR_TOP), whose onNewIntent opens login when logged out. */
    private LoginModuleActivity mainScreenOpensLogin() {
        Intent intent;
        // Drains the queue of started activities until it reaches one aimed at NavigationActivity;
        // login or other screens started earlier are skipped, and an empty queue fails the
        // assertion.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("main screen not reopened", intent);
        } while (!NavigationActivity.class.getName().equals(intent.getComponent().getClassName()));
        // Robolectric does not relaunch the existing main screen on its own, so the intent is
        // handed to nav's onNewIntent by hand.
        new Instrumentation().callActivityOnNewIntent(nav, intent);
        settle();
        assertEquals("账号已退出，请重新登录", toast());
        return open(nav, LoginModuleActivity.class);
    }

    @Test
    public void expiredTokenLogsOutAndMainScreenOpensLogin() {
        nav = start();
        login(nav, "13800000001", "123456");
        // After the tokens are expired, returning to the main screen must end in a logout, which
        // the wait below polls for.
        ApiStub.expireTokens();
        returnTo(nav);
        waitUntil("logged out", () -> !AccountUtil.getInstance().hasLogin());
        mainScreenOpensLogin();
    }

    @Test
    public void chatDisconnectLogsOutAndMainScreenOpensLogin() throws Exception {
        nav = start();
        login(nav, "13800000001", "123456");
        // the chat SDK tells the listener the main screen registered that the account signed in elsewhere
        java.lang.reflect.Field field = NavigationFragment.class.getDeclaredField("connectionListener");
        field.setAccessible(true);
        ((EMConnectionListener) field.get(fragment(nav, NavigationFragment.class))).onDisconnected(206);
        waitUntil("logged out", () -> !AccountUtil.getInstance().hasLogin());
        mainScreenOpensLogin();
    }

    @Test
    public void changePasswordLogsOut() {
        SettingActivity settings = settings();
        click(settings.findViewById(R.id.ll_modify_pwd));
        ModifyPasswordActivity modify = open(settings, ModifyPasswordActivity.class);
        assertEquals("13800000001", text(modify, R.id.update_pwd_phone));
        click(modify.findViewById(R.id.send_verification));
        assertEquals("验证码发送成功，请注意查收~", toast());
        // The code is read from ApiStub, which issued it for this phone on the send above.
        type(modify, R.id.verification, ApiStub.codeOf("13800000001"));
        // A password containing a space must be refused on the screen itself, before any request
        // is made.
        type(modify, R.id.register_pwd, "new pass");
        click(modify.findViewById(R.id.register_btn));
        assertEquals("密码不能带空格!", toast());
        type(modify, R.id.register_pwd, "newpass");
        click(modify.findViewById(R.id.register_btn));
        waitUntil("logged out", () -> modify.isFinishing());
        assertFalse(AccountUtil.getInstance().hasLogin());
        LoginModuleActivity login = mainScreenOpensLogin();
        type(login, R.id.login_phone, "13800000001");
        // Logging in again with the new password proves the change reached the server, not just
        // the local state.
        type(login, R.id.login_pwd, "newpass");
        click(login.findViewById(R.id.btn_submit_login));
        waitUntil("logged in", () -> login.isFinishing());
        assertEquals("阿杰", AccountUtil.getInstance().getUserInfo().nickName);
    }

    @Test
    public void changePhone() {
        SettingActivity settings = settings();
        click(settings.findViewById(R.id.ll_change_phone));
        // The first BindingNewPhoneActivity verifies the old number; after success it opens a
        // second instance of the same activity for the new number.
        BindingNewPhoneActivity old = open(settings, BindingNewPhoneActivity.class);
        assertEquals("原手机号：13800000001", text(old, R.id.tv_phone));
        click(old.findViewById(R.id.send_verification));
        type(old, R.id.verification, ApiStub.codeOf("13800000001"));
        click(old.findViewById(R.id.sureBtn));
        assertEquals("验证成功", toast());
        BindingNewPhoneActivity fresh = open(old, BindingNewPhoneActivity.class);
        type(fresh, R.id.register_phone, "13955556666");
        click(fresh.findViewById(R.id.send_verification));
        assertEquals("验证码发送成功，请注意查收~", toast());
        type(fresh, R.id.verification, ApiStub.codeOf("13955556666"));
        click(fresh.findViewById(R.id.sureBtn));
        waitUntil("bound", () -> fresh.isFinishing());
        assertEquals("新手机验证成功", toast());
        // Returning to the main screen is expected to reload the profile, so the wait polls until
        // the stored phone shows the new number.
        returnTo(nav);
        waitUntil("profile reloaded", () -> "13955556666".equals(AccountUtil.getInstance().getUserInfo().phone));
    }

    @Test
    public void bindQqThenQqLogsIn() {
        SettingActivity settings = settings();
        click(settings.findViewById(R.id.ll_bind_third));
        BindThirdActivity bind = open(settings, BindThirdActivity.class);
        // Binding answers asynchronously, so the success toast is polled for.
        click(bind.findViewById(R.id.bind_third_txt_QQ));
        waitUntil("bound", () -> "绑定成功！".equals(toast()));

        click(settings.findViewById(R.id.tv_login_out));
        click(dialog().findViewById(R.id.ok_btn));
        waitUntil("logged out", () -> settings.isFinishing());
        LoginModuleActivity login = mainScreenOpensLogin();
        // Logging in through QQ after binding must land on the same account, checked by its
        // nickname.
        click(login.findViewById(R.id.login_img_QQ));
        waitUntil("logged in", () -> login.isFinishing());
        assertEquals("阿杰", AccountUtil.getInstance().getUserInfo().nickName);
    }
    @Test
    public void privacySettingsSavedAndHeatListObeys() throws Exception {
        SettingActivity settings = settings();
        click(settings.findViewById(R.id.setting_layout_privacy));
        PrivacySettingActivity privacy = open(settings, PrivacySettingActivity.class);
        assertEquals("出现", text(privacy, R.id.setting_txt_hot_list));
        click(privacy.findViewById(R.id.setting_layout_hot_list));
        // Picking the option in the dialog must flip the hot-list label at once, before saving.
        click(dialog().findViewById(R.id.tv_collect));
        assertEquals("不出现", text(privacy, R.id.setting_txt_hot_list));
        // Saving goes through the toolbar's finish menu item, not a view click.
        shadowOf(privacy).clickMenuItem(R.id.action_finish);
        waitUntil("saved", () -> privacy.isFinishing());
        assertEquals("设置隐私成功！", toast());

        click(settings.findViewById(R.id.setting_layout_privacy));
        PrivacySettingActivity again = open(settings, PrivacySettingActivity.class);
        settle(); // the saved flags come with the screen's config request
        assertEquals("不出现", text(again, R.id.setting_txt_hot_list));
        // The nearby flag must keep its default, showing that saving one flag left the other
        // alone.
        assertEquals("出现", text(again, R.id.setting_txt_nearby));

        tab(nav, 1);
        ((ViewPager) nav.findViewById(R.id.viewpager_content)).setCurrentItem(1, false);
        settle();
        HotrankListFragment heat = null;
        // The heat list is a child fragment of NaviFriendFragment, found by type; if none is
        // attached, heat stays null and the next line throws.
        for (Fragment f : fragment(nav, NaviFriendFragment.class).getChildFragmentManager().getFragments()) {
            if (f instanceof HotrankListFragment) heat = (HotrankListFragment) f;
        }
        View list = heat.getView();
        pullToRefresh(list.findViewById(R.id.rrv_refresh_recycleview));
        // Waiting for another user's name first makes sure the refreshed list has loaded before
        // the logged-in user's absence is checked.
        waitUntil("heat list", () -> screenText(list).contains("小雨"));
        assertFalse(screenText(list), screenText(list).contains("阿杰"));
    }

    /** The user pulls the list down: the swipe layout tells its refresh listener. */
    private void pullToRefresh(RefreshRecyclerView list) throws Exception {
        // mListener is private in SwipeRefreshLayout; calling its onRefresh acts as the user's
        // pull without needing a real drag gesture.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.getSwiperefreshlayout())).onRefresh();
        settle();
    }

    /** Draws a pattern through the given points (1 to 9, row by row) on the lock view. */
    private static void draw(View lock, int... points) {
        // The grid is three equal cells on the shorter side, centred in the view; x0 and y0 are
        // the centre of cell 1.
        float cell = Math.min(lock.getWidth(), lock.getHeight()) / 3f;
        float x0 = (lock.getWidth() - cell * 3) / 2 + cell / 2, y0 = (lock.getHeight() - cell * 3) / 2 + cell / 2;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // Point p sits at column (p − 1) % 3 and row (p − 1) / 3: with a 300×300 view, cell is
            // 100 and x0 = y0 = 50, so point 6 lands at (250, 150).
            float x = x0 + cell * ((points[i] - 1) % 3), y = y0 + cell * ((points[i] - 1) / 3);
            // The first point presses down and each later one is a move; all events share the same
            // timestamp.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            // The gesture ends with an up event at the last point, which is what makes the lock
            // view judge the pattern.
            if (i == points.length - 1) lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    @Test
    public void viewPasswordSetResetAndOff() {
        SettingActivity settings = settings();
        click(settings.findViewById(R.id.setting_layout_privacy));
        PrivacySettingActivity privacy = open(settings, PrivacySettingActivity.class);
        click(privacy.findViewById(R.id.setting_layout_password));
        PrivacyPasswordActivity pattern = open(privacy, PrivacyPasswordActivity.class);
        View lock = pattern.findViewById(R.id.layout_locus_password);
        draw(lock, 1, 2, 3);
        // A three-point pattern is refused before any confirmation is asked for.
        assertEquals("至少连接4个点，请重新绘制", text(pattern, R.id.privacy_password_txt_info));
        draw(lock, 1, 2, 3, 6);
        // A second drawing that differs from the first is refused with a message.
        draw(lock, 1, 2, 3, 5);
        assertEquals("与上一次绘制不一致，请重新绘制", text(pattern, R.id.privacy_password_txt_info));
        // Drawing 1-2-3-6 again still matches the first drawing, so the earlier pattern survives
        // the mismatch and the screen finishes.
        draw(lock, 1, 2, 3, 6);
        assertTrue(pattern.isFinishing());
        // The pattern is stored as the digits of its points in drawing order.
        assertEquals("1236", AccountUtil.getInstance().getViewPassWord());
        returnTo(privacy);
        settle();
        assertEquals("已开启", text(privacy, R.id.setting_txt_password));

        // a reset left without a new pattern leaves protection off
        click(privacy.findViewById(R.id.setting_layout_password));
        // The dialog's reset option opens the pattern screen, which is finished at once without
        // drawing to leave the reset unfinished.
        click(dialog().findViewById(R.id.tv_report));
        open(privacy, PrivacyPasswordActivity.class).finish();
        returnTo(privacy);
        settle();
        assertEquals("去设置", text(privacy, R.id.setting_txt_password));
        click(privacy.findViewById(R.id.setting_layout_password));
        PrivacyPasswordActivity reset = open(privacy, PrivacyPasswordActivity.class);
        View lock2 = reset.findViewById(R.id.layout_locus_password);
        // The same five points drawn twice set the new pattern; order matters, so 78951 is stored
        // rather than a sorted form.
        draw(lock2, 7, 8, 9, 5, 1);
        draw(lock2, 7, 8, 9, 5, 1);
        assertEquals("78951", AccountUtil.getInstance().getViewPassWord());
        returnTo(privacy);
        settle();

        click(privacy.findViewById(R.id.setting_layout_password));
        // The dialog's other option turns protection off, clearing the stored pattern to an empty
        // string.
        click(dialog().findViewById(R.id.tv_collect));
        assertEquals("去设置", text(privacy, R.id.setting_txt_password));
        assertEquals("", AccountUtil.getInstance().getViewPassWord());
    }

    @Test
    public void agreementTextAndBackWalksHistory() {
        nav = start();
        tab(nav, 3);
        LoginModuleActivity login = open(nav, LoginModuleActivity.class);
        click(login.findViewById(R.id.tv_register));
        // The register screen is a second LoginModuleActivity opened from the login one.
        LoginModuleActivity register = open(login, LoginModuleActivity.class);
        click(register.findViewById(R.id.tv_protocol2));
        WebViewActivity web = open(register, WebViewActivity.class);
        settle();
        assertEquals("隐私协议", web.getToolbarTitleView().getText().toString());
        WebView view = web.findViewById(R.id.webview);
        // The agreement is loaded as data with a base URL, so its text is checked in the last
        // loadDataWithBaseURL call.
        assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("不会向第三方出售您的个人信息"));
        // a link followed inside the text: the shadow WebView keeps no history of its own
        shadowOf(view).pushEntryToHistory("about:blank");
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1/more");
        shadowOf(view).pushEntryToHistory("http://127.0.0.1/more");
        web.onBackPressed();
        // The first back press must step the page back rather than close the screen, as the single
        // goBack call confirms.
        assertFalse(web.isFinishing());
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        web.onBackPressed();
        // With only one entry left, the second back press closes the screen.
        assertTrue(web.isFinishing());
    }
    @Test
    public void bindPhoneSendsTheNumberThenChangesPasswordByIt() throws Exception {
        nav = start();
        login(nav, "13800000002", "123456");
        // The bind screen is built directly, outside the navigation flow, while an account is
        // logged in.
        BindingPhoneActivity bind = Robolectric.buildActivity(BindingPhoneActivity.class).setup().get();
        type(bind, R.id.et_phone, "13977778888");
        click(bind.findViewById(R.id.btn_verification));
        waitUntil("code sent", () -> "验证码发送成功，请注意查收~".equals(toast()));
        type(bind, R.id.et_verification, ApiStub.codeOf("13977778888"));
        // A five-character password is refused on the screen with a length message, before any
        // request.
        type(bind, R.id.et_pwd, "12345");
        shadowOf(bind).clickMenuItem(R.id.action_finish);
        assertEquals("密码长度不能小于6位!", toast());
        type(bind, R.id.et_pwd, "654321");
        shadowOf(bind).clickMenuItem(R.id.action_finish);
        waitUntil("bound", () -> bind.isFinishing());
        assertEquals("绑定手机成功", toast());

        // the same screen, opened with the bound phone, changes the password
        Intent change = new Intent(RuntimeEnvironment.getApplication(), BindingPhoneActivity.class).putExtra("key_phone", "13977778888");
        BindingPhoneActivity pwd = Robolectric.buildActivity(BindingPhoneActivity.class, change).setup().get();
        click(pwd.findViewById(R.id.btn_verification));
        waitUntil("code sent", () -> "验证码发送成功，请注意查收~".equals(toast()));
        type(pwd, R.id.et_verification, ApiStub.codeOf("13977778888"));
        type(pwd, R.id.et_pwd, "777777");
        shadowOf(pwd).clickMenuItem(R.id.action_finish);
        waitUntil("changed", () -> pwd.isFinishing());
        assertEquals("修改密码成功", toast());
        // A direct login request with the new password confirms the change on the server side.
        assertTrue(HomeAndPostsTest.call("common/login", "{\"phone\":\"13977778888\",\"password\":\"777777\"}", null).contains("登录成功"));
    }
}
