/*
 * Shows a blacklist of users in a pull-to-refresh, paged list whose rows swipe open to reveal two
 * buttons. The refresh action and the load-more action both store the requested page in mPage and
 * ask the appointer for that page with a size of mPageSize. respListData then replaces or appends
 * rows depending on whether mPage is 1, and decides whether more pages exist. Tapping btn_black or
 * btn_delete passes the user id and row position to the appointer. respDeleteUserFriendBlack or
 * respDeleteFriend later removes that row by the same position, and the first of these also
 * removes the user from the Hyphenate chat blacklist.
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
import com.telvivo.back.yard.fragment.appointer.BlackListAppointer;
import com.telvivo.back.yard.model.MyUserFriendBlackVO;
import com.telvivo.back.yard.utils.ImageDisplayUtil;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.base.lib.widget.SwipeItemLayout;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单
 */
public class BlackListFragment extends BaseFragment {

    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;

    private BlackListAppointer appointer = new BlackListAppointer(this);
    private BaseAdapter mBaseAdapter;

    private long mTime;
    /**
     * Holds the page most recently requested. respListData reads it to decide between replacing
     * and appending, so each response is handled against the latest request.
     */
    private int mPage;
    /**
     * This is both the request size and the full-page test in respListData.
     */
    private int mPageSize = 10;

    public static BlackListFragment newInstance() {
        return new BlackListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.libbase_fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mRefreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Rows' child views cannot take focus, so focus stays with the list itself.
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        //使用SwipeItemLayout需要设置setClipToPadding(false)
        mRecyclerView.setClipToPadding(false);

        // The page number comes from RefreshRecyclerView. A page of 1 makes respListData replace
        // the list rather than append to it.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.getMyUserFriendBlackList(mPage, mPageSize);
            }
        });

        // Load-more issues the same request as refresh; the two paths differ only by the page
        // number stored in mPage.
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.getMyUserFriendBlackList(mPage, mPageSize);
            }
        });

        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        // The decoration comes from the adapter, and its offsets are set in getItemOffsets below.
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        //添加侧滑删除的类
        mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));


        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public void initAdapter() {
        // Items are typed as Object but cast to MyUserFriendBlackVO when bound and clicked, so
        // only that type may be put into this adapter.
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {

                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(BlackListFragment.this.getActivity()).inflate(
                        R.layout.item_friend_black_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object item) {
                        MyUserFriendBlackVO myUserFriendBlackVO = (MyUserFriendBlackVO) item;
                        // Both status views are set to GONE at the start of every bind, so each
                        // bind begins from the same state before the online fields are applied.
                        holder.getView(R.id.tv_online).setVisibility(View.GONE);
                        holder.getView(R.id.tv_focus).setVisibility(View.GONE);
                        // An isOnline value of 1 marks the status as selected with the "online
                        // now" text. Any other value parses outLineTime with DateUtil.isLong,
                        // formats it, and adds the "went offline ago" suffix.
                        if (myUserFriendBlackVO.isOnline == 1) {
                            holder.getView(R.id.tv_online).setSelected(true);
                            holder.setText(R.id.tv_online, "当前在线");
                        } else {
                            holder.getView(R.id.tv_online).setSelected(false);
                            holder.setText(R.id.tv_online, DateUtil.formatTime(DateUtil.isLong(myUserFriendBlackVO.outLineTime)) + "前已下线");

                        }

                        ImageDisplayUtil.displayAvatarFormUrl(myUserFriendBlackVO.avatar, (ImageView) holder.getView(R.id.img_icon));
                        // An isVip value of 1 puts the crown drawable to the right of the
                        // nickname; any other value clears the compound drawables.
                        holder.setText(R.id.tv_nickname, myUserFriendBlackVO.nickName);
                        ((TextView) holder.getView(R.id.tv_nickname)).setCompoundDrawablesWithIntrinsicBounds(0,
                                0, myUserFriendBlackVO.isVip ==1 ? R.drawable.icon_huanguan_one : 0, 0);
                        // 1表示男，其余按女显示
                        holder.getView(R.id.tv_man).setVisibility(View.GONE);
                        holder.getView(R.id.tv_woman).setVisibility(View.GONE);

                        // Hiding both tag views first means a user with null or empty tags shows
                        // none.
                        holder.getView(R.id.tv_tag_one).setVisibility(View.GONE);
                        holder.getView(R.id.tv_tag_two).setVisibility(View.GONE);
                        if (DateUtil.isInteger(myUserFriendBlackVO.gender) == 1) {
                            holder.getView(R.id.tv_man).setVisibility(View.VISIBLE);
                            holder.setText(R.id.tv_man, "" + myUserFriendBlackVO.age);
                        } else {
                            holder.getView(R.id.tv_woman).setVisibility(View.VISIBLE);
                            holder.setText(R.id.tv_woman, "" + myUserFriendBlackVO.age);
                        }

                        if (!TextUtils.isEmpty(myUserFriendBlackVO.tags)) {

                            // Only the first two comma-separated tags are shown. For example,
                            // "a,b,c" puts "a" in tv_tag_one and "b" in tv_tag_two, and "c" is
                            // dropped.
                            String[] tagsArr = myUserFriendBlackVO.tags.split(",");

                            for (int i = 0; i < tagsArr.length; i++) {
                                if (i == 0) {
                                    holder.getView(R.id.tv_tag_one).setVisibility(View.VISIBLE);
                                    holder.setText(R.id.tv_tag_one, tagsArr[i]);
                                } else if (i == 1) {
                                    holder.getView(R.id.tv_tag_two).setVisibility(View.VISIBLE);
                                    holder.setText(R.id.tv_tag_two, tagsArr[i]);
                                }
                            }
                        }

                        // Province and city are joined with a dash, so "广东" and "深圳" give "广东-深圳".
                        holder.setText(R.id.tv_user_tags, myUserFriendBlackVO.province + "-" + myUserFriendBlackVO.city);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View v, int position) {
                        // The item is looked up by the adapter position the click reports, and
                        // that same position is passed on so the row can be removed later.
                        MyUserFriendBlackVO myUserFriendBlackVO = (MyUserFriendBlackVO) getData(position);
                        // btn_black goes to deleteUserFriendBlack and btn_delete goes to
                        // deleteFriend. A click anywhere else on the row opens that user's
                        // personal homepage.
                        if (v.getId() == R.id.btn_black) {
                            appointer.deleteUserFriendBlack(myUserFriendBlackVO.userId + "", position);
                        } else if (v.getId() == R.id.btn_delete) {
                            appointer.deleteFriend(myUserFriendBlackVO.userId + "", position);
                        } else {
                            AppPageDispatch.beginPersonalHomepageActivity(BlackListFragment.this.getContext(),myUserFriendBlackVO.userId);
                        }


                    }
                });
                // Registers the two swipe buttons as child click targets, so onItemClick can tell
                // them apart by view id.
                viewHolder.setItemChildViewClickListener(R.id.btn_black, R.id.btn_delete);
                return viewHolder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // item之间不留间隔
                outRect.set(0, 0, 0, 0);
            }

            @Override
            public int getItemViewType(int position) {
                // Each position reports its own view type, so a holder is only reused for the
                // position it was created for.
                return position;
            }
        };
    }

    @Override
    public void loadData() {
        // Shows the loading state and starts the swipe-refresh indicator for the first load.
        visibleLoading();
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void respListData(List<MyUserFriendBlackVO> responseList){
        mRefreshRecyclerView.endPage();
        // A null response is treated as an empty page, so a null first page clears the list.
        if(responseList == null) {
            responseList = new ArrayList<>();;
        }

        if(mPage == 1) {
            mBaseAdapter.setData(responseList);
        } else {
            mBaseAdapter.addItems(responseList);
        }

        // Any page shorter than mPageSize ends paging. For example, 7 rows on page 2 are appended
        // and showNoMore is called, while exactly 10 rows call showNextMore(2).
        if(responseList.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }
    public void respDeleteUserFriendBlack(final int position){
        // The row is read before removal, because its huanxin id is needed for the chat SDK call.
        final MyUserFriendBlackVO myUserFriendBlackVO= (MyUserFriendBlackVO) mBaseAdapter.getData().get(position);

        try {
            // A failure to remove the user from the chat blacklist is logged and shown to the user,
            // and the row is still removed from the list.
            EMClient.getInstance().contactManager().removeUserFromBlackList(myUserFriendBlackVO.huanxin);
        } catch (HyphenateException e) {
            e.printStackTrace();
            showToast("聊天黑名单移除失败");
        }
        // The row is removed even when the chat blacklist call throws.
        mBaseAdapter.removeData(position);
    }
    public void respDeleteFriend(final int position){
        // Only the list row is removed; no chat SDK call is made for this action.
        mBaseAdapter.removeData(position);
    }

}
