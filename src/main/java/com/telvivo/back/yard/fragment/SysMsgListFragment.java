/*
 * Shows the user's system messages as a paged list that supports pull-to-refresh, load-more and
 * swipe-to-delete. Refresh and load-more both record the requested page in mPage and ask
 * SysMsgListAppointer for that page of mPageSize rows. The appointer answers through respListData,
 * which reads mPage to decide between replacing and appending and then whether more pages remain.
 * Deletes go through the appointer and come back in respDeleteMsg, which removes the row. loadData
 * starts everything by showing the loading state and triggering a swipe refresh.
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
import com.telvivo.back.yard.fragment.appointer.SysMsgListAppointer;
import com.telvivo.back.yard.model.SysMsgListVO;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.base.lib.widget.SwipeItemLayout;

import java.util.ArrayList;

/*
 * Description: 系统消息

*/
public class SysMsgListFragment extends BaseFragment {

    public static SysMsgListFragment newInstance() {
        SysMsgListFragment sysMsgListFragment = new SysMsgListFragment();
        return sysMsgListFragment;
    }

    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    private SysMsgListAppointer appointer = new SysMsgListAppointer(SysMsgListFragment.this);
    /**
     * Used both as the request size and as the "full page" test in respListData, so both sides
     * always agree.
     */
    private int mPageSize = 10;
    /**
     * Shared by the request and the response: respListData assumes the reply is for the last page
     * requested.
     */
    private int mPage;
    private long mTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.libbase_fragment_common_refreshrecyclerview, container, false);

        return super.onCreateView(inflater, rootView, savedInstanceState);
    }
    @Override
    protected void initView(View view) {
        mRefreshRecyclerView = view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Stops item children from taking focus inside the list.
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mRecyclerView.setClipToPadding(false);
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // Refresh and load-more run the same code; only the page number the widget hands
                // over differs.
                mPage = page;
                appointer.getMySysMsgList(mPage,mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.getMySysMsgList(mPage,mPageSize);
            }
        });
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        // Enables the swipe gesture that reveals each row's delete button.
        mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public void initAdapter(){
        // Every row uses the same layout and casts its item to SysMsgListVO.RowsBean, so the
        // adapter must only receive those rows.
        mBaseAdapter=new BaseAdapter<Object>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                final BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_navi_msg_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object item) {
                        SysMsgListVO.RowsBean bean= (SysMsgListVO.RowsBean) item;
                        holder.setImageResource(R.id.img_icon,R.drawable.icon_sys_hhy442x);
                        holder.setText(R.id.tv_name,"系统消息");
                        holder.setText(R.id.tv_content,bean.content);
                        // createTime is parsed into a date and then shown as a relative release
                        // time.
                        holder.setText(R.id.tv_time, DateUtil.getReleaseTime(DateUtil.StrToDate2(bean.createTime)));
                        // INVISIBLE hides the badge but keeps its space in the row layout.
                        holder.getView(R.id.dv_inter_num).setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        final SysMsgListVO.RowsBean data = (SysMsgListVO.RowsBean) getData(position);
                        switch (view.getId()) {
                            case R.id.btn_delete:
                                // Passes the clicked position and the message id as text; the row
                                // is removed only when the appointer later calls respDeleteMsg
                                // with that same position.
                                appointer.deleteMsg(position,data.userMsgId+"");
                                break;
                            case R.id.ll_msg:
                                break;
                            default:
                                break;
                        }
                    }
                });
                // Only these two child views forward clicks to onItemClick.
                holder.setItemChildViewClickListener(R.id.ll_msg,R.id.btn_delete);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Zero offsets, so the decoration adds no spacing between rows.
                outRect.set(0, 0, 0, 0);
            }

            @Override
            public int getItemViewType(int position) {
                // Each position gets its own view type, so RecyclerView never reuses a holder from
                // one position for another.
                return position;
            }
        };
    }

    @Override
    public void loadData() {
        // The swipe refresh fires the refresh action, which requests page 1.
        visibleLoading();
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void respListData(SysMsgListVO data){
        mRefreshRecyclerView.endPage();
        // A null rows list becomes empty, so an empty page 1 clears the list and the size check
        // below still works.
        if (data.rows==null) {
            data.rows=new ArrayList<>();
        }
        if (mPage==1) {
            mBaseAdapter.setData(data.rows);
        }else{
            mBaseAdapter.addItems(data.rows);
        }
        // Example: page 3 returning 7 rows (not 10) shows "no more". Exactly 10 rows calls
        // showNextMore(3); if that was the last page, the next request returns 0 rows and then
        // ends the list.
        if (data.rows.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

    public void respDeleteMsg(int position){
        // The position is the one captured at click time in onItemClick.
        mBaseAdapter.removeData(position);
    }
}
