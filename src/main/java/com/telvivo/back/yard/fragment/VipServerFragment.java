/*
 * Shows the VIP membership screen: a fixed three-column grid of member perks, the current user's
 * avatar and nickname, and a server-loaded list of membership packages. Tapping a package's open
 * button reads the Alipay/WeChat radio buttons and asks the appointer to create a recharge order.
 * The appointer calls back into respListData and respVipReCharge, and the order data is handed to
 * PayUtil for the matching SDK. initAdapter must run before initVipServerPKG, because the package
 * list borrows the grid adapter's item decoration.
 */
package com.telvivo.back.yard.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvivo.back.yard.R;
import com.telvivo.back.yard.fragment.appointer.VipServerFragmentAppointer;
import com.telvivo.back.yard.model.PreOrderAlipayVo;
import com.telvivo.back.yard.model.PreOrderWXPayVo;
import com.telvivo.back.yard.model.UserInfoBean;
import com.telvivo.back.yard.model.VipPkgVO;
import com.telvivo.back.yard.model.VipTypeBean;
import com.telvivo.back.yard.utils.AccountUtil;
import com.telvivo.back.yard.utils.ImageDisplayUtil;
import com.telvivo.back.yard.utils.PayUtil;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP服务页面
 */
public class VipServerFragment extends BaseFragment {

    /**
     * Adapter for the static perk grid; it is set in initAdapter and read again by
     * initVipServerPKG.
     */
    private BaseAdapter mBaseAdapter;
    private RecyclerView rv_types;
    private VipServerFragmentAppointer appointer = new VipServerFragmentAppointer(this);

    /**
     * Read once in onCreate; initView dereferences it, so a logged-in user's info must exist
     * before the view is built.
     */
    private UserInfoBean userInfoBean;
    private BaseAdapter vipServerPKGAdapter;
    private RecyclerView vip_server_recycler_view_pkg;
    private PayUtil mPayUtil;
    private RadioButton rb_ali;
    private RadioButton rb_wx;
    private int mSelectPosi;
    /**
     * Payment code sent to the server: 4 for Alipay, 3 for WeChat. It is a field, so when neither
     * radio button is checked the value from the previous tap (0 on the first tap) is sent.
     */
    private int payType;
    private ImageView VIP_server_img_icon;
    private TextView VIP_server_txt_nick_name;


    public static VipServerFragment newInstance() {
        return new VipServerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Created here rather than in initView so it is ready before any payment callback arrives.
        mPayUtil = new PayUtil(getBaseActivity());
        userInfoBean = AccountUtil.getInstance().getUserInfo();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the base class receives this layout in place of the original
        // container.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_vip_server, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        // The toolbar is restyled before the views are found so the header image shows through it.
        setThemeTransparent();
        VIP_server_img_icon = (ImageView) Views.find(view, R.id.VIP_server_img_icon);
        VIP_server_txt_nick_name = (TextView) Views.find(view, R.id.VIP_server_txt_nick_name);
        rv_types = (RecyclerView) view.findViewById(R.id.rv_types);
        // Spacing of view_margin_10dp between the three columns; false leaves the outer edges
        // without spacing.
        rv_types.addItemDecoration(new GridSpacingItemDecoration(3,
                getResources().getDimensionPixelSize(R.dimen.view_margin_10dp), false));
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        rv_types.setLayoutManager(manager);
        // The grid's size does not depend on its contents, so RecyclerView can skip relayout when
        // items change.
        rv_types.setHasFixedSize(true);
        //添加 adapter
        initAdapter();
        List<VipTypeBean> list = new ArrayList<>();
        list.add(new VipTypeBean(R.drawable.icon_vip_tzzd, "帖子置顶", "提升上推荐概率"));
        list.add(new VipTypeBean(R.drawable.icon_vip_ztbj, "主页背景", "可自定义背景"));
        list.add(new VipTypeBean(R.drawable.icon_vip_skgw, "谁看过我", "访客全纪录"));
        list.add(new VipTypeBean(R.drawable.icon_vip_grxc, "个人相册", "额外扩张10张"));
        list.add(new VipTypeBean(R.drawable.icon_vip_ncxg, "昵称修改", "修改无限制"));
        list.add(new VipTypeBean(R.drawable.icon_vip_hysq, "好友申请", "发送无限制"));
        // The six perks are hard-coded in the client; only the package list comes from the server.
        mBaseAdapter.setData(list);

        // 设置用户头像
        ImageDisplayUtil.displayAvatarFormUrl(userInfoBean.avatar, VIP_server_img_icon);
        // 设置用户昵称
        VIP_server_txt_nick_name.setText(userInfoBean.nickName);
        initVipServerPKG(view);
    }

    public void initAdapter() {
        BaseAdapter adapter = new BaseAdapter<Object>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_vip_type_grid, parent, false), new BaseViewHolder.Callbacks2() {

                    @Override
                    public void bind(BaseViewHolder holder, Object item) {
                        VipTypeBean bean = (VipTypeBean) item;
                        holder.setImageResource(R.id.img_icon, bean.logoRes);
                        holder.setText(R.id.tv_title, bean.title);
                        holder.setText(R.id.tv_info, bean.info);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {

                    }
                });
                viewHolder.setItemChildViewClickListener(R.id.tv_title);
                return viewHolder;
            }

            @Override
            public int getItemViewType(int position) {
                // Each position gets its own view type, so holders are never recycled between
                // positions.
                return position;
            }
        };
        rv_types.setAdapter(adapter);
        mBaseAdapter = adapter;
    }

    /**
     * Binds the package list and payment radio buttons; it relies on mBaseAdapter already existing
     * for its decoration.
     */
    private void initVipServerPKG(View view) {
        vip_server_recycler_view_pkg = (RecyclerView) view.findViewById(R.id.vip_server_recycler_view_pkg);
        rb_ali = (RadioButton) view.findViewById(R.id.rb_ali);
        rb_wx = (RadioButton) view.findViewById(R.id.rb_wx);
        vipServerPKGAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_vip_server_pkg, parent, false), new BaseViewHolder.Callbacks2() {

                    @Override
                    public void bind(BaseViewHolder holder, Object item) {
                        VipPkgVO pkgVO = (VipPkgVO) item;
                        holder.setText(R.id.item_vip_server_txt_name, "" + pkgVO.name);
                        // The price is shown as sent by the server with the yuan suffix, e.g. 30
                        // becomes "30元".
                        holder.setText(R.id.item_vip_server_txt_price, pkgVO.price + "元");
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        // The package is looked up by adapter position, and its pkgId is the only
                        // package data sent with the order.
                        VipPkgVO pkgVO = (VipPkgVO) getData(position);
                        if (rb_ali.isChecked()) {
                            payType = 4;
                        } else if (rb_wx.isChecked()) {
                            payType = 3;
                        }
                        appointer.vipReCharge(payType, pkgVO.pkgId);
                    }
                });
                // Clicks on the open button are routed to onItemClick above, which starts the
                // recharge.
                viewHolder.setItemChildViewClickListener(R.id.item_vip_server_btn_open);
                return viewHolder;
            }
        };

        vip_server_recycler_view_pkg.setAdapter(vipServerPKGAdapter);
        vip_server_recycler_view_pkg.addItemDecoration(mBaseAdapter.getItemDecoration());
        // Vertical scrolling is turned off so this list never scrolls on its own.
        vip_server_recycler_view_pkg.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
    }


    @Override
    public void loadData() {
        // Only the package list needs loading; the perk grid and user header are filled in
        // initView.
        appointer.getVipPkgList();
    }

    // 获取 VipPkg 数据集合
    public void respListData(List<VipPkgVO> vipPkgList) {
        // A null response is turned into an empty list so the adapter is cleared instead of
        // keeping stale packages.
        if (vipPkgList == null) {
            vipPkgList = new ArrayList<>();
        }
        vipServerPKGAdapter.setData(vipPkgList);
    }

    // 处理充值下单结果：3 微信，4 支付宝
    public void respVipReCharge(int payType, Object object) {
        // payType picks the cast: 3 expects a WeChat prepay object and 4 an Alipay one. A null
        // object, or any other code, starts no payment.
        if (payType == 3) {
            PreOrderWXPayVo vo = (PreOrderWXPayVo) object;
            if (vo != null) {
                PayUtil.WxpayData wxpayData = new PayUtil.WxpayData();
                // The app id is a fixed client constant; every other field is copied from the
                // server's prepay response.
                wxpayData.appid = "YOUR_WX_APP_ID";
                wxpayData.packageX = vo.packageX;
                wxpayData.sign = vo.sign;
                wxpayData.partnerid = vo.partnerId;
                wxpayData.prepayid = vo.prepayId;
                wxpayData.noncestr = vo.nonceStr;
                wxpayData.timestamp = vo.timeStamp;
                wxPay(wxpayData);
            }
        } else if (payType == 4) {
            PreOrderAlipayVo vo = (PreOrderAlipayVo) object;
            if (vo != null) {
                // The Alipay SDK receives the server-built order string, which is carried in
                // prepayId.
                aliPay(vo.prepayId);
            }
        }
    }

    public void aliPay(String orderStr) {
        // Both SDK paths report back through the same listener shape: a fixed success toast, or
        // the SDK's error message on failure.
        mPayUtil.aliPay(orderStr, new PayUtil.OnPayResultListener() {
            @Override
            public void onSuccess() {
                showToast("充值成功！");
            }

            @Override
            public void onError(String msg) {
                showToast(msg);
            }
        });
    }

    public void wxPay(PayUtil.WxpayData wxpayData) {
        mPayUtil.payWxApi(wxpayData, new PayUtil.OnPayResultListener() {
            @Override
            public void onSuccess() {
                showToast("充值成功！");
            }

            @Override
            public void onError(String msg) {
                showToast(msg);
            }
        });
    }


    /**
     * 设置透明主题
     */
    public void setThemeTransparent() {
        // Applied on every initView, so the host activity's toolbar stays transparent with white
        // icons and title while this screen is shown.
        getBaseActivity().getToolbar().setBackgroundResource(R.color.transparent);
        getBaseActivity().setBackNavigationIcon(R.drawable.libbase_base_ico_fanhui_12x_white);
        getBaseActivity().getToolbarTitleView().setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds menu_history entries to the host toolbar.
        inflater.inflate(R.menu.menu_history, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @RequiresApi(api = 21)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }
}
