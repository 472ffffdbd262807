/*
 * Shows a paged list of AtMeMsgVO messages fetched through the appointer, ten per request, with a
 * delete button on each row. Pull-to-refresh and load-more both store the page that
 * RefreshRecyclerView passes in mPage and request that page. respListData then replaces the list
 * for page 1 or appends otherwise, and decides whether more pages exist. Tapping a row or avatar
 * opens the post's detail screen. The delete button records the row's item in mPendingDeletes
 * under its position and asks the appointer to delete it; respDeleteMsg later removes that
 * recorded item from the adapter and drops the entry.
 */
package com.telvivo.back.yard.fragment;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvivo.back.yard.AppPageDispatch;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.fragment.appointer.MsgAltmineAppointer;
import com.telvivo.back.yard.model.AtMeMsgVO;
import com.telvivo.back.yard.utils.EmojiUtil;
import com.telvivo.back.yard.utils.ImageDisplayUtil;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.base.lib.widget.SwipeItemLayout;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class MsgAltmineFragment extends BaseFragment {

    private MsgAltmineAppointer appointer = new MsgAltmineAppointer(this);

    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    /**
     * Used both as the request size and as the test for a full page in respListData, so changing
     * it changes both.
     */
    private int mPageSize = 10;
    /**
     * The page of the latest request, set by both actions; respListData reads it to choose between
     * replacing and appending.
     */
    private int mPage;
    /**
     * Set only on refresh, in whole seconds since the epoch; load-more leaves it unchanged.
     */
    private long mTime;
    /**
     * Items waiting for the server to confirm deletion, keyed by adapter position at click time. A
     * second delete click on the same position before the reply replaces the earlier entry.
     */
    private final SparseArray<AtMeMsgVO> mPendingDeletes = new SparseArray<>();

    public static MsgAltmineFragment newInstance() {
        MsgAltmineFragment fragment = new MsgAltmineFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called for this fragment and the menu_clean
        // entries do not appear.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup layoutView = (ViewGroup) inflater.inflate(R.layout.libbase_fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, layoutView, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mRefreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Child views cannot take focus, so focusable content inside rows does not take it from
        // the list.
        mRecyclerView.setDescendantFocusability(RecyclerView.FOCUS_BLOCK_DESCENDANTS);
        // Rows may draw into the list's padding area while scrolling.
        mRecyclerView.setClipToPadding(false);
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                mTime = System.currentTimeMillis() / 1000;
                appointer.getAtMeMsgList(mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.getAtMeMsgList(mPage, mPageSize);
            }
        });

        // The adapter has to exist before setAdapter and addItemDecoration read mBaseAdapter.
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        // Routes the list's touch events to SwipeItemLayout handling so row swipes work inside the
        // RecyclerView.
        mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public void initAdapter() {

        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder baseViewHolder = new BaseViewHolder(LayoutInflater.from(MsgAltmineFragment.this.getActivity()).inflate(R.layout.item_msg_altmine_list, parent, false), new BaseViewHolder.Callbacks2() {

                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        // Fills the row from the cast item: avatar, nickname, time, and a
                        // two-colour label followed by the post text. If EmojiUtil.emojiRecovery
                        // throws UnsupportedEncodingException, tv_content is not set by this bind.
                        AtMeMsgVO item = (AtMeMsgVO) data;
                        ImageDisplayUtil.displayAvatarFormUrl(item.createByAvatar, (ImageView) holder.getView(R.id.img_icon));

                        holder.setText(R.id.tv_nickname, item.createByNickName);
                        holder.setText(R.id.tv_time, item.createTime);

                        try {
                            holder.setText(R.id.tv_content, Html.fromHtml("<font color='#383838'>@了我的帖子：</font><font color='#666666'>" + EmojiUtil.emojiRecovery(item.postContent) + "</font>"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View child, int position) {

                        AtMeMsgVO item = (AtMeMsgVO) getData(position);

                        // Only the delete button deletes; the other registered children, the row
                        // and the avatar, open the post detail.
                        if (child.getId() == R.id.btn_delete) {
                            mPendingDeletes.put(position, item);
                            appointer.deleteMsg(String.valueOf(item.userMsgId), position);
                        } else {
                            AppPageDispatch.beginPostDetailActivity(MsgAltmineFragment.this.getContext(), item.postId);
                        }
                    }

                });

                // Clicks on these three child ids are the ones delivered to onItemClick.
                baseViewHolder.setItemChildViewClickListener(R.id.rl_item, R.id.img_icon, R.id.btn_delete);
                return baseViewHolder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds the view_margin_1dp dimension below every row as a gap.
                outRect.set(0, 0, 0, MsgAltmineFragment.this.getResources().getDimensionPixelSize(R.dimen.view_margin_1dp));
            }

            @Override
            public int getItemViewType(int position) {
                // Each position becomes its own view type, so RecyclerView does not reuse a holder
                // bound for one row to show another.
                return position;
            }
        };
    }

    @Override
    public void loadData() {
        // Shows BaseFragment's loading state and the pull-to-refresh indicator.
        visibleLoading();
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void respListData(List<AtMeMsgVO> list) {
        mRefreshRecyclerView.endPage();
        // A null result counts as an empty page, so on page 1 it clears the list and on later
        // pages it adds nothing.
        if (list == null) {
            list = new ArrayList<>();
        }
        if (mPage == 1) {
            mBaseAdapter.setData(list);
        } else {
            mBaseAdapter.addItems(list);
        }

        // With mPageSize 10, a page of exactly 10 items calls showNextMore(mPage). Any other size,
        // such as 7 or 0, calls showNoMore.
        if (list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the menu_clean entries. onOptionsItemSelected handles none of them itself and
        // returns whatever the superclass returns.
        inflater.inflate(R.menu.menu_clean, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Position is the one captured at click time; it is used to look up the clicked item, which
     * is then removed from wherever it now sits in the list.
     */
    public void respDeleteMsg(int position) {
        mBaseAdapter.removeItem(mPendingDeletes.get(position));
        // The entry is cleared after the removal so a later delete click at the same position
        // starts fresh.
        mPendingDeletes.remove(position);
    }
}
