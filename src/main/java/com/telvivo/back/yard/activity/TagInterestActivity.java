/*
 * Shows TagInterestFragment as its only content under a toolbar titled 我感兴趣的标签, and calls
 * setBackNavigationIcon from the title hook.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.fragment.TagInterestFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class TagInterestActivity extends BaseActivity {

    @Override
    protected Fragment getFragment() {
        return TagInterestFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "我感兴趣的标签";
    }

}
