/*
 * Shows the user's saved bank cards as a list and returns the tapped card to the host activity as
 * its result. Both pull-to-refresh and load-more call the appointer's getMyBankCardList with no
 * paging arguments. respListData then replaces the whole list and marks it as having no further
 * pages. Each resume asks the refresh widget to show its refresh state. A header button opens the
 * add-card screen.
 */
package com.telvivo.back.yard.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvivo.back.yard.AppPageDispatch;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.fragment.appointer.CashAddressSelectAppointer;
import com.telvivo.back.yard.model.MyBankCardVO;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CashAddressSelectFragment extends BaseFragment{

    private int mPage;
    private int mPageSize = 10;
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    private int mPosition;

    private CashAddressSelectAppointer appointer = new CashAddressSelectAppointer(this);

    public static CashAddressSelectFragment newInstance() {
        CashAddressSelectFragment fragment = new CashAddressSelectFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_cash_address, container, false);
        // The inflated layout is passed to the base class as its container, and the view returned
        // is whatever BaseFragment.onCreateView builds from it.
        return super.onCreateView(inflater, (ViewGroup) contentView, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mRefreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // With clipping to padding turned off, rows can draw into the RecyclerView's padding while
        // scrolling.
        mRecyclerView.setClipToPadding(false);

        // Refresh and load-more both record the page, then request the full card list without
        // sending the page, so respListData treats every response as the complete list.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.getMyBankCardList();
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.getMyBankCardList();
            }
        });

        // initAdapter must run before setAdapter and addItemDecoration, because both read
        // mBaseAdapter.
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        Views.find(view, R.id.cash_address_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without calling setResult, so the caller receives the default cancelled
                // result and no card.
                getActivity().finish();
            }
        });

        Views.find(view, R.id.cash_address_add_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the add-card screen, passing null as the second argument.
                AppPageDispatch.beginCashAddressAddActivity(getContext(),null);
            }
        });
    }


    @Override
    public void loadData() {

    }

    public void initAdapter() {

        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(
                        LayoutInflater.from(getActivity()).inflate(R.layout.item_cash_address_list, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object item) {
                                MyBankCardVO vo = (MyBankCardVO) item;
                                // Row text is the bank name, two tabs, a fixed label and the last
                                // four characters of cardNo; for example, cardNo
                                // "6222000011112222" shows "2222". cardNo must be non-null and at
                                // least four characters long, or substring throws.
                                holder.setText(R.id.cash_address_card_info, new StringBuffer().append(vo.bankName).append("\t\t").append("尾号").append(vo.cardNo.substring(vo.cardNo.length()-4)).toString());
                            }

                            @Override
                            public void onItemClick(BaseViewHolder baseViewHolder, View itemView, int position) {
                                // The label is read back from the row's TextView, and the full
                                // card number comes from the adapter item at the same position.
                                // Both go back as CARD_INFO and TARGET_ACCOUNT with RESULT_OK
                                // before the activity finishes.
                                String cardInfo = ((TextView)baseViewHolder.getView(R.id.cash_address_card_info)).getText().toString();
                                String cardNum = ((MyBankCardVO)mBaseAdapter.getData(position)).cardNo;
                                Intent intent = new Intent();
                                intent.putExtra("CARD_INFO", cardInfo);
                                intent.putExtra("TARGET_ACCOUNT", cardNum);
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                getActivity().finish();
                            }
                        });
                holder.setItemChildViewClickListener(R.id.cash_address_layout);
                return holder;
            }


            @Override
            protected void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
                // Adds a bottom gap the size of the height_1dp dimension under every row, acting
                // as a divider.
                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.height_1dp));
            }

            @Override
            public int getItemViewType(final int position) {
                // Returning the position gives every row its own view type, so RecyclerView does
                // not reuse a holder from one position at another.
                return position;
            }
        };
    }

    public void respListData(final List<MyBankCardVO> list) {
        // Ends the widget's loading state first. A null list is treated as empty, so setData
        // always receives a list, and the whole adapter content is replaced.
        mRefreshRecyclerView.endPage();
        List<MyBankCardVO> nList = list;
        if (list == null) {
            nList = new ArrayList<MyBankCardVO>();
        }
        mBaseAdapter.setData(nList);
        // Marks the list as having no further pages, whatever the size of the response.
        mRefreshRecyclerView.showNoMore();
    }

    public void respDeleteCashAddress(int position,String msg){
        // Removes only the adapter row at the given position; the caller decides which position
        // was deleted.
        mBaseAdapter.removeData(position);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the add-card screen, so the widget shows
        // its refresh state each time the fragment comes back.
        mRefreshRecyclerView.showSwipeRefresh();
    }
}
