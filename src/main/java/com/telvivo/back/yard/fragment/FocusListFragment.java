/*
 * Shows a paged list of the users followed by the user whose number arrives in the activity
 * intent, and lets the owner of that list unfollow them from it. Pull-to-refresh and load-more
 * both store the requested page in mPage and ask FocusListAppointer for that page. respListData
 * then replaces or extends the adapter's rows and decides whether more pages are offered. A tap on
 * a row's tv_focus view sends an unsubscribe request, and respDeleteUserSubscribe drops that row.
 * The isMine flag, set in loadData, decides whether each bound row shows tv_focus.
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
import com.telvivo.back.yard.fragment.appointer.FocusListAppointer;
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

public class FocusListFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private RefreshRecyclerView mRefreshRecyclerView;

    private BaseAdapter mBaseAdapter;

    private FocusListAppointer appointer = new FocusListAppointer(this);
    private String mUserNo;
    private long mTime;

    private int mPage;
    /**
     * Sent as the size of every page request, and compared in respListData with each response's
     * size to tell a full page from the last one.
     */
    private int mPageSize = 10;
    private boolean isMine;

    public static FocusListFragment newInstance() {
        FocusListFragment fragment = new FocusListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read from the hosting activity's intent and null when the "key_id" extra is absent;
        // loadData's equals check then returns false and isMine is not set.
        mUserNo = getActivity().getIntent().getStringExtra("key_id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.libbase_fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mRefreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Blocks focus from reaching the row views, so the list itself keeps focus.
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mRecyclerView.setClipToPadding(false);

        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // Both actions record the page before the request, because respListData reads
                // mPage to tell the first page from later ones.
                mPage = page;
                appointer.getMySubscribeUserList(mUserNo,mPage, mPageSize);
            }
        });

        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.getMySubscribeUserList(mUserNo, mPage, mPageSize);
            }
        });

        // The adapter must exist before it is set on the list and before its item decoration is
        // fetched below.
        initAdapter();

        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, final int viewType) {
                BaseViewHolder holder = new BaseViewHolder(
                        LayoutInflater.from(getActivity()).inflate(R.layout.item_friend_focus_list, parent, false),
                        new BaseViewHolder.Callbacks2() {

                            @Override
                            public void bind(BaseViewHolder viewHolder, Object item) {
                                PostUserVO postUserVO = (PostUserVO) item;
                                // Visibility, text and selection are set on every bind, so nothing
                                // from an earlier bind of the same holder stays on screen.
                                viewHolder.getView(R.id.tv_online).setVisibility(View.GONE);
                                // tv_focus appears only on your own follow list, always with the
                                // same label and in the selected state.
                                viewHolder.getView(R.id.tv_focus).setVisibility(isMine? View.VISIBLE:View.GONE);
                                viewHolder.setText(R.id.tv_focus, "已关注");
                                viewHolder.getView(R.id.tv_focus).setSelected(true);
                                ImageDisplayUtil.displayAvatarFormUrl(postUserVO.avatar, (ImageView) viewHolder.getView(R.id.img_icon));
                                viewHolder.setText(R.id.tv_nickname, postUserVO.nickName);
                                ((TextView)viewHolder.getView(R.id.tv_nickname)).setCompoundDrawablesWithIntrinsicBounds
                                        (0, 0, (postUserVO.isVip ==1)? R.drawable.icon_huanguan_one :0, 0);

                                // All four gender and tag views are hidden first, and only the
                                // ones this item needs are turned back on below.
                                viewHolder.getView(R.id.tv_man).setVisibility(View.GONE);
                                viewHolder.getView(R.id.tv_woman).setVisibility(View.GONE);
                                viewHolder.getView(R.id.tv_tag_one).setVisibility(View.GONE);
                                viewHolder.getView(R.id.tv_tag_two).setVisibility(View.GONE);
                                // When DateUtil.isInteger returns 1 for gender, the age goes in
                                // tv_man; any other result puts it in tv_woman.
                                if(DateUtil.isInteger(postUserVO.gender) ==1){
                                    viewHolder.getView(R.id.tv_man).setVisibility(View.VISIBLE);
                                    viewHolder.setText(R.id.tv_man, postUserVO.age+ "");
                                }else{
                                    viewHolder.getView(R.id.tv_woman).setVisibility(View.VISIBLE);
                                    viewHolder.setText(R.id.tv_woman, postUserVO.age + "");
                                }

                                // At most two tags are shown: "a,b,c" fills tv_tag_one with "a"
                                // and tv_tag_two with "b", and "c" is dropped. A single tag "a"
                                // leaves tv_tag_two hidden from the reset above, and empty or null
                                // tags leave both hidden.
                                if(!TextUtils.isEmpty(postUserVO.tags)){
                                    String[] tags = postUserVO.tags.split(",");
                                    for(int i = 0;i<tags.length;i++){
                                        if(i == 0){
                                            viewHolder.getView(R.id.tv_tag_one).setVisibility(View.VISIBLE);
                                            viewHolder.setText(R.id.tv_tag_one,tags[i]);
                                        }else if(i == 1){
                                            viewHolder.getView(R.id.tv_tag_two).setVisibility(View.VISIBLE);
                                            viewHolder.setText(R.id.tv_tag_two,tags[i]);
                                        }
                                    }
                                }
                                // Province and city are joined with a hyphen; a null field shows
                                // as the text "null" through string concatenation.
                                viewHolder.setText(R.id.tv_user_tags, postUserVO.province + "-" + postUserVO.city);
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                PostUserVO data = (PostUserVO) getData(position);
                                // A tap on tv_focus sends an unsubscribe for that user together
                                // with the row position; any other tap opens the user's personal
                                // homepage.
                                if (view.getId() == R.id.tv_focus) {
                                    appointer.deleteUserSubscribe(data.userId, position);
                                }else {
                                    AppPageDispatch.beginPersonalHomepageActivity(getContext(), data.userId);
                                }
                            }
                        });
                // tv_focus is the child view registered for clicks here; onItemClick tells it
                // apart by its id.
                holder.setItemChildViewClickListener(R.id.tv_focus);
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                // Each position is reported as its own view type.
                return position;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // All four offsets are zero, so this override adds no spacing between rows.
                outRect.set(0, 0, 0, 0);
            }
        };

    }

    @Override
    public void loadData() {
        visibleLoading();
        mRefreshRecyclerView.showSwipeRefresh();

        // 判断是否是自己的关注列表
        if (AccountUtil.getInstance().hasLogin() &&
                AccountUtil.getInstance().getUserInfo().userNo.equals(mUserNo)) {
            // This needs a logged-in user whose userNo equals mUserNo; otherwise isMine is left as
            // it was.
            isMine = true;
        }
    }

    public void respListData(List<PostUserVO> models) {
        // endPage runs first, so the paging widget leaves its loading state even for an empty or
        // null response.
        mRefreshRecyclerView.endPage();
        if (models == null) {
            models = new ArrayList<>();
        }

        // Page 1 replaces all rows, as after a refresh; any other page is appended.
        if (mPage == 1) {
            mBaseAdapter.setData(models);
        } else {
            mBaseAdapter.addItems(models);
        }

        // Any size other than mPageSize ends paging. With a size of 10, a response of 10 calls
        // showNextMore with the current page, while 7 items, or 0 from a null response, call
        // showNoMore.
        if(models.size() != mPageSize){
            mRefreshRecyclerView.showNoMore();
        }else{
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

    /**
     * Receives a row position and removes the row at that position after the success toast.
     */
    public void respDeleteUserSubscribe(int position) {
        showToast("取消订阅成功");
        mBaseAdapter.removeData(position);
    }

}
