/*
 * Shows PostDetailFragment as its only content under a toolbar titled 详情, and calls
 * setBackNavigationIcon from the title hook.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.fragment.PostDetailFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class PostDetailActivity extends BaseActivity {

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "详情";
    }

    @Override
    protected Fragment getFragment() {
        return PostDetailFragment.newInstance();
    }

}
