/*
 * Shows the user's friends as a paged list, with search by user ID and swipe buttons to blacklist
 * or delete a friend. Refresh and load-more store the page in mPage and ask MyFriendAppointer for
 * it; respListData then replaces or extends the list. The search button hands non-empty input to
 * beginSearch, which asks the appointer for one user, and respNewFriendByUserNo shows that user as
 * the whole list with no further pages. Blacklist and delete clicks pass the row position to the
 * appointer; the matching resp methods read the row at that position, call the Hyphenate EMClient
 * contact manager, and remove the row.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivo.back.yard.AppPageDispatch;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.fragment.appointer.MyFriendAppointer;
import com.telvivo.back.yard.model.PostUserVO;
import com.telvivo.back.yard.utils.ImageDisplayUtil;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.base.lib.widget.SwipeItemLayout;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class MyFriendFragment extends BaseFragment {
    private BaseAdapter mBaseAdapter;
    private MyFriendAppointer appointer = new MyFriendAppointer(this);
    /**
     * Page of the latest request; respListData reads it to decide between replacing and appending.
     */
    private int mPage;
    /**
     * Rows per page; a reply of any other size ends paging.
     */
    private int mPageSize = 10;
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * Input field for the ID of the user to search for.
     */
    private EditText et_search;

    public static MyFriendFragment newInstance() {
        MyFriendFragment fragment = new MyFriendFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_my_friend, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        et_search = (EditText) Views.find(rootView, R.id.et_search);
        Views.find(rootView,R.id.img_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden first, whether or not the input is valid.
                hideSoftKeyboard();
                // Empty input only shows a toast and sends no request.
                if(TextUtils.isEmpty(et_search.getText().toString())){
                    showToast("请输入对方的ID");
                }else {
                    beginSearch(et_search.getText().toString());
                }
            }
        });

        mRefreshRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mRecyclerView.setClipToPadding(false);
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // Both actions only store the page and request it; respListData handles the reply
                // for either.
                mPage = page;
                appointer.getMyFriendUserList(mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.getMyFriendUserList(mPage, mPageSize);
            }
        });
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }
    private void beginSearch(String userNo){
        // Empty input falls back to a swipe refresh of the full list; from the search button this
        // branch is never reached, because the click handler rejects empty text first.
        if(TextUtils.isEmpty(userNo)) {
            mRefreshRecyclerView.showSwipeRefresh();
            return;
        }
        appointer.getNewFriendByUserNo(userNo);
    }

    public void initAdapter(){
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_friend_list, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object item) {
                                // Items are cast to PostUserVO, so the adapter may only hold that
                                // type.
                                PostUserVO vo = (PostUserVO) item;
                                // tv_online is hidden here and shown again below, so it always
                                // ends visible.
                                holder.getView(R.id.tv_online).setVisibility(View.GONE);
                                holder.getView(R.id.tv_focus).setVisibility(View.GONE);
                                int isOnline = vo.isOnline;
                                ImageDisplayUtil.displayAvatarFormUrl(vo.avatar, (ImageView) holder.getView(R.id.img_icon));
                                holder.setText(R.id.tv_nickname,vo.nickName);
                                ((TextView) holder.getView(R.id.tv_nickname)).setCompoundDrawablesWithIntrinsicBounds(0,0,vo.isVip==1?R.drawable.icon_huanguan_one:0,0);
                                // Gender and tag views are hidden first, so only the branches
                                // below decide which ones appear.
                                holder.getView(R.id.tv_man).setVisibility(View.GONE);
                                holder.getView(R.id.tv_woman).setVisibility(View.GONE);
                                holder.getView(R.id.tv_tag_one).setVisibility(View.GONE);
                                holder.getView(R.id.tv_tag_two).setVisibility(View.GONE);
                                holder.getView(R.id.tv_online).setVisibility(View.VISIBLE);
                                // Only a result of 1 from DateUtil.isInteger shows the male badge;
                                // any other result shows the female badge. Both show the age.
                                if(DateUtil.isInteger(vo.gender)==1){
                                    holder.getView(R.id.tv_man).setVisibility(View.VISIBLE);
                                    holder.setText(R.id.tv_man,""+vo.age);
                                }else {
                                    holder.getView(R.id.tv_woman).setVisibility(View.VISIBLE);
                                    holder.setText(R.id.tv_woman,""+vo.age);
                                }
                                // An online value of 1 selects the label and shows the online
                                // text; any other value shows the offline text.
                                if(vo.isOnline == 1){
                                    holder.getView(R.id.tv_online).setSelected(true);
                                    holder.setText(R.id.tv_online,"当前在线");
                                }else {
                                    holder.getView(R.id.tv_online).setSelected(false);
                                    holder.setText(R.id.tv_online,"下线");
                                }
                                // Tags are comma-separated and only the first two are shown:
                                // "a,b,c" fills tag one with a and tag two with b, and drops c.
                                // Null or empty tags leave both hidden.
                                if(!TextUtils.isEmpty(vo.tags)){
                                    String[] split = vo.tags.split(",");
                                    for (int i = 0; i < split.length; i++) {
                                        if(i==0){
                                            holder.getView(R.id.tv_tag_one).setVisibility(View.VISIBLE);
                                            holder.setText(R.id.tv_tag_one,split[i]);
                                        }else if(i==1){
                                            holder.getView(R.id.tv_tag_two).setVisibility(View.VISIBLE);
                                            holder.setText(R.id.tv_tag_two,split[i]);
                                        }
                                    }
                                }
                                // String concatenation prints "null" for a missing province or
                                // city.
                                holder.setText(R.id.tv_user_tags, vo.province + "-" + vo.city);
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View v, int position) {
                                PostUserVO data = (PostUserVO) getData(position);
                                // Actions send the user ID as a string and the row position, which
                                // the response later uses to find the row again.
                                if(v.getId()==R.id.btn_black){
                                    appointer.addUserFriendBlack(data.userId+"",position);
                                }else if(v.getId()==R.id.btn_delete){
                                    appointer.deleteFriend(data.userId+"",position);
                                }else {
                                    // Any other registered click (row or avatar) opens that user's
                                    // personal homepage.
                                    AppPageDispatch.beginPersonalHomepageActivity(getContext(),data.userId);
                                }
                            }
                        });
                holder.setItemChildViewClickListener(R.id.btn_black,R.id.btn_delete,R.id.img_icon,R.id.ll_item);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // No spacing between rows.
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
        // Shows the loading state and the swipe-refresh indicator; nothing is requested directly
        // here.
        visibleLoading();
        mRefreshRecyclerView.showSwipeRefresh();
    }



    public void respListData(List<PostUserVO> list){
        mRefreshRecyclerView.endPage();
        if(list==null){
            // A null reply counts as an empty page, so page 1 clears the list and paging ends.
            list = new ArrayList();
        }
        if (mPage == 1) {
            mBaseAdapter.setData(list);
        } else {
            mBaseAdapter.addItems(list);
        }
        // With mPageSize 10, a full page of 10 enables load-more; 3 rows or 0 rows show no more.
        if (list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

    public void respNewFriendByUserNo(PostUserVO postUser) {
        // A null result returns before endPage, so the current list and loading state stay as they
        // are.
        if(postUser == null) return;
        mRefreshRecyclerView.endPage();
        // The single result replaces the whole list, and showNoMore stops load-more from appending
        // friend pages under it.
        List<PostUserVO> list = new ArrayList();
        list.add(postUser);
        mBaseAdapter.setData(list);
        mRefreshRecyclerView.showNoMore();
    }

    public void respAddUserFriendBlack(int pos) {
        // The row is read at the position passed from the click, then blacklisted in the Hyphenate
        // contact manager by its huanxin ID.
        PostUserVO data = (PostUserVO) mBaseAdapter.getData().get(pos);
        try {
            EMClient.getInstance().contactManager().addUserToBlackList(data.huanxin, true);
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        mBaseAdapter.removeData(pos);
    }

    public void respDeleteFriend(int position) {
        // The row is read at the position passed from the click; after the contact-manager call it
        // is removed even if that call throws.
        PostUserVO data = (PostUserVO) mBaseAdapter.getData().get(position);
        try {
            EMClient.getInstance().contactManager().addUserToBlackList(data.huanxin, true);
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        mBaseAdapter.removeData(position);
    }
}
