/*
 * Shows TypeListFragment as its only content under a toolbar titled 首页分类, and calls
 * setBackNavigationIcon from the title hook.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.fragment.TypeListFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class TypeListActivity extends BaseActivity {

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "首页分类";
    }

    @Override
    protected Fragment getFragment() {
        return TypeListFragment.newInstance();
    }

}
