/*
 * Shows a paged list of users for the user number taken from the host activity's intent, and lets
 * the viewer follow or unfollow each one. Pull-to-refresh and load-more both store the page they
 * are given in mPage and ask the appointer for that page. respListData then uses that same mPage
 * to decide whether to replace or append rows, and whether more pages remain. Follow taps go from
 * dealSubscribed to the appointer along with the row position. respAddUserSubscribe and
 * respDeleteUserSubscribe then flip that row's flag and redraw only that row.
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
import com.telvivo.back.yard.fragment.appointer.FansListAppointer;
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

public class FansListFragment extends BaseFragment {
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * Built with this fragment as its argument while the fragment itself is constructed, so it
     * exists before any lifecycle callback runs.
     */
    private FansListAppointer appointer = new FansListAppointer(this);
    private long mTime;
    private BaseAdapter mBaseAdapter;
    /**
     * Last page number handed in by a refresh or load-more action. respListData reads it, so it
     * must not change between a request and its response.
     */
    private int mPage;
    /**
     * Number of rows asked for per request. A response with any other count is treated as the last
     * page.
     */
    private int mPageSize = 10;
    private String mUserNo;
    private boolean isMine;//用于区分当前列表是否是自己的

    public static FansListFragment newInstance() {
        FansListFragment fragment = new FansListFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once when the fragment is created. If the extra is missing, mUserNo stays null and
        // that null is sent with every list request.
        mUserNo = getActivity().getIntent().getStringExtra("key_id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.libbase_fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(View contentView) {
        mRefreshRecyclerView = (RefreshRecyclerView) contentView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();

        // Keeps the children of each row from taking focus away from the list.
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Lets rows scroll into the list's padding area instead of being cut off at its edge.
        mRecyclerView.setClipToPadding(false);

        // Refresh and load-more differ only in the page number they receive. The widget supplies
        // the number, and the fragment just records it before making the same request.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.getMyFansUserList(mUserNo, mPage, mPageSize);
            }
        });

        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.getMyFansUserList(mUserNo, mPage, mPageSize);
            }
        });
//        初始化适配器
        initAdapter();
        // initAdapter must have run before this line, otherwise mBaseAdapter is still null here
        // and below.
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {
            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Zero offsets on every side, so rows sit flush with no gap between them.
                outRect.set(0, 0, 0, 0);
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_friend_focus_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object item) {
                        PostUserVO data = (PostUserVO) item;
                        // Every optional view is put into a known state on each bind, so nothing
                        // from an earlier binding of this holder stays visible.
                        holder.getView(R.id.tv_online).setVisibility(View.GONE);
                        holder.getView(R.id.tv_focus).setVisibility(View.VISIBLE);

                        // The selected state drives the button's look, and the text says followed
                        // or not followed.
                        if (data.subscribed) {
                            holder.getView(R.id.tv_focus).setSelected(true);
                            holder.setText(R.id.tv_focus, "已关注");
                        } else {
                            holder.getView(R.id.tv_focus).setSelected(false);
                            holder.setText(R.id.tv_focus, "未关注");
                        }
                        ImageDisplayUtil.displayAvatarFormUrl(data.avatar, (ImageView) holder.getView(R.id.img_icon));
                        holder.setText(R.id.tv_nickname, data.nickName);
                        ((TextView) holder.getView(R.id.tv_nickname)).setCompoundDrawablesWithIntrinsicBounds(0, 0, data.isVip == 1 ? R.drawable.icon_huanguan_one : 0, 0);
                        holder.getView(R.id.tv_man).setVisibility(View.GONE);
                        holder.getView(R.id.tv_woman).setVisibility(View.GONE);
                        holder.getView(R.id.tv_tag_one).setVisibility(View.GONE);
                        holder.getView(R.id.tv_tag_two).setVisibility(View.GONE);

                        // Only a result of 1 from DateUtil.isInteger shows the male age badge. Any
                        // other result shows the female one.
                        if (DateUtil.isInteger(data.gender) == 1) {
                            holder.getView(R.id.tv_man).setVisibility(View.VISIBLE);
                            holder.setText(R.id.tv_man, data.age + "");
                        } else {
                            holder.getView(R.id.tv_woman).setVisibility(View.VISIBLE);
                            holder.setText(R.id.tv_woman, data.age + "");
                        }
                        if (!TextUtils.isEmpty(data.tags)) {
                            // Only the first two tags are shown. For "a,b,c", tv_tag_one gets a,
                            // tv_tag_two gets b and c is dropped. For "a,", split returns just [a]
                            // because it removes trailing empty strings, so the second tag stays
                            // hidden.
                            String[] tags = data.tags.split(",");
                            for (int i = 0; i < tags.length; i++) {
                                if (i == 0) {
                                    holder.getView(R.id.tv_tag_one).setVisibility(View.VISIBLE);
                                    holder.setText(R.id.tv_tag_one, tags[i]);
                                } else if (i == 1) {
                                    holder.getView(R.id.tv_tag_two).setVisibility(View.VISIBLE);
                                    holder.setText(R.id.tv_tag_two, tags[i]);
                                }
                            }
                        }

                        holder.setText(R.id.tv_user_tags, data.province + "-" + data.city);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        // The row is looked up by position at click time rather than captured when
                        // it was bound.
                        PostUserVO data = (PostUserVO) getData(position);
                        // A click on tv_focus toggles following. Any other click opens that user's
                        // personal page.
                        if (view.getId() == R.id.tv_focus) {
                            dealSubscribed(data, position);
                        }else {
                            AppPageDispatch.beginPersonalHomepageActivity(getContext(), data.userId);
                        }
                    }
                });
                // Registers tv_focus as its own click target, so onItemClick can tell its clicks
                // apart by view id.
                holder.setItemChildViewClickListener(R.id.tv_focus);
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                // Returning the position gives each row its own view type. RecyclerView therefore
                // reuses a holder only for the same position and creates a new one for every other
                // position.
                return position;
            }
        };
    }

    @Override
    public void loadData() {
        // Shows the loading page and the refresh spinner. The requests themselves come from the
        // actions set in initView, using the page they are given.
        visibleLoading();//显示加载页
        mRefreshRecyclerView.showSwipeRefresh();
        // isMine is set only when a logged-in user's own number matches the intent's user number.
        // It is never set back to false here.
        if (AccountUtil.getInstance().hasLogin() && AccountUtil.getInstance().getUserInfo().userNo.equals(mUserNo)){
            isMine = true;
        }
    }

    private void dealSubscribed(PostUserVO item, int position) {
        // When not logged in, the login page is shown and no request is sent.
        if (!AccountUtil.getInstance().hasLogin()) {
            showLoginPage();
            return;
        }
        // The current flag picks the call, so a tap on a followed user unfollows them and vice
        // versa. The flag itself changes only when the matching resp method runs, not at tap time.
        if (item.subscribed) {
            appointer.deleteUserSubscribe(item.userId, position);
        } else {
            appointer.addUserSubscribe(item.userId, position);
        }
    }

    //--点关注数据成功回调
    public void respAddUserSubscribe(int position){
        ((PostUserVO) mBaseAdapter.getData(position)).subscribed = true;
        // Redraws only this row so its button text and selected state follow the flag just set.
        // position must still be the index that dealSubscribed sent; otherwise another row's flag
        // is changed.
        mBaseAdapter.notifyItemChanged(position);
    }

    //--取消点关注数据成功回调
    public void respDeleteUserSubscribe(int position){
        ((PostUserVO) mBaseAdapter.getData(position)).subscribed = false;
        // Clears the flag and redraws the row, so it shows as not followed.
        mBaseAdapter.notifyItemChanged(position);
    }

    public void respListData(List<PostUserVO> list) {
        // The page request is ended before anything else, even when the list is null.
        mRefreshRecyclerView.endPage();
        // A null list is treated as an empty page.
        if (list == null) {
            list = new ArrayList<>();
        }
        // Page 1 replaces the whole list, and any other page appends to it.
        if (mPage == 1) {
            mBaseAdapter.setData(list);
        } else {
            mBaseAdapter.addItems(list);
        }
        // With mPageSize 10, a page of 4 rows ends paging through showNoMore, while a full page of
        // 10 calls showNextMore(mPage). If the final page holds exactly 10 rows, paging ends only
        // when a later page comes back with a different count.
        if (list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }


}
