/*
 * A demo list page built on RefreshRecyclerView. initView wires pull-to-refresh and load-more
 * actions, which store the requested page and hand it to DataTest. It then builds the adapter and
 * attaches it, its item decoration and a vertical layout manager to the inner RecyclerView.
 * loadData calls showSwipeRefresh on the same view. So initView must run before loadData, or
 * mRefreshRecyclerView is still null.
 */
package com.telvivo.base.lib.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvivo.base.lib.R;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.DataTest;
import com.telvivo.base.lib.widget.RefreshRecyclerView;

/**
 * 空内容页面
 * fragment 相关代码
 *
 */
public class AsDemoEmptyListFragment extends BaseFragment {
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * Holds the page number last passed in by the refresh or load-more action. No paging count is
     * kept here.
     */
    private int mPage;
    private int mPageSize = 10;
    /**
     * Time of the last refresh, in whole seconds since the epoch; only the refresh action sets it.
     */
    private long mTime;
    private BaseAdapter mBaseAdapter;

    public AsDemoEmptyListFragment() {
        // Required empty public constructor
    }

    public static AsDemoEmptyListFragment newInstance() {
        AsDemoEmptyListFragment fragment = new AsDemoEmptyListFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, (ViewGroup) inflater.inflate(
                R.layout.libbase_fragment_common_refreshrecyclerview, container, false), savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mRefreshRecyclerView = view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Blocking descendant focus keeps item children from taking focus. Turning off
        // clip-to-padding lets rows draw into the list's padding area.
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mRecyclerView.setClipToPadding(false);

        // The refresh action also passes this fragment to DataTest. The load-more action below
        // passes only the view and page.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                mTime = System.currentTimeMillis() / 1000;
                DataTest.refreshData(AsDemoEmptyListFragment.this, mRefreshRecyclerView, mPage);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                DataTest.loadMoreData(mRefreshRecyclerView, mPage);
            }
        });

        // initAdapter must come first, because the next two lines dereference mBaseAdapter.
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    public void initAdapter(){
        mBaseAdapter = new BaseAdapter(getActivity()) {

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder baseViewHolder = new BaseViewHolder(
                        LayoutInflater.from(getActivity())
                                .inflate(R.layout.libbase_item_as_demo_empty_list,
                                        parent, false), new BaseViewHolder.Callbacks2() {

                    @Override
                    public void bind(BaseViewHolder holder, Object item) {

                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {

                    }
                });
                baseViewHolder.setItemChildViewClickListener(R.id.tv_title);
                return baseViewHolder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each row gets a bottom offset of height_1dp pixels and no other margin, which
                // leaves a one-dp gap between rows.
                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.height_1dp));
            }

            @Override
            public int getItemViewType(int position) {
                // Returning the position makes every row its own view type, so a row's view is
                // never recycled for a different position.
                return position;
            }
        };
    }

    @Override
    public void loadData() {
        mRefreshRecyclerView.showSwipeRefresh();
    }
}
