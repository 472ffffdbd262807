/*
 * Hosts the feedback form: BaseActivity gets a fresh FeedbackFragment and a fixed toolbar title,
 * and the title hook also sets the back navigation icon.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.fragment.FeedbackFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class FeedbackActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return FeedbackFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "意见反馈";
    }
}
