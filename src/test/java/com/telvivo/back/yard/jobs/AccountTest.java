/*
 * Drives the account flows through the real screens: login and its checks, registration with the
 * profile details, third-party login, and password reset. Activities built one by one under
 * Robolectric get no results or lifecycle from each other, so returnTo, result and pickImage do by
 * hand what Android would do: resume a screen, hand a finished screen's result to its caller, and
 * return a picked image file. ApiStub.codeOf supplies the verification code the stub issued for a
 * phone.
 */
package com.telvivo.back.yard.jobs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import com.telvivo.back.yard.AppTestBase;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.activity.ChoiceDataActivity;
import com.telvivo.back.yard.activity.LoginModuleActivity;
import com.telvivo.back.yard.activity.NavigationActivity;
import com.telvivo.back.yard.activity.RegisterInfoActivity;
import com.telvivo.back.yard.activity.TagInterestActivity;
import com.telvivo.back.yard.event.EventLoginStatusMessage;
import com.telvivo.back.yard.utils.AccountUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import apistub.ApiStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs: register, log in, third-party login, forgot password. */
public class AccountTest extends AppTestBase {

    /** Back on a screen after the one above it closed: pause and resume it as Android would. */
    static void returnTo(Activity activity) {
        // Pause followed by resume makes the activity run its onResume work again, which
        // loginShowsMineTab needs after logging in.
        Instrumentation in = new Instrumentation();
        in.callActivityOnPause(activity);
        in.callActivityOnResume(activity);
    }

    /** Hands target's result back to the caller that started it for a result. */
    static void result(Activity caller, Activity target) {
        assertTrue(target.getClass().getSimpleName() + " still open", target.isFinishing());
        // The target's own intent is what the caller started it with, so the shadow can match it
        // to the pending request.
        shadowOf(caller).receiveResult(target.getIntent(), shadowOf(target).getResultCode(), shadowOf(target).getResultIntent());
    }

    /**
     * The Mine tab is login-gated, so tapping it while logged out starts the login page, which is
     * then built here.
     */
    private LoginModuleActivity loginPage(NavigationActivity nav) {
        tab(nav, 3);
        return open(nav, LoginModuleActivity.class);
    }

    /** A screen that subscribes to the login status, as Settings and the main screen do. */
    public static class LoginWatcher {
        /**
         * Holds the type of the latest event, or null until one arrives.
         */
        String last;

        @Subscribe
        public void on(EventLoginStatusMessage message) {
            last = message.getType();
        }
    }

    @Test
    public void loginShowsMineTab() {
        NavigationActivity nav = start();
        LoginWatcher watcher = new LoginWatcher();
        // Registered before logging in so that the status event posted by the login is seen.
        EventBus.getDefault().register(watcher);
        login(nav, "13800000001", "123456");
        assertEquals("login", watcher.last);
        assertNotNull(AccountUtil.getInstance().getToken());
        assertEquals("阿杰", AccountUtil.getInstance().getUserInfo().nickName);
        // Resuming and re-selecting the Mine tab lets it load the profile of the account that just
        // logged in.
        returnTo(nav);
        tab(nav, 3);
        settle();
        // The whole screen text is the failure message, so a miss shows what was on screen.
        assertNotNull(screenText(nav.getWindow().getDecorView()), findText(nav, "阿杰"));
    }

    @Test
    public void loginRules() {
        NavigationActivity nav = start();
        LoginModuleActivity login = loginPage(nav);
        // With both fields empty, the phone check fails first and the request is never sent.
        click(login.findViewById(R.id.btn_submit_login));
        assertEquals("手机号不能为空!", toast());
        type(login, R.id.login_phone, "13800000001");
        // Five characters fail the six-character minimum before any request.
        type(login, R.id.login_pwd, "12345");
        click(login.findViewById(R.id.btn_submit_login));
        assertEquals("密码长度不能小于6位!", toast());
        type(login, R.id.login_pwd, "654321");
        click(login.findViewById(R.id.btn_submit_login));
        // A wrong password passes the local checks; the refusal comes back through the network
        // callback, so the toast is polled.
        waitUntil("refusal", () -> "密码错误".equals(toast()));
        assertFalse(AccountUtil.getInstance().hasLogin());
        assertFalse(login.isFinishing());
    }
    /** Picks a real image file for a picker the fragment started for a result. */
    static void pickImage(Activity host) throws Exception {
        // A real 8×8 PNG is written to the cache so that whatever decodes the returned URI finds
        // an image.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Takes the picker that was started for a result; the call fails if none is pending.
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Taps the shown list row whose text is {@code text}. */
    static void tapRow(Activity activity, String text) {
        View row = findText(activity, text);
        assertNotNull(text + " not shown in " + screenText(activity.getWindow().getDecorView()), row);
        // No settle here; the caller's next step idles the looper.
        row.performClick();
    }

    @Test
    public void registerThenLogsIn() throws Exception {
        NavigationActivity nav = start();
        LoginModuleActivity login = loginPage(nav);
        // Here registration opens from the toolbar menu; registerRules opens it from tv_register.
        // Both start a second LoginModuleActivity.
        shadowOf(login).clickMenuItem(R.id.action_rigister);
        LoginModuleActivity register = open(login, LoginModuleActivity.class);
        type(register, R.id.register_phone, "13912345678");
        click(register.findViewById(R.id.send_verification));
        assertEquals("验证码发送成功，请注意查收~", toast());
        type(register, R.id.verification, ApiStub.codeOf("13912345678"));
        type(register, R.id.register_pwd, "abc123");
        ((CheckBox) register.findViewById(R.id.cb_law)).setChecked(true);
        click(register.findViewById(R.id.register_btn));
        RegisterInfoActivity info = open(register, RegisterInfoActivity.class);

        click(info.findViewById(R.id.ll_avatarPart));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo));
        pickImage(info);
        type(info, R.id.et_name, "小新");
        click(info.findViewById(R.id.rb_woman));
        click(info.findViewById(R.id.ll_birth));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 4 is May; this is why the birthday below reads
        // 1995-5-20.
        date.updateDate(1995, 4, 20);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        click(info.findViewById(R.id.ll_addr));
        ChoiceDataActivity province = open(info, ChoiceDataActivity.class);
        tapRow(province, "浙江省");
        // The province result has to arrive and settle before the page starts the city picker,
        // which is opened next.
        result(info, province);
        settle();
        ChoiceDataActivity city = open(info, ChoiceDataActivity.class);
        tapRow(city, "宁波市");
        result(info, city);
        click(info.findViewById(R.id.ll_tag));
        TagInterestActivity tags = open(info, TagInterestActivity.class);
        settle();
        tapRow(tags, "美食");
        tapRow(tags, "音乐");
        shadowOf(tags).clickMenuItem(R.id.action_finish);
        result(info, tags);
        // The address shows the province and the city joined by a dash.
        assertEquals("浙江省-宁波市", ((android.widget.TextView) info.findViewById(R.id.tv_addr)).getText().toString());

        // The finish item submits the profile; the page closes only once the server's answer has
        // arrived.
        shadowOf(info).clickMenuItem(R.id.action_finish);
        waitUntil("registered", () -> info.isFinishing());
        // Results pass back down the chain, info to register and then register to login, after
        // which the login page finishes.
        result(register, info);
        result(login, register);
        waitUntil("logged in", () -> login.isFinishing());
        assertEquals("小新", AccountUtil.getInstance().getUserInfo().nickName);
        assertEquals("13912345678", AccountUtil.getInstance().getUserInfo().phone);
        assertEquals("1995-5-20", AccountUtil.getInstance().getUserInfo().birthday);
        // The cityId stored for the city picked above.
        assertEquals(3302, AccountUtil.getInstance().getUserInfo().cityId);
    }
    @Test
    public void registerRules() throws Exception {
        NavigationActivity nav = start();
        LoginModuleActivity login = loginPage(nav);
        click(login.findViewById(R.id.tv_register));
        LoginModuleActivity register = open(login, LoginModuleActivity.class);
        // Ten digits are refused locally, before any code is requested.
        type(register, R.id.register_phone, "1391234567");
        click(register.findViewById(R.id.send_verification));
        assertEquals("请输入正确的手机号!", toast());
        type(register, R.id.register_phone, "13912345678");
        // A code the stub never issued: the local checks pass and the server refuses it, which the
        // wait below polls for.
        type(register, R.id.verification, "123456");
        type(register, R.id.register_pwd, "abc12");
        click(register.findViewById(R.id.register_btn));
        assertEquals("密码长度不能小于6位!", toast());
        type(register, R.id.register_pwd, "abc123");
        ((CheckBox) register.findViewById(R.id.cb_law)).setChecked(false);
        click(register.findViewById(R.id.register_btn));
        assertEquals("请先勾选并阅读协议!", toast());
        ((CheckBox) register.findViewById(R.id.cb_law)).setChecked(true);
        click(register.findViewById(R.id.register_btn));
        waitUntil("wrong code refused", () -> "验证码错误".equals(toast()));

        // A fresh code is requested so that the next attempt carries a valid one.
        click(register.findViewById(R.id.send_verification));
        type(register, R.id.verification, ApiStub.codeOf("13912345678"));
        click(register.findViewById(R.id.register_btn));
        RegisterInfoActivity info = open(register, RegisterInfoActivity.class);
        click(info.findViewById(R.id.ll_avatarPart));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo));
        pickImage(info);
        // A name of only spaces counts as empty.
        type(info, R.id.et_name, "   ");
        click(info.findViewById(R.id.btn_submit));
        assertEquals("请填写昵称", toast());
        // Nine characters are one over the eight-character limit.
        type(info, R.id.et_name, "一二三四五六七八九");
        click(info.findViewById(R.id.btn_submit));
        assertEquals("昵称长度不能超过8个字", toast());
    }

    @Test
    public void unknownThirdPartyAccountGoesOnToRegister() {
        NavigationActivity nav = start();
        LoginModuleActivity login = loginPage(nav);
        // The third-party login goes to the server first, and only after its answer starts
        // registration, so the test waits for a started activity.
        click(login.findViewById(R.id.login_img_WEIXIN));
        waitUntil("register opened", () -> shadowOf(login).peekNextStartedActivity() != null);
        LoginModuleActivity register = open(login, LoginModuleActivity.class);
        assertEquals("注册", register.getToolbarTitleView().getText().toString());
        assertEquals("openid_weixin", register.getIntent().getStringExtra("APP_KEY"));
        assertEquals("wechat", register.getIntent().getStringExtra("APP_NAME"));
        assertFalse(AccountUtil.getInstance().hasLogin());
    }

    @Test
    public void forgotPasswordThenNewOneLogsIn() {
        NavigationActivity nav = start();
        LoginModuleActivity login = loginPage(nav);
        // The reset page below requests a code without a phone being typed on it, so the number
        // typed here is the one it uses.
        type(login, R.id.login_phone, "13800000002");
        click(login.findViewById(R.id.tv_forget_pwd));
        LoginModuleActivity forget = open(login, LoginModuleActivity.class);
        click(forget.findViewById(R.id.send_verification));
        assertEquals("验证码发送成功，请注意查收~", toast());
        type(forget, R.id.verification, ApiStub.codeOf("13800000002"));
        type(forget, R.id.register_pwd, "rain2024");
        // A mismatched confirmation is refused before any request.
        type(forget, R.id.register_pwd_confirm, "rain2025");
        click(forget.findViewById(R.id.sureBtn));
        assertEquals("确认密码不同", toast());
        type(forget, R.id.register_pwd_confirm, "rain2024");
        click(forget.findViewById(R.id.sureBtn));
        waitUntil("changed", () -> forget.isFinishing());
        assertEquals("密码修改成功", toast());
        // Returns the reset page's result to the login page, which then carries on as the current
        // screen.
        result(login, forget);

        type(login, R.id.login_pwd, "123456");
        click(login.findViewById(R.id.btn_submit_login));
        // The old password is now refused by the server.
        waitUntil("old one refused", () -> "密码错误".equals(toast()));
        type(login, R.id.login_pwd, "rain2024");
        click(login.findViewById(R.id.btn_submit_login));
        waitUntil("logged in", () -> login.isFinishing());
        assertEquals("小雨", AccountUtil.getInstance().getUserInfo().nickName);
    }
}
