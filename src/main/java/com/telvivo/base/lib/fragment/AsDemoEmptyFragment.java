/*
 * A fragment that shows only a fixed empty-content layout. It inflates the layout, passes it to
 * BaseFragment.onCreateView as the container, and leaves initView and loadData without work.
 */
package com.telvivo.base.lib.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvivo.base.lib.R;
import com.telvivo.base.lib.base.BaseFragment;

/**
 * 空内容页面
 *
 */
public class AsDemoEmptyFragment extends BaseFragment {

    public AsDemoEmptyFragment() {
        // Required empty public constructor
    }

    public static AsDemoEmptyFragment newInstance() {
        AsDemoEmptyFragment fragment = new AsDemoEmptyFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is cast to ViewGroup, so the layout's root element must be a
        // ViewGroup. Otherwise the cast throws ClassCastException.
        return super.onCreateView(inflater, (ViewGroup) inflater.inflate(
                R.layout.libbase_fragment_as_demo_empty, container, false), savedInstanceState);
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public void loadData() {

    }
}
