package com.telvivo.base.lib.utils;

import android.support.v7.widget.RecyclerView;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.widget.LoadRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Same fake paging as DataTest, for a LoadRecyclerView.
 */
public class DataTest2 {
    public static void refreshData(final BaseFragment fragment, final LoadRecyclerView mRefreshRecyclerView, final int mPage) {
        fragment.visibleLoading();
        // The 200 ms delay lets the loading indicator show. It is hidden inside the runnable
        // before the data loads.
        mRefreshRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.inVisibleLoading();

                load(mRefreshRecyclerView, mPage);
            }
        }, 200);
    }

    public static void loadMoreData(final LoadRecyclerView mRefreshRecyclerView, final int mPage) {
        // The 1000 ms delay simulates load-more latency without any loading indicator.
        mRefreshRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                load(mRefreshRecyclerView, mPage);
            }
        }, 1000);
    }

    /**
     * Appends page empty items, then ends paging. A page of zero or less adds nothing.
     */
    public static void loadDefiniteData(LoadRecyclerView myRefreshRecyclerView, int page) {
        RecyclerView myRecyclerView = myRefreshRecyclerView.getRecyclerView();

        myRefreshRecyclerView.endPage();

        List<String> mData1 = new ArrayList<>();
        for (int i1 = 0; i1 < page; i1++) {
            mData1.add("");
        }
        ((BaseAdapter) (myRecyclerView.getAdapter())).addItems(mData1);

        myRefreshRecyclerView.showNoMore();
    }

    /**
     * Page 1 sets 6 items, and pages 2 to 5 append 6 each. Above 5, it appends 1 item and shows no
     * more, for 31 items in total. A page of 0 or less appends 6.
     */
    public static void load(LoadRecyclerView myRefreshRecyclerView, int page) {
        RecyclerView myRecyclerView = myRefreshRecyclerView.getRecyclerView();

        myRefreshRecyclerView.endPage();

        List<String> mData = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            mData.add("");
        }

        // 对RecyclerView的处理
        if (page == 1) {
            ((BaseAdapter) (myRecyclerView.getAdapter())).setData(mData);
            myRefreshRecyclerView.showNextMore(page);
        } else if (page <= 5) {
            ((BaseAdapter) (myRecyclerView.getAdapter())).addItems(mData);
            myRefreshRecyclerView.showNextMore(page);
        } else if (page > 5) {
            List<String> mData1 = new ArrayList<>();
            for (int i1 = 0; i1 < 1; i1++) {
                mData1.add("");
            }
            ((BaseAdapter) (myRecyclerView.getAdapter())).addItems(mData1);

            myRefreshRecyclerView.showNoMore();
        }
    }

    public static List<Object> getTestList(int size) {
        List<Object> mData = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            mData.add("");
        }
        return mData;
    }

    /**
     * Returns size empty strings, or an empty list when size is zero or less.
     */
    public static List<String> getTestStringList(int size) {
        List<String> mData = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            mData.add("");
        }
        return mData;
    }
}
