/*
 * Shows the user's task list in a pull-to-refresh, paged RecyclerView and lets the user claim a
 * task's reward. Both the refresh action and the load-more action store the requested page in
 * mPage and ask MineTaskAppointer for that page of mPageSize items. Results return through
 * respListData, which replaces the list for page 1 and appends to it otherwise. Tapping a task
 * sends its userTaskId to the appointer, and respMyTaskReward reacts by showing the refresh again.
 */
package com.telvivo.back.yard.fragment;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvivo.back.yard.R;
import com.telvivo.back.yard.fragment.appointer.MineTaskAppointer;
import com.telvivo.back.yard.model.MineTaskVO;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.widget.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MineTaskFragment extends BaseFragment {
    /**
     * Holds this fragment so it can deliver respListData and respMyTaskReward.
     */
    private MineTaskAppointer appointer = new MineTaskAppointer(this);

    public static MineTaskFragment newInstance() {
        return new MineTaskFragment();
    }

    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter; // 列表适配器


    /**
     * The page last requested. respListData reads it to choose between replacing and appending, so
     * it must still match the request when the response arrives.
     */
    private int mPage;

    /**
     * A response whose size differs from this value ends paging.
     */
    private int mPageSize = 10;

    private long mTime;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.libbase_fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    /**
     * 初始化界面
     */
    @Override
    protected void initView(View view) {
        mRefreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.rrv_refresh_recycleview);

        final RecyclerView recyclerView = mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Keeps focus away from widgets inside the items, so they cannot take focus from the list.
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Lets items draw into the list's padding area while scrolling.
        recyclerView.setClipToPadding(false);

        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                //刷新列表
                mPage = page;
                // Seconds since the epoch at refresh time.
                mTime = System.currentTimeMillis() / 1000;
                appointer.getMyTaskList(mPage, mPageSize);
            }
        });

        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.getMyTaskList(mPage, mPageSize);
            }
        });

        initAdapter();
        recyclerView.setAdapter(mBaseAdapter);
        // The decoration is obtained from the adapter, so initAdapter must run before this line.
        recyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public void initAdapter() {
        BaseAdapter adapter = new BaseAdapter<Object>(getActivity()) {
            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Leaves a 1dp gap below every item and none above or at the sides.
                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.view_margin_1dp));
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                View convertview = LayoutInflater.from(getActivity()).inflate(R.layout.item_mine_task_list, parent, false);

                BaseViewHolder baseViewHolder = new BaseViewHolder(convertview, new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder viewHolder, Object item) {
                        MineTaskVO mineTaskVO = (MineTaskVO) item;
                        viewHolder.setText(R.id.tv_name,mineTaskVO.name);
                        viewHolder.setText(R.id.tv_reward,"奖励：+" + mineTaskVO.reward);

                        TextView tv_getreward = (TextView) viewHolder.getView(R.id.tv_getreward);
                        // Status 1 (claimed) shows the button unselected with 已领取; any other
                        // status shows it selected with 领取任务.
                        tv_getreward.setSelected(mineTaskVO.status != 1);
                        tv_getreward.setText(mineTaskVO.status == 1 ? "已领取" : "领取任务");
                    }

                    @Override
                    public void onItemClick(BaseViewHolder viewHolder, View v, int position) {
                        MineTaskVO mineTaskVO = (MineTaskVO) getData(position);
                        // Passes both the task's userTaskId and its list position to the
                        // appointer.
                        appointer.getMyTaskReward(mineTaskVO.userTaskId,position);
                    }
                });

                baseViewHolder.setItemChildViewClickListener(R.id.tv_getreward);
                return baseViewHolder;
            }

            @Override
            public int getItemViewType(int position) {
                // Every position gets its own view type, so views are never recycled across
                // positions.
                return position;
            }
        };
        this.mBaseAdapter = adapter;
    }

    /**
     * 加载数据
     */
    @Override
    public void loadData() {
        visibleLoading();
        // Loading starts by showing the refresh indicator on the widget; it does not call the
        // appointer directly.
        mRefreshRecyclerView.showSwipeRefresh();
    }
    
    public void respListData(List<MineTaskVO> list) {
        // Closes the pending page request on the widget before the data is applied.
        mRefreshRecyclerView.endPage();

        // A null result counts as an empty page, so on page 1 it clears the list and on later
        // pages it appends nothing.
        if (list == null) {
            list = new ArrayList<>();
        }

        if (mPage == 1)
            mBaseAdapter.setData(list);
        else
            mBaseAdapter.addItems(list);

        // Exactly mPageSize items means more may follow. For example, 10 items on page 2 offers
        // page 3, while 7 items shows no more.
        if (list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

    public void respMyTaskReward(int position){
        // Shows the refresh again instead of updating the claimed row, so position is not used
        // here.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the entries from menu_clean to the options menu.
        inflater.inflate(R.menu.menu_clean, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }
}
