/*
 * Shows VipServerFragment under a toolbar titled 会员服务 with a back icon, and applies the
 * icon_vip_bg drawable after the base view setup.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.R;
import com.telvivo.back.yard.fragment.VipServerFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class VipServerActivity extends BaseActivity {

    @Override
    protected void initActivityView() {
        super.initActivityView();
        setToolbarStatusBar(R.drawable.icon_vip_bg);
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "会员服务";
    }

    @Override
    protected Fragment getFragment() {
        return VipServerFragment.newInstance();
    }

}
