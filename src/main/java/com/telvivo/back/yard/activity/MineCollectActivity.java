/*
 * Hosts the collection page on MineCollectFragment; the title hook passes null to
 * setBackNavigationIcon and hides the toolbar, so its returned title is not shown.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.telvivo.back.yard.fragment.MineCollectFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class MineCollectActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return MineCollectFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon(null);
        getToolbar().setVisibility(View.GONE);
        return "我的收藏";
    }
}
