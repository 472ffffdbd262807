/*
 * Shows PrivacyPasswordFragment as the only content of the privacy password screen, titled 设置隐私密码,
 * with setBackNavigationIcon called from the title hook.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.fragment.PrivacyPasswordFragment;
import com.telvivo.base.lib.base.BaseActivity;

/**
 * desc:设置隐私密码
 */
public class PrivacyPasswordActivity extends BaseActivity {

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "设置隐私密码";
    }

    @Override
    protected Fragment getFragment() {
        return PrivacyPasswordFragment.newInstance();
    }

}
