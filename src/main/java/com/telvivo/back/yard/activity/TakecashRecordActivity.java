/*
 * Shows TakecashRecordFragment as its only content under a toolbar titled 提现记录, and calls
 * setBackNavigationIcon from the title hook.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.fragment.TakecashRecordFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class TakecashRecordActivity extends BaseActivity {

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "提现记录";
    }

    @Override
    protected Fragment getFragment() {
        return TakecashRecordFragment.newInstance();
    }

}
