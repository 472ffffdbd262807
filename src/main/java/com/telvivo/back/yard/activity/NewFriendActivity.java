/*
 * Shows NewFriendFragment as its only content under a toolbar titled 新朋友, and calls
 * setBackNavigationIcon from the title hook.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.fragment.NewFriendFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class NewFriendActivity extends BaseActivity {

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "新朋友";
    }

    @Override
    protected Fragment getFragment() {
        return NewFriendFragment.newInstance();
    }

}
