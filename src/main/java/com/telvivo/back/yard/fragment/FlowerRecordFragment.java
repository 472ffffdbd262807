/*
 * Shows flower transaction records as a paged list with pull-to-refresh and load-more. Each action
 * stores the page it receives in mPage, records the current time in seconds and asks the appointer
 * for that page. respData then replaces or appends rows, and compares the row count with mPageSize
 * to decide whether more pages remain. Each row shows a title, a creation time formatted by
 * DateUtil, and the fee with a sign chosen by order type.
 */
package com.telvivo.back.yard.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvivo.back.yard.R;
import com.telvivo.back.yard.fragment.appointer.FlowerRecordAppointer;
import com.telvivo.back.yard.model.FlowerOrderListVO;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.widget.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FlowerRecordFragment extends BaseFragment {
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;

    private FlowerRecordAppointer appointer = new FlowerRecordAppointer(this);

    private BaseAdapter mBaseAdapter;
    /**
     * Page number from the latest refresh or load-more. respData reads it to tell page 1 from
     * later pages, so it must not change before the response is handled.
     */
    private int mPage;
    /**
     * Rows asked for per request. A response of any other size marks the last page.
     */
    private int mPageSize = 10;
    /**
     * Request time in whole seconds, set by both actions. Integer division drops the milliseconds,
     * so 12,345 ms becomes 12.
     */
    private long mTime;


    public static FlowerRecordFragment newInstance() {
        FlowerRecordFragment fragment = new FlowerRecordFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the host activity to show a back arrow. This runs on every create, before the view
        // exists.
        getBaseActivity().setBackNavigationIcon();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.libbase_fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(View contentView) {
        mRefreshRecyclerView = (RefreshRecyclerView) contentView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();

        // Lets rows scroll into the list's padding instead of being clipped at its edge.
        mRecyclerView.setClipToPadding(false);

        // Refresh and load-more do the same work and differ only in the page number the widget
        // passes in.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
//        获取时间戳
                mTime = System.currentTimeMillis() / 1000;
                appointer.getFlowerRecord(mPage, mPageSize);
            }
        });

        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
//        获取时间戳
                mTime = System.currentTimeMillis() / 1000;
                appointer.getFlowerRecord(mPage, mPageSize);
            }
        });
//        初始化适配器
        initAdapter();
        // initAdapter has to run first, or mBaseAdapter is still null here.
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {
            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds only a bottom gap of 1dp, converted to pixels for the screen density, to
                // separate consecutive rows.
                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.view_margin_1dp));
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_flower_record_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object item) {
                        // Items of any other type are skipped, and the row keeps the holder's
                        // current content.
                        if (item instanceof FlowerOrderListVO) {
                            FlowerOrderListVO data = (FlowerOrderListVO) item;

                            holder.setText(R.id.tv_title, data.title);
                            // createTime is parsed by DateUtil.StrToDate2, and the result is
                            // formatted for display by DateUtil.getReleaseTime.
                            holder.setText(R.id.tv_time, DateUtil.getReleaseTime(DateUtil.StrToDate2(data.createTime)));

                            // 以下订单类型显示为增加，其余显示为扣除
                            String status = "-";
                            // Order type 4 with fee 20 shows "+20". Type 3 with the same fee shows
                            // "-20", as does any other type not listed.
                            switch (data.orderType) {
                                case 1:
                                case 2:
                                case 4:
                                case 6:
                                case 7:
                                case 8:
                                    status = "+";
                                    break;
                            }

                            holder.setText(R.id.tv_num, status + data.orderFee);
                        }
                    }

                    // Row clicks have no effect.
                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {

                    }
                });
                return holder;
            }

            // One view type per position, so a holder is only reused for that same position.
            @Override
            public int getItemViewType(int position) {
                return position;
            }
        };
    }

    @Override
    public void loadData() {
        // Only starts the refresh indicator. The requests come from the actions set in initView.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void respData(List<FlowerOrderListVO> list, int count) {
        // Ends the page request first, even when the list is null, in which case the list then
        // counts as empty.
        mRefreshRecyclerView.endPage();
        if (list == null) {
            list = new ArrayList<>();
        }

        // Page 1 replaces all rows, and later pages append.
        if (mPage == 1) {
            mBaseAdapter.setData(list);
        } else {
            mBaseAdapter.addItems(list);
        }

        // A short page ends paging. With mPageSize 10, 7 rows call showNoMore, while 10 rows call
        // showNextMore(mPage).
        if (list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }
}
