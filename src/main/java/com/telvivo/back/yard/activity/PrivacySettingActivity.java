/*
 * Shows PrivacySettingFragment as its only content under a toolbar titled 隐私设置, and calls
 * setBackNavigationIcon from the title hook.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.fragment.PrivacySettingFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class PrivacySettingActivity extends BaseActivity {

    @Override
    protected Fragment getFragment() {
        return PrivacySettingFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "隐私设置";
    }

}
