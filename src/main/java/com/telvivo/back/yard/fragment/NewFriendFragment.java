/*
 * Shows a paged list of incoming friend requests, where the user can accept or reject pending
 * ones, delete a row, or open the sender's homepage. Pull-to-refresh and load-more both store the
 * requested page in mPage and call NewFriendAppointer.getNewFriendMsgList with it. The results
 * arrive through respListData, respAgreeNewFriendApply and respDeleteMsg. respListData reads the
 * shared mPage to decide whether to replace or append rows. Deletes are held in mPendingDeletes
 * under a running key until respDeleteMsg receives that key.
 */
package com.telvivo.back.yard.fragment;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.telvivo.back.yard.fragment.appointer.NewFriendAppointer;
import com.telvivo.back.yard.model.NewFriendMsgVO;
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

public class NewFriendFragment extends BaseFragment {
    private BaseAdapter mBaseAdapter;
    private RecyclerView mRecyclerView;
    private RefreshRecyclerView mRefreshRecyclerView;
    private NewFriendAppointer appointer = new NewFriendAppointer(this);

    /**
     * Page number of the latest refresh or load-more request; respListData reads it to choose
     * between replacing the rows (page 1) and appending them.
     */
    private int mPage;
    /**
     * Expected rows per page; a reply with any other count ends paging.
     */
    private int mPageSize = 10;
    private long mTime;

    /**
     * Counter behind the delete keys; it is pre-incremented, so the first key is 1.
     */
    private int mDeleteSeq;
    /**
     * Rows waiting for a delete reply, keyed by mDeleteSeq; an entry lives from the button tap
     * until respDeleteMsg takes it out.
     */
    private final SparseArray<NewFriendMsgVO> mPendingDeletes = new SparseArray<>();

    public static NewFriendFragment newInstance() {
        return new NewFriendFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the menu_clean items never appear.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.libbase_fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, viewGroup, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mRefreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();

        // Keeps focusable controls inside rows from taking focus away from the list.
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Lets rows scroll into the list's padding area instead of being cut off at its edge.
        mRecyclerView.setClipToPadding(false);
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // The widget supplies the page; respListData replaces the whole list only when it
                // is 1.
                NewFriendFragment.this.mPage = page;
                // Milliseconds divided by 1000 give whole seconds; for example, 5999 ms becomes 5.
                mTime = System.currentTimeMillis() / 1000;
                appointer.getNewFriendMsgList(mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                NewFriendFragment.this.mPage = page;
                appointer.getNewFriendMsgList(mPage, mPageSize);
            }
        });


        // Must run before setAdapter and getItemDecoration, because both use mBaseAdapter, which
        // is null until then.
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        // Passes touch events on to SwipeItemLayout rows so that they can be swiped.
        mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_msg_new_friend_list, parent, false),
                        new BaseViewHolder.Callbacks() {
                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                NewFriendMsgVO vo = (NewFriendMsgVO) data;

                                ImageView viewById = (ImageView) holder.getView(R.id.img_icon);
                                ImageDisplayUtil.displayAvatarFormUrl(vo.createByAvatar, viewById);
                                holder.setText(R.id.tv_name, vo.createByNickName);
                                // If EmojiUtil throws, setText is skipped, and tv_remark keeps
                                // whatever text this reused holder showed before.
                                try {
                                    holder.setText(R.id.tv_remark, EmojiUtil.emojiRecovery(vo.remark));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                holder.setText(R.id.tv_time, vo.createTime);

                                // status: 1 待审核, 2 已通过, 3 已拒绝
                                holder.getView(R.id.tv_state).setVisibility(View.GONE);
                                holder.getView(R.id.ll_state).setVisibility(View.GONE);
                                // Both status views were hidden just above, so a status outside 1
                                // to 3 shows neither; 1 shows the accept and reject controls, and
                                // 2 or 3 shows a text label.
                                if (vo.status == 1) {
                                    holder.getView(R.id.ll_state).setVisibility(View.VISIBLE);
                                } else if (vo.status == 2) {
                                    holder.getView(R.id.tv_state).setVisibility(View.VISIBLE);
                                    holder.setText(R.id.tv_state, "已通过");
                                } else if (vo.status == 3) {
                                    holder.getView(R.id.tv_state).setVisibility(View.VISIBLE);
                                    holder.setText(R.id.tv_state, "已拒绝");
                                }

                            }

                            @Override
                            public void onItemClick(View v, int adapterPosition) {
                                // The row is read from the adapter at click time, using the
                                // position the holder reports.
                                NewFriendMsgVO data = (NewFriendMsgVO) getData(adapterPosition);
                                switch (v.getId()) {
                                    case R.id.tv_jujue:
                                        // Reject and accept share one appointer call; its second
                                        // argument is 0 for reject and 1 for accept.
                                        appointer.agreeNewFriendApply(data.id, 0, "拒绝");
                                        break;
                                    case R.id.tv_agree:
                                        appointer.agreeNewFriendApply(data.id, 1, "通过");
                                        break;

                                    case R.id.btn_delete:
                                        // A key for this row is passed along so respDeleteMsg
                                        // can remove the same row once the server confirms.
                                        int deleteKey = ++mDeleteSeq;
                                        mPendingDeletes.put(deleteKey, data);
                                        appointer.deleteMsg(data.userMsgId, deleteKey);
                                        break;

                                    case R.id.img_icon:
                                        AppPageDispatch.beginPersonalHomepageActivity(getContext(), data.createBy);
                                        break;

                                    default:
                                        // Any other clicked view falls back to opening the same
                                        // homepage as the avatar.
                                        AppPageDispatch.beginPersonalHomepageActivity(getContext(), data.createBy);
                                        break;

                                }

                            }
                        }
                );
                // Only these four child views report clicks to onItemClick.
                holder.setItemChildViewClickListener(R.id.tv_jujue, R.id.tv_agree, R.id.btn_delete, R.id.img_icon);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The adapter's decoration adds no spacing around rows.
                outRect.set(0, 0, 0, 0);
            }

            @Override
            public int getItemViewType(int position) {
                // Each position gets its own view type, so RecyclerView reuses a holder only for
                // the same position and calls getViewHolder for each new position.
                return position;
            }
        };
    }


    @Override
    public void loadData() {
        // Shows the loading state and the refresh indicator; this method sends no request itself.
        visibleLoading();
        mRefreshRecyclerView.showSwipeRefresh();

    }

    public void respListData(List<NewFriendMsgVO> list) {
        mRefreshRecyclerView.endPage();

        // A null reply counts as an empty page: on page 1 it clears the list, and its size of 0
        // ends paging.
        if (list == null)
            list = new ArrayList();

        if (mPage == 1) {
            mBaseAdapter.setData(list);
        } else {
            mBaseAdapter.addItems(list);
        }

        // With mPageSize 10, a reply of 7 rows shows "no more", while exactly 10 rows passes mPage
        // to showNextMore so that paging can continue.
        if (list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_clean, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    public void respAgreeNewFriendApply() {
        // Shows the refresh indicator again, as loadData does, once an accept or reject reply
        // arrives.
        mRefreshRecyclerView.showSwipeRefresh();

    }

    /**
     * posi is the key given at click time; the row it names is looked up at its current position.
     */
    public void respDeleteMsg(int posi) {
        // The entry is read and then removed, so each key is used at most once.
        NewFriendMsgVO item = mPendingDeletes.get(posi);
        mPendingDeletes.remove(posi);
        showToast("删除成功");
        // The row is removed by object rather than by index, so rows that shift while the delete
        // is pending don't change which row goes.
        mBaseAdapter.removeItem(item);
    }
}
