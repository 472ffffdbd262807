package com.telvivo.back.yard.jobs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.telvivo.back.yard.AppTestBase;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.activity.ChoiceDataActivity;
import com.telvivo.back.yard.activity.LoginModuleActivity;
import com.telvivo.back.yard.activity.NavigationActivity;
import com.telvivo.back.yard.activity.RegisterInfoActivity;
import com.telvivo.back.yard.activity.TagInterestActivity;
import com.telvivo.back.yard.utils.AccountUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import apistub.ApiStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of issue 11: register, log in, third-party login, forgot password. */
public class AccountTest extends AppTestBase {

    /** Back on a screen after the one above it closed: pause and resume it as Android would. */
    static void returnTo(Activity activity) {
        Instrumentation in = new Instrumentation();
        in.callActivityOnPause(activity);
        in.callActivityOnResume(activity);
    }

    /** Hands target's result back to the caller that started it for a result. */
    static void result(Activity caller, Activity target) {
        assertTrue(target.getClass().getSimpleName() + " still open", target.isFinishing());
        shadowOf(caller).receiveResult(target.getIntent(), shadowOf(target).getResultCode(), shadowOf(target).getResultIntent());
    }

    private LoginModuleActivity loginPage(NavigationActivity nav) {
        tab(nav, 3);
        return open(nav, LoginModuleActivity.class);
    }

    @Test
    public void loginShowsMineTab() {
        NavigationActivity nav = start();
        login(nav, "13800000001", "123456");
        assertNotNull(AccountUtil.getInstance().getToken());
        assertEquals("阿杰", AccountUtil.getInstance().getUserInfo().nickName);
        returnTo(nav);
        tab(nav, 3);
        settle();
        assertNotNull(screenText(nav.getWindow().getDecorView()), findText(nav, "阿杰"));
    }

    @Test
    public void loginRules() {
        NavigationActivity nav = start();
        LoginModuleActivity login = loginPage(nav);
        click(login.findViewById(R.id.btn_submit_login));
        assertEquals("手机号不能为空!", toast());
        type(login, R.id.login_phone, "13800000001");
        type(login, R.id.login_pwd, "12345");
        click(login.findViewById(R.id.btn_submit_login));
        assertEquals("密码长度不能小于6位!", toast());
        type(login, R.id.login_pwd, "654321");
        click(login.findViewById(R.id.btn_submit_login));
        waitUntil("refusal", () -> "密码错误".equals(toast()));
        assertFalse(AccountUtil.getInstance().hasLogin());
        assertFalse(login.isFinishing());
    }
}
