/*
 * Shows a paged list of replies to the user's posts and comments: ReplyCommentPostVO items fetched
 * ten at a time by appointer.getReplyListForMyPost. Refresh and load-more store the page they are
 * given in mPage before the request. respListData uses that page to replace the rows for page 1 or
 * append later pages, then decides whether another page exists. A tap on the row or avatar opens
 * the post detail. The delete button stores the item in mPendingDeletes under its position and
 * sends its userMsgId for deletion. respDeleteMsg then removes the stored item, or the row at that
 * position if none was stored.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvivo.back.yard.AppPageDispatch;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.fragment.appointer.MsgCommentAppointer;
import com.telvivo.back.yard.model.ReplyCommentPostVO;
import com.telvivo.back.yard.utils.EmojiUtil;
import com.telvivo.back.yard.utils.ImageDisplayUtil;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.base.lib.widget.SwipeItemLayout;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgCommentFragment extends BaseFragment {

    private MsgCommentAppointer appointer = new MsgCommentAppointer(this);

    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * Named in full, this is the same BaseAdapter class that the imports bring in.
     */
    private com.telvivo.base.lib.base.BaseAdapter mBaseAdapter;
    /**
     * Used both as the request size and as the full-page test in respListData.
     */
    private int mPageSize = 10;
    /**
     * The page of the latest request; respListData reads it to choose between replacing and
     * appending.
     */
    private int mPage;
    /**
     * Set only on refresh, in whole seconds since the epoch.
     */
    private long mTime;
    /**
     * Keyed by boxed click-time positions. In respDeleteMsg, a single remove call both reads and
     * clears an entry, and it returns null when nothing was stored for that position.
     */
    private Map<Integer, Object> mPendingDeletes = new HashMap<>();

    public static MsgCommentFragment newInstance() {
        MsgCommentFragment fragment = new MsgCommentFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, so the menu_clean entries appear.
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
        // Rows cannot take focus from the list.
        mRecyclerView.setDescendantFocusability(RecyclerView.FOCUS_BLOCK_DESCENDANTS);
        mRecyclerView.setClipToPadding(false);
        // Refresh stamps mTime; the load-more action below leaves it as it was.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                mTime = System.currentTimeMillis() / 1000;
                appointer.getReplyListForMyPost(mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.getReplyListForMyPost(mPage, mPageSize);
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

        mBaseAdapter = new com.telvivo.base.lib.base.BaseAdapter<Object>(getActivity()) {

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder baseViewHolder = new BaseViewHolder(LayoutInflater.from(MsgCommentFragment.this.getActivity()).inflate(R.layout.item_msg_comment_list, parent, false), new BaseViewHolder.Callbacks2() {

                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        ReplyCommentPostVO item = (ReplyCommentPostVO) data;
                        ImageDisplayUtil.displayAvatarFormUrl(item.replyUserAvatar, (ImageView) holder.getView(R.id.img_icon));

                        holder.setText(R.id.tv_nickname, item.replyUserNickName);

                        // Reply text, time and quoted target all run inside the try. If the first
                        // emojiRecovery call throws, neither tv_time nor tv_content is set for
                        // that bind.
                        try {
                            holder.setText(R.id.tv_reply_content, EmojiUtil.emojiRecovery(item.content));
                            holder.setText(R.id.tv_time, item.createTime);

                            // An empty or null replyId labels the row as a comment on the user's
                            // post; any other value labels it as a comment on the user's comment.
                            if (TextUtils.isEmpty(item.replyId)) {
                                holder.setText(R.id.tv_content, Html.fromHtml("<font color='#383838'>评论我的帖子：</font><font color='#666666'>" + EmojiUtil.emojiRecovery(item.targetContent) + "</font>"));
                            } else {
                                holder.setText(R.id.tv_content, Html.fromHtml("<font color='#383838'>评论我的评论：</font><font color='#666666'>" + EmojiUtil.emojiRecovery(item.targetContent) + "</font>"));
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View child, int position) {

                        ReplyCommentPostVO item = (ReplyCommentPostVO) getData(position);

                        // The row and the avatar open the post. Delete records the item before
                        // asking the appointer, so respDeleteMsg can find it when the reply
                        // arrives.
                        if (child.getId() == R.id.img_icon || child.getId() == R.id.ll_item) {
                            AppPageDispatch.beginPostDetailActivity(MsgCommentFragment.this.getContext(), item.postId);
                        } else if (child.getId() == R.id.btn_delete) {

                            mPendingDeletes.put(position, item);
                            appointer.deleteMsg(String.valueOf(item.userMsgId), position);

                        }
                    }

                });

                // Clicks on these three child ids are the ones delivered to onItemClick.
                baseViewHolder.setItemChildViewClickListener(R.id.ll_item, R.id.img_icon, R.id.btn_delete);
                return baseViewHolder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds the view_margin_1dp dimension below every row as a gap.
                outRect.set(0, 0, 0, MsgCommentFragment.this.getResources().getDimensionPixelSize(R.dimen.view_margin_1dp));
            }

            @Override
            public int getItemViewType(int position) {
                // Each position gets its own view type, so a holder bound for one row is not
                // reused for another.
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

    public void respListData(List<ReplyCommentPostVO> list) {
        mRefreshRecyclerView.endPage();

        // A null result counts as an empty page: it clears the list on page 1 and adds nothing
        // later.
        if (list == null) {
            list = new ArrayList<>();
        }
        if (mPage == 1) {
            mBaseAdapter.setData(list);
        } else {
            mBaseAdapter.addItems(list);
        }

        // With mPageSize 10, exactly 10 items call showNextMore(mPage). Any other count, such as 7
        // or 0, calls showNoMore.
        if (list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the menu_clean entries. onOptionsItemSelected handles none of them and defers to
        // the superclass.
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
     * Position is the one captured at click time; the row clicked then is looked up again so the
     * same item is removed even if rows have shifted.
     */
    public void respDeleteMsg(int position) {
        // For example, a click at position 2 stores its item under 2, and the reply for 2 removes
        // that item wherever it now sits. If nothing was stored under 2, the row currently at
        // index 2 is removed instead.
        Object item = mPendingDeletes.remove(position);
        if (item == null) {
            mBaseAdapter.removeData(position);
        } else {
            mBaseAdapter.removeItem(item);
        }
    }
}
