/*
 * Simulates paged list loading with empty-string items for two list widgets. refreshData shows the
 * fragment's loading indicator, then after 200 ms hides it and calls load. loadMoreData calls load
 * after 1000 ms with no indicator. load ends the widget's current page, then fills the adapter
 * according to the page number. The LoadRecyclerView overloads repeat the RefreshRecyclerView ones
 * step for step.
 */
package com.telvivo.base.lib.utils;

import android.support.v7.widget.RecyclerView;

import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.widget.LoadRecyclerView;
import com.telvivo.base.lib.widget.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fake paging data for RefreshRecyclerView and LoadRecyclerView lists. Every item is an empty
 * string, so only the item count matters.
 */
public class DataTest {
    public static void refreshData(final BaseFragment fragment, final RefreshRecyclerView mRefreshRecyclerView, final int mPage) {
        fragment.visibleLoading();
        // postDelayed queues the work on the view's message queue, so the load happens after this
        // method returns, not inside it.
        mRefreshRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.inVisibleLoading();

                load(mRefreshRecyclerView, mPage);
            }
        }, 200);
    }

    public static void loadMoreData(final RefreshRecyclerView mRefreshRecyclerView, final int mPage) {
        mRefreshRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                load(mRefreshRecyclerView, mPage);
            }
        }, 1000);
    }

    /**
     * Here page is an item count, not a page number: page 3 appends three empty strings and then
     * shows no more; zero or below appends nothing but still shows no more.
     */
    public static void loadDefiniteData(RefreshRecyclerView myRefreshRecyclerView, int page) {
        RecyclerView myRecyclerView = myRefreshRecyclerView.getRecyclerView();

        myRefreshRecyclerView.endPage();

        // The adapter is cast to BaseAdapter, so any other adapter type fails with
        // ClassCastException.
        List<String> mData1 = new ArrayList<>();
        for (int i1 = 0; i1 < page; i1++) {
            mData1.add("");
        }
        ((BaseAdapter) (myRecyclerView.getAdapter())).addItems(mData1);

        myRefreshRecyclerView.showNoMore();
    }

    /**
     * Trace: page 1 replaces the data with six items; pages 2 to 5 each append six, for 30 after
     * page 5; page 6 appends one, for 31, and shows no more. A page of 0 or below takes the
     * append-six branch.
     */
    public static void load(RefreshRecyclerView myRefreshRecyclerView, int page) {
        RecyclerView myRecyclerView = myRefreshRecyclerView.getRecyclerView();

        myRefreshRecyclerView.endPage();

        List<String> mData = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            mData.add("");
        }

        // 对RecyclerView的处理
        if (page == 1) {
            ((BaseAdapter) (myRecyclerView.getAdapter())).setData(mData);
            // showNextMore receives the page number that was just loaded.
            myRefreshRecyclerView.showNextMore(page);
        } else if (page <= 5) {
            ((BaseAdapter) (myRecyclerView.getAdapter())).addItems(mData);
            myRefreshRecyclerView.showNextMore(page);
        } else if (page > 5) {
            // The last page gets a single item, so the list ends on a short page.
            List<String> mData1 = new ArrayList<>();
            for (int i1 = 0; i1 < 1; i1++) {
                mData1.add("");
            }
            ((BaseAdapter) (myRecyclerView.getAdapter())).addItems(mData1);

            myRefreshRecyclerView.showNoMore();
        }
    }

    /**
     * The same fake paging, for a LoadRecyclerView.
     */
    public static void refreshData(final BaseFragment fragment, final LoadRecyclerView mRefreshRecyclerView, final int mPage) {
        fragment.visibleLoading();
        mRefreshRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.inVisibleLoading();

                // Resolves to the LoadRecyclerView overload of load, because the captured widget
                // has that static type.
                load(mRefreshRecyclerView, mPage);
            }
        }, 200);
    }

    public static void loadMoreData(final LoadRecyclerView mRefreshRecyclerView, final int mPage) {
        mRefreshRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                load(mRefreshRecyclerView, mPage);
            }
        }, 1000);
    }

    /**
     * Same count-as-page rule as the RefreshRecyclerView version: page items are appended, then no
     * more is shown.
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
     * The page thresholds match the RefreshRecyclerView version, so both widgets page identically.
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

    /**
     * Returns a new list of size empty strings; size zero or below gives an empty list. The Object
     * element type lets it go where a List<Object> is expected.
     */
    public static List<Object> getTestList(int size) {
        List<Object> mData = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            mData.add("");
        }
        return mData;
    }

    /**
     * Same as getTestList, but typed as List<String>.
     */
    public static List<String> getTestStringList(int size) {
        List<String> mData = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            mData.add("");
        }
        return mData;
    }
}
