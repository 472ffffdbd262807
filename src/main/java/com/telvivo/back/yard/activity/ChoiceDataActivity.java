/*
 * Hosts the selection screen: a fresh ChoiceDataFragment fills the page, and the title hook sets
 * the back navigation icon before returning a fixed title.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.fragment.ChoiceDataFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class ChoiceDataActivity extends BaseActivity {

    @Override
    protected Fragment getFragment() {
        return ChoiceDataFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "选择";
    }

}
