/*
 * Shows the user's withdrawal records as a paged vertical list. Refresh and load-more both call
 * the appointer with the current page and a page size of 10. respListData replaces the adapter
 * data for page 1 and appends for later pages. More pages are offered only when a response is
 * exactly one page long. Each row shows the record's title, creation time, flower count and review
 * status.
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
import com.telvivo.back.yard.fragment.appointer.TakecashRecordAppointer;
import com.telvivo.back.yard.model.MyWithDrawVO;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.widget.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TakecashRecordFragment extends BaseFragment {

    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    private TakecashRecordAppointer appointer = new TakecashRecordAppointer(this);
    private long mTime;
    private int mPageSize = 10;
    /**
     * Set by the refresh and load-more actions before each request; respListData reads it to
     * choose between replacing and appending.
     */
    private int mPage;

    public static TakecashRecordFragment newInstance() {
        return new TakecashRecordFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.libbase_fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mRefreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mRecyclerView.setClipToPadding(false);

        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {

            @Override
            public void onAction(int page) {
                // The page is stored before the request because respListData relies on it when the
                // response arrives.
                mPage = page;
                appointer.getMyWithDrawList(mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.getMyWithDrawList(mPage, mPageSize);
            }
        });
        //1.初始化Adapter
        initAdapter();
        // initAdapter must run first: mBaseAdapter is null before that, and getItemDecoration is
        // called on it just below.
        mRecyclerView.setAdapter(mBaseAdapter);

        //2.设置样式
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    /**
     * 初始化适配器
     */
    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {

            @Override
            public int getItemViewType(int position) {
                // Each position has its own view type, so holders are reused only for the same
                // row.
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder baseViewHolderItem = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_takecash_record_list, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                            }

                            @Override
                            public void bind(BaseViewHolder baseViewHolderItem, Object data) {
                                MyWithDrawVO vo = (MyWithDrawVO) data;
                                baseViewHolderItem.setText(R.id.take_cash_txt_info, vo.title);
                                baseViewHolderItem.setText(R.id.take_cash_txt_date, vo.createTime);
                                // The flower count is turned into a String by concatenation before
                                // it is set as text.
                                baseViewHolderItem.setText(R.id.take_cash_txt_flower_num, "" + vo.flowerNum);
                                // Status 1, 2 and 3 map to under review, approved and rejected.
                                // Any other value leaves the status text as it already is.
                                if (vo.status == 1) baseViewHolderItem.setText(R.id.take_cash_txt_flower_status, "审核中");
                                else if (vo.status == 2)
                                    baseViewHolderItem.setText(R.id.take_cash_txt_flower_status, "审核通过");
                                else if (vo.status == 3)
                                    baseViewHolderItem.setText(R.id.take_cash_txt_flower_status, "审核失败");

                            }
                        });
                baseViewHolderItem.setItemChildViewClickListener(R.id.tv_title);

                return baseViewHolderItem;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Gives each row a bottom gap of view_margin_1dp and nothing on the other sides.
                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.view_margin_1dp));
            }
        };
    }


    @Override
    public void loadData() {

        mRefreshRecyclerView.showSwipeRefresh();

    }

    public void respListData(List<MyWithDrawVO> labels) {
        mRefreshRecyclerView.endPage();
        // A null response is treated as an empty page, so the paging logic below still runs; on
        // page 1 this clears the list.
        if (labels == null)
            labels = new ArrayList<>();
        // Page 1 comes from a refresh and replaces the data; later pages are appended after the
        // existing rows.
        if (mPage == 1) {
            mBaseAdapter.setData(labels);
        } else {
            mBaseAdapter.addItems(labels);
        }
        //设置分页加载完成
        if (labels.size() != mPageSize) {
            // A response shorter or longer than 10 ends paging. Exactly 10 offers the next page,
            // so a final page of exactly 10 records leads to one more request, which comes back
            // shorter.
            mRefreshRecyclerView.showNoMore();//没有更多数据
        } else {
            mRefreshRecyclerView.showNextMore(mPage);//显示后续
        }
    }


}
