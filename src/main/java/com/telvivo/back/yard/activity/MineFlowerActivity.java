/*
 * Hosts the flower page on MineFlowerFragment with an empty toolbar title and a back icon, passing
 * the icon_vip_bg drawable to setToolbarStatusBar after the base view setup.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.R;
import com.telvivo.back.yard.fragment.MineFlowerFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class MineFlowerActivity extends BaseActivity {
    @Override
    protected void initActivityView() {
        super.initActivityView();
        setToolbarStatusBar(R.drawable.icon_vip_bg);
    }

    @Override
    protected Fragment getFragment() {
        return MineFlowerFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "";
    }
}
