/*
 * Hosts the flower records page, building FlowerRecordFragment through its constructor; the title
 * hook sets no back navigation icon.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.fragment.FlowerRecordFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class FLowerRecordActivity extends BaseActivity {

    @Override
    protected Fragment getFragment() {
        return new FlowerRecordFragment();
    }

    @Override
    protected String getToolbarTitle() {
        return "鲜花记录";
    }
}
