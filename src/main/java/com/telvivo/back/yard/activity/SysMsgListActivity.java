/*
 * Shows SysMsgListFragment as the only content of the system message screen, titled 系统消息, with
 * setBackNavigationIcon called from the title hook.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.fragment.SysMsgListFragment;
import com.telvivo.base.lib.base.BaseActivity;

/**
 * desc:系统消息
 */
public class SysMsgListActivity extends BaseActivity {

    @Override
    protected Fragment getFragment() {
        return SysMsgListFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "系统消息";
    }

}
