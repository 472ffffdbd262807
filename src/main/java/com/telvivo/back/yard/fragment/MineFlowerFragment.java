/*
 * Shows the user's flower balance and a three-column grid of flower packages, lets the user pick
 * one package and a payment channel, and starts the recharge. loadData asks MineFlowerAppointer
 * for the package list, which comes back through respHeatPkgVO into the adapter. The confirm
 * button sends the chosen payType and the selected package's pkgId to heatReCharge. The prepay
 * data returned through respHeatReCharge is then handed to PayUtil for WeChat or Alipay. The grid
 * binding, the item click handler and the confirm button all share the selection index
 * mSelectPosi.
 */
package com.telvivo.back.yard.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvivo.back.yard.AppPageDispatch;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.fragment.appointer.MineFlowerAppointer;
import com.telvivo.back.yard.model.HeatPkgVO;
import com.telvivo.back.yard.model.PreOrderAlipayVo;
import com.telvivo.back.yard.model.PreOrderWXPayVo;
import com.telvivo.back.yard.utils.AccountUtil;
import com.telvivo.back.yard.utils.PayUtil;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MineFlowerFragment extends BaseFragment {
    /**
     * The appointer holds this fragment and delivers server results back through respHeatPkgVO and
     * respHeatReCharge.
     */
    private MineFlowerAppointer appointer = new MineFlowerAppointer(this);

    public static MineFlowerFragment newInstance() {
        return new MineFlowerFragment();
    }

    private TextView mine_flower_count;

    private RecyclerView rv_flower;

    private BaseAdapter mBaseAdapter; // 列表适配器
    /**
     * Adapter position of the chosen package. It starts at 0, so the first package is highlighted
     * and used by the confirm button until the user taps another.
     */
    private int mSelectPosi = 0;

    private RadioButton rb_ali;
    private RadioButton rb_wx;
    private Button sureBtn;

    /**
     * Read once from the cached account user info in onCreate and shown as text in initView.
     */
    private int flowerNumber;

    /**
     * respHeatReCharge gets the same code back and uses it to decide which prepay type to cast the
     * response to.
     */
    private int payType; //3微信 4支付宝
    private int pkgId;
    private PayUtil mPayUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the record menu item never appears.
        setHasOptionsMenu(true);
        // PayUtil is built with the host activity, which is available once onCreate runs.
        mPayUtil = new PayUtil(getBaseActivity());
        flowerNumber = AccountUtil.getInstance().getUserInfo().flowerNum;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_my_flower, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    /**
     * 初始化界面
     */
    @Override
    protected void initView(View view) {
        //设置透明标题栏，白色返回图标
        setThemeTransparent();

        mine_flower_count = (TextView) view.findViewById(R.id.mine_flower_count);
        rv_flower = (RecyclerView) view.findViewById(R.id.rv_flower);
        // The spacing decoration's span count of 3 matches the GridLayoutManager's 3 spans below;
        // changing one without the other misplaces the gaps.
        rv_flower.addItemDecoration(new GridSpacingItemDecoration(3, getResources().getDimensionPixelSize(R.dimen.view_margin_10dp), false));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);

        rv_flower.setLayoutManager(gridLayoutManager);
        // Declares that adapter changes do not alter the RecyclerView's own size, so updates need
        // not remeasure the view itself.
        rv_flower.setHasFixedSize(true);

        // Appends the unit suffix, e.g. a balance of 25 shows as "25个".
        mine_flower_count.setText(flowerNumber+"个");

        // The adapter starts with no data; packages arrive later through respHeatPkgVO.
        initAdapter();
        initFlowerPay(view);
    }

    public void initAdapter() {
        BaseAdapter adapter = new BaseAdapter<Object>(getActivity()) {

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                View convertview = LayoutInflater.from(getActivity()).inflate(R.layout.item_mine_flower_list, parent, false);

                BaseViewHolder baseViewHolder = new BaseViewHolder(convertview, new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder viewHolder, Object item) {
                        HeatPkgVO heatPkgVO = (HeatPkgVO) item;

                        View rl_flower = viewHolder.getView(R.id.rl_flower);
                        // The highlight is recomputed from mSelectPosi on every bind, so it
                        // survives view recycling and only one item is selected at a time.
                        if (mSelectPosi == viewHolder.getAdapterPosition()) {
                            rl_flower.setSelected(true);
                        } else {
                            rl_flower.setSelected(false);
                        }
                        // For heat 100, heatGift 10 and price 30 the item reads "100朵花", "赠送10朵"
                        // and "30元".
                        viewHolder.setText(R.id.tv_gift,heatPkgVO.heat+"朵花");
                        viewHolder.setText(R.id.tv_song,"赠送" + heatPkgVO.heatGift + "朵");
                        viewHolder.setText(R.id.tv_price,heatPkgVO.price+"元");
                    }

                    @Override
                    public void onItemClick(BaseViewHolder viewHolder, View v, int position) {
                        HeatPkgVO item = (HeatPkgVO) getData().get(position);
                        // Stores the new choice and rebinds the whole list, so the old item loses
                        // its selected state and the new one gains it.
                        mSelectPosi = position;
                        notifyDataSetChanged();
                    }
                });

                baseViewHolder.setItemChildViewClickListener(R.id.tv_title);
                return baseViewHolder;
            }

            @Override
            public int getItemViewType(int position) {
                // Every position gets its own view type, so views are never recycled across
                // positions.
                return position;
            }

        };
        rv_flower.setAdapter(adapter);
        this.mBaseAdapter = adapter;
    }

    private void initFlowerPay(View view) {
        rb_ali = (RadioButton) view.findViewById(R.id.rb_ali);
        rb_wx = (RadioButton) view.findViewById(R.id.rb_wx);
        sureBtn = (Button) Views.find(view, R.id.sureBtn);

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If neither radio button is checked, payType keeps its previous value, which is 0
                // before the first payment.
                if (rb_ali.isChecked()) {
                    payType = 4;
                } else if (rb_wx.isChecked()) {
                    payType = 3;
                }
                // Nothing is sent until the package list has loaded with an element at
                // mSelectPosi.
                if (mSelectPosi >= mBaseAdapter.getData().size()) {
                    return;
                }
                pkgId = ((HeatPkgVO) mBaseAdapter.getData().get(mSelectPosi)).pkgId;

                appointer.heatReCharge(payType, pkgId);

            }
        });
    }

    /**
     * 加载数据
     */
    @Override
    public void loadData() {
        // Shows the loading state before the request; the list arrives asynchronously in
        // respHeatPkgVO.
        visibleLoading();
        appointer.getHeatPkgList();
    }

    public void respHeatReCharge(int payType, Object payVo) {
        // payVo is cast according to the code: 3 expects a PreOrderWXPayVo and 4 a
        // PreOrderAlipayVo. A null object or any other code starts no payment.
        if (payType == 3) {
            PreOrderWXPayVo wxPayVo = (PreOrderWXPayVo) payVo;
            if (wxPayVo != null) {
                // Copies the server's prepay fields into PayUtil's WeChat request. Only the app id
                // is set on the client; every other field comes from the order.
                PayUtil.WxpayData wxpayData = new PayUtil.WxpayData();
                wxpayData.appid = "YOUR_WX_APP_ID";
                wxpayData.packageX = wxPayVo.packageX;
                wxpayData.sign = wxPayVo.sign;
                wxpayData.partnerid = wxPayVo.partnerId;
                wxpayData.prepayid = wxPayVo.prepayId;
                wxpayData.noncestr = wxPayVo.nonceStr;
                wxpayData.timestamp = wxPayVo.timeStamp;
                wxPay(wxpayData);
            }
        } else if (payType == 4) {
            PreOrderAlipayVo alipayVo = (PreOrderAlipayVo) payVo;
            if (alipayVo != null) {
                aliPay(alipayVo.prepayId);
            }
        }
    }

    public void respHeatPkgVO(List<HeatPkgVO> list) {
        List<String> titlesList = new ArrayList<>();
        titlesList.add("");
        // Replaces any earlier list. mSelectPosi is not reset, so the previous index stays
        // selected.
        mBaseAdapter.setData(list);
    }

    public void aliPay(String prepayId) {
        // The outcome is only reported as a toast: success shows 充值成功！ and failure shows the
        // message from PayUtil.
        mPayUtil.aliPay(prepayId, new PayUtil.OnPayResultListener() {
            @Override
            public void onSuccess() {
                showToast("充值成功！");
            }

            @Override
            public void onError(String errMsg) {
                showToast(errMsg);
            }
        });


    }

    public void wxPay(PayUtil.WxpayData wxpayData) {
        // Reports the outcome the same way as aliPay, through the WeChat channel.
        mPayUtil.payWxApi(wxpayData, new PayUtil.OnPayResultListener() {
            @Override
            public void onSuccess() {
                showToast("充值成功！");
            }

            @Override
            public void onError(String errMsg) {
                showToast(errMsg);
            }
        });
    }


    /**
     * 设置透明标题栏和白色返回图标
     */
    public void setThemeTransparent() {
        // Runs from initView, so the host activity's toolbar must already exist by then.
        getBaseActivity().getToolbar().setBackgroundResource(R.color.transparent);
        getBaseActivity().setBackNavigationIcon(R.drawable.libbase_base_ico_fanhui_12x_white);
        getBaseActivity().getToolbarTitleView().setTextColor(getResources().getColor(R.color.app_text_color_primary));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the entry whose id action_record is handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_flower_record, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_record: {
                //跳转到花花记录列表界面
                AppPageDispatch.beginFlowerRecordActivity(getActivity());
                break;
            }
        }
        // Always defers to the base implementation afterwards, so the return value does not report
        // that action_record was handled.
        return super.onOptionsItemSelected(item);
    }
}
