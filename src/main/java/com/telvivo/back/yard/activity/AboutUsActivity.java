/*
 * Hosts the about page: it hands BaseActivity a new AboutUsFragment as content and a fixed toolbar
 * title, and sets the back navigation icon while doing so.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.fragment.AboutUsFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class AboutUsActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return AboutUsFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "关于我们";
    }
}
