/*
 * Hosts the profile-editing form on EditDataFragment, gives setToolbarStatusBar the icon_vip_bg
 * drawable after the base view setup, and hands the back key to the fragment.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.R;
import com.telvivo.back.yard.fragment.EditDataFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class EditDataActivity extends BaseActivity {
    /**
     * Assigned in getFragment; onBackPressed dereferences it, so getFragment must have run before
     * any back press.
     */
    EditDataFragment fragment;
    @Override
    protected void initActivityView() {
        super.initActivityView();
        setToolbarStatusBar(R.drawable.icon_vip_bg);
    }
    @Override
    protected Fragment getFragment() {
        fragment = EditDataFragment.newInstance();
        return fragment;
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "修改资料";
    }
    /**
     * Back goes only to fragment.onBack() with no super call, so this method never finishes the
     * activity by itself.
     */
    @Override
    public void onBackPressed() {
        fragment.onBack();
    }
}
