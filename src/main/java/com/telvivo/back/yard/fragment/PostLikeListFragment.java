/*
 * Shows, in a four-column grid, the users who liked a post, taken from a PostDetailVO that the
 * hosting activity's intent carries under "postLikeVoList". onCreate reads that object, initView
 * builds the grid and adapter, and loadData hands the object's postLikeVoList to the adapter, so
 * this file sends no request. Tapping a user's avatar or name opens that user's homepage.
 */
package com.telvivo.back.yard.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvivo.back.yard.AppPageDispatch;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.model.PostDetailVO;
import com.telvivo.back.yard.utils.ImageDisplayUtil;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.RefreshRecyclerView;

import java.util.ArrayList;

public class PostLikeListFragment extends BaseFragment {
    private BaseAdapter mBaseAdapter;
    private RecyclerView mRecyclerView;
    private RefreshRecyclerView mRefreshRecyclerView;
    private ArrayList<PostDetailVO.PostLikeVoListBean> beans;
    private PostDetailVO PostDetailVO;


    public static PostLikeListFragment newInstance() {
        return new PostLikeListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This reads the whole post object, not only the list; loadData depends on this field
        // having been set here.
        PostDetailVO = (PostDetailVO) getActivity().getIntent().getSerializableExtra("postLikeVoList");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.layout_recyclerview, container, false);
        return super.onCreateView(inflater, viewGroup, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        // Asks the hosting base activity to show its back navigation icon.
        getBaseActivity().setBackNavigationIcon();
        mRecyclerView = (RecyclerView) Views.find(view, R.id.recyclerView);
        // Must run before setAdapter, because mBaseAdapter is null until initAdapter assigns it.
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        // Four columns per row; for example, 10 likes fill rows of 4, 4 and 2.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4,
                GridLayoutManager.VERTICAL, false));
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity())
                        .inflate(R.layout.item_post_like, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object object) {
                        PostDetailVO.PostLikeVoListBean data = (PostDetailVO.PostLikeVoListBean) object;
                        ImageView view = (ImageView) holder.getView(R.id.iv_head);
                        ImageDisplayUtil.displayAvatarFormUrl(data.avatar, view);
                        holder.setText(R.id.tv_nick_name, data.nickName);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View v, int adapterPosition) {
                        PostDetailVO.PostLikeVoListBean data = (PostDetailVO.PostLikeVoListBean) getData(adapterPosition);
                        // The user is looked up at the clicked position, and createBy picks whose
                        // homepage opens.
                        AppPageDispatch.beginPersonalHomepageActivity(getActivity(), data.createBy);
                    }
                });
                // Clicks on the avatar and on the name both reach onItemClick.
                holder.setItemChildViewClickListener(R.id.iv_head, R.id.tv_nick_name);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The adapter's decoration adds no spacing between cells.
                outRect.set(0, 0, 0, 0);
            }

            @Override
            public int getItemViewType(int position) {
                // Each position gets its own view type, so a holder is reused only for the same
                // position.
                return position;
            }
        };
    }


    @Override
    public void loadData() {
        // Replaces the adapter's rows in full with the likes carried in by the intent.
        mBaseAdapter.setData(PostDetailVO.postLikeVoList);
    }
}
