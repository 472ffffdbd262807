/*
 * Hosts a RecyclerView inside a FrameLayout and fires the load-more action when the list can no
 * longer scroll down. Two flags guard this: mCanLoadMore is set only by showNextMore, and mLoading
 * stays true until endPage. Both are cleared before the action runs, so one bottom reach triggers
 * at most one load.
 */
package com.telvivo.base.lib.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 可以上拉加载更多的 RecyclerView。
 * 加载更多默认关闭；showNextMore(page) 之后滑到底部时以 page + 1 调用加载动作，
 * 数据回来后调用 endPage()，再根据结果调用 showNextMore 或 showNoMore。
 */
public class LoadRecyclerView extends FrameLayout {

    public interface Action {
        void onAction(int page);
    }

    protected RecyclerView mRecyclerView;
    private Action mLoadMoreAction;
    /**
     * The page the next load-more asks for. showNextMore(page) sets it to page + 1, so
     * showNextMore(1) makes the next load request page 2.
     */
    private int mNextPage = 2;
    private boolean mCanLoadMore;
    protected boolean mLoading;

    public LoadRecyclerView(Context context) {
        this(context, null);
    }

    public LoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 布局变化后也会以 (0, 0) 回调，一屏放得下时同样会继续加载
                if (mCanLoadMore && !mLoading && mLoadMoreAction != null
                        && !recyclerView.canScrollVertically(1)) {
                    // Both flags change before the action is called. Further onScrolled calls made
                    // while the data loads cannot fire it again.
                    mCanLoadMore = false;
                    mLoading = true;
                    mLoadMoreAction.onAction(mNextPage);
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setLoadMoreAction(Action action) {
        mLoadMoreAction = action;
    }

    /**
     * 结束当前的刷新或加载
     */
    public void endPage() {
        // Only clears mLoading. Loading more stays off until the caller also calls showNextMore.
        mLoading = false;
    }

    /**
     * 没有更多数据，不再加载
     */
    public void showNoMore() {
        mCanLoadMore = false;
    }

    /**
     * 第 page 页已加载，滑到底部时加载第 page + 1 页
     */
    public void showNextMore(int page) {
        mNextPage = page + 1;
        mCanLoadMore = true;
    }

    /**
     * 刷新开始时关闭加载更多，等刷新结果决定
     */
    protected void resetLoadMore() {
        mCanLoadMore = false;
        // mLoading is set as well, so reaching the bottom while a refresh runs cannot start a
        // load-more until endPage.
        mLoading = true;
    }
}
