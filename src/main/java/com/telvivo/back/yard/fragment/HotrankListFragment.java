/*
 * Shows a paged list of users fetched through heatUserList. Each row shows online status, avatar,
 * nickname, a VIP crown, gender with age, up to two tags, and location. Pull-to-refresh and
 * load-more store the requested page in mPage and ask HotrankListAppointer for it. respListData
 * then replaces or extends the rows and decides whether to offer more. Rows reuse the follow-list
 * row layout but show online status in place of the follow button, and any tap opens that user's
 * personal homepage.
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
import com.telvivo.back.yard.fragment.appointer.HotrankListAppointer;
import com.telvivo.back.yard.model.PostUserVO;
import com.telvivo.back.yard.utils.ImageDisplayUtil;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.widget.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HotrankListFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private RefreshRecyclerView mRefreshRecyclerView;

    private BaseAdapter mBaseAdapter;

    private HotrankListAppointer appointer = new HotrankListAppointer(this);
    private long mTime;

    private int mPage;
    /**
     * Sent as the size of every page request, and compared with each response's size to decide
     * whether another page may exist.
     */
    private int mPageSize = 10;

    public static HotrankListFragment newInstance() {
        HotrankListFragment fragment = new HotrankListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mRecyclerView.setClipToPadding(false);

        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // The page is stored before the request, because respListData reads mPage to
                // choose between replacing and appending rows.
                mPage = page;
                // Only a refresh records the time, in whole seconds: integer division drops the
                // milliseconds, so 12,345 ms gives 12. Load-more leaves it unchanged.
                mTime = System.currentTimeMillis() / 1000;
                appointer.heatUserList(mPage, mPageSize);
            }
        });

        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // Load-more keeps the refresh time and only updates the page number.
                mPage = page;
                appointer.heatUserList(mPage, mPageSize);
            }
        });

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
                                // tv_online is always shown and tv_focus always hidden here; both
                                // are set on each bind so a rebound holder keeps this state.
                                viewHolder.getView(R.id.tv_online).setVisibility(View.VISIBLE);
                                viewHolder.getView(R.id.tv_focus).setVisibility(View.GONE);
                                TextView tv_online = (TextView) viewHolder.getView(R.id.tv_online);
                                // An isOnline of 1 shows the online text in the selected state.
                                // Any other value clears the selection and shows either the
                                // offline text, when outLineTime is null or empty, or the text
                                // DateUtil.getReleaseOutLineTime builds from outLineTime.
                                if (postUserVO.isOnline == 1) {
                                    tv_online.setText("当前在线");
                                    tv_online.setSelected(true);
                                }else {
                                    tv_online.setSelected(false);
                                    if(TextUtils.isEmpty(postUserVO.outLineTime)){
                                        tv_online.setText("下线");
                                    }else{
                                        tv_online.setText(DateUtil.getReleaseOutLineTime(postUserVO.outLineTime));
                                    }
                                }
                                ImageDisplayUtil.displayAvatarFormUrl(postUserVO.avatar, (ImageView) viewHolder.getView(R.id.img_icon));
                                viewHolder.setText(R.id.tv_nickname, postUserVO.nickName);
                                ((TextView)viewHolder.getView(R.id.tv_nickname)).setCompoundDrawablesWithIntrinsicBounds
                                        (0, 0, (postUserVO.isVip ==1)? R.drawable.icon_huanguan_one :0, 0);

                                // Gender and tag views are all hidden first, so only those the
                                // current item needs are shown again below.
                                viewHolder.getView(R.id.tv_man).setVisibility(View.GONE);
                                viewHolder.getView(R.id.tv_woman).setVisibility(View.GONE);
                                viewHolder.getView(R.id.tv_tag_one).setVisibility(View.GONE);
                                viewHolder.getView(R.id.tv_tag_two).setVisibility(View.GONE);
                                // The age goes in tv_man only when DateUtil.isInteger returns 1
                                // for gender; every other result uses tv_woman.
                                if(DateUtil.isInteger(postUserVO.gender) ==1){
                                    viewHolder.getView(R.id.tv_man).setVisibility(View.VISIBLE);
                                    viewHolder.setText(R.id.tv_man, postUserVO.age+ "");
                                }else{
                                    viewHolder.getView(R.id.tv_woman).setVisibility(View.VISIBLE);
                                    viewHolder.setText(R.id.tv_woman, postUserVO.age + "");
                                }

                                // At most the first two comma-separated tags are shown: "x,y,z"
                                // shows "x" and "y" and ignores "z". Empty or null tags leave both
                                // tag views hidden.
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
                                // A null province or city shows as the text "null" through string
                                // concatenation.
                                viewHolder.setText(R.id.tv_user_tags, postUserVO.province + "-" + postUserVO.city);
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                // Every tap opens the homepage of the user at the tapped position;
                                // the tapped view is not checked.
                                PostUserVO data = (PostUserVO) getData(position);
                                AppPageDispatch.beginPersonalHomepageActivity(getContext(), data.userId);
                            }
                        });
                // tv_title is registered for child clicks, but onItemClick treats its taps like
                // any other tap on the row.
                holder.setItemChildViewClickListener(R.id.tv_title);
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                // Each position is reported as its own view type.
                return position;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Zero offsets on all four sides, so rows get no extra spacing from this override.
                outRect.set(0, 0, 0, 0);
            }
        };

    }

    @Override
    public void loadData() {
        // Only the refresh indicator is started; with no follow button on the rows, no ownership
        // check is needed.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void respListData(List<PostUserVO> models) {
        // endPage runs before anything else so paging leaves its loading state even when the
        // response is empty.
        mRefreshRecyclerView.endPage();
        // A null response counts as an empty page.
        if (models == null) {
            models = new ArrayList<>();
        }

        // The first page replaces every row; later pages are added after the existing ones.
        if (mPage == 1) {
            mBaseAdapter.setData(models);
        } else {
            mBaseAdapter.addItems(models);
        }

        // With a size of 10, a response of exactly 10 offers the next page via
        // showNextMore(mPage); 0 to 9 items, or more than 10, call showNoMore.
        if(models.size() != mPageSize){
            mRefreshRecyclerView.showNoMore();
        }else{
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }
}
