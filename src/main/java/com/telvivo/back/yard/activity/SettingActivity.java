/*
 * Shows SettingFragment as its only content under a toolbar titled 设置, and calls
 * setBackNavigationIcon from the title hook.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.fragment.SettingFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class SettingActivity extends BaseActivity {

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "设置";
    }

    @Override
    protected Fragment getFragment() {
        return SettingFragment.newInstance();
    }

}
