/*
 * Shows ViewPassWordLoginFragment full screen: the title hook hides the toolbar and returns an
 * empty title, and no back icon is set.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.telvivo.back.yard.fragment.ViewPassWordLoginFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class ViewPassWordLoginActivity extends BaseActivity {

    @Override
    protected String getToolbarTitle() {
        getToolbar().setVisibility(View.GONE);
        return "";
    }

    @Override
    protected Fragment getFragment() {
        return ViewPassWordLoginFragment.newInstance();
    }

}
