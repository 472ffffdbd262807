/*
 * Shows a paged list of likes other users left on the current user's posts, with a delete button
 * on each row. The refresh and load-more actions of RefreshRecyclerView store the requested page
 * in mPage and ask MsgZanAppointer for that page. respListData takes a page of rows, replaces or
 * extends the adapter's list depending on mPage, and sets whether more pages can load. A delete
 * click records the row in mPendingDelete under its position before asking the appointer, and
 * respDeleteMsg later removes that recorded row and clears the entry.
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
import com.telvivo.back.yard.fragment.appointer.MsgZanAppointer;
import com.telvivo.back.yard.model.PostLikeForMyPostVO;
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

public class MsgZanFragment extends BaseFragment {
    private BaseAdapter mBaseAdapter;
    private MsgZanAppointer appointer = new MsgZanAppointer(this);
    /**
     * Page number of the latest request; respListData reads it to choose between replacing and
     * appending, so it has to be set before each request.
     */
    private int mPage;
    /**
     * Rows asked for per page; a reply whose size differs from this is taken as the last page.
     */
    private int mPageSize = 10;
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * Rows whose delete request is still outstanding, keyed by their adapter position at click
     * time; a second click on the same position before the reply overwrites the entry.
     */
    private final SparseArray<Object> mPendingDelete = new SparseArray<>();

    public static MsgZanFragment newInstance() {
        MsgZanFragment fragment = new MsgZanFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is not called and the clean menu does
        // not appear.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.libbase_fragment_common_refreshrecyclerview, container, false);
        // The inflated layout goes to BaseFragment.onCreateView as its container argument, and
        // whatever that returns becomes the fragment's view.
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        mRefreshRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mRecyclerView.setClipToPadding(false);
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                // Refresh also records the current time in whole seconds; load-more leaves it
                // unchanged.
                mTime = System.currentTimeMillis()/1000;
                appointer.getPostLikeListForMyPost(mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.getPostLikeListForMyPost(mPage, mPageSize);
            }
        });
        // The adapter has to exist here, because the next lines read it for setAdapter and
        // getItemDecoration.
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }
    private long mTime;
    public void initAdapter(){
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_msg_zhan_list, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object item) {
                                // Every item is cast to PostLikeForMyPostVO, so the adapter may
                                // only hold that type.
                                PostLikeForMyPostVO vo = (PostLikeForMyPostVO) item;
                                ImageDisplayUtil.displayAvatarFormUrl(vo.avatar, (ImageView) holder.getView(R.id.img_icon));
                                holder.setText(R.id.tv_nickname,vo.nickName);
                                try {
                                    // Builds one styled line: a fixed label in dark grey, then the
                                    // post text passed through EmojiUtil.emojiRecovery in lighter
                                    // grey. If that call throws, the content text is not set on
                                    // this bind.
                                    holder.setText(R.id.tv_content, Html.fromHtml("<font color='#383838'>赞了我的帖子："+"</font>"+"<font color='#666666'>"+ EmojiUtil.emojiRecovery(vo.postContent) +"</font>"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                holder.setText(R.id.tv_time,vo.createTime);
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View v, int position) {
                                PostLikeForMyPostVO data = (PostLikeForMyPostVO) getData(position);
                                if(v.getId()==R.id.btn_delete){
                                    // Recording the object, not just the index, lets respDeleteMsg
                                    // remove the intended row even after earlier rows are gone.
                                    mPendingDelete.put(position, data);
                                    appointer.deleteMsg(String.valueOf(data.userMsgId),position);
                                }else {
                                    // Any other registered click (row or avatar) opens the liked
                                    // post's detail page.
                                    AppPageDispatch.beginPostDetailActivity(getContext(),data.postId);
                                }
                            }
                        });
                holder.setItemChildViewClickListener(R.id.rl_item,R.id.img_icon,R.id.btn_delete);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // A 1dp gap under each row acts as the divider.
                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.view_margin_1dp));
            }

            @Override
            public int getItemViewType(int position) {
                // Each position becomes its own view type, so RecyclerView never reuses a holder
                // built for one position at another.
                return position;
            }
        };
    }

    @Override
    public void loadData() {
        // Shows the loading state and the swipe-refresh indicator; no appointer request is made
        // directly here.
        visibleLoading();
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void respListData(List<PostLikeForMyPostVO> list){
        // Ends the page-loading state before the list changes.
        mRefreshRecyclerView.endPage();
        if(list==null){
            // A null reply counts as an empty page: on page 1 it clears the list, and in every
            // case it marks the end.
            list = new ArrayList();
        }
        if (mPage == 1) {
            mBaseAdapter.setData(list);
        } else {
            mBaseAdapter.addItems(list);
        }
        // With mPageSize 10, a reply of 10 rows enables loading the next page, while 7 rows or 0
        // rows show that no more exist.
        if (list.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {//第一次请求menu创建的时候调用，在onCreate()方法后
        inflater.inflate(R.menu.menu_clean, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {//当前的menu请求的item被点击的时候调用
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * pos is the position captured at click time; the row recorded for it is looked up again so
     * earlier removals do not shift the target.
     */
    public void respDeleteMsg(int pos){
        mBaseAdapter.removeItem(mPendingDelete.get(pos));
        mPendingDelete.remove(pos);
    }
}
