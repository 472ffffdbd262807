/*
 * Shows RealnameAuthFragment as the only content of the real-name screen, titled 实名认证, with
 * setBackNavigationIcon called from the title hook.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.fragment.RealnameAuthFragment;
import com.telvivo.base.lib.base.BaseActivity;

/**
 * desc:实名认证
 */
public class RealnameAuthActivity extends BaseActivity {

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "实名认证";
    }

    @Override
    protected Fragment getFragment() {
        return RealnameAuthFragment.newInstance();
    }

}
