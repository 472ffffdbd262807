/*
 * Shows a paged list of users filtered by gender, interest label, province, cities and
 * relationship status, with one drop-down popup per filter. loadData requests provinces; showArea
 * stores them and requests labels, and respLabels stores those and calls initPopWin, so until that
 * chain ends every filter checkbox unchecks itself. A popup's submit writes its picks into a
 * filterContent list and a comma-separated query field, rebuilds the chip strip and asks for a
 * refresh, whose action sends all five query fields to heatUserList; results return in
 * respListData. Chip taps and the clear button edit those lists and recompute the fields.
 */
package com.telvivo.back.yard.fragment;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvivo.back.yard.AppPageDispatch;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.fragment.appointer.HotrankFilterAppointer;
import com.telvivo.back.yard.model.CityVO;
import com.telvivo.back.yard.model.DataPopBean;
import com.telvivo.back.yard.model.LabelsVO;
import com.telvivo.back.yard.model.PostUserVO;
import com.telvivo.back.yard.model.ProvinceVO;
import com.telvivo.back.yard.utils.ImageDisplayUtil;
import com.telvivo.back.yard.widget.CommonPopupWindow;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.GridSpacingItemDecoration;
import com.telvivo.base.lib.widget.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HotrankFilterFragment extends BaseFragment {

    /**
     * Built with this fragment; every request in the file goes through it: provinceList,
     * getLabels, cityList and heatUserList.
     */
    private HotrankFilterAppointer appointer = new HotrankFilterAppointer(this);

    /**
     * 用户列表数据
     */
    private RefreshRecyclerView mRefreshRecyclerView;
    private BaseAdapter mBaseAdapter;
    /**
     * Inner list of the refresh view; the user adapter, its decoration and a vertical layout are
     * attached to it in initView.
     */
    private RecyclerView mRecyclerView;
    /**
     * Page number last passed to a refresh or load-more action; respListData reads it to replace
     * the list on page 1 and append otherwise.
     */
    private int mPage;
    private long mTime;
    /**
     * Requested page size; respListData treats any response whose size differs from it as the last
     * page.
     */
    private int mPageSize = 10;
    private String latitude = "31.835593";
    private String longitude = "119.980578";
    /**
     * 性别
     */
    private String mGender;
    /**
     * 所选标签
     */
    private String tags;
    /**
     * 省ID
     */
    private String mProvinceId;
    /**
     * 市ID
     * 逗号分隔
     */
    private String mCityIds;
    /**
     * 婚恋状态
     * 逗号分隔 (1单身，2热恋，3已婚)
     */
    private String marriageStatus;

    /**
     * 背景遮罩层
     */
    private ImageView img_dim;

    /**
     * Row of filter checkboxes; popups drop down below it while the chip strip is hidden.
     */
    private LinearLayout ll_filter;
    /**
     * Each of the four filter checkboxes toggles its popup: checking shows it, unchecking
     * dismisses it, and each popup's dismiss listener unchecks its box again.
     */
    private CheckBox ckb_sex;
    private CheckBox ckb_interest;
    private CheckBox ckb_area;
    private CheckBox ckb_more;
    /**
     * 性别弹窗
     */
    private CommonPopupWindow mPopwinSex;
    /**
     * Gender grid adapter from loadGenderList; the ckb_sex listener resets and re-marks its
     * entries before each show.
     */
    private BaseAdapter mPopwinSexAdpater;
    /**
     * 兴趣弹窗
     */
    private CommonPopupWindow mPopwinInter;
    /**
     * Interest grid adapter from loadTypeList, reset and re-marked by the ckb_interest listener
     * the same way.
     */
    private BaseAdapter mPopwinInterAdpater;
    /**
     * 地区弹窗
     */
    private CommonPopupWindow mPopwinArea;
    /**
     * Province row adapter from loadTypeHorizonList; stays null while the area popup was built
     * without a province list, and the area checkbox refuses to open while it is null.
     */
    private BaseAdapter mPopwinAreaProvinceAdpater;
    /**
     * Province list stored by showArea and read when the area popup builds its view.
     */
    private List<ProvinceVO> mProvinceList;
    /**
     * City grid adapter, replaced by loadCityList each time cities arrive for a tapped province;
     * null until the first such response.
     */
    private BaseAdapter mPopwinAreaCityAdpater;

    /**
     * 筛选弹窗
     */
    private CommonPopupWindow mPopwinMore;
    /**
     * 筛选弹窗－婚恋状态 单身
     */
    private CheckBox rb_qg_one;
    /**
     * 筛选弹窗－婚恋状态 热恋
     */
    private CheckBox rb_qg_two;
    /**
     * 筛选弹窗－婚恋状态 已婚
     */
    private CheckBox rb_qg_three;

    /**
     * 筛选条件后面列表数据
     */
    private LinearLayout hot_rank_layout_filter_content;
    /**
     * Horizontal list of chips, one per submitted pick, next to a text that clears them all.
     */
    private RecyclerView hot_rank_recycler_view_filter_content;
    private TextView hot_rank_txt_filter_content_clear;
    private BaseAdapter filterContentAdapter;
    /**
     * Chip strip contents in the fixed order gender, interest, province, cities, relationship
     * status; removing a province chip relies on its cities directly following it.
     */
    private ArrayList<Object> filterContentList = new ArrayList<>();
    /**
     * 所选性别
     */
    private ArrayList<DataPopBean> filterContentSexList = new ArrayList<>();
    /**
     * 所选兴趣
     */
    private ArrayList<DataPopBean> filterContentInterestList = new ArrayList<>();
    /**
     * 所选省份
     */
    private ArrayList<ProvinceVO> filterContentAreaProvinceList = new ArrayList<>();
    /**
     * 所选城市
     */
    private ArrayList<CityVO> filterContentAreaCityList = new ArrayList<>();
    /**
     * 所选婚恋状态
     */
    private ArrayList<String> filterContentEmotionalStateList = new ArrayList<>();

    /**
     * Labels from respLabels; the interest popup turns each into a DataPopBean whose id is the
     * label id as a string.
     */
    private List<LabelsVO> mLabelsList;
    /**
     * Id of the province highlighted in the province row; bind compares each province with it, so
     * at most one is highlighted, and 0 means none.
     */
    private int selectId = 0;
    /**
     * Every city shown for the province at the last area submit, so the grid can be restored when
     * the popup reopens.
     */
    private List<CityVO> mSubmittedAreaCityList;

    /**
     * Creates the fragment with no arguments; every filter starts empty.
     */
    public static HotrankFilterFragment newInstance() {
        HotrankFilterFragment hotrankFilterFragment = new HotrankFilterFragment();
        return hotrankFilterFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hotrank_filter, container, false);
        // The inflated layout is passed to BaseFragment.onCreateView as its ViewGroup, and
        // whatever that returns becomes this fragment's view.
        return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mRefreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.rrv_refresh_recycleview);

        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mRecyclerView.setClipToPadding(false);
        // A refresh starts from the given page, stamps mTime in whole seconds and sends all
        // current filter fields, so a filter change takes effect on the next refresh.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                mTime = System.currentTimeMillis() / 1000;
                appointer.heatUserList(mPage, mPageSize, mGender, tags, mProvinceId, mCityIds, marriageStatus);
            }
        });
        // Load-more sends the same filters with the new page number and leaves mTime unchanged.
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.heatUserList(mPage, mPageSize, mGender, tags, mProvinceId, mCityIds, marriageStatus);
            }
        });
        // initAdapter must run first, since both the adapter and its item decoration are read on
        // the next lines.
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        // The adapter's own decoration applies the zero insets from its getItemOffsets override.
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        img_dim = Views.find(view, R.id.img_dim);
        ll_filter = Views.find(view, R.id.ll_filter);

        ckb_sex = Views.find(view, R.id.ckb_sex);
        // Shows the gender popup with the submitted picks marked again, or dismisses it when
        // unchecked.
        ckb_sex.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Popups exist only after respLabels ran initPopWin; until then a check is undone
                // at once, and the unchecked call this causes returns here too.
                if (mPopwinSex == null) {
                    if (isChecked) buttonView.setChecked(false);
                    return;
                }
                if (isChecked) {
                    // Every entry is cleared first so taps from a cancelled session don't show;
                    // then each entry whose id matches a submitted gender's id is marked again.
                    List<DataPopBean> datas = mPopwinSexAdpater.getData();
                    for (int i = 0; i < datas.size(); i++) {
                        datas.get(i).isCheck = false;
                    }
                    //回显
                    if (filterContentSexList.size() > 0) {
                        for (int i = 0; i < filterContentSexList.size(); i++) {
                            for (int j = 0; j < datas.size(); j++) {
                                if (filterContentSexList.get(i).id == datas.get(j).id) {
                                    datas.get(j).isCheck = true;
                                }
                            }
                        }
                    }
                    // Setting the data back rebinds the grid so each cell's selected state follows
                    // isCheck.
                    mPopwinSexAdpater.setData(datas);
                    // Anchors below the chip strip when it is visible so the popup does not cover
                    // it; otherwise below the checkbox row.
                    if (hot_rank_layout_filter_content.getVisibility() == View.VISIBLE) {
                        mPopwinSex.showAsDropDown(hot_rank_layout_filter_content, 0, 0);
                    } else {
                        mPopwinSex.showAsDropDown(ll_filter, 0, 0);
                    }
                } else {
                    // Unchecking, whether by a tap or by the popup's dismiss listener, closes the
                    // popup.
                    CommonPopupWindow popupWindow = mPopwinSex;
                    popupWindow.getPopupWindow().dismiss();
                }
            }
        });
        ckb_interest = Views.find(view, R.id.ckb_interest);
        // Same flow as the gender checkbox, for the interest popup and filterContentInterestList.
        ckb_interest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mPopwinInter == null) {
                    if (isChecked) buttonView.setChecked(false);
                    return;
                }
                if (isChecked) {
                    List<DataPopBean> datas = mPopwinInterAdpater.getData();
                    for (int i = 0; i < datas.size(); i++) {
                        datas.get(i).isCheck = false;
                    }
                    //回显
                    if (filterContentInterestList.size() > 0) {
                        for (int i = 0; i < filterContentInterestList.size(); i++) {
                            for (int j = 0; j < datas.size(); j++) {
                                if (filterContentInterestList.get(i).id == datas.get(j).id) {
                                    datas.get(j).isCheck = true;
                                }
                            }
                        }
                    }
                    mPopwinInterAdpater.setData(datas);
                    if (hot_rank_layout_filter_content.getVisibility() == View.VISIBLE) {
                        mPopwinInter.showAsDropDown(hot_rank_layout_filter_content, 0, 0);
                    } else {
                        mPopwinInter.showAsDropDown(ll_filter, 0, 0);
                    }
                } else {
                    CommonPopupWindow popupWindow = mPopwinInter;
                    popupWindow.getPopupWindow().dismiss();
                }
            }
        });
        ckb_area = Views.find(view, R.id.ckb_area);
        // Opens the area popup with the submitted province highlighted and its city grid restored.
        ckb_area.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The province adapter is needed too: it stays null when the area popup was built
                // before any province list was stored.
                if (mPopwinArea == null || mPopwinAreaProvinceAdpater == null) {
                    if (isChecked) buttonView.setChecked(false);
                    return;
                }
                if (isChecked) {
                    List<ProvinceVO> datas = mPopwinAreaProvinceAdpater.getData();
                    // selectId is reset, then set to the submitted province's id if that province
                    // is in the row; the submit stores at most one province, so it ends as that id
                    // or 0.
                    selectId=0;
                    //回显
                    if (filterContentAreaProvinceList.size() > 0) {
                        for (int i = 0; i < filterContentAreaProvinceList.size(); i++) {
                            for (int x = 0; x < datas.size(); x++) {
                                if (filterContentAreaProvinceList.get(i).id == datas.get(x).id) {
                                    selectId = datas.get(x).id;
                                }
                            }
                        }
                    }
                    // Rebinding lets each province's bind recompute both its highlight and isCheck
                    // from selectId.
                    mPopwinAreaProvinceAdpater.setData(datas);
                    if (mPopwinAreaCityAdpater != null) {
                        // With no submitted province, the city grid is given the submitted city
                        // list itself.
                        if (selectId == 0) {
                            mPopwinAreaCityAdpater.setData(filterContentAreaCityList);
                        } else {
                            // Prefers the snapshot from the last area submit, because tapping
                            // another province and cancelling has since replaced the grid's data
                            // with that province's cities. Example: submit province 3 with city
                            // 31, reopen, tap province 5, cancel; reopening shows province 3's
                            // cities again with city 31 marked.
                            List<CityVO> datasCity = mSubmittedAreaCityList != null
                                    ? mSubmittedAreaCityList : mPopwinAreaCityAdpater.getData();
                            for (int x = 0; x < datasCity.size(); x++) {
                                datasCity.get(x).isCheck = false;
                            }
                            //回显
                            if (filterContentAreaCityList.size() > 0) {
                                for (int i = 0; i < filterContentAreaCityList.size(); i++) {
                                    for (int j = 0; j < datasCity.size(); j++) {
                                        if (filterContentAreaCityList.get(i).id == datasCity.get(j).id) {
                                            datasCity.get(j).isCheck = true;
                                        }
                                    }
                                }
                            }
                            // Flags were cleared and then set again for the cities in
                            // filterContentAreaCityList, and the grid is rebound with them.
                            mPopwinAreaCityAdpater.setData(datasCity);
                        }
                    }
                    if (hot_rank_layout_filter_content.getVisibility() == View.VISIBLE) {
                        mPopwinArea.showAsDropDown(hot_rank_layout_filter_content, 0, 0);
                    } else {
                        mPopwinArea.showAsDropDown(ll_filter, 0, 0);
                    }
                } else {
                    CommonPopupWindow popupWindow = mPopwinArea;
                    popupWindow.getPopupWindow().dismiss();
                }
            }
        });
        ckb_more = Views.find(view, R.id.ckb_more);
        // Relationship-status popup: re-checks the three boxes from the submitted labels before
        // showing.
        ckb_more.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mPopwinMore == null) {
                    if (isChecked) buttonView.setChecked(false);
                    return;
                }
                if (isChecked) {
                    //回显
                    rb_qg_one.setChecked(false);
                    rb_qg_two.setChecked(false);
                    rb_qg_three.setChecked(false);
                    // All three boxes were unchecked just above, so a box ends checked only when
                    // its label is in filterContentEmotionalStateList; the labels compared here
                    // are the same three strings the submit handler stores.
                    for (int i = 0; i < filterContentEmotionalStateList.size(); i++) {
                        if (filterContentEmotionalStateList.get(i).equals("单身")) {
                            rb_qg_one.setChecked(true);
                        }
                        if (filterContentEmotionalStateList.get(i).equals("热恋")) {
                            rb_qg_two.setChecked(true);
                        }
                        if (filterContentEmotionalStateList.get(i).equals("已婚")) {
                            rb_qg_three.setChecked(true);
                        }
                    }
                    if (hot_rank_layout_filter_content.getVisibility() == View.VISIBLE) {
                        mPopwinMore.showAsDropDown(hot_rank_layout_filter_content, 0, 0);
                    } else {
                        mPopwinMore.showAsDropDown(ll_filter, 0, 0);
                    }
                } else {
                    CommonPopupWindow popupWindow = mPopwinMore;
                    popupWindow.getPopupWindow().dismiss();
                }
            }
        });

        //筛选框后列表内容
        initFilterContent(view);
    }

    /**
     * Builds the user-list adapter: each row binds a PostUserVO into the focus-list item layout
     * with the focus button hidden and the online label shown.
     */
    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder baseViewHolder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_friend_focus_list, parent, false)
                        , new BaseViewHolder.Callbacks2() {

                    @Override
                    public void bind(BaseViewHolder baseViewHolder, Object data) {
                        PostUserVO userVO = (PostUserVO) data;
                        baseViewHolder.getView(R.id.tv_online).setVisibility(View.VISIBLE);
                        baseViewHolder.getView(R.id.tv_focus).setVisibility(View.GONE);
                        TextView tv_online = (TextView) baseViewHolder.getView(R.id.tv_online);
                        // isOnline 1 shows the online text with the selected state; otherwise an
                        // empty outLineTime shows the plain offline text and any other value is
                        // formatted by DateUtil.getReleaseOutLineTime.
                        if (userVO.isOnline == 1) {
                            tv_online.setText("当前在线");
                            tv_online.setSelected(true);
                        } else {
                            tv_online.setSelected(false);
                            if (TextUtils.isEmpty(userVO.outLineTime)) {
                                tv_online.setText("下线");
                            } else {
                                tv_online.setText(DateUtil.getReleaseOutLineTime(userVO.outLineTime));
                            }
                        }
                        // Avatar loading is handed to ImageDisplayUtil with the row's icon view;
                        // the nickname gets the crown drawable on its right only when isVip is 1.
                        ImageDisplayUtil.displayAvatarFormUrl(userVO.avatar, (ImageView) baseViewHolder.getView(R.id.img_icon));
                        baseViewHolder.setText(R.id.tv_nickname, userVO.nickName);
                        ((TextView) baseViewHolder.getView(R.id.tv_nickname)).setCompoundDrawablesWithIntrinsicBounds(0, 0, userVO.isVip == 1 ? R.drawable.icon_huanguan_one : 0, 0);

                        //筛选列表展示字段与关注列表不一样，所以这里TextView的控件需要公用，现在先隐藏
                        baseViewHolder.getView(R.id.tv_man).setVisibility(View.GONE);
                        // All four optional views are hidden before binding, so a rebound holder
                        // keeps nothing from an earlier user.
                        baseViewHolder.getView(R.id.tv_woman).setVisibility(View.GONE);
                        baseViewHolder.getView(R.id.tv_tag_one).setVisibility(View.GONE);
                        baseViewHolder.getView(R.id.tv_tag_two).setVisibility(View.GONE);

                        // DateUtil.isInteger returning 1 for the gender puts the age in tv_man;
                        // any other result puts it in tv_woman.
                        if (DateUtil.isInteger(userVO.gender)==1) {
                            baseViewHolder.getView(R.id.tv_man).setVisibility(View.VISIBLE);
                            baseViewHolder.setText(R.id.tv_man, userVO.age+"");
                        } else {
                            baseViewHolder.getView(R.id.tv_woman).setVisibility(View.VISIBLE);
                            baseViewHolder.setText(R.id.tv_woman, userVO.age+"");
                        }
                        // Only the first two comma-separated tags are shown: tags "a,b,c" fill
                        // tv_tag_one with a and tv_tag_two with b, and c is dropped.
                        if (!TextUtils.isEmpty(userVO.tags)) {
                            String[] split = userVO.tags.split(",");
                            for (int i = 0; i < split.length; i++) {
                                if (i == 0) {
                                    baseViewHolder.getView(R.id.tv_tag_one).setVisibility(View.VISIBLE);
                                    baseViewHolder.setText(R.id.tv_tag_one, split[i]);
                                } else if (i == 1) {
                                    baseViewHolder.getView(R.id.tv_tag_two).setVisibility(View.VISIBLE);
                                    baseViewHolder.setText(R.id.tv_tag_two, split[i]);
                                }
                            }
                        }
                        // The location line joins province and city with a hyphen.
                        baseViewHolder.setText(R.id.tv_user_tags, userVO.province+"-"+userVO.city);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder baseViewHolder, View view, int position) {
                        // Tapping a row opens that user's personal homepage by userId.
                        PostUserVO postUserVO = (PostUserVO) getData(position);
                        AppPageDispatch.beginPersonalHomepageActivity(HotrankFilterFragment.this.getContext(), postUserVO.userId);
                    }

                });
                baseViewHolder.setItemChildViewClickListener(R.id.tv_title);
                return baseViewHolder;
            }

            @Override
            public int getItemViewType(int position) {
                // Each position is its own view type, so getViewHolder receives the position as
                // viewType and a holder is only reused for that same position.
                return position;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Rows get no spacing from this adapter's decoration.
                outRect.set(0, 0, 0, 0);
            }
        };
    }

    @Override
    public void loadData() {
        // Starts the setup chain with the province request; the popups are built only after both
        // provinces and labels have arrived.
        visibleLoading();

        mRefreshRecyclerView.showSwipeRefresh();

        appointer.provinceList();
    }

    /**
     * Handles one page of users from heatUserList.
     */
    public void respListData(List<PostUserVO> list) {
        mRefreshRecyclerView.endPage();
        // A null response counts as empty, so on page 1 it clears the list and shows no more.
        if (list == null) {
            list = new ArrayList<PostUserVO>();
        }

        if (mPage == 1) {
            // Page 1 replaces the rows so a refresh with new filters drops earlier results; later
            // pages append.
            mBaseAdapter.setData(list);
        } else {
            mBaseAdapter.addItems(list);
        }

        // A short page ends paging: with page size 10, a response of 7 shows no more, while
        // exactly 10 calls showNextMore with the current page.
        if (list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

    /**
     * Second step of the setup chain: stores the provinces, then requests labels.
     */
    public void showArea(List<ProvinceVO> list) {
        mProvinceList = list;
        appointer.getLabels();
    }

    /**
     * Cities for a tapped province arrive with the RecyclerView the province click passed to
     * cityList and are loaded into it.
     */
    public void showCityList(List<CityVO> data, RecyclerView rv) {
        loadCityList(rv, data);
    }

    /**
     * Last step of the setup chain: with labels stored, initPopWin can build all four popups.
     */
    public void respLabels(List<LabelsVO> list) {
        mLabelsList = list;
        initPopWin();
    }

    /**
     * 判断是否需要显示背景遮罩层
     *
     * @param isShow true显示背景遮罩层   false隐藏背景遮罩层
     */
    public void setBackgroundOverlay(boolean isShow) {
        // The dim layer is shown by each popup's onShowPop and hidden by its dismiss listener.
        if (isShow) {
            img_dim.setVisibility(View.VISIBLE);
        } else {
            img_dim.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the four filter popups. Cancel only dismisses; submit writes the picks into a
     * filterContent list and query field, rebuilds the chips, asks for a refresh and dismisses;
     * each dismiss listener unchecks its checkbox and hides the dim layer. A second call replaces
     * all four popups.
     */
    public void initPopWin() {
        mPopwinSex = new CommonPopupWindow(getContext(), R.layout.pop_filter_recycle_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
            TextView tv_pop_cancle;
            TextView tv_pop_submit;
            RecyclerView recyclerview;

            @Override
            protected void initView() {
                View view = getContentView();
                tv_pop_cancle = (TextView) view.findViewById(R.id.tv_pop_cancle);
                tv_pop_submit = (TextView) view.findViewById(R.id.tv_pop_submit);
                recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);

                // Gender entries are fixed: id "1" and id "2", which become the gender query
                // values.
                List<DataPopBean> datas = new ArrayList<>();
                DataPopBean datas1 = new DataPopBean();
                datas1.name = "男";
                datas1.id = "1";
                datas.add(datas1);
                DataPopBean datas2 = new DataPopBean();
                datas2.name = "女";
                datas2.id = "2";
                datas.add(datas2);
                loadGenderList(recyclerview, datas);
            }

            @Override
            protected void initEvent() {
                tv_pop_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPopupWindow().dismiss();
                    }
                });
                tv_pop_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Collects checked entries in grid order; with both checked mGender
                        // becomes "1,2", with none it becomes an empty string.
                        List<DataPopBean> adaters = (List<DataPopBean>) ((BaseAdapter) recyclerview.getAdapter()).getData();
                        StringBuilder stringBuilder = new StringBuilder();
                        filterContentSexList.clear();
                        for (DataPopBean data : adaters) {
                            if (data.isCheck) {
                                stringBuilder.append(data.id + ",");
                                filterContentSexList.add(data);
                            }
                        }
                        // Drops the trailing comma left by the append loop.
                        if (stringBuilder.length() > 0)
                            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                        String gender = stringBuilder.toString();
                        mGender = gender;
                        // The query field is set before the refresh is requested, so the refresh
                        // action sends the new value.
                        mRefreshRecyclerView.showSwipeRefresh();
                        updateRecyclerViewFilterContent();
                        getPopupWindow().dismiss();
                    }
                });

            }

            @Override
            protected void initWindow() {
                super.initWindow();
                // Unchecking the box here keeps it in step with the popup: without it the box
                // would stay checked after a dismissal, and the next tap would only uncheck it
                // instead of reopening the popup.
                getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        ckb_sex.setChecked(false);
                        setBackgroundOverlay(false);
                    }
                });
            }

            @Override
            protected void onShowPop() {
                // Dims the list behind the popup while it is shown.
                setBackgroundOverlay(true);
            }
        };
        mPopwinInter = new CommonPopupWindow(getContext(), R.layout.pop_filter_recycle_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
            TextView tv_pop_cancle;
            TextView tv_pop_submit;
            RecyclerView recyclerview;

            @Override
            protected void initView() {
                View view = getContentView();
                tv_pop_cancle = (TextView) view.findViewById(R.id.tv_pop_cancle);
                tv_pop_submit = (TextView) view.findViewById(R.id.tv_pop_submit);
                recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);

                // Interest entries mirror mLabelsList, so it must be stored before initPopWin
                // runs; each id is the label id as a string.
                List<DataPopBean> datas = new ArrayList<>();
                for (LabelsVO labelsVO : mLabelsList) {
                    DataPopBean datas1 = new DataPopBean();
                    datas1.id = labelsVO.id + "";
                    datas1.name = labelsVO.name;
                    datas.add(datas1);
                }
                loadTypeList(recyclerview, datas);
            }

            @Override
            protected void initEvent() {
                tv_pop_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPopupWindow().dismiss();
                    }
                });
                tv_pop_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same collection as the gender submit: labels 4 and 7 checked give tags
                        // "4,7", none gives an empty string.
                        List<DataPopBean> adaters = (List<DataPopBean>) ((BaseAdapter) recyclerview.getAdapter()).getData();
                        StringBuilder stringBuilder = new StringBuilder();
                        filterContentInterestList.clear();
                        for (DataPopBean data : adaters) {
                            if (data.isCheck) {
                                stringBuilder.append(data.id + ",");
                                filterContentInterestList.add(data);
                            }
                        }
                        if (stringBuilder.length() > 0) {
                            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                        }
                        String tag = stringBuilder.toString();
                        tags = tag;
                        mRefreshRecyclerView.showSwipeRefresh();
                        updateRecyclerViewFilterContent();
                        getPopupWindow().dismiss();
                    }
                });

            }

            @Override
            protected void initWindow() {
                super.initWindow();
                getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        ckb_interest.setChecked(false);
                        setBackgroundOverlay(false);
                    }
                });
            }

            @Override
            protected void onShowPop() {
                setBackgroundOverlay(true);
            }
        };
        mPopwinArea = new CommonPopupWindow(getContext(), R.layout.pop_filter_area_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
            TextView tv_pop_cancle;
            TextView tv_pop_submit;
            RecyclerView recyclerview_single;
            RecyclerView recyclerview;

            @Override
            protected void initView() {
                View view = getContentView();
                tv_pop_cancle = (TextView) view.findViewById(R.id.tv_pop_cancle);
                tv_pop_submit = (TextView) view.findViewById(R.id.tv_pop_submit);
                recyclerview_single = (RecyclerView) view.findViewById(R.id.recyclerview_single);
                recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);

                // Without a stored province list another province request is sent; its response
                // path reaches initPopWin again and rebuilds every popup. Meanwhile the province
                // adapter stays null, so the area checkbox won't open this popup.
                if (mProvinceList == null) {
                    appointer.provinceList();
                } else {
                    loadTypeHorizonList(recyclerview_single, mProvinceList, recyclerview);
                }
            }

            @Override
            protected void initEvent() {
                tv_pop_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPopupWindow().dismiss();
                    }
                });
                tv_pop_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Single-province selection: the first province whose isCheck is set,
                        // which bind derives from selectId, becomes mProvinceId and the only entry
                        // in filterContentAreaProvinceList.
                        List<ProvinceVO> provinceVOS = (List<ProvinceVO>) ((BaseAdapter) recyclerview_single.getAdapter()).getData();
                        filterContentAreaProvinceList.clear();
                        for (ProvinceVO data : provinceVOS) {
                            if (data.isCheck) {
                                mProvinceId = data.id + "";
                                filterContentAreaProvinceList.add(data);
                                break;
                            }
                        }

                        // The city adapter exists only after cities were loaded for some province;
                        // without it the city picks and mCityIds stay as they were.
                        BaseAdapter adapter = (BaseAdapter) recyclerview.getAdapter();
                        if (adapter != null) {
                            List<CityVO> cityVOS = (List<CityVO>) adapter.getData();
                            // A copy of the grid's current list is kept as the snapshot the area
                            // checkbox restores on reopen; it holds the same CityVO objects, so
                            // their isCheck flags are shared with the grid.
                            mSubmittedAreaCityList = new ArrayList<>(cityVOS);
                            StringBuilder stringBuilder = new StringBuilder();
                            filterContentAreaCityList.clear();
                            for (CityVO data : cityVOS) {
                                if (data.isCheck) {
                                    // Checked cities are joined as ids in grid order, e.g. cities
                                    // 12 and 15 give "12,15".
                                    stringBuilder.append(data.id).append(",");
                                    filterContentAreaCityList.add(data);
                                }
                            }
                            if (stringBuilder.length() > 0) {
                                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                            }
                            String cityIds = stringBuilder.toString();
                            mCityIds = cityIds;
                            mRefreshRecyclerView.showSwipeRefresh();
                        }
                        // Chips are rebuilt even when no city grid existed, so a province-only
                        // submit still shows its chip.
                        updateRecyclerViewFilterContent();
                        getPopupWindow().dismiss();
                    }
                });

            }

            @Override
            protected void initWindow() {
                super.initWindow();
                getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        ckb_area.setChecked(false);
                        setBackgroundOverlay(false);
                    }
                });
            }

            @Override
            protected void onShowPop() {
                setBackgroundOverlay(true);
            }
        };
        mPopwinMore = new CommonPopupWindow(getContext(), R.layout.pop_filter_more, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {

            TextView tv_pop_cancle;
            TextView tv_pop_submit;


            @Override
            protected void initView() {
                View view = getContentView();
                tv_pop_cancle = (TextView) view.findViewById(R.id.tv_pop_cancle);
                tv_pop_submit = (TextView) view.findViewById(R.id.tv_pop_submit);
                // The three status boxes are kept in fragment fields so the ckb_more listener can
                // reset them before each show.
                rb_qg_one = (CheckBox) view.findViewById(R.id.rb_qg_one);
                rb_qg_two = (CheckBox) view.findViewById(R.id.rb_qg_two);
                rb_qg_three = (CheckBox) view.findViewById(R.id.rb_qg_three);
            }

            @Override
            protected void initEvent() {
                tv_pop_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPopupWindow().dismiss();
                    }
                });
                tv_pop_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Codes are added in fixed order 1, 2, 3, each with the label the chip
                        // shows: single and married checked give "1,3".
                        filterContentEmotionalStateList.clear();
                        StringBuilder stringBuilder = new StringBuilder();
                        if (rb_qg_one.isChecked()) {
                            stringBuilder.append("1" + ",");
                            filterContentEmotionalStateList.add("单身");
                        }
                        if (rb_qg_two.isChecked()) {
                            stringBuilder.append("2" + ",");
                            filterContentEmotionalStateList.add("热恋");
                        }
                        if (rb_qg_three.isChecked()) {
                            stringBuilder.append("3" + ",");
                            filterContentEmotionalStateList.add("已婚");
                        }
                        if (stringBuilder.length() > 0)
                            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                        String marriageStatus = stringBuilder.toString();
                        // The local shadows the field, so the field is written through the outer
                        // class reference.
                        HotrankFilterFragment.this.marriageStatus = marriageStatus;
                        mRefreshRecyclerView.showSwipeRefresh();
                        updateRecyclerViewFilterContent();
                        getPopupWindow().dismiss();
                    }
                });

            }

            @Override
            protected void initWindow() {
                super.initWindow();
                getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        ckb_more.setChecked(false);
                        setBackgroundOverlay(false);
                    }
                });
            }

            @Override
            protected void onShowPop() {
                setBackgroundOverlay(true);
            }
        };
    }

    /**
     * Builds the multi-select gender grid in the popup's RecyclerView: four columns with
     * view_margin_16dp spacing, each cell a text view whose selected state mirrors isCheck.
     */
    public void loadGenderList(RecyclerView recyclerView, List<DataPopBean> datas) {
        mPopwinSexAdpater = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder baseViewHolder = new BaseViewHolder(LayoutInflater.from(HotrankFilterFragment.this.getContext()).inflate(R.layout.item_pop_textview, parent, false), new BaseViewHolder.Callbacks2() {

                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        DataPopBean dataPopBean = (DataPopBean) data;
                        TextView textView = (TextView) holder.itemView;
                        textView.setText(dataPopBean.name);
                        textView.setSelected(dataPopBean.isCheck);

                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        DataPopBean data = (DataPopBean) getData(position);
                        TextView textView = (TextView) view;
                        // A tap flips the cell's selected state and copies it to isCheck, which
                        // the submit handler reads; nothing else changes until submit.
                        textView.setSelected(!textView.isSelected());
                        data.isCheck = textView.isSelected();
                    }
                });
                baseViewHolder.setItemChildViewClickListener(R.id.tv_pop);
                return baseViewHolder;
            }
        };
        recyclerView.setAdapter(mPopwinSexAdpater);
        // getItemDecorationAt(0) throws IndexOutOfBoundsException when the view has no decoration
        // yet, so the first call adds spacing and the grid layout in the catch; later calls on the
        // same view find a decoration and add nothing, so spacing doesn't stack.
        try {
            if (recyclerView.getItemDecorationAt(0) == null) {
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, getResources().getDimensionPixelSize(R.dimen.view_margin_16dp), false));
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            }
        } catch (Exception e) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, getResources().getDimensionPixelSize(R.dimen.view_margin_16dp), false));
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        }
        mPopwinSexAdpater.setData(datas);
    }

    /**
     * Same grid and tap-toggle behaviour as loadGenderList, feeding mPopwinInterAdpater with the
     * label entries.
     */
    public void loadTypeList(RecyclerView recyclerView, List<DataPopBean> datas) {
        mPopwinInterAdpater = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder baseViewHolder = new BaseViewHolder(LayoutInflater.from(HotrankFilterFragment.this.getContext()).inflate(R.layout.item_pop_textview, parent, false), new BaseViewHolder.Callbacks2() {

                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        DataPopBean dataPopBean = (DataPopBean) data;
                        TextView textView = (TextView) holder.itemView;
                        textView.setText(dataPopBean.name);
                        textView.setSelected(dataPopBean.isCheck);

                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        DataPopBean data = (DataPopBean) getData(position);
                        TextView textView = (TextView) view;
                        textView.setSelected(!textView.isSelected());
                        data.isCheck = textView.isSelected();
                    }
                });
                baseViewHolder.setItemChildViewClickListener(R.id.tv_pop);
                return baseViewHolder;
            }
        };
        recyclerView.setAdapter(mPopwinInterAdpater);
        try {
            if (recyclerView.getItemDecorationAt(0) == null) {
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, getResources().getDimensionPixelSize(R.dimen.view_margin_16dp), false));
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            }
        } catch (Exception e) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, getResources().getDimensionPixelSize(R.dimen.view_margin_16dp), false));
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        }
        mPopwinInterAdpater.setData(datas);
    }

    /**
     * Builds the single-select horizontal province row; each tap requests that province's cities
     * into cityRecyclerView.
     */
    public void loadTypeHorizonList(RecyclerView recyclerView, List<ProvinceVO> datas, RecyclerView cityRecyclerView) {
        mPopwinAreaProvinceAdpater = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder baseViewHolder = new BaseViewHolder(LayoutInflater.from(HotrankFilterFragment.this.getContext()).inflate(R.layout.item_pop_textview, parent, false), new BaseViewHolder.Callbacks2() {

                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        ProvinceVO dataPopBean = (ProvinceVO) data;
                        TextView textView = (TextView) holder.itemView;
                        textView.setText(dataPopBean.name);
                        // The highlight comes from selectId rather than a tap toggle, and bind
                        // writes it back into isCheck, which the area submit reads.
                        textView.setSelected(selectId == dataPopBean.id);
                        dataPopBean.isCheck = textView.isSelected();
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        ProvinceVO data = (ProvinceVO) getData(position);
                        TextView textView = (TextView) view;
                        // The city RecyclerView travels with the request so showCityList can fill
                        // it when the response arrives.
                        appointer.cityList(data.id + "", cityRecyclerView);
                        selectId = data.id;
                        // Rebinding every row moves the highlight to the tapped province alone.
                        notifyDataSetChanged();
                    }
                });
                baseViewHolder.setItemChildViewClickListener(R.id.tv_pop);
                return baseViewHolder;
            }
        };
        recyclerView.setAdapter(mPopwinAreaProvinceAdpater);
        // Same first-call check as the grids; the cast also throws when index 0 holds another
        // decoration type, which leads into the catch as well.
        try {
            if ((PhotoItemDecoration) recyclerView.getItemDecorationAt(0) == null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                recyclerView.addItemDecoration(new PhotoItemDecoration());
            }
        } catch (Exception e) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.addItemDecoration(new PhotoItemDecoration());
        }

        mPopwinAreaProvinceAdpater.setData(datas);
    }

    /**
     * Builds the multi-select city grid. It runs for every city response, putting a new adapter on
     * the same RecyclerView; the decoration check keeps spacing from being added twice.
     */
    public void loadCityList(RecyclerView recyclerView, List<CityVO> datas) {
        mPopwinAreaCityAdpater = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder baseViewHolder = new BaseViewHolder(LayoutInflater.from(HotrankFilterFragment.this.getContext()).inflate(R.layout.item_pop_textview, parent, false), new BaseViewHolder.Callbacks2() {

                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        CityVO dataPopBean = (CityVO) data;
                        TextView textView = (TextView) holder.itemView;
                        textView.setText(dataPopBean.name);
                        textView.setSelected(dataPopBean.isCheck);

                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        CityVO data = (CityVO) getData(position);
                        TextView textView = (TextView) view;
                        textView.setSelected(!textView.isSelected());
                        data.isCheck = textView.isSelected();
                    }
                });
                baseViewHolder.setItemChildViewClickListener(R.id.tv_pop);
                return baseViewHolder;
            }
        };
        recyclerView.setAdapter(mPopwinAreaCityAdpater);
        try {
            if (recyclerView.getItemDecorationAt(0) == null) {
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, getResources().getDimensionPixelSize(R.dimen.view_margin_16dp), false));
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            }
        } catch (Exception e) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, getResources().getDimensionPixelSize(R.dimen.view_margin_16dp), false));
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        }
        mPopwinAreaCityAdpater.setData(datas);
    }

    /**
     * 加载筛选条目列表
     */
    private void initFilterContent(View view) {
        // Sets up the strip of chips for submitted filters and its clear button; tapping a chip
        // removes that pick and recomputes the query fields.
        hot_rank_layout_filter_content = (LinearLayout) view.findViewById(R.id.hot_rank_layout_filter_content);
        hot_rank_recycler_view_filter_content = (RecyclerView) view.findViewById(R.id.hot_rank_recycler_view_filter_content);
        hot_rank_txt_filter_content_clear = (TextView) view.findViewById(R.id.hot_rank_txt_filter_content_clear);
        filterContentAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder baseViewHolder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_filter_content, parent, false)
                        , new BaseViewHolder.Callbacks2() {

                    @Override
                    public void bind(BaseViewHolder baseViewHolder, Object data) {
                        // Chips hold four types: DataPopBean for gender and interest, ProvinceVO,
                        // CityVO and String for relationship status; each shows its name or text.
                        if (data instanceof DataPopBean) {
                            DataPopBean dataPopBean = (DataPopBean) data;
                            baseViewHolder.setText(R.id.item_txt_filter_content, dataPopBean.name);
                        }
                        if (data instanceof ProvinceVO) {
                            ProvinceVO provinceVO = (ProvinceVO) data;
                            baseViewHolder.setText(R.id.item_txt_filter_content, provinceVO.name);
                        }
                        if (data instanceof CityVO) {
                            CityVO cityVO = (CityVO) data;
                            baseViewHolder.setText(R.id.item_txt_filter_content, cityVO.name);
                        }
                        if (data instanceof String) {
                            baseViewHolder.setText(R.id.item_txt_filter_content, (String) data);
                        }
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        /**
                         * 点击条目后从filterContent~List数据中清除该对象
                         */
                        //省份条目：连同其后的城市条目一起移除
                        if (getData(position) instanceof ProvinceVO) {
                            // Removing a province chip also removes the city chips right after it.
                            // Example: chips [G, P, C1, C2, S] and a tap on P at 1: P goes, C1 and
                            // C2 each shift into 1 and are removed, and S ends the loop, leaving
                            // [G, S].
                            for (int i = 0; i < filterContentAreaProvinceList.size(); i++) {
                                if (getData(position).equals(filterContentAreaProvinceList.get(i))) {
                                    filterContentAreaProvinceList.remove(i);
                                }
                            }
                            filterContentAdapter.removeData(position);

                            // When the province was the last chip, position now equals the size
                            // and there is nothing after it to read.
                            if (position != getData().size()) {//防止最后一个
                                while (getData(position) instanceof CityVO) {//该部分数据为城市列表
                                    for (int j = 0; j < filterContentAreaCityList.size(); j++) {
                                        if (getData(position).equals(filterContentAreaCityList.get(j))) {
                                            filterContentAreaCityList.remove(j);
                                        }
                                    }
                                    filterContentAdapter.removeData(position);
                                    // Stops once the removed city was the last chip, so
                                    // getData(position) is not read past the end.
                                    if (position == getData().size()) {
                                        break;
                                    }
                                }
                            }
                        } else {
                            // Gender and interest chips share DataPopBean, so both lists are
                            // searched.
                            if (getData(position) instanceof DataPopBean) {
                                for (int i = 0; i < filterContentSexList.size(); i++) {
                                    if (getData(position).equals(filterContentSexList.get(i))) {
                                        filterContentSexList.remove(i);
                                    }
                                }
                                for (int i = 0; i < filterContentInterestList.size(); i++) {
                                    if (getData(position).equals(filterContentInterestList.get(i))) {
                                        filterContentInterestList.remove(i);
                                    }
                                }
                            }
                            if (getData(position) instanceof CityVO) {
                                for (int i = 0; i < filterContentAreaCityList.size(); i++) {
                                    if (getData(position).equals(filterContentAreaCityList.get(i))) {
                                        filterContentAreaCityList.remove(i);
                                    }
                                }
                            }
                            if (getData(position) instanceof String) {
                                for (int i = 0; i < filterContentEmotionalStateList.size(); i++) {
                                    if (getData(position).equals(filterContentEmotionalStateList.get(i))) {
                                        filterContentEmotionalStateList.remove(i);
                                    }
                                }
                            }
                            // Chips other than a province remove only themselves.
                            filterContentAdapter.removeData(position);
                        }
                        //重新将列表数据赋给最后的列表更新集合
                        filterContentList = (ArrayList<Object>) getData();

                        //当弹框的所有数据都被清空，隐藏该条目
                        if (getData().size() == 0) {
                            // The strip hides only when the last chip goes;
                            // updateRecyclerViewFilterContent shows it again after a later submit.
                            hot_rank_layout_filter_content.setVisibility(View.GONE);
                        }
                        // Query fields are rebuilt from what remains, so the refresh sends only
                        // the filters still shown as chips.
                        mGender = getGender(filterContentSexList);
                        tags = getTag(filterContentInterestList);
                        mProvinceId = getProvinceId(filterContentAreaProvinceList);
                        mCityIds = getCityIds(filterContentAreaCityList);
                        marriageStatus = getMarriageStatus(filterContentEmotionalStateList);

                        mRefreshRecyclerView.showSwipeRefresh();
                    }
                });
                baseViewHolder.setItemChildViewClickListener(R.id.item_txt_filter_content);
                return baseViewHolder;
            }
        };
        hot_rank_recycler_view_filter_content.setAdapter(filterContentAdapter);
        try {
            // Horizontal chip layout with PhotoItemDecoration spacing, added once by the same
            // first-call check as the popup lists.
            if ((PhotoItemDecoration) hot_rank_recycler_view_filter_content.getItemDecorationAt(0) == null) {
                hot_rank_recycler_view_filter_content.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                hot_rank_recycler_view_filter_content.addItemDecoration(new PhotoItemDecoration());
            }
        } catch (Exception e) {
            hot_rank_recycler_view_filter_content.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            hot_rank_recycler_view_filter_content.addItemDecoration(new PhotoItemDecoration());
        }

        hot_rank_txt_filter_content_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear empties every selection list and chip and hides the strip; the helpers
                // then return empty strings for all five query fields before a refresh is
                // requested.
                filterContentList.clear();
                filterContentSexList.clear();
                filterContentInterestList.clear();
                filterContentAreaProvinceList.clear();
                filterContentAreaCityList.clear();
                filterContentEmotionalStateList.clear();

                filterContentAdapter.removeAllData();
                hot_rank_layout_filter_content.setVisibility(View.GONE);
                mGender = getGender(filterContentSexList);
                tags = getTag(filterContentInterestList);
                mProvinceId = getProvinceId(filterContentAreaProvinceList);
                mCityIds = getCityIds(filterContentAreaCityList);
                marriageStatus = getMarriageStatus(filterContentEmotionalStateList);

                mRefreshRecyclerView.showSwipeRefresh();
            }
        });
    }

    /**
     * 更新条件对应条目的显示
     */
    private void updateRecyclerViewFilterContent() {
        // Only ever shows the strip; hiding is left to the chip and clear handlers.
        if (filterContentSexList.size() > 0 || filterContentInterestList.size() > 0
                || filterContentAreaProvinceList.size() > 0 || filterContentAreaCityList.size() > 0
                || filterContentEmotionalStateList.size() > 0) {
            hot_rank_layout_filter_content.setVisibility(View.VISIBLE);
        }
        //将数据转换
        filterContentList.clear();
        // The chip order built here (gender, interest, province, cities, status) is what the
        // province chip removal depends on.
        if (filterContentSexList.size() > 0) {
            for (DataPopBean dataPopBean : filterContentSexList) {
                filterContentList.add(dataPopBean);
            }
        }
        if (filterContentInterestList.size() > 0) {
            for (DataPopBean dataPopBean : filterContentInterestList) {
                filterContentList.add(dataPopBean);
            }
        }
        if (filterContentAreaProvinceList.size() > 0) {
            for (ProvinceVO provinceVO : filterContentAreaProvinceList) {
                filterContentList.add(provinceVO);
            }
        }
        if (filterContentAreaCityList.size() > 0) {
            for (CityVO cityVO : filterContentAreaCityList) {
                filterContentList.add(cityVO);
            }
        }
        if (filterContentEmotionalStateList.size() > 0) {
            for (String s : filterContentEmotionalStateList) {
                filterContentList.add(s);
            }
        }
        // The chip adapter is handed filterContentList, which is cleared and refilled on each
        // call.
        filterContentAdapter.setData(filterContentList);
    }

    /**
     * 性别
     */
    private String getGender(List<DataPopBean> mList) {
        // Joins the ids with commas; ids 1 and 2 give "1,2", an empty list gives an empty string.
        String gender = "";
        StringBuilder stringBuilder = new StringBuilder();
        for (DataPopBean data : mList) {
            stringBuilder.append(data.id + ",");
        }
        if (stringBuilder.length() > 0)
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        gender = stringBuilder.toString();
        return gender;
    }

    /**
     * 兴趣
     */
    private String getTag(List<DataPopBean> mList) {
        // Same joining as getGender, for interest label ids.
        String tags = "";
        StringBuilder stringBuilder = new StringBuilder();
        for (DataPopBean data : mList) {
            stringBuilder.append(data.id + ",");
        }
        if (stringBuilder.length() > 0)
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        tags = stringBuilder.toString();
        return tags;
    }

    /**
     * 省ID
     */
    private String getProvinceId(List<ProvinceVO> mList) {
        // Returns the first province's id, or an empty string for an empty list; the area submit
        // adds at most one province.
        String provinceId = "";
        for (ProvinceVO data : mList) {
            provinceId = data.id + "";
            break;
        }
        return provinceId;
    }

    /**
     * 市ID集合
     */
    private String getCityIds(List<CityVO> mList) {
        // Joins city ids with commas, an empty string when none remain.
        String cityIds = "";
        StringBuilder stringBuilder = new StringBuilder();
        for (CityVO data : mList) {
            stringBuilder.append(data.id + ",");
        }
        if (stringBuilder.length() > 0)
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        cityIds = stringBuilder.toString();
        return cityIds;
    }

    /**
     * 婚恋状态
     */
    private String getMarriageStatus(List<String> mList) {
        String marriageStatus = "";
        StringBuilder stringBuilder = new StringBuilder();
        // Maps each stored label back to its code in list order; single and married give "1,3",
        // matching what the status submit builds.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).equals("单身")) {
                stringBuilder.append("1" + ",");
            }
            if (mList.get(i).equals("热恋")) {
                stringBuilder.append("2" + ",");
            }
            if (mList.get(i).equals("已婚")) {
                stringBuilder.append("3" + ",");
            }
        }
        if (stringBuilder.length() > 0)
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        marriageStatus = stringBuilder.toString();
        return marriageStatus;
    }

    /**
     * Spacing for the province row and the chip strip: a right gap of view_margin_16dp between
     * items.
     */
    public class PhotoItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int w = getResources().getDimensionPixelSize(R.dimen.view_margin_16dp);
            // The adapter count is read on each call, so the last item stays flush even as chips
            // are removed.
            int lastPosition = parent.getAdapter().getItemCount() - 1;
            int childPosition = parent.getChildAdapterPosition(view);

            // Example with three items: positions 0 and 1 get the right gap, position 2 gets none.
            if (childPosition == lastPosition) {
                w = 0;
            }
            outRect.set(0, 0, w, 0);
        }
    }
}
