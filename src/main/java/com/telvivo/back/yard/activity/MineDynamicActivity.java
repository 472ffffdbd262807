/*
 * Hosts the posts page on MineDynamicFragment; the title hook passes null to setBackNavigationIcon
 * and hides the toolbar, so its returned title is not shown.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.telvivo.back.yard.fragment.MineDynamicFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class MineDynamicActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return MineDynamicFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon(null);
        getToolbar().setVisibility(View.GONE);
        return "我的动态";
    }
}
