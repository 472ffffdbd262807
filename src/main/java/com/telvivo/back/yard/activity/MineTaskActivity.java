/*
 * Hosts the tasks page: BaseActivity gets a fresh MineTaskFragment and a fixed toolbar title, and
 * the title hook also sets the back navigation icon.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.fragment.MineTaskFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class MineTaskActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return MineTaskFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "我的任务";
    }
}
