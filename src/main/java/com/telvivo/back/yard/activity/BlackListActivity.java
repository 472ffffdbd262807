/*
 * Hosts the blacklist page: BaseActivity gets a fresh BlackListFragment and a fixed toolbar title,
 * and the title hook also sets the back navigation icon.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.fragment.BlackListFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class BlackListActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return BlackListFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "我的黑名单";
    }
}
