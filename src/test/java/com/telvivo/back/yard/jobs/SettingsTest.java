package com.telvivo.back.yard.jobs;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.telvivo.back.yard.AppTestBase;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.activity.AboutUsActivity;
import com.telvivo.back.yard.activity.BindThirdActivity;
import com.telvivo.back.yard.activity.BindingNewPhoneActivity;
import com.telvivo.back.yard.activity.LoginModuleActivity;
import com.telvivo.back.yard.activity.ModifyPasswordActivity;
import com.telvivo.back.yard.activity.NavigationActivity;
import com.telvivo.back.yard.activity.SettingActivity;
import com.telvivo.back.yard.utils.AccountUtil;

import org.junit.Test;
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

/** Jobs of issue 11: settings, password and phone changes, bindings, privacy, agreement texts, logout. */
public class SettingsTest extends AppTestBase {

    private NavigationActivity nav;

    /** Logs in as 阿杰 and opens Settings from the Mine tab. */
    private SettingActivity settings() {
        nav = start();
        login(nav, "13800000001", "123456");
        return openSettings();
    }

    private SettingActivity openSettings() {
        returnTo(nav);
        tab(nav, 3);
        click(nav.findViewById(R.id.tv_set));
        return open(nav, SettingActivity.class);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void settingsCacheAboutShareAndLogout() throws Exception {
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[3 * 1024 * 1024]);
        }
        SettingActivity settings = settings();
        pause(500);
        settle();
        assertTrue(text(settings, R.id.tv_cache_size), text(settings, R.id.tv_cache_size).matches("3\\.0\\dMB"));
        click(settings.findViewById(R.id.ll_clear_cache));
        click(dialog().findViewById(R.id.ok_btn));
        assertEquals("清除缓存成功", toast());
        waitUntil("cleared", () -> !junk.exists());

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
    private void mainScreenOpensLogin() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("main screen not reopened", intent);
        } while (!NavigationActivity.class.getName().equals(intent.getComponent().getClassName()));
        new Instrumentation().callActivityOnNewIntent(nav, intent);
        settle();
        assertEquals("账号已退出，请重新登录", toast());
        open(nav, LoginModuleActivity.class);
    }
}
