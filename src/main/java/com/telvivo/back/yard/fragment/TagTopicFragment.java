/*
 * Shows topics as a four-column grid of selectable text cells, allows at most three to be picked,
 * and returns the picked ids and names to the calling activity when the menu's finish action is
 * chosen. Refresh and load-more both call the appointer's getTopicList, and respListData fills the
 * adapter with the whole topic list. Each TopicVO's isCheck flag is the one record of selection.
 * The click callback toggles it together with the cell's selected state, bind redraws the cell
 * from it, and setResultOk builds the result from it.
 */
package com.telvivo.back.yard.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvivo.back.yard.R;
import com.telvivo.back.yard.fragment.appointer.TagTopicAppointer;
import com.telvivo.back.yard.model.TopicVO;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.widget.GridSpacingItemDecoration;
import com.telvivo.base.lib.widget.RefreshRecyclerView;

import java.util.List;

public class TagTopicFragment extends BaseFragment {

    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    private TagTopicAppointer appointer = new TagTopicAppointer(this);
    private long mTime;
    private int mPageSize = 10;
    /**
     * Page number last reported by the refresh or load-more action.
     */
    private int mPage;

    public static TagTopicFragment newInstance() {
        return new TagTopicFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that menu_complete is inflated and its finish item reaches
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_tag_topic, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mRefreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.rrv_refresh_recycleview);

        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // With clipping off, cells scroll through the 16dp padding set below instead of being cut
        // at its inner edge.
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.setBackgroundResource(R.color.white);
        int padding = getResources().getDimensionPixelSize(R.dimen.view_margin_16dp);
        mRecyclerView.setPadding(padding, padding, padding, padding);
        // Both actions request the full topic list; the page is only recorded.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {

            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.getTopicList();
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.getTopicList();
            }
        });

        //1.初始化Adapter
        initAdapter();

        // mBaseAdapter is assigned in initAdapter just above, so this order is required.
        mRecyclerView.setAdapter(mBaseAdapter);

        //2.设置样式
        //设置item边距
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4, getResources().getDimensionPixelSize(R.dimen.view_margin_16dp), false));
        // The 4 columns here must match the span count given to GridSpacingItemDecoration above.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        mRecyclerView.setLayoutManager(gridLayoutManager);//一行4个


    }

    /**
     * 初始化适配器
     */
    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {

            @Override
            public int getItemViewType(int position) {
                // A distinct view type per position means a holder is recycled only for its own
                // row, so a cell never briefly shows another topic.
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder baseViewHolderItem = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_topic_box, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                TopicVO publishRecomandVO = (TopicVO) getData(position);
                                TextView textView = (TextView) holder.itemView;
                                //最多只能选3个
                                if (publishRecomandVO.isCheck) {
                                    // Deselecting is always allowed and needs no count.
                                    publishRecomandVO.isCheck = false;
                                    textView.setSelected(false);
                                } else {

                                    // Counts checked topics across all adapter data, not only the
                                    // visible cells, so the limit also holds for selections
                                    // scrolled off screen.
                                    int count = 0;
                                    for (int i = 0; i < getData().size(); i++) {
                                        TopicVO topicVO = (TopicVO) getData(i);
                                        if (topicVO.isCheck) {
                                            count++;
                                        }
                                    }
                                    // A tap on an unchecked topic succeeds while 0, 1 or 2 are
                                    // checked; with 3 checked it only shows the toast.
                                    if (count >= 3) {
                                        showToast("最多只能选择三个话题");
                                    } else {
                                        publishRecomandVO.isCheck = true;
                                        // The flag and the selected state change together, so the
                                        // cell shows the new state without waiting for a rebind.
                                        textView.setSelected(true);
                                    }

                                }

                            }

                            @Override
                            public void bind(BaseViewHolder baseViewHolderItem, Object data) {
                                TopicVO publishRecomandVO = (TopicVO) data;
                                TextView textView = (TextView) baseViewHolderItem.itemView;
                                textView.setText(publishRecomandVO.name);
                                // Here the model drives the view, so a rebound cell always matches
                                // its isCheck flag.
                                if (publishRecomandVO.isCheck) {//显示选中
                                    textView.setSelected(true);
                                } else {
                                    textView.setSelected(false);
                                }
                            }
                        });
                baseViewHolderItem.setItemChildViewClickListener(R.id.tv_title);
                return baseViewHolderItem;
            }


        };
    }


    @Override
    public void loadData() {

        visibleLoading();
        mRefreshRecyclerView.showSwipeRefresh();

    }

    public void respListData(List<TopicVO> labels) {
        // The paging indicator is ended before the null check, so a null response still stops
        // loading and keeps the current list.
        mRefreshRecyclerView.endPage();
        if (labels == null)
            return;
        // The whole list replaces the adapter data and showNoMore follows, so no further page is
        // requested.
        mBaseAdapter.setData(labels);
        mRefreshRecyclerView.showNoMore();

    }

    public void setResultOk() {
        List<TopicVO> mHobbyVO = mBaseAdapter.getData();
        StringBuilder nameStringBuider = new StringBuilder();
        StringBuilder idsStringBuider = new StringBuilder();

        // Each checked topic appends "id," and "name,". For example, checked ids 2, 5 and 9 build
        // "2,5,9," and become "2,5,9" after the trim below.
        for (TopicVO labelsVO : mHobbyVO) {
            if (labelsVO.isCheck) {
                idsStringBuider.append(labelsVO.id + ",");
                nameStringBuider.append(labelsVO.name + ",");
            }
        }
        // Ids and names gain entries together, so checking the id builder's length is enough to
        // trim both.
        if (idsStringBuider.length() > 0) {
            idsStringBuider.deleteCharAt(idsStringBuider.length() - 1);
            nameStringBuider.deleteCharAt(nameStringBuider.length() - 1);
        }

        String ids = idsStringBuider.toString();
        // With nothing selected, only the toast is shown and the screen stays open.
        if(TextUtils.isEmpty(ids)){
            showToast("请选择");
            return;
        }
        String names = nameStringBuider.toString();
        Intent intent = new Intent();
        // Names go under "key_title" and ids under "KEY_CONTENT", both comma-joined. RESULT_OK is
        // set before finish so the caller receives it.
        intent.putExtra("key_title", names);
        intent.putExtra("KEY_CONTENT", ids);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_complete, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_finish: {
                // setResultOk may return early with a toast, in which case the screen stays open.
                setResultOk();
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }


}
