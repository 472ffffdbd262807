/*
 * Hosts the friend-request screen: a fresh AddNewFriendFragment fills the page, and the toolbar
 * title hook sets the back navigation icon before returning the title.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.fragment.AddNewFriendFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class AddNewFriendActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return AddNewFriendFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "好友申请";
    }
}
