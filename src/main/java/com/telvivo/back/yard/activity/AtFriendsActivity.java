/*
 * Hosts the friend-picking screen built on AtFriendsFragment; the toolbar title hook sets the back
 * navigation icon and then returns a fixed title.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.fragment.AtFriendsFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class AtFriendsActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return AtFriendsFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "好友";
    }
}
