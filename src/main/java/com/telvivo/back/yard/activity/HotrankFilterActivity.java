/*
 * Hosts the hot-rank filter screen: a fresh HotrankFilterFragment fills the page, and the title
 * hook sets the back navigation icon before returning the title.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.fragment.HotrankFilterFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class HotrankFilterActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return HotrankFilterFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "筛选热度榜";
    }
}
