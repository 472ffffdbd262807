/*
 * Declares an empty fragment whose view setup and data loading do nothing.
 */
package com.telvivo.back.yard.fragment;

import android.view.View;

import com.telvivo.base.lib.base.BaseFragment;

public class ViewPassWordLoginFragment extends BaseFragment {

    public static ViewPassWordLoginFragment newInstance() {
        ViewPassWordLoginFragment fragment = new ViewPassWordLoginFragment();
        return fragment;
    }


    @Override
    protected void initView(View view) {

    }

    @Override
    public void loadData() {

    }
}
