/*
 * Shows a paged list of nearby users and lets the user narrow it with four drop-down filters:
 * gender, interest tags, a province with its cities, and emotional state. loadData asks
 * NearbyFilterAppointer for provinces. showArea stores them and requests labels, and respLabels
 * then builds the four CommonPopupWindow instances, so the filter tabs rely on both responses
 * having arrived. Submitting a popup copies its checked items into a filterContent*List field,
 * turns them into comma-joined id strings, and rebuilds a row of removable chips. The refresh and
 * load-more actions pass those strings to every list request, and removing a chip or pressing
 * clear recomputes them from the lists that remain.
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
import com.telvivo.back.yard.fragment.appointer.NearbyFilterAppointer;
import com.telvivo.back.yard.model.CityVO;
import com.telvivo.back.yard.model.DataPopBean;
import com.telvivo.back.yard.model.LabelsVO;
import com.telvivo.back.yard.model.PostUserVO;
import com.telvivo.back.yard.model.ProvinceVO;
import com.telvivo.back.yard.utils.AccountUtil;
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

/**
 * All filter state lives in instance fields shared by the anonymous listeners, popups and adapters
 * below, so call order matters. initView must run before initPopWin, because popup submit handlers
 * call updateRecyclerViewFilterContent, which uses the chip views that initView finds through
 * initFilterContent.
 */
public class NearbyFilterFragment extends BaseFragment {

    private ImageView img_dim;
    private LinearLayout ll_filter;
    private CheckBox ckb_sex;
    private CheckBox ckb_interest;
    private CheckBox ckb_area;
    private CheckBox ckb_more;

    /**
     * Every request in this fragment goes through this appointer, which receives the fragment
     * itself; results come back through the public resp and show methods further down.
     */
    private NearbyFilterAppointer appointer = new NearbyFilterAppointer(this);
    private BaseAdapter mBaseAdapter;
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * Popup list adapters; each one stays null until the matching load* method runs inside
     * initPopWin or, for cities, until the first city list arrives.
     */
    private BaseAdapter mPopwinSexAdpater;
    private BaseAdapter mPopwinInterAdpater;
    private BaseAdapter mPopwinAreaProvinceAdpater;
    /**
     * Null until loadCityList runs after the first province tap, which is why the area tab
     * listener checks it before use.
     */
    private BaseAdapter mPopwinAreaCityAdpater;
    private CheckBox rb_qg_one;
    private CheckBox rb_qg_two;
    private CheckBox rb_qg_three;
    /**
     * Assigned by respLabels before initPopWin, because the interest popup's initView iterates it
     * to build its options.
     */
    private List<LabelsVO> mLabelsList;
    /**
     * Stays null until showArea runs; the area popup's initView requests provinces again when it
     * is still null.
     */
    private List<ProvinceVO> mProvinceList;
    /**
     * Page of the last request; respListData replaces the list when it is 1 and appends otherwise.
     */
    private int mPage;
    /**
     * A response with fewer rows than this ends paging. For example, 7 rows on page 3 means there
     * is no page 4.
     */
    private int mPageSize = 10;
    private long mTime;
    /**
     * Default coordinates, used only when AccountUtil holds no stored location.
     */
    private String latitude = "31.835593";
    private String longitude = "119.980578";

    /**
     * Comma-joined filter ids sent with every list request. They are null until a popup is first
     * submitted and become "" once a chip removal or clear leaves their list empty.
     */
    private String mGender;
    private String tags;
    private String mProvinceId;
    private String mCityIds;
    private String marriageStatus;

    /**
     * 带过滤的 dat
     */
    private ArrayList<Object> filterContentList = new ArrayList<>();
    /**
     * Holds the very DataPopBean objects that were checked in the gender popup at its last submit.
     * It is both the source of the chips and the record used to re-check options when the popup
     * reopens.
     */
    private ArrayList<DataPopBean> filterContentSexList = new ArrayList<>();
    private ArrayList<DataPopBean> filterContentInterestList = new ArrayList<>();
    /**
     * Holds at most one province, because the area submit stops at the first checked province.
     */
    private ArrayList<ProvinceVO> filterContentAreaProvinceList = new ArrayList<>();
    private ArrayList<CityVO> filterContentAreaCityList = new ArrayList<>();
    /**
     * Every city shown for the province at the last area submit, so the grid can be restored when
     * the popup reopens.
     */
    private List<CityVO> mSubmittedAreaCityList;
    /**
     * Stores display labels rather than codes; getMarriageStatus maps them back to "1", "2" and
     * "3".
     */
    private ArrayList<String> filterContentEmotionalStateList = new ArrayList<>();

    public static NearbyFilterFragment newInstance() {
        return new NearbyFilterFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nearby_filter, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {

        // Each stored coordinate only replaces its default when it is non-empty, so latitude and
        // longitude fall back independently.
        if (!TextUtils.isEmpty(AccountUtil.getInstance().getLongitude())){
            longitude = AccountUtil.getInstance().getLongitude();
        }
        if (!TextUtils.isEmpty(AccountUtil.getInstance().getLatitude())){
            latitude = AccountUtil.getInstance().getLatitude();
        }

        mRefreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Row children never take focus, so focus stays on the list itself.
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mRecyclerView.setClipToPadding(false);
        // Refresh action. It records the page, stamps mTime in whole seconds, and sends the
        // current filter strings, so any filter field changed before a refresh is included.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // Saved here so respListData can tell a first page (replace the list) from a later
                // one (append to it).
                mPage = page;
                mTime = System.currentTimeMillis() / 1000;
                appointer.nearbyUserList(mPage, mPageSize, latitude, longitude,
                        mGender, tags, mProvinceId, mCityIds, marriageStatus);
            }
        });
        // Load-more sends the same request for the next page without touching mTime.
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.nearbyUserList(mPage, mPageSize, latitude, longitude,
                        mGender, tags, mProvinceId, mCityIds, marriageStatus);
            }
        });

        // The adapter must exist before it is attached and before its item decoration is read on
        // the next lines.
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        img_dim = Views.find(view, R.id.img_dim);
        ll_filter = Views.find(view, R.id.ll_filter);
        ckb_sex = Views.find(view, R.id.ckb_sex);
        // Gender tab. Checking it opens the gender popup, unchecking it closes the popup. It
        // relies on mPopwinSex and mPopwinSexAdpater created by initPopWin.
        ckb_sex.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mPopwinSex == null) {
                    buttonView.setChecked(false);
                    return;
                }
                if (isChecked) {
                    List<DataPopBean> dataPopBeanList = mPopwinSexAdpater.getData();

                    // Clear every check first, so taps made in a popup that was cancelled last
                    // time are thrown away.
                    for (int i = 0; i < dataPopBeanList.size(); i++) {
                        DataPopBean dataPopBean = dataPopBeanList.get(i);
                        dataPopBean.isCheck = false;
                    }

                    // Re-check only the options that were in the last submitted selection. For
                    // example, if only the second option was submitted, only that one appears
                    // selected again.
                    if (filterContentSexList.size() > 0) {
                        for (int m = 0; m < filterContentSexList.size(); m++) {
                            for (int i = 0; i < dataPopBeanList.size(); i++) {
                                DataPopBean dataPopBean = dataPopBeanList.get(i);
                                if (filterContentSexList.get(m).id == dataPopBean.id) {
                                    dataPopBean.isCheck = true;
                                }
                            }
                        }
                    }

                    // setData rebinds the rows, so each view's selected state follows the restored
                    // isCheck values.
                    mPopwinSexAdpater.setData(dataPopBeanList);

                    // Drop the popup below the chip bar when it is visible, otherwise below the
                    // tab row, so the popup never covers the chips.
                    if (nearby_layout_filter_content.getVisibility() == View.VISIBLE) {
                        mPopwinSex.showAsDropDown(nearby_layout_filter_content, 0, 0);
                    } else {
                        mPopwinSex.showAsDropDown(ll_filter, 0, 0);
                    }
                } else {
                    // The popup's own dismiss listener also unchecks this tab, so closing from
                    // either side keeps the tab and the window in step.
                    mPopwinSex.getPopupWindow().dismiss();
                }
            }
        });

        ckb_interest = Views.find(view, R.id.ckb_interest);
        // Interest tab, restored the same way as the gender tab but from filterContentInterestList
        // through mPopwinInterAdpater.
        ckb_interest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mPopwinInter == null) {
                    buttonView.setChecked(false);
                    return;
                }
                if (isChecked) {
                    List<DataPopBean> dataPopBeanList = mPopwinInterAdpater.getData();

                    for (int i = 0; i < dataPopBeanList.size(); i++) {
                        DataPopBean dataPopBean = dataPopBeanList.get(i);
                        dataPopBean.isCheck = false;
                    }

                    if (filterContentInterestList.size() > 0) {
                        for (int m = 0; m < filterContentInterestList.size(); m++) {
                            for (int i = 0; i < dataPopBeanList.size(); i++) {
                                DataPopBean dataPopBean = dataPopBeanList.get(i);
                                if (filterContentInterestList.get(m).id == dataPopBean.id) {
                                    dataPopBean.isCheck = true;
                                }
                            }
                        }
                    }

                    mPopwinInterAdpater.setData(dataPopBeanList);

                    if (nearby_layout_filter_content.getVisibility() == View.VISIBLE) {
                        mPopwinInter.showAsDropDown(nearby_layout_filter_content, 0, 0);
                    } else {
                        mPopwinInter.showAsDropDown(ll_filter, 0, 0);
                    }
                } else {
                    mPopwinInter.getPopupWindow().dismiss();
                }
            }
        });

        ckb_area = Views.find(view, R.id.ckb_area);
        // Area tab. Province choice is single and kept in selectId, while city choices are kept as
        // isCheck flags on CityVO items.
        ckb_area.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mPopwinArea == null || mPopwinAreaProvinceAdpater == null) {
                    buttonView.setChecked(false);
                    return;
                }
                if (isChecked) {
                    List<ProvinceVO> dataAreaProvinceList = mPopwinAreaProvinceAdpater.getData();

                    // Reset to 0 and then set to the last submitted province's id, so a province
                    // tapped but not submitted is forgotten. Rebinding recomputes every province's
                    // isCheck from selectId.
                    selectId = 0;

                    if (filterContentAreaProvinceList.size() > 0) {
                        for (int m = 0; m < filterContentAreaProvinceList.size(); m++) {
                            for (int i = 0; i < dataAreaProvinceList.size(); i++) {
                                if (filterContentAreaProvinceList.get(m).id == dataAreaProvinceList.get(i).id) {
                                    selectId = dataAreaProvinceList.get(i).id;
                                }
                            }
                        }
                    }

                    mPopwinAreaProvinceAdpater.setData(dataAreaProvinceList);

                    // The city adapter exists only after some province was tapped and its city
                    // list came back.
                    if (mPopwinAreaCityAdpater != null) {
                        // With no submitted province, the grid is given the submitted city list,
                        // which may be empty, instead of the last fetched cities.
                        if (selectId == 0) {
                            mPopwinAreaCityAdpater.setData(filterContentAreaCityList);
                        } else {
                            // Otherwise clear every city check, then re-check the cities that were
                            // submitted last time, matching by id.
                            List<CityVO> cityVOList = mSubmittedAreaCityList != null
                                    ? mSubmittedAreaCityList : mPopwinAreaCityAdpater.getData();

                            for (int i = 0; i < cityVOList.size(); i++) {
                                cityVOList.get(i).isCheck = false;
                            }

                            if (filterContentAreaCityList.size() > 0) {
                                for (int m = 0; m < filterContentAreaCityList.size(); m++) {
                                    for (int i = 0; i < cityVOList.size(); i++) {
                                        if (filterContentAreaCityList.get(m).id == cityVOList.get(i).id) {
                                            cityVOList.get(i).isCheck = true;
                                        }
                                    }
                                }
                            }

                            mPopwinAreaCityAdpater.setData(cityVOList);
                        }

                    }

                    if (nearby_layout_filter_content.getVisibility() == View.VISIBLE) {
                        mPopwinArea.showAsDropDown(nearby_layout_filter_content, 0, 0);
                    } else {
                        mPopwinArea.showAsDropDown(ll_filter, 0, 0);
                    }
                } else {
                    mPopwinArea.getPopupWindow().dismiss();
                }
            }
        });
        ckb_more = Views.find(view, R.id.ckb_more);
        // Emotional-state tab. Its three checkboxes are found in mPopwinMore.initView, so that
        // popup must already be built.
        ckb_more.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mPopwinMore == null) {
                    buttonView.setChecked(false);
                    return;
                }
                if (isChecked) {
                    // Reset all three boxes and then re-check them from the stored labels, so
                    // unsubmitted changes are dropped.
                    rb_qg_one.setChecked(false);
                    rb_qg_two.setChecked(false);
                    rb_qg_three.setChecked(false);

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

                    if (nearby_layout_filter_content.getVisibility() == View.VISIBLE) {
                        mPopwinMore.showAsDropDown(nearby_layout_filter_content, 0, 0);
                    } else {
                        mPopwinMore.showAsDropDown(ll_filter, 0, 0);
                    }
                } else {
                    mPopwinMore.getPopupWindow().dismiss();
                }
            }
        });

        // Runs last; it finds nearby_layout_filter_content, which the tab listeners above read for
        // the drop-down anchor once they fire.
        initFilterContent(view);
    }

    /**
     * Builds the nearby-user list adapter. Each row is bound from a PostUserVO, and a tap opens
     * that user's homepage.
     */
    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).
                        inflate(R.layout.item_nearby_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        // respListData is the only code that sets this adapter's data, and it
                        // always supplies PostUserVO items.
                        PostUserVO followUserVO = (PostUserVO) data;
                        ImageDisplayUtil.displayAvatarFormUrl(followUserVO.avatar, ((ImageView) holder.getView(R.id.img_icon)));
                        holder.setText(R.id.tv_nickname, followUserVO.nickName);

                        ((TextView) holder.getView(R.id.tv_nickname)).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                followUserVO.isVip == 1 ? R.drawable.icon_huanguan_one : 0, 0);

                        // Hide both gender badges and both tag views before deciding which to
                        // show, so a bind never leaves an earlier row's content behind.
                        holder.getView(R.id.tv_man).setVisibility(View.GONE);
                        holder.getView(R.id.tv_woman).setVisibility(View.GONE);
                        holder.getView(R.id.tv_tag_one).setVisibility(View.GONE);
                        holder.getView(R.id.tv_tag_two).setVisibility(View.GONE);

                        // When DateUtil.isInteger(gender) yields 1 the male badge shows the age;
                        // any other result shows the female badge.
                        if (DateUtil.isInteger(followUserVO.gender) == 1) {
                            holder.getView(R.id.tv_man).setVisibility(View.VISIBLE);
                            holder.setText(R.id.tv_man, followUserVO.age + "");
                        } else {
                            holder.getView(R.id.tv_woman).setVisibility(View.VISIBLE);
                            holder.setText(R.id.tv_woman, followUserVO.age + "");
                        }

                        // Only the first two comma-separated tags are shown. For example, "a,b,c"
                        // fills the two tag views with a and b and drops c.
                        if (!TextUtils.isEmpty(followUserVO.tags)) {
                            String[] strings = followUserVO.tags.split(",");
                            for (int i = 0; i < strings.length; i++) {
                                if (i == 0) {
                                    holder.getView(R.id.tv_tag_one).setVisibility(View.VISIBLE);
                                    holder.setText(R.id.tv_tag_one, strings[i]);
                                } else if (i == 1) {
                                    holder.getView(R.id.tv_tag_two).setVisibility(View.VISIBLE);
                                    holder.setText(R.id.tv_tag_two, strings[i]);
                                }
                            }
                        }

                        TextView time = (TextView) holder.getView(R.id.tv_time);

                        //在线状态 1  是在线
                        if (followUserVO.isOnline == 1) {
                            time.setText("当前在线");
                            time.setSelected(true);
                        } else {
                            time.setSelected(false);
                            // An offline user with no outLineTime gets a fixed offline label;
                            // otherwise DateUtil formats the time. setSelected distinguishes
                            // online from offline rows.
                            if (TextUtils.isEmpty(followUserVO.outLineTime)) {
                                time.setText("下线");
                            } else {
                                time.setText(DateUtil.getReleaseOutLineTime(followUserVO.outLineTime));
                            }
                        }
                        //距离
                        Double distance = DateUtil.isDouble(followUserVO.distance);

                        // Zero or negative prints "0m", and values under 1 km become whole metres
                        // truncated, e.g. "0.3567" gives 356m. Anything larger reuses the original
                        // string, so "2.5" prints 2.5km. A missing or non-numeric value shows none.
                        if (distance == null) {
                            holder.setText(R.id.tv_distance, "");
                        } else if (distance <= 0) {
                            holder.setText(R.id.tv_distance, "0m");
                        } else if (distance < 1) {
                            holder.setText(R.id.tv_distance, (int) (distance * 1000) + "m");
                        } else {
                            holder.setText(R.id.tv_distance, followUserVO.distance + "km");
                        }

                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View v, int position) {
                        // Opens the personal homepage for the tapped row's userId.
                        PostUserVO conferenceBean = (PostUserVO) getData(position);
                        AppPageDispatch.beginPersonalHomepageActivity(getContext(), conferenceBean.userId);
                    }
                });

                holder.setItemChildViewClickListener(R.id.tv_title);
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                // Each position is its own view type, so a holder is never reused for a different
                // position.
                return position;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every row gets zero offsets, so the adapter's decoration adds no spacing.
                outRect.set(0, 0, 0, 0);
            }
        };
    }

    @Override
    public void loadData() {
        // Shows the loading state and spinner, then starts the chain: provinces, then labels in
        // showArea, then popups in respLabels. The user list itself is requested by the refresh
        // action.
        visibleLoading();
        mRefreshRecyclerView.showSwipeRefresh();
        appointer.provinceList();
    }

    /**
     * Ends the pager's loading state before updating rows, so a later page can be requested.
     */
    public void respListData(List<PostUserVO> liveBeens) {
        mRefreshRecyclerView.endPage();

        // A null response counts as empty. On page 1 it clears the list, and because 0 differs
        // from mPageSize it also ends paging.
        if (liveBeens == null) {
            liveBeens = new ArrayList<>();
        }

        if (mPage == 1) {
            mBaseAdapter.setData(liveBeens);
        } else {
            mBaseAdapter.addItems(liveBeens);
        }

        // Any response whose size is not exactly mPageSize ends paging. For example, 10 rows on
        // page 2 offers page 3, while 4 rows shows no more.
        if (liveBeens.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

    //除却  DropdownMenu 弹出 占据屏幕 黑色背景蒙版的展示
    public void setBackgroundOverlay(boolean isShow) {
        // Every popup calls this with true from onShowPop and with false from its dismiss
        // listener, so the dim view follows whichever popup is open.
        if (isShow) {
            img_dim.setVisibility(View.VISIBLE);
        } else {
            img_dim.setVisibility(View.GONE);
        }
    }

    /**
     * The four filter popups, all null until initPopWin runs.
     */
    private CommonPopupWindow mPopwinSex;
    private CommonPopupWindow mPopwinInter;
    private CommonPopupWindow mPopwinArea;
    private CommonPopupWindow mPopwinMore;

    /**
     * Called from respLabels after mLabelsList is set. For each popup, initView fills its content,
     * initEvent wires cancel and submit, initWindow ties dismissal to unchecking its tab and
     * hiding the dim view, and onShowPop shows the dim view.
     */
    public void initPopWin() {
        mPopwinSex = new CommonPopupWindow(getContext(), R.layout.pop_filter_recycle_view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {

            TextView tv_pop_cancle;
            TextView tv_pop_submit;
            RecyclerView recyclerview;

            @Override
            protected void initView() {
                View view = getContentView();

                tv_pop_cancle = (TextView) view.findViewById(R.id.tv_pop_cancle);
                tv_pop_submit = (TextView) view.findViewById(R.id.tv_pop_submit);
                recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);

                // The gender options are fixed: id "1" and id "2".
                List<DataPopBean> dataBeanList = new ArrayList<>();

                DataPopBean dataBean = new DataPopBean();
                dataBean.name = "男";
                dataBean.id = "1";
                dataBeanList.add(dataBean);

                DataPopBean dataBean1 = new DataPopBean();
                dataBean1.name = "女";
                dataBean1.id = "2";
                dataBeanList.add(dataBean1);
                // Sets mPopwinSexAdpater, which the gender tab listener reads on every open.
                loadGenderList(recyclerview, dataBeanList);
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
                        // The adapter here is the one loadGenderList attached, so its data holds
                        // DataPopBean items.
                        List<DataPopBean> dataBeans = ((BaseAdapter<DataPopBean>) recyclerview.getAdapter()).getData();
                        StringBuilder sb = new StringBuilder();

                        // Rebuild the submitted selection from scratch. For example, with both
                        // options checked the list holds both beans and the string becomes "1,2".
                        filterContentSexList.clear();

                        for (DataPopBean dataBean : dataBeans) {

                            if (dataBean.isCheck) {
                                sb.append(dataBean.id + ",");
                                filterContentSexList.add(dataBean);
                            }
                        }

                        // Drop the trailing comma; with nothing checked the string stays "".
                        if (sb.length() > 0) {
                            sb.deleteCharAt(sb.length() - 1);
                        }

                        String ids = sb.toString();
                        mGender = ids;

                        // mGender is assigned before the spinner is shown, so a request made by
                        // the refresh action carries the new value.
                        mRefreshRecyclerView.showSwipeRefresh();
                        // Rebuild the chips from all five selection lists, then close the popup;
                        // the dismiss listener unchecks the tab.
                        updateRecyclerViewFilterContent();
                        getPopupWindow().dismiss();
                    }
                });
            }

            @Override
            protected void initWindow() {
                super.initWindow();
                // Runs whenever this window closes, whether by cancel or by submit, and unchecks
                // the gender tab and hides the dim view.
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
                setBackgroundOverlay(true);
            }
        };

        mPopwinInter = new CommonPopupWindow(getContext(), R.layout.pop_filter_recycle_view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {

            TextView tv_pop_cancle;
            TextView tv_pop_submit;
            RecyclerView recyclerview;

            @Override
            protected void initView() {
                View view = getContentView();

                tv_pop_cancle = (TextView) view.findViewById(R.id.tv_pop_cancle);
                tv_pop_submit = (TextView) view.findViewById(R.id.tv_pop_submit);
                recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);

                List<DataPopBean> dataBeanList = new ArrayList<>();

                // Each label becomes an option whose id is the label id turned into a string.
                for (LabelsVO labelsVO : mLabelsList) {
                    DataPopBean dataBean = new DataPopBean();
                    dataBean.id = labelsVO.id + "";
                    dataBean.name = labelsVO.name;
                    dataBeanList.add(dataBean);
                }

                loadTypeList(recyclerview, dataBeanList);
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
                        List<DataPopBean> dataBeans = ((BaseAdapter<DataPopBean>) recyclerview.getAdapter()).getData();
                        StringBuilder sb = new StringBuilder();

                        filterContentInterestList.clear();

                        for (DataPopBean dataBean : dataBeans) {

                            if (dataBean.isCheck) {
                                sb.append(dataBean.id + ",");
                                filterContentInterestList.add(dataBean);
                            }
                        }

                        if (sb.length() > 0) {
                            sb.deleteCharAt(sb.length() - 1);
                        }

                        String ids = sb.toString();
                        tags = ids;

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

        mPopwinArea = new CommonPopupWindow(getContext(), R.layout.pop_filter_area_view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {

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

                // If provinces have not arrived yet, request them again; otherwise build the
                // province row.
                if (mProvinceList == null) {
                    appointer.provinceList();
                } else {
                    // The city RecyclerView is passed along so that a province tap can fill it
                    // with that province's cities.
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
                        // Province isCheck values are written by the province bind from selectId,
                        // so at most one is true.
                        List<ProvinceVO> dataBeans = ((BaseAdapter<ProvinceVO>) recyclerview_single.getAdapter()).getData();

                        filterContentAreaProvinceList.clear();

                        for (ProvinceVO dataBean : dataBeans) {

                            if (dataBean.isCheck) {
                                mProvinceId = dataBean.id + "";
                                filterContentAreaProvinceList.add(dataBean);
                                // Stops at the first checked province, so mProvinceId holds a
                                // single id. If none is checked, mProvinceId keeps its earlier
                                // value.
                                break;
                            }
                        }

                        // No city adapter exists if no province was tapped yet. In that case
                        // mCityIds and the city list are left unchanged and no spinner is shown.
                        BaseAdapter<CityVO> cityAdapter = (BaseAdapter<CityVO>) recyclerview.getAdapter();
                        if (cityAdapter != null) {
                            List<CityVO> cityList = ((BaseAdapter<CityVO>) recyclerview.getAdapter()).getData();
                            mSubmittedAreaCityList = new ArrayList<>(cityList);
                            StringBuilder sb = new StringBuilder();

                            filterContentAreaCityList.clear();

                            for (CityVO dataBean : cityList) {

                                if (dataBean.isCheck) {
                                    sb.append(dataBean.id + ",");
                                    filterContentAreaCityList.add(dataBean);
                                }
                            }

                            if (sb.length() > 0) {
                                sb.deleteCharAt(sb.length() - 1);
                            }

                            String ids = sb.toString();
                            mCityIds = ids;

                            mRefreshRecyclerView.showSwipeRefresh();
                        }

                        // The chips are rebuilt in both cases, so a newly chosen province shows up
                        // even without cities.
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

        mPopwinMore = new CommonPopupWindow(getContext(), R.layout.pop_filter_more,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {

            TextView tv_pop_cancle;
            TextView tv_pop_submit;

            @Override
            protected void initView() {
                View view = getContentView();

                tv_pop_cancle = (TextView) view.findViewById(R.id.tv_pop_cancle);
                tv_pop_submit = (TextView) view.findViewById(R.id.tv_pop_submit);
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
                        // Each checked box adds its code and its label. For example, first and
                        // third checked gives "1,3" and two labels.
                        filterContentEmotionalStateList.clear();
                        StringBuilder sb = new StringBuilder();

                        if (rb_qg_one.isChecked()) {
                            sb.append("1,");
                            filterContentEmotionalStateList.add("单身");
                        }

                        if (rb_qg_two.isChecked()) {
                            sb.append("2,");
                            filterContentEmotionalStateList.add("热恋");
                        }

                        if (rb_qg_three.isChecked()) {
                            sb.append("3,");
                            filterContentEmotionalStateList.add("已婚");
                        }

                        if (sb.length() > 0) {
                            sb.deleteCharAt(sb.length() - 1);
                        }

                        String ids = sb.toString();
                        marriageStatus = ids;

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
     * Builds a 4-column grid of gender options. A tap toggles the view's selected state and copies
     * it into isCheck, and submit reads those flags.
     */
    public void loadGenderList(RecyclerView recyclerView, List<DataPopBean> dataList) {
        mPopwinSexAdpater = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getContext()).
                        inflate(R.layout.item_pop_textview, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        DataPopBean dataBean = (DataPopBean) data;
                        TextView textView = (TextView) holder.itemView;
                        textView.setText(dataBean.name);
                        textView.setSelected(dataBean.isCheck);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View v, int position) {
                        DataPopBean dataBean = (DataPopBean) getData(position);
                        TextView textView = (TextView) v;
                        // The flag is copied from the view into the bean, so submit reads the
                        // beans and never the views.
                        textView.setSelected(!textView.isSelected());
                        dataBean.isCheck = textView.isSelected();
                    }

                });

                holder.setItemChildViewClickListener(R.id.tv_pop);
                return holder;
            }
        };

        recyclerView.setAdapter(mPopwinSexAdpater);

        // Whether getItemDecorationAt(0) returns null or throws when there is no decoration, both
        // branches add the grid spacing and layout manager. A RecyclerView that already has a
        // decoration keeps its existing one and gets no second copy.
        try {
            RecyclerView.ItemDecoration itemDecorationAt = recyclerView.getItemDecorationAt(0);
            if (itemDecorationAt == null) {
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, getResources().getDimensionPixelSize(R.dimen.view_margin_16dp), false));
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            }
        } catch (Exception e) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, getResources().getDimensionPixelSize(R.dimen.view_margin_16dp), false));
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        }

        mPopwinSexAdpater.setData(dataList);
    }

    /**
     * Same grid and toggle behaviour as loadGenderList, but for interest options held by
     * mPopwinInterAdpater.
     */
    public void loadTypeList(RecyclerView recyclerView, List<DataPopBean> dataList) {
        mPopwinInterAdpater = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getContext()).
                        inflate(R.layout.item_pop_textview, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        DataPopBean dataBean = (DataPopBean) data;
                        TextView textView = (TextView) holder.itemView;
                        textView.setText(dataBean.name);
                        textView.setSelected(dataBean.isCheck);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View v, int position) {
                        DataPopBean dataBean = (DataPopBean) getData(position);
                        TextView textView = (TextView) v;
                        textView.setSelected(!textView.isSelected());
                        dataBean.isCheck = textView.isSelected();
                    }

                });

                holder.setItemChildViewClickListener(R.id.tv_pop);
                return holder;
            }
        };

        recyclerView.setAdapter(mPopwinInterAdpater);

        try {
            RecyclerView.ItemDecoration itemDecorationAt = recyclerView.getItemDecorationAt(0);
            if (itemDecorationAt == null) {
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, getResources().getDimensionPixelSize(R.dimen.view_margin_16dp), false));
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            }
        } catch (Exception e) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, getResources().getDimensionPixelSize(R.dimen.view_margin_16dp), false));
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        }

        mPopwinInterAdpater.setData(dataList);
    }

    /**
     * Id of the province currently highlighted in the area popup; 0 means none.
     */
    private int selectId;

    /**
     * Builds a horizontal province row. Selection is single through selectId, and each tap fetches
     * that province's cities into cityRecyclerView.
     */
    public void loadTypeHorizonList(RecyclerView recyclerView, List<ProvinceVO> dataList, RecyclerView cityRecyclerView) {
        mPopwinAreaProvinceAdpater = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getContext()).
                        inflate(R.layout.item_pop_textview, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        ProvinceVO dataBean = (ProvinceVO) data;
                        TextView textView = (TextView) holder.itemView;
                        textView.setText(dataBean.name);
                        // isCheck is recomputed on every bind from selectId, keeping bean and view
                        // in step for the submit handler.
                        textView.setSelected(selectId == dataBean.id);
                        dataBean.isCheck = textView.isSelected();
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View v, int position) {
                        ProvinceVO dataBean = (ProvinceVO) getData(position);
                        TextView textView = (TextView) v;

                        // Requests the tapped province's cities, handing over the city
                        // RecyclerView so the response can be shown there through showCityList.
                        appointer.cityList(dataBean.id + "", cityRecyclerView);

                        selectId = dataBean.id;

                        // Rebinding every row clears the old highlight and marks the new one.
                        notifyDataSetChanged();
                    }
                });

                holder.setItemChildViewClickListener(R.id.tv_pop);
                return holder;
            }
        };

        recyclerView.setAdapter(mPopwinAreaProvinceAdpater);

        try {
            // The cast also throws when some other decoration sits at index 0; the catch then adds
            // the layout manager and PhotoItemDecoration.
            PhotoItemDecoration itemDecorationAt = (PhotoItemDecoration)recyclerView.getItemDecorationAt(0);
            if (itemDecorationAt == null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                recyclerView.addItemDecoration(new PhotoItemDecoration());
            }
        } catch (Exception e) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.addItemDecoration(new PhotoItemDecoration());
        }

        mPopwinAreaProvinceAdpater.setData(dataList);
    }

    /**
     * Runs for each city response and creates a new adapter every time, so checks made under a
     * previous province are not carried over. The decoration guard keeps the grid spacing from
     * stacking.
     */
    public void loadCityList(RecyclerView recyclerView, List<CityVO> dataList) {
        mPopwinAreaCityAdpater = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getContext()).
                        inflate(R.layout.item_pop_textview, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        CityVO dataBean = (CityVO) data;
                        TextView textView = (TextView) holder.itemView;
                        textView.setText(dataBean.name);
                        textView.setSelected(dataBean.isCheck);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View v, int position) {
                        CityVO dataBean = (CityVO) getData(position);
                        TextView textView = (TextView) v;
                        textView.setSelected(!textView.isSelected());
                        dataBean.isCheck = textView.isSelected();
                    }

                });

                holder.setItemChildViewClickListener(R.id.tv_pop);
                return holder;
            }
        };

        recyclerView.setAdapter(mPopwinAreaCityAdpater);

        try {
            RecyclerView.ItemDecoration itemDecorationAt = recyclerView.getItemDecorationAt(0);
            if (itemDecorationAt == null) {
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, getResources().getDimensionPixelSize(R.dimen.view_margin_16dp), false));
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            }
        } catch (Exception e) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, getResources().getDimensionPixelSize(R.dimen.view_margin_16dp), false));
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        }

        mPopwinAreaCityAdpater.setData(dataList);
    }

    /**
     * Stores provinces for the area popup, then requests labels; the popups are built only once
     * labels arrive in respLabels.
     */
    public void showArea(List<ProvinceVO> provinceVOList) {
        mProvinceList = provinceVOList;
        appointer.getLabels();
    }

    /**
     * Forwards a city response to loadCityList, targeting the RecyclerView that the province tap
     * passed on.
     */
    public void showCityList(List<CityVO> cityVOList, RecyclerView cityRecyclerView) {
        loadCityList(cityRecyclerView, cityVOList);
    }

    /**
     * The label list must be assigned before initPopWin, because the interest popup's initView
     * iterates it.
     */
    public void respLabels(List<LabelsVO> labelsVOList) {
        mLabelsList = labelsVOList;
        initPopWin();
    }

    /**
     * Adds a 16dp gap after every item except the last. For example, with 3 items, positions 0 and
     * 1 get the right gap and position 2 gets none.
     */
    public class PhotoItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            int space = getResources().getDimensionPixelSize(R.dimen.view_margin_16dp);
            outRect.set(0, 0,
                    parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1 ? 0 : space, 0);
        }

        /**
         * Only offsets are supplied; nothing is drawn below or above the items.
         */
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

        }
    }

    /**
     * Chip bar shown under the filter tabs, listing every submitted selection with a clear button.
     */
    private LinearLayout nearby_layout_filter_content;
    private RecyclerView nearby_recycler_view_filter_content;
    private TextView nearby_txt_nearby_filter_content_clear;
    private BaseAdapter filterContentAdapter;

    /**
     * Wires the chip row. Tapping a chip removes it and its stored selection; clear removes
     * everything; both recompute the filter strings and show the refresh spinner.
     */
    private void initFilterContent(View view) {
        nearby_layout_filter_content = (LinearLayout) view.findViewById(R.id.nearby_layout_filter_content);
        nearby_recycler_view_filter_content = (RecyclerView) view.findViewById(R.id.nearby_recycler_view_filter_content);
        nearby_txt_nearby_filter_content_clear = (TextView) view.findViewById(R.id.nearby_txt_nearby_filter_content_clear);

        filterContentAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).
                        inflate(R.layout.item_filter_content, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        // The chip list mixes DataPopBean, ProvinceVO, CityVO and String, so the
                        // label is picked by runtime type.
                        if (data instanceof DataPopBean) {
                            holder.setText(R.id.item_txt_filter_content, ((DataPopBean) data).name);
                        }
                        if (data instanceof ProvinceVO) {
                            holder.setText(R.id.item_txt_filter_content, ((ProvinceVO) data).name);
                        }
                        if (data instanceof CityVO) {
                            holder.setText(R.id.item_txt_filter_content, ((CityVO) data).name);
                        }
                        if (data instanceof String) {
                            holder.setText(R.id.item_txt_filter_content, ((String) data));
                        }
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View v, int position) {
                        // Removing the province chip also removes every city chip, because cities
                        // belong to the chosen province.
                        if (getData(position) instanceof ProvinceVO) {
                            for (int m = 0; m < filterContentAreaProvinceList.size(); m++) {
                                if (getData(position).equals(filterContentAreaProvinceList.get(m))) {
                                    filterContentAreaProvinceList.remove(m);
                                }
                            }

                            //点击 地区 省的时候 全部删除地区 城市
                            filterContentAdapter.removeData(position);
                            // Chips are ordered gender, interest, province, city, state, so city
                            // chips sit right after the province chip. Deleting at the same
                            // position walks through them. For example, [P, C1, C2, S] with P
                            // tapped removes P, then C1 and C2, and stops at S.
                            if (position != getData().size()) {
                                do {
                                    if (getData(position) instanceof CityVO) {
                                        for (int m = 0; m < filterContentAreaCityList.size(); m++) {
                                            if (getData(position).equals(filterContentAreaCityList.get(m))) {
                                                filterContentAreaCityList.remove(m);
                                            }
                                        }
                                        filterContentAdapter.removeData(position);
                                    } else {
                                        break;
                                    }
                                } while (position != getData().size());

                            }
                        } else {
                            // A DataPopBean may be a gender or an interest option, so both lists
                            // are searched.
                            if (getData(position) instanceof DataPopBean) {
                                for (int m = 0; m < filterContentSexList.size(); m++) {
                                    if (getData(position).equals(filterContentSexList.get(m))) {
                                        filterContentSexList.remove(m);
                                    }
                                }

                                for (int m = 0; m < filterContentInterestList.size(); m++) {
                                    if (getData(position).equals(filterContentInterestList.get(m))) {
                                        filterContentInterestList.remove(m);
                                    }
                                }
                            }

                            if (getData(position) instanceof CityVO) {
                                for (int m = 0; m < filterContentAreaCityList.size(); m++) {
                                    if (getData(position).equals(filterContentAreaCityList.get(m))) {
                                        filterContentAreaCityList.remove(m);
                                    }
                                }
                            }

                            if (getData(position) instanceof String) {
                                for (int m = 0; m < filterContentEmotionalStateList.size(); m++) {
                                    if (getData(position).equals(filterContentEmotionalStateList.get(m))) {
                                        filterContentEmotionalStateList.remove(m);
                                    }
                                }
                            }

                            // The chip is removed after its source list has been updated.
                            filterContentAdapter.removeData(position);
                        }

                        // From here on filterContentList refers to the list the chip adapter
                        // returns.
                        filterContentList = (ArrayList<Object>) getData();

                        // Once the last chip is gone the bar hides;
                        // updateRecyclerViewFilterContent shows it again on the next submit that
                        // has selections.
                        if (getData().size() == 0) {
                            nearby_layout_filter_content.setVisibility(View.GONE);
                        }

                        // Strings are rebuilt from the lists. The getters include every item left
                        // in a list, so a removed item drops out of its string.
                        mGender = getGender(filterContentSexList);
                        tags = getTag(filterContentInterestList);
                        mProvinceId = getProvinceId(filterContentAreaProvinceList);
                        mCityIds = getCityIds(filterContentAreaCityList);
                        marriageStatus = getMarriageStatus(filterContentEmotionalStateList);
                        mRefreshRecyclerView.showSwipeRefresh();
                    }
                });

                holder.setItemChildViewClickListener(R.id.item_txt_filter_content);
                return holder;
            }
        };
        nearby_recycler_view_filter_content.setAdapter(filterContentAdapter);

        try {
            PhotoItemDecoration itemDecorationAt = (PhotoItemDecoration)nearby_recycler_view_filter_content.getItemDecorationAt(0);
            if (itemDecorationAt == null) {
                nearby_recycler_view_filter_content.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                nearby_recycler_view_filter_content.addItemDecoration(new PhotoItemDecoration());
            }
        } catch (Exception e) {
            nearby_recycler_view_filter_content.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            nearby_recycler_view_filter_content.addItemDecoration(new PhotoItemDecoration());
        }

        // Clear empties every selection list and the chips, hides the bar, and resets all five
        // filter strings to "" before showing the spinner.
        nearby_txt_nearby_filter_content_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterContentList.clear();
                filterContentSexList.clear();
                filterContentInterestList.clear();
                filterContentAreaProvinceList.clear();
                filterContentAreaCityList.clear();
                filterContentEmotionalStateList.clear();

                filterContentAdapter.removeAllData();
                nearby_layout_filter_content.setVisibility(View.GONE);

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
     * Shows the chip bar when any list has items but never hides it; hiding only happens on chip
     * removal and clear.
     */
    private void updateRecyclerViewFilterContent() {
        if ((filterContentSexList.size() > 0) ||
                (filterContentInterestList.size() > 0) ||
                (filterContentAreaProvinceList.size() > 0) ||
                (filterContentAreaCityList.size() > 0) ||
                (filterContentEmotionalStateList.size() > 0)) {
            nearby_layout_filter_content.setVisibility(View.VISIBLE);
        }

        // Rebuilt from scratch in a fixed order, which the province-removal loop depends on.
        filterContentList.clear();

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
            for (String string : filterContentEmotionalStateList) {
                filterContentList.add(string);
            }
        }

        filterContentAdapter.setData(filterContentList);
    }

    /**
     * Joins the ids of the given beans with commas. For example, two beans with ids "1" and
     * "2" give "1,2", and an empty list gives "".
     */
    private String getGender(List<DataPopBean> dataPopBeans) {
        StringBuilder sb = new StringBuilder();

        for (DataPopBean dataPopBean : dataPopBeans) {
            sb.append(dataPopBean.id + ",");
        }

        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    /**
     * Same join as getGender, applied to the interest selection.
     */
    private String getTag(List<DataPopBean> dataPopBeans) {
        StringBuilder sb = new StringBuilder();

        for (DataPopBean dataPopBean : dataPopBeans) {
            sb.append(dataPopBean.id + ",");
        }

        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    /**
     * Returns the id of the first province in the list, or "" when the list is empty.
     */
    private String getProvinceId(List<ProvinceVO> provinceVOList) {
        String id = "";
        for (ProvinceVO provinceVO : provinceVOList) {
            id = provinceVO.id + "";
            break;
        }

        return id;
    }

    /**
     * Joins the city ids with commas, giving "" when the list is empty.
     */
    private String getCityIds(List<CityVO> cityVOList) {
        StringBuilder sb = new StringBuilder();

        for (CityVO cityVO : cityVOList) {
            sb.append(cityVO.id + ",");
        }

        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    /**
     * Maps each stored label back to the code the More submit used. For example, the first and
     * third labels give "1,3".
     */
    private String getMarriageStatus(List<String> stringList) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < stringList.size(); i++) {
            if (stringList.get(i).equals("单身")) {
                sb.append("1,");
            }

            if (stringList.get(i).equals("热恋")) {
                sb.append("2,");
            }

            if (stringList.get(i).equals("已婚")) {
                sb.append("3,");
            }
        }

        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }
}
