/*
 * An "about us" screen that inflates fragment_about_us and passes it to BaseFragment. Its loadData
 * and initView do nothing, so everything shown comes from the layout.
 */
package com.telvivo.back.yard.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvivo.back.yard.R;
import com.telvivo.base.lib.base.BaseFragment;

/**
 * 关于我们
 */

public class AboutUsFragment extends BaseFragment {

    public static AboutUsFragment newInstance() {
        return new AboutUsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container, then handed to the base
        // class, whose returned view is used.
        return super.onCreateView(inflater, (ViewGroup) inflater.inflate(R.layout.fragment_about_us, container, false), savedInstanceState);
    }

    @Override
    public void loadData() {

    }

    @Override
    protected void initView(View view) {

    }
}
