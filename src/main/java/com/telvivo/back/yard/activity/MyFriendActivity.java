/*
 * Hosts the friends page: BaseActivity gets a fresh MyFriendFragment and a fixed toolbar title,
 * and the title hook also sets the back navigation icon.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.fragment.MyFriendFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class MyFriendActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return MyFriendFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "我的朋友";
    }
}
