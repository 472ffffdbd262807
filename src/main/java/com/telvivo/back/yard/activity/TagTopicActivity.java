/*
 * Shows TagTopicFragment as its only content under a toolbar titled 话题, and calls
 * setBackNavigationIcon from the title hook.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.fragment.TagTopicFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class TagTopicActivity extends BaseActivity {

    @Override
    protected Fragment getFragment() {
        return TagTopicFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "话题";
    }

}
