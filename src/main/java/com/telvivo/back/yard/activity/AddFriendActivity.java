/*
 * Hosts the add-friend screen: BaseActivity gets a fresh AddFriendFragment and a fixed toolbar
 * title, and the title hook also sets the back navigation icon.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.fragment.AddFriendFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class AddFriendActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return AddFriendFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "添加朋友";
    }
}
