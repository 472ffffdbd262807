/*
 * Lists the user's recharge orders in pages of ten inside a pull-to-refresh list. The refresh and
 * load-more actions store the page number the widget passes in, then ask the appointer for that
 * page with the fixed page size. respListData replaces the rows for page 1, appends them for any
 * later page, and uses the response size to decide whether another page can be loaded. loadData
 * only asks the widget to show its refresh state, and rows do nothing when tapped.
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
import com.telvivo.back.yard.fragment.appointer.ChargeListAppointer;
import com.telvivo.back.yard.model.MyReChargeOrderVO;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.widget.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ChargeListFragment extends BaseFragment{

    /**
     * Page of the request in flight. respListData reads it to choose between replacing and
     * appending, so it must be set before each appointer call.
     */
    private int mPage;
    /**
     * Sent with each request and compared with the response size to detect the last page.
     */
    private int mPageSize = 10;
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    /**
     * Seconds since the epoch, taken at each refresh.
     */
    private long mTime;

    private ChargeListAppointer appointer = new ChargeListAppointer(this);

    public static ChargeListFragment newInstance() {
        ChargeListFragment fragment = new ChargeListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.libbase_fragment_common_refreshrecyclerview, container, false);
        // The shared list layout is handed to the base class as its container, and the base
        // class's view is the one returned.
        return super.onCreateView(inflater, (ViewGroup) contentView, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mRefreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // FOCUS_BLOCK_DESCENDANTS keeps focus on the RecyclerView itself, so views inside rows
        // never take it.
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mRecyclerView.setClipToPadding(false);

        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                // Integer division drops the milliseconds; for example, 12345 ms becomes 12.
                mTime = System.currentTimeMillis() / 1000;
                appointer.getMyReChargeOrderList(mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.getMyReChargeOrderList(mPage,mPageSize);
            }
        });

        // The adapter must exist before it is attached and its item decoration is read.
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public void initAdapter() {

        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(
                        LayoutInflater.from(getActivity()).inflate(R.layout.item_record_charge_list, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object item) {
                                MyReChargeOrderVO vo = (MyReChargeOrderVO) item;
                                holder.setText(R.id.tv_title,vo.title);
                                holder.setText(R.id.tv_time,vo.createTime);
                                // The order number follows a fixed label. The fee gets a leading
                                // minus sign and a currency suffix, so orderFee 50 shows as -50
                                // followed by the suffix.
                                holder.setText(R.id.tv_order_id,"订单号："+vo.orderNo);
                                holder.setText(R.id.tv_price,"-"+vo.orderFee+"元");
                                // Status codes 1 to 6 each map to a fixed label. Any other code
                                // leaves tv_state with whatever text it already had.
                                if (vo.status == 1){
                                    holder.setText(R.id.tv_state,"未支付");
                                }else if (vo.status == 2){
                                    holder.setText(R.id.tv_state,"已支付");
                                }else if (vo.status == 3){
                                    holder.setText(R.id.tv_state,"已完成");
                                }else if (vo.status == 4){
                                    holder.setText(R.id.tv_state,"已取消");
                                }else if (vo.status == 5){
                                    holder.setText(R.id.tv_state,"已退款");
                                }else if (vo.status == 6){
                                    holder.setText(R.id.tv_state,"未付款");
                                }
                            }

                            @Override
                            public void onItemClick(BaseViewHolder baseViewHolder, View itemView, int position) {

                            }
                        });
                holder.setItemChildViewClickListener(R.id.tv_title);
                return holder;
            }


            @Override
            protected void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
                // No spacing between rows.
                outRect.set(0, 0, 0, 0);
            }

            @Override
            public int getItemViewType(final int position) {
                // Each position is its own view type, so holders are never shared between
                // positions.
                return position;
            }
        };
    }

    @Override
    public void loadData() {
        // Only asks the widget to show its refresh state; the orders are fetched by the refresh
        // action set in initView.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void respListData(final List<MyReChargeOrderVO> list) {
        // Ends the widget's loading state before applying data. A null response counts as an empty
        // page.
        mRefreshRecyclerView.endPage();
        List<MyReChargeOrderVO> nList = list;
        if (nList == null) {
            nList = new ArrayList<MyReChargeOrderVO>();
        }
        // Page 1 replaces every row; any other page is appended to the rows already shown.
        if (mPage == 1) {
            mBaseAdapter.setData(nList);
        } else {
            mBaseAdapter.addItems(nList);
        }
        // A full page means more may follow. With page size 10, 10 items on page 2 call
        // showNextMore(2), while 7 items, or 0 from a null response, call showNoMore. A final page
        // of exactly 10 still offers one more load, whose response then decides.
        if (nList.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

}
