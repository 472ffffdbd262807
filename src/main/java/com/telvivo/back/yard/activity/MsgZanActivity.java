/*
 * Hosts the like messages: BaseActivity gets a fresh MsgZanFragment and a fixed toolbar title, and
 * the title hook also sets the back navigation icon.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.fragment.MsgZanFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class MsgZanActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return MsgZanFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "赞";

    }
}
