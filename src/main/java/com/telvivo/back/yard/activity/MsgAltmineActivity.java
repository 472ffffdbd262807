/*
 * Hosts the mentions list: BaseActivity gets a fresh MsgAltmineFragment and a fixed toolbar title,
 * and the title hook also sets the back navigation icon.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.fragment.MsgAltmineFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class MsgAltmineActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return MsgAltmineFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "@我的消息";
    }
}
