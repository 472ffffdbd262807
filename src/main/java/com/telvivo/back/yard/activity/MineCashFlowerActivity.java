/*
 * Hosts the cash-flower page on MineCashFlowerFragment with an empty toolbar title and a back
 * icon, passing the icon_vip_bg2 drawable to setToolbarStatusBar after the base view setup.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.R;
import com.telvivo.back.yard.fragment.MineCashFlowerFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class MineCashFlowerActivity extends BaseActivity {
    @Override
    protected void initActivityView() {
        super.initActivityView();
        setToolbarStatusBar(R.drawable.icon_vip_bg2);
    }

    @Override
    protected Fragment getFragment() {
        return MineCashFlowerFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "";
    }
}
