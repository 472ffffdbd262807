/*
 * Adds pull-to-refresh on top of LoadRecyclerView by moving its RecyclerView into a
 * SwipeRefreshLayout. A pull or showSwipeRefresh disables load-more and requests page 1. endPage
 * both ends loading and hides the spinner.
 */
package com.telvivo.base.lib.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新 + 上拉加载更多。
 * 下拉或 showSwipeRefresh() 以第 1 页调用刷新动作；加载更多的规则见 LoadRecyclerView。
 */
public class RefreshRecyclerView extends LoadRecyclerView {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Action mRefreshAction;

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list must leave the FrameLayout before it can be added to another parent; Android
        // rejects a view that already has a parent.
        removeView(mRecyclerView);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mSwipeRefreshLayout.addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    public SwipeRefreshLayout getSwiperefreshlayout() {
        return mSwipeRefreshLayout;
    }

    public void setRefreshAction(Action action) {
        mRefreshAction = action;
    }

    /**
     * 显示刷新圈并刷新第 1 页
     */
    public void showSwipeRefresh() {
        // setRefreshing(true) only shows the spinner and does not call the OnRefreshListener, so
        // refresh is called directly.
        mSwipeRefreshLayout.setRefreshing(true);
        refresh();
    }

    private void refresh() {
        // Load-more is reset before the action runs, so a load-more cannot start while the refresh
        // is in flight.
        resetLoadMore();
        if (mRefreshAction != null) {
            mRefreshAction.onAction(1);
        }
    }

    @Override
    public void endPage() {
        super.endPage();
        // Hides the spinner for both refreshes and load-mores, so callers use one endPage call for
        // either.
        mSwipeRefreshLayout.setRefreshing(false);
    }
}
