/*
 * Hosts the login, registration and forgot-password flows in one activity, choosing both the
 * fragment and the toolbar title from the int extra "type". Both hooks read the extra separately
 * through the same branches, so the fragment and the title always match. Activity results are
 * forwarded to the Umeng share SDK for third-party login.
 */
package com.telvivo.back.yard.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.telvivo.back.yard.fragment.LoginForgetPwdFragment;
import com.telvivo.back.yard.fragment.LoginLoginFragment;
import com.telvivo.back.yard.fragment.LoginRegisterFragment;
import com.telvivo.base.lib.base.BaseActivity;
import com.telvivo.base.lib.utils.LogUtil;
import com.umeng.socialize.UMShareAPI;

public class LoginModuleActivity extends BaseActivity {
    /**
     * Values for the "type" extra; when the extra is missing it reads as TYPE_LOGIN.
     */
    public static final int TYPE_LOGIN = 0;
    public static final int TYPE_REGISTER = 1;
    public static final int TYPE_FORGET_PWD = 2;

    @Override
    protected Fragment getFragment() {
        // Any value other than 0, 1 or 2 falls through to the login fragment, e.g. type 5 shows
        // the login page.
        int type = getIntent().getIntExtra("type", TYPE_LOGIN);
        if (type == TYPE_LOGIN) {
            return LoginLoginFragment.newInstance();
        } else if (type == TYPE_REGISTER) {
            return LoginRegisterFragment.newInstance();
        } else if (type == TYPE_FORGET_PWD) {
            return LoginForgetPwdFragment.newInstance();
        } else {
            return LoginLoginFragment.newInstance();
        }
    }

    @Override
    protected String getToolbarTitle() {
        // Mirrors getFragment: type 2 gives the forgot-password title, and any unknown value gives
        // the login title.
        int type = getIntent().getIntExtra("type", TYPE_LOGIN);
        LogUtil.LogD(type + "");
        if (type == TYPE_LOGIN) {
            return "登录";
        } else if (type == TYPE_REGISTER) {
            return "注册";
        } else if (type == TYPE_FORGET_PWD) {
            return "找回密码";
        } else {
            return "登录";
        }
    }

    /**
     * Lets Umeng third-party authorization started from the login fragments receive its result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }
}
