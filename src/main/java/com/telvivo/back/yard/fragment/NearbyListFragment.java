/*
 * Shows a paged, pull-to-refresh list of users near the coordinates cached in AccountUtil, and
 * falls back to fixed default coordinates when none are stored. Both the refresh and the load-more
 * actions record the requested page and ask the appointer for mPageSize users. respListData takes
 * a page of results: it replaces the list on page 1, appends on later pages, and decides whether
 * to offer another page. Each row shows the avatar, the nickname with a VIP badge, the age under a
 * male or female label, up to two tags, online status and distance. Tapping a row opens that
 * user's homepage.
 */
package com.telvivo.back.yard.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivo.back.yard.AppPageDispatch;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.fragment.appointer.NearbyListAppointer;
import com.telvivo.back.yard.model.PostUserVO;
import com.telvivo.back.yard.utils.AccountUtil;
import com.telvivo.back.yard.utils.ImageDisplayUtil;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.widget.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class NearbyListFragment extends BaseFragment {

    private NearbyListAppointer appointer = new NearbyListAppointer(this);
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    /**
     * Epoch seconds of the last refresh; load-more leaves it unchanged.
     */
    private long mTime;
    /**
     * The page last requested. respListData uses it to tell a first page, which replaces the list,
     * from later pages, which are appended.
     */
    private int mPage;

    /**
     * Sent with every request, and also the full-page test in respListData.
     */
    private int mPageSize = 10;
    /**
     * Fallback coordinates, used when AccountUtil has no cached location yet.
     */
    private String latitude = "31.835593";
    private String longitude = "119.980578";

    public static NearbyListFragment newInstance() {
        NearbyListFragment fragment = new NearbyListFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.libbase_fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, viewGroup, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        // Coordinates are read once, when the view is set up. A fix that arrives later reaches
        // this instance only when its view is built again.
        if (!TextUtils.isEmpty(AccountUtil.getInstance().getLongitude())) {
            longitude = AccountUtil.getInstance().getLongitude();
        }
        if (!TextUtils.isEmpty(AccountUtil.getInstance().getLatitude())) {
            latitude = AccountUtil.getInstance().getLatitude();
        }

        mRefreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mRecyclerView.setClipToPadding(false);

        // RefreshRecyclerView supplies the page number. A refresh also stamps mTime, which
        // load-more does not.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                mTime = System.currentTimeMillis() / 1000;
                appointer.nearbyUserList(mPage, mPageSize, latitude, longitude);
            }
        });

        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.nearbyUserList(mPage, mPageSize, latitude, longitude);
            }
        });

        initAdapter();
        // The adapter also supplies the item decoration, whose offsets come from the
        // getItemOffsets override below.
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(NearbyListFragment.this.getActivity()).inflate(R.layout.item_nearby_list, parent, false),
                        new BaseViewHolder.Callbacks2() {

                            @Override
                            public void bind(BaseViewHolder holder, Object item) {
                                // Rows are cast straight to PostUserVO, so the adapter must only
                                // ever be given PostUserVO lists, which is all respListData passes
                                // in.
                                PostUserVO userVO = (PostUserVO) item;
                                ImageDisplayUtil.displayAvatarFormUrl(userVO.avatar, (ImageView) holder.getView(R.id.img_icon));
                                holder.setText(R.id.tv_nickname, userVO.nickName);
                                ((TextView) holder.getView(R.id.tv_nickname)).setCompoundDrawablesWithIntrinsicBounds(0, 0, userVO.isVip == 1 ? R.drawable.icon_huanguan_one : 0, 0);
                                // Every optional view is hidden first so that values from an
                                // earlier bind never show through; the branches below show again
                                // only what this user needs.
                                holder.getView(R.id.tv_man).setVisibility(View.GONE);
                                holder.getView(R.id.tv_woman).setVisibility(View.GONE);
                                holder.getView(R.id.tv_tag_one).setVisibility(View.GONE);
                                holder.getView(R.id.tv_tag_two).setVisibility(View.GONE);
                                // Only a result of 1 from DateUtil.isInteger shows the male label;
                                // any other result shows the female label with the age.
                                if (DateUtil.isInteger(userVO.gender) == 1) {
                                    holder.getView(R.id.tv_man).setVisibility(View.VISIBLE);
                                    holder.setText(R.id.tv_man, "" + userVO.age);
                                } else {
                                    holder.getView(R.id.tv_woman).setVisibility(View.VISIBLE);
                                    holder.setText(R.id.tv_woman, "" + userVO.age);
                                }
                                // Tags are comma-separated and only the first two are shown. For
                                // example, "a,b,c" shows a and b and drops c.
                                if (!TextUtils.isEmpty(userVO.tags)) {
                                    String[] ss = userVO.tags.split(",");
                                    for (int i = 0; i < ss.length; i++) {
                                        if (i == 0) {
                                            holder.getView(R.id.tv_tag_one).setVisibility(View.VISIBLE);
                                            holder.setText(R.id.tv_tag_one, ss[i]);
                                        } else if (i == 1) {
                                            holder.getView(R.id.tv_tag_two).setVisibility(View.VISIBLE);
                                            holder.setText(R.id.tv_tag_two, ss[i]);
                                        }
                                    }
                                }

                                TextView tv_time = (TextView) holder.getView(R.id.tv_time);
                                // The selected state marks an online user. An offline user with no
                                // logout time gets fixed text; otherwise DateUtil formats that
                                // time.
                                if (userVO.isOnline == 1) {
                                    //在线
                                    tv_time.setText("当前在线");
                                    tv_time.setSelected(true);
                                } else {
                                    tv_time.setSelected(false);
                                    if (TextUtils.isEmpty(userVO.outLineTime)) {
                                        tv_time.setText("下线");
                                    } else {
                                        tv_time.setText(DateUtil.getReleaseOutLineTime(userVO.outLineTime));
                                    }
                                }

                                // Distance is a string in kilometres; a null or non-numeric value
                                // shows no distance.
                                Double mDistance = DateUtil.isDouble(userVO.distance);

                                // Worked values: "0.3456" gives 345m, since the cast truncates;
                                // "2.5" prints the raw string as 2.5km; "0" or a negative value
                                // shows 0m; an unparsable value clears the field.
                                if (mDistance == null) {
                                    holder.setText(R.id.tv_distance, "");
                                } else if (mDistance <= 0) {
                                    holder.setText(R.id.tv_distance, "0m" + "");
                                } else if (mDistance < 1) {
                                    holder.setText(R.id.tv_distance, (int) (mDistance * 1000) + "m" + "");
                                } else {
                                    holder.setText(R.id.tv_distance, userVO.distance + "km" + "");
                                }
                            }

                            // Opens the homepage of the tapped row's user, using that user's id.
                            @Override
                            public void onItemClick(BaseViewHolder holder, View v, int position) {
                                PostUserVO userVO = (PostUserVO) getData(position);
                                AppPageDispatch.beginPersonalHomepageActivity(NearbyListFragment.this.getContext(), userVO.userId);

                            }

                        });
                viewHolder.setItemChildViewClickListener(R.id.tv_title);
                return viewHolder;
            }

            // Returning the position makes every row its own view type. RecyclerView only reuses a
            // holder within the same type, so each position gets its own holder from
            // getViewHolder.
            @Override
            public int getItemViewType(int position) {
                return position;
            }

            // Zero offsets on all sides, so the decoration adds no spacing between rows.
            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, 0);
            }
        };
    }

    /**
     * No request is made here directly; every fetch goes through the refresh or load-more actions
     * set in initView.
     */
    @Override
    public void loadData() {
        mRefreshRecyclerView.showSwipeRefresh();
    }

    /**
     * endPage runs before the null check, so the loading state ends even when no list arrives. A
     * null list becomes empty: on page 1 it clears the list, on a later page it appends nothing,
     * and either way it shows no more.
     */
    public void respListData(List<PostUserVO> data) {
        mRefreshRecyclerView.endPage();
        if (data == null) {
            data = new ArrayList<>();
        }
        if (mPage == 1) {
            mBaseAdapter.setData(data);
        } else {
            mBaseAdapter.addItems(data);
        }
        // A short page marks the end: 7 of 10 shows no more, while exactly 10 offers the next
        // page. When the total is an exact multiple of 10, one more empty request is made before
        // no more is shown.
        if (data.size() != mPageSize) {
            //没有更多
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }
}
