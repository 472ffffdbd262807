/*
 * Lets the user pick one package from a server list and pay for it with flowers, WeChat Pay or
 * Alipay. Loading, refresh and load-more all call PostTopOrderAppointer.getPostTopPkgList, and
 * respListData replaces the adapter's rows each time. mSelectPosi is shared by the row binding,
 * which checks the matching row, and by the three pay buttons, which send that row's pkgId with a
 * payment type and the post id from the intent. respPostTop then either only confirms a flower
 * payment or passes the returned prepay data to PayUtil to start the WeChat or Alipay flow.
 */
package com.telvivo.back.yard.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telvivo.back.yard.R;
import com.telvivo.back.yard.fragment.appointer.PostTopOrderAppointer;
import com.telvivo.back.yard.model.PostTopPackageVO;
import com.telvivo.back.yard.model.PreOrderAlipayVo;
import com.telvivo.back.yard.model.PreOrderWXPayVo;
import com.telvivo.back.yard.utils.PayUtil;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PostTopOrderFragment extends BaseFragment {

    private BaseAdapter mBaseAdapter;
    private RecyclerView mRecyclerView;
    private RefreshRecyclerView mRefreshRecyclerView;
    private TextView post_top_txt_pay_flower;
    private TextView post_top_txt_pay_wei_xin;
    private TextView post_top_txt_pay_alipay;

    private PostTopOrderAppointer appointer = new PostTopOrderAppointer(this);
    private int mSelectPosi = 0;//默认第一项
    /**
     * Post id read from the intent extra "key_id"; it is 0 when the extra is absent.
     */
    private int mPostId;
    private PayUtil mPayUtil;
    /**
     * Payment type of the last pay-button tap: 2 for flowers, 3 for WeChat, 4 for Alipay.
     */
    private int payType;

    /**
     * pkgId of the package that was selected at the last pay tap.
     */
    private int pkgId;

    public static PostTopOrderFragment newInstance() {
        return new PostTopOrderFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPostId = getActivity().getIntent().getIntExtra("key_id", 0);
        mPayUtil = new PayUtil(getBaseActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_post_top_order, container, false);

        return super.onCreateView(inflater, viewGroup, savedInstanceState);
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
                // Neither refresh nor load-more passes a page, so each one reloads the full
                // package list.
                appointer.getPostTopPkgList();
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                appointer.getPostTopPkgList();
            }
        });

        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // 鲜花支付
        Views.find(view, R.id.post_top_txt_pay_flower).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // payType is set before the selection check, so it changes even when the tap is
                // then skipped.
                payType = 2;
                // A tap is skipped while the selection is outside the list, because
                // get(mSelectPosi) would throw.
                if (!hasSelection()) return;
                // For example, with three packages and mSelectPosi 1, the second package's pkgId
                // is sent with payType 2.
                pkgId = ((PostTopPackageVO) mBaseAdapter.getData().get(mSelectPosi)).pkgId;
                appointer.postTop(payType, pkgId, mPostId);
            }
        });


        // 微信支付
        Views.find(view, R.id.post_top_txt_pay_wei_xin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 3;
                // Same guard and lookup as the flower button, with payType 3.
                if (!hasSelection()) return;
                pkgId = ((PostTopPackageVO) mBaseAdapter.getData().get(mSelectPosi)).pkgId;
                appointer.postTop(payType, pkgId, mPostId);
            }
        });


        // 支付宝支付
        Views.find(view, R.id.post_top_txt_pay_alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 4;
                // Same guard and lookup again, with payType 4.
                if (!hasSelection()) return;
                pkgId = ((PostTopPackageVO) mBaseAdapter.getData().get(mSelectPosi)).pkgId;
                appointer.postTop(payType, pkgId, mPostId);
            }
        });
    }

    private boolean hasSelection() {
        // False for a null list, a negative index or an index past the end, such as mSelectPosi 4
        // with three packages.
        return mBaseAdapter.getData() != null && mSelectPosi >= 0
                && mSelectPosi < mBaseAdapter.getData().size();
    }

    private void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity())
                        .inflate(R.layout.item_pos_top_order, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        PostTopPackageVO vo = (PostTopPackageVO) data;


                        CheckBox view = (CheckBox) holder.getView(R.id.item_post_top_check_box);

                        // Comparing against the holder's current position means only the selected
                        // row shows as checked after each rebind.
                        if (mSelectPosi == holder.getAdapterPosition()) {
                            view.setChecked(true);
                        } else {
                            view.setChecked(false);
                        }

                        holder.setText(R.id.item_post_top_txt_order_category, vo.name);
                        holder.setText(R.id.item_post_top_txt_expire_days, "" + vo.expireDays);
                        holder.setText(R.id.item_post_top_txt_flower_num, "" + vo.costFlower);
                        holder.setText(R.id.item_post_top_txt_price, "" + vo.price);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View v, int adapterPosition) {
                        mSelectPosi = adapterPosition;
                        // Rebinding every row is what moves the check mark: bind unchecks the old
                        // row and checks the new one.
                        notifyDataSetChanged();
                    }
                });

                // Only the checkbox selects a package; taps elsewhere in the row change nothing.
                holder.setItemChildViewClickListener(R.id.item_post_top_check_box);


                return holder;
            }

        };
    }


    @Override
    public void loadData() {
        appointer.getPostTopPkgList();
    }


    public void respListData(List<PostTopPackageVO> list) {
        mRefreshRecyclerView.endPage();
        // Null becomes an empty list, which clears the rows; mSelectPosi is kept, so hasSelection
        // stops pay taps from reaching past a shorter list.
        List<PostTopPackageVO> adapterList = (list == null) ? new ArrayList<PostTopPackageVO>() : list;
        mBaseAdapter.setData(adapterList);
    }

    // mPayType: 2 鲜花, 3 微信, 4 支付宝
    public void respPostTop(int mPayType, Object obj) {

        // A flower payment needs no further client step, so only a confirmation toast is shown.
        if (mPayType == 2) {
            showToast("操作成功！");
        } else if (mPayType == 3) {
            // obj is cast to the prepay reply type that matches mPayType; if it is null, no
            // payment starts.
            PreOrderWXPayVo preOrderWXPayVo = (PreOrderWXPayVo) obj;
            if (preOrderWXPayVo != null) {
                PayUtil.WxpayData wxpayData = new PayUtil.WxpayData();
                wxpayData.appid = "YOUR_WX_APP_ID";
                // Copies the server's prepay fields one by one into PayUtil's WeChat request data.
                wxpayData.packageX = preOrderWXPayVo.packageX;
                wxpayData.sign = preOrderWXPayVo.sign;
                wxpayData.partnerid = preOrderWXPayVo.partnerId;
                wxpayData.prepayid = preOrderWXPayVo.prepayId;
                wxpayData.noncestr = preOrderWXPayVo.nonceStr;
                wxpayData.timestamp = preOrderWXPayVo.timeStamp;

                wxPay(wxpayData);
            }

        } else if (mPayType == 4) {
            PreOrderAlipayVo preOrderAlipayVo = (PreOrderAlipayVo) obj;
            if (preOrderAlipayVo != null) {
                // The reply's prepayId is passed on as the Alipay auth info string.
                aliPay(preOrderAlipayVo.prepayId);
            }
        }
    }

    public void aliPay(String authInfo) {
        // Both outcomes only show a toast; neither one changes the list or the selection.
        mPayUtil.aliPay(authInfo, new PayUtil.OnPayResultListener() {
            @Override
            public void onSuccess() {
                showToast("充值成功！");

            }

            @Override
            public void onError(String error) {
                showToast(error);
            }
        });
    }

    public void wxPay(PayUtil.WxpayData wxpayData) {
        // As with Alipay, success and failure only show a toast.
        mPayUtil.payWxApi(wxpayData, new PayUtil.OnPayResultListener() {
            @Override
            public void onSuccess() {
                showToast("充值成功！");
            }

            @Override
            public void onError(String error) {
                showToast(error);
            }
        });

    }

}
