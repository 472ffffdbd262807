/*
 * Shows RegisterInfoFragment as the only content of the registration form screen, titled 填写资料,
 * with setBackNavigationIcon called from the title hook.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.fragment.RegisterInfoFragment;
import com.telvivo.base.lib.base.BaseActivity;

/**
 * desc:注册填写资料
 */
public class RegisterInfoActivity extends BaseActivity {

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "填写资料";
    }

    @Override
    protected Fragment getFragment() {
        return RegisterInfoFragment.newInstance();
    }

}
