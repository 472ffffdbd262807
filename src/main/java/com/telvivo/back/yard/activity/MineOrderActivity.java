/*
 * Hosts the orders page: BaseActivity gets a fresh MineOrderFragment and a fixed toolbar title,
 * and the title hook also sets the back navigation icon.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.fragment.MineOrderFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class MineOrderActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return MineOrderFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "我的订单";
    }
}
