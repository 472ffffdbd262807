/*
 * Hosts the following list: BaseActivity gets a fresh FocusListFragment and a fixed toolbar title,
 * and the title hook also sets the back navigation icon.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.fragment.FocusListFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class FocusListActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return FocusListFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "关注";
    }
}
