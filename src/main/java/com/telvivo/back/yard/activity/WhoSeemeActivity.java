/*
 * Shows WhoSeemeFragment as its only content under a toolbar titled 谁看过我, and calls
 * setBackNavigationIcon from the title hook.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.fragment.WhoSeemeFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class WhoSeemeActivity extends BaseActivity {

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "谁看过我";
    }

    @Override
    protected Fragment getFragment() {
        return WhoSeemeFragment.newInstance();
    }

}
