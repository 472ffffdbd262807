/*
 * Shows labels as a four-column grid of checkboxes and, when the menu's finish action is chosen,
 * returns the checked labels to the calling activity. initView connects both the refresh and the
 * load-more action of the RefreshRecyclerView to the appointer's getLabels call, and respListData
 * puts the whole label list into the adapter at once. Selection is kept in each LabelsVO's isCheck
 * flag, which the adapter callbacks copy from the CheckBox views. setResultOk reads those flags to
 * build the result.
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
import android.widget.CheckBox;

import com.telvivo.back.yard.R;
import com.telvivo.back.yard.fragment.appointer.TagInterestAppointer;
import com.telvivo.back.yard.model.LabelsVO;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.widget.GridSpacingItemDecoration;
import com.telvivo.base.lib.widget.RefreshRecyclerView;

import java.util.List;

public class TagInterestFragment extends BaseFragment {

    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    private TagInterestAppointer appointer = new TagInterestAppointer(this);
    private long mTime;
    private int mPageSize = 10;
    /**
     * Page number last reported by the refresh or load-more action.
     */
    private int mPage;

    public static TagInterestFragment newInstance() {
        return new TagInterestFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu and onOptionsItemSelected are not called, so the
        // finish item that leads to setResultOk would never appear.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.libbase_fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mRefreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Rows cannot take focus, so focus stays with the RecyclerView rather than moving into the
        // checkbox items.
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // With clipping off, items scroll into the 16dp padding set below instead of being cut at
        // its inner edge.
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.setBackgroundResource(R.color.white);
        int padding = getResources().getDimensionPixelSize(R.dimen.view_margin_16dp);
        mRecyclerView.setPadding(padding, padding, padding, padding);
        // Pull-to-refresh and load-more both request the same full label list; the page they pass
        // is only stored.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {

            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.getLabels();
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.getLabels();
            }
        });

        //1.初始化Adapter
        initAdapter();

        // initAdapter must run first, because mBaseAdapter is only assigned there and would
        // otherwise be null.
        mRecyclerView.setAdapter(mBaseAdapter);

        //2.设置样式
        //设置item边距
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4, getResources().getDimensionPixelSize(R.dimen.view_margin_16dp), false));
        // The span count of 4 matches the 4 given to GridSpacingItemDecoration; changing one
        // without the other misaligns the spacing.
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
                // Each position gets its own view type, so RecyclerView reuses a holder only for
                // the same row, and each CheckBox keeps its own checked state instead of showing
                // another label's.
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder baseViewHolderItem = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_check_box, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                // The CheckBox's checked value, read at click time, is stored in
                                // the item's isCheck flag, which setResultOk later reads.
                                LabelsVO interestVO = (LabelsVO) getData(position);
                                if (((CheckBox) holder.itemView).isChecked()) {
                                    interestVO.isCheck = true;
                                } else {
                                    interestVO.isCheck = false;
                                }

                            }

                            @Override
                            public void bind(BaseViewHolder baseViewHolderItem, Object data) {
                                LabelsVO interestVO = (LabelsVO) data;
                                CheckBox checkBox = (CheckBox) baseViewHolderItem.itemView;
                                checkBox.setText(interestVO.name);
                                // State flows from view to model here, so on first bind isCheck
                                // takes whatever checked value the newly inflated item_check_box
                                // has.
                                interestVO.isCheck = checkBox.isChecked();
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

    public void respListData(List<LabelsVO> labels) {
        // The paging indicator is ended before the null check, so a null response still stops the
        // loading state and leaves the previous data in place.
        mRefreshRecyclerView.endPage();
        if (labels == null)
            return;
        // The list replaces all adapter data and showNoMore follows, so this list is treated as
        // complete and no further page is offered.
        mBaseAdapter.setData(labels);
        mRefreshRecyclerView.showNoMore();

    }

    public void setResultOk() {
        // The adapter holds Object items; respListData filled it with LabelsVO, which is why this
        // list is read as LabelsVO.
        List<LabelsVO> mHobbyVO = mBaseAdapter.getData();

        StringBuilder nameStringBuider = new StringBuilder();
        StringBuilder idsStringBuider = new StringBuilder();
        // Each checked label appends "id," and "name,". For example, checked labels with ids 3 and
        // 7 give "3,7," before the trim below.
        for (LabelsVO labelsVO : mHobbyVO) {
            if (labelsVO.isCheck) {
                idsStringBuider.append(labelsVO.id + ",");
                nameStringBuider.append(labelsVO.name + ",");
            }
        }
        // Both builders gain one entry per checked label, so a non-empty id string means the name
        // string is non-empty too, and both can drop their trailing comma.
        if (idsStringBuider.length() > 0) {
            idsStringBuider.deleteCharAt(idsStringBuider.length() - 1);
            nameStringBuider.deleteCharAt(nameStringBuider.length() - 1);
        }

        String ids = idsStringBuider.toString();
        // With nothing checked, only the toast is shown and the screen stays open.
        if(TextUtils.isEmpty(ids)){
            showToast("请选择标签");
            return;
        }

        String names = nameStringBuider.toString();
        Intent intent = new Intent();
        // Comma-joined names go under "key_title" and comma-joined ids under "KEY_CONTENT".
        // RESULT_OK is set before finish so that it is delivered with the closing activity.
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
                // setResultOk can return early with a toast, leaving the screen open; the super
                // result is returned either way.
                setResultOk();
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }


}
