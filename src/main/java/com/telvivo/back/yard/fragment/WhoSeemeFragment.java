/*
 * Lists the users who visited the current user's profile, as a paged list that supports
 * pull-to-refresh and load-more. Both refresh actions store the page index and ask the appointer
 * for a page of mPageSize; respListData then replaces or appends rows and decides whether more
 * pages exist. Each row shows avatar, nickname with a VIP crown, a gender badge with age, up to
 * two tags, location and a follow button. Toggling follow goes through the appointer, which
 * reports back by position so the row can be updated in place.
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
import com.telvivo.back.yard.fragment.appointer.WhoSeemeAppointer;
import com.telvivo.back.yard.model.MyVisitorVO;
import com.telvivo.back.yard.utils.ImageDisplayUtil;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.widget.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class WhoSeemeFragment extends BaseFragment {

    private BaseAdapter mBaseAdapter;
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private WhoSeemeAppointer appointer = new WhoSeemeAppointer(this);
    /**
     * Set to the current Unix time in seconds on each refresh.
     */
    private long mTime;
    /**
     * Page index of the latest request; respListData compares it with 1 to choose between replace
     * and append.
     */
    private int mPage;
    /**
     * A page shorter than this means the list has reached its end.
     */
    private int mPageSize = 10;

    public static WhoSeemeFragment newInstance() {
        return new WhoSeemeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.libbase_fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mRefreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Row children cannot take focus, so they cannot steal focus or shift the scroll position.
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Lets rows draw into the list's padding while scrolling.
        mRecyclerView.setClipToPadding(false);

        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int pageIndex) {
                mPage = pageIndex;
                // Only a refresh restarts the timestamp; load-more keeps the value from the last
                // refresh.
                mTime = System.currentTimeMillis() / 1000;
                appointer.getMyVisitorList(mPage, mPageSize);
            }
        });

        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int pageIndex) {
                mPage = pageIndex;
                appointer.getMyVisitorList(mPage, mPageSize);
            }
        });
        initAdapter();
        // The adapter must exist before its decoration is requested on the next line.
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_friend_focus_list, parent, false), new BaseViewHolder.Callbacks2() {

                    @Override
                    public void bind(BaseViewHolder holder, Object item) {
                        MyVisitorVO myVisitorVO = (MyVisitorVO) item;
                        // Every optional view is reset to a known state first, so the branches
                        // below only have to switch on what this visitor needs.
                        holder.getView(R.id.tv_online).setVisibility(View.GONE);
                        holder.getView(R.id.tv_focus).setVisibility(View.VISIBLE); // 关注逻辑
                        holder.getView(R.id.tv_user_tags).setVisibility(View.VISIBLE);
                        holder.getView(R.id.tv_man).setVisibility(View.GONE);  // 性别/年龄
                        holder.getView(R.id.tv_woman).setVisibility(View.GONE);// 性别/年龄
                        holder.getView(R.id.tv_tag_one).setVisibility(View.GONE);// 关键标签
                        holder.getView(R.id.tv_tag_two).setVisibility(View.GONE);// 关键标签
                        // 设置头像
                        ImageDisplayUtil.displayAvatarFormUrl(myVisitorVO.createAvatar, (ImageView) holder.getView(R.id.img_icon));
                        // 设置昵称
                        holder.setText(R.id.tv_nickname, myVisitorVO.createNickName);
                        ((TextView) holder.getView(R.id.tv_nickname))
                                .setCompoundDrawablesWithIntrinsicBounds(0, 0, myVisitorVO.isVip == 1 ? R.drawable.icon_huanguan_one : 0, 0);

                        // When DateUtil.isInteger returns 1 the male badge shows the age; any
                        // other result shows the female badge.
                        if (DateUtil.isInteger(myVisitorVO.gender) == 1) {
                            holder.getView(R.id.tv_man).setVisibility(View.VISIBLE);
                            holder.setText(R.id.tv_man, "" + myVisitorVO.age);
                        } else {
                            holder.getView(R.id.tv_woman).setVisibility(View.VISIBLE);
                            holder.setText(R.id.tv_woman, "" + myVisitorVO.age);
                        }
                        // 设置关键标签
                        if (!TextUtils.isEmpty(myVisitorVO.tagsName)) {
                            // Tags come as one comma-separated string, and only the first two are
                            // shown, e.g. "a,b,c" shows "a" and "b" and drops "c".
                            String[] tagArrays = myVisitorVO.tagsName.split(",");
                            for (int index = 0; index < tagArrays.length; index++) {
                                if (index == 0) {
                                    holder.getView(R.id.tv_tag_one).setVisibility(View.VISIBLE);
                                    holder.setText(R.id.tv_tag_one, tagArrays[index]);
                                } else if (index == 1) {
                                    holder.getView(R.id.tv_tag_two).setVisibility(View.VISIBLE);
                                    holder.setText(R.id.tv_tag_two, tagArrays[index]);
                                }
                            }
                        }
                        // 设置关注状态
                        if (myVisitorVO.subscribed) {
                            holder.setText(R.id.tv_focus, "已关注");
                            // The selected state lets the button's drawable show followed and
                            // not-followed differently.
                            holder.getView(R.id.tv_focus).setSelected(true);
                        } else {
                            holder.setText(R.id.tv_focus, "未关注");
                            holder.getView(R.id.tv_focus).setSelected(false);
                        }

                        // 设置省份市区
                        holder.setText(R.id.tv_user_tags, myVisitorVO.provinceName + "-" + myVisitorVO.cityName);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        MyVisitorVO myVisitorVO = (MyVisitorVO) getData(position);
                        if (view.getId() == R.id.tv_focus) {  // 关注
                            // The follow button toggles according to the row's current state, and
                            // the position is passed along so the reply can update this row.
                            if (myVisitorVO.subscribed) {
                                appointer.deleteUserSubscribe(myVisitorVO.createBy, position);
                            } else {
                                appointer.addUserSubscribe(myVisitorVO.createBy, position);
                            }
                        } else {  //跳转到用户界面
                            // Any other registered child click, such as tv_title, opens the
                            // visitor's personal homepage by createBy.
                            AppPageDispatch.beginPersonalHomepageActivity(getContext(), myVisitorVO.createBy);
                        }

                    }
                });
                viewHolder.setItemChildViewClickListener(R.id.tv_title, R.id.tv_focus);
                return viewHolder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view,
                                          RecyclerView parent, RecyclerView.State state) {
                // Overrides the offsets used by the adapter's item decoration, so rows sit with no
                // gaps.
                outRect.set(0, 0, 0, 0);
            }

            @Override
            public int getItemViewType(int position) {
                // Each position gets its own view type, so holders are not reused across
                // positions.
                return position;
            }
        };
    }


    @Override
    public void loadData() {
        // Shows the loading state and starts the refresh widget; the page request itself goes
        // through the refresh action set in initView.
        visibleLoading();
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void respListData(List<MyVisitorVO> list) {
        // The widget's paging state is closed before the adapter changes, whatever the result.
        mRefreshRecyclerView.endPage();
        if (list == null) {
            list = new ArrayList<>();
        }
        // Page 1 replaces the rows, so a refresh clears old visitors; later pages append.
        if (mPage == 1) {
            mBaseAdapter.setData(list);
        } else {
            mBaseAdapter.addItems(list);
        }
        // 加载更多
        if (list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

    // 关注用户
    public void respAddUserSubscribe(int position) {
        showToast("已关注");
        // Only the cached item at that position changes and is rebound; the list is not reloaded
        // from the server.
        MyVisitorVO myVisitorVO = (MyVisitorVO) mBaseAdapter.getData(position);
        myVisitorVO.subscribed = true;
        mBaseAdapter.notifyItemChanged(position);
    }

    // 取消关注
    public void respDeleteUserSubscribe(int position) {
        showToast("取消关注");
        MyVisitorVO myVisitorVO = (MyVisitorVO) mBaseAdapter.getData(position);
        // Same in-place update as respAddUserSubscribe, with the flag cleared.
        myVisitorVO.subscribed = false;
        mBaseAdapter.notifyItemChanged(position);
    }
}
