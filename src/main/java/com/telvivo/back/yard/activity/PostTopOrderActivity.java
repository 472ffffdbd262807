/*
 * Shows PostTopOrderFragment as its only content under a toolbar titled 帖子置顶套餐, and calls
 * setBackNavigationIcon from the title hook.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.fragment.PostTopOrderFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class PostTopOrderActivity extends BaseActivity {

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "帖子置顶套餐";
    }

    @Override
    protected Fragment getFragment() {
        return PostTopOrderFragment.newInstance();
    }

}
