/*
 * Shows ReportFragment as its only content under a toolbar titled 举报, and calls
 * setBackNavigationIcon from the title hook.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.fragment.ReportFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class ReportActivity extends BaseActivity {

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "举报";
    }

    @Override
    protected Fragment getFragment() {
        return ReportFragment.newInstance();
    }

}
