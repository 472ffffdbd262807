/*
 * Shows a list of choices supplied by the host activity and returns the one tapped as the
 * activity's result. onCreate reads a ChoiceDataBean from the activity's intent under KEY_BEAN.
 * loadData uses its title for the toolbar and its datas as the rows. A tap sends the chosen
 * DataBean back under the same key with RESULT_OK and finishes the activity. No paging or network
 * request takes place.
 */
package com.telvivo.back.yard.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvivo.back.yard.R;
import com.telvivo.back.yard.model.ChoiceDataBean;
import com.telvivo.back.yard.model.DataBean;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;

public class ChoiceDataFragment extends BaseFragment{


    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    /**
     * Set in onCreate and dereferenced in loadData, so the host intent must carry a ChoiceDataBean
     * under KEY_BEAN or loadData throws a NullPointerException.
     */
    private ChoiceDataBean mChoiceDataBean;

    public static ChoiceDataFragment newInstance() {
        ChoiceDataFragment fragment = new ChoiceDataFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the host activity's intent, not from fragment arguments; newInstance passes
        // none.
        mChoiceDataBean = (ChoiceDataBean) getActivity().getIntent().getSerializableExtra("KEY_BEAN");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_choice_data, container, false);
        return super.onCreateView(inflater, (ViewGroup) contentView, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        // FOCUS_BLOCK_DESCENDANTS keeps focus on the RecyclerView instead of on views inside the
        // rows.
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mRecyclerView.setClipToPadding(false);

        // The adapter must be built before it is attached and its decoration is read.
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public void initAdapter() {

        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(
                        LayoutInflater.from(getActivity()).inflate(R.layout.item_choice_identity_data_list, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object item) {
                                DataBean dataBean = (DataBean) item;
                                // Only the name is shown for each choice.
                                holder.setText(R.id.tv_title,dataBean.name);
                            }

                            @Override
                            public void onItemClick(BaseViewHolder baseViewHolder, View itemView, int position) {
                                // The chosen item is looked up by position in the adapter's own
                                // data, not read from the row's views.
                                DataBean dataBean = (DataBean)getData(position);
                                setDataResult(dataBean);
                            }
                        });
                holder.setItemChildViewClickListener(R.id.tv_title);
                return holder;
            }


            @Override
            protected void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
                // Bottom gap the size of the view_margin_1dp dimension under each row.
                outRect.set(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.view_margin_1dp));
            }

            @Override
            public int getItemViewType(final int position) {
                // A view type per position keeps holders from being shared between rows.
                return position;
            }
        };
    }

    public void setDataResult(DataBean dataBean){
        Intent intent = new Intent();
        // The result reuses the KEY_BEAN key, here holding one DataBean instead of the whole
        // ChoiceDataBean.
        intent.putExtra("KEY_BEAN",dataBean);
        getActivity().setResult(Activity.RESULT_OK,intent);
        getActivity().finish();
    }

    @Override
    public void loadData() {
        // Depends on onCreate having filled mChoiceDataBean. The title goes to the toolbar, and
        // datas becomes the rows in a single setData call.
        getBaseActivity().setToolBarTitle(mChoiceDataBean.title);
        mBaseAdapter.setData(mChoiceDataBean.datas);
    }

}
