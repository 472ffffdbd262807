/*
 * Hosts the fans list: BaseActivity gets a fresh FansListFragment and a fixed toolbar title, and
 * the title hook also sets the back navigation icon.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.fragment.FansListFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class FansListActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return FansListFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "粉丝";
    }
}
