/*
 * Hosts the nearby-people filter screen: a fresh NearbyFilterFragment fills the page, and the
 * title hook sets the back navigation icon before returning the title.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.fragment.NearbyFilterFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class NearbyFilterActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return NearbyFilterFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "筛选附近的人";
    }
}
