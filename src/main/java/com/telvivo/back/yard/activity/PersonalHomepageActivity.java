/*
 * Shows PersonalHomepageFragment under an untitled toolbar with a back icon, and applies the
 * icon_vip_bg drawable to the toolbar and status bar once the base view is set up.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.R;
import com.telvivo.back.yard.fragment.PersonalHomepageFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class PersonalHomepageActivity extends BaseActivity {

    @Override
    protected void initActivityView() {
        super.initActivityView();
        // Runs after super.initActivityView so this background is applied on top of whatever the
        // base setup does.
        setToolbarStatusBar(R.drawable.icon_vip_bg);
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "";
    }

    @Override
    protected Fragment getFragment() {
        return PersonalHomepageFragment.newInstance();
    }

}
