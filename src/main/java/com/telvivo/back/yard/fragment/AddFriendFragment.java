/*
 * Shows the user's friends in a paged, refreshable list and lets the user look someone up by an
 * entered ID. Refresh and load-more both store the requested page in mPage and ask the appointer
 * for that page. The appointer answers through respListData, which replaces the list on page 1 and
 * appends on later pages, so mPage must be set before each request. A search asks the appointer by
 * user number, and respNewFriendByUserNo shows the single match. Tapping a row opens that user's
 * personal home page, and the removal callbacks drop one row by position.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivo.back.yard.AppPageDispatch;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.fragment.appointer.AddFriendAppointer;
import com.telvivo.back.yard.model.PostUserVO;
import com.telvivo.back.yard.utils.ImageDisplayUtil;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.base.lib.widget.SwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

/***
 * I 的朋友
 *
 */
public class AddFriendFragment extends BaseFragment {
    private AddFriendAppointer appointer = new AddFriendAppointer(this);
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    /**
     * mPage is the last requested page, read by respListData to choose between replacing and
     * appending. A reply holding exactly mPageSize (10) items means another page may exist.
     */
    private int mPage;
    private int mPageSize = 10;

    public static AddFriendFragment newInstance() {
        return new AddFriendFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, (ViewGroup) inflater.inflate(R.layout.fragment_my_friend, container, false), savedInstanceState);
    }

    @Override
    public void loadData() {

    }

    private EditText et_search;

    @Override
    protected void initView(View view) {
        et_search = Views.find(view, R.id.et_search);
        // The keyboard is hidden first. Empty input only shows a toast and sends no request.
        Views.find(view, R.id.img_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
                if (TextUtils.isEmpty(et_search.getText().toString())) {
                    showToast("请输入对方的ID");
                } else {
                    beginSearch(et_search.getText().toString());
                }
            }
        });


        mRefreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Blocks focus for the row children so they cannot take focus inside the list.
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mRecyclerView.setClipToPadding(false);

        // Refresh and load-more take the same path; only the page number passed in differs.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.getMyFriendUserList(mPage, mPageSize);
            }
        });

        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.getMyFriendUserList(mPage, mPageSize);
            }
        });

        // The adapter must be built before setAdapter and getItemDecoration, because mBaseAdapter
        // is null until initAdapter runs.
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        // Lets swipe rows open and close on touch.
        mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Called only from the search button, which already rejects empty text, so in practice only
     * the appointer branch runs.
     */
    private void beginSearch(String str) {
        if (TextUtils.isEmpty(str)) {
            mRefreshRecyclerView.showSwipeRefresh();
        } else {
            appointer.getNewFriendByUserNo(str);
        }
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {

            // Returning the position gives each row its own view type, so a holder is reused only
            // for the same position.
            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder baseViewHolder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_friend_focus_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder baseViewHolder, Object o) {
                        // Items must be PostUserVO, or this cast fails.
                        PostUserVO subjectVO = (PostUserVO) o;
                        baseViewHolder.getView(R.id.tv_online).setVisibility(View.VISIBLE);
                        baseViewHolder.getView(R.id.tv_focus).setVisibility(View.GONE);//关注隐藏啦-

                        // An isOnline value of 1 marks the label as selected and shows the online
                        // text; any other value shows the offline text.
                        if (subjectVO.isOnline == 1) {
                            baseViewHolder.getView(R.id.tv_online).setSelected(true);
                            baseViewHolder.setText(R.id.tv_online, "当前在线");
                        } else {
                            baseViewHolder.getView(R.id.tv_online).setSelected(false);
                            baseViewHolder.setText(R.id.tv_online, "下线");
                        }
                        ImageDisplayUtil.displayAvatarFormUrl(subjectVO.avatar, (ImageView) baseViewHolder.getView(R.id.img_icon));
                        baseViewHolder.setText(R.id.tv_nickname, subjectVO.nickName);
                        ((TextView) baseViewHolder.getView(R.id.tv_nickname)).setCompoundDrawablesWithIntrinsicBounds(0, 0, subjectVO.isVip == 1 ? R.drawable.icon_huanguan_one : 0, 0);

                        // Both gender badges and both tag views are hidden first, so a rebind with
                        // fewer values shows nothing left over from an earlier bind.
                        baseViewHolder.getView(R.id.tv_man).setVisibility(View.GONE);
                        baseViewHolder.getView(R.id.tv_woman).setVisibility(View.GONE);

                        baseViewHolder.getView(R.id.tv_tag_one).setVisibility(View.GONE);
                        baseViewHolder.getView(R.id.tv_tag_two).setVisibility(View.GONE);

                        // A DateUtil.isInteger result of 1 shows the male badge with the age; any
                        // other result shows the female badge.
                        if (DateUtil.isInteger(subjectVO.gender) == 1) {
                            baseViewHolder.getView(R.id.tv_man).setVisibility(View.VISIBLE);
                            baseViewHolder.setText(R.id.tv_man, subjectVO.age + "");
                        } else {
                            baseViewHolder.getView(R.id.tv_woman).setVisibility(View.VISIBLE);
                            baseViewHolder.setText(R.id.tv_woman, subjectVO.age + "");
                        }

                        if (!TextUtils.isEmpty(subjectVO.tags)) {
                            // Only the first two comma-separated tags are shown. For example,
                            // "a,b,c" shows a and b and drops c.
                            String[] split = subjectVO.tags.split(",");
                            for (int i = 0; i < split.length; i++) {
                                if (i == 0) {
                                    baseViewHolder.getView(R.id.tv_tag_one).setVisibility(View.VISIBLE);
                                    baseViewHolder.setText(R.id.tv_tag_one, split[i]);
                                } else if (i == 1) {
                                    baseViewHolder.getView(R.id.tv_tag_two).setVisibility(View.VISIBLE);
                                    baseViewHolder.setText(R.id.tv_tag_two, split[i]);
                                }
                            }
                        }

                        baseViewHolder.setText(R.id.tv_user_tags, subjectVO.province + "-" + subjectVO.city);
                    }


                    @Override
                    public void onItemClick(BaseViewHolder holder, View v, int position) {
                        // Looks up the tapped item by the position the callback reports and opens
                        // that user's page by userId.
                        PostUserVO postUserVO = (PostUserVO) getData(position);
                        AppPageDispatch.beginPersonalHomepageActivity(getContext(), postUserVO.userId);
                    }
                });
                // Click handling for the swipe menu's black and delete buttons is routed through
                // the holder.
                baseViewHolder.setItemChildViewClickListener(R.id.btn_black, R.id.btn_delete);
                return baseViewHolder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // All offsets are zero, so rows are drawn with no spacing.
                outRect.set(0, 0, 0, 0);
            }
        };
    }

    public void respListData(List<PostUserVO> dataList) {
        // The refresh or loading state is ended first, whatever arrives; a null list is treated as
        // empty.
        mRefreshRecyclerView.endPage();
        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        if (mPage == 1) {

            mBaseAdapter.setData(dataList);
        } else {
            mBaseAdapter.addItems(dataList);
        }

        // Example: 10 items on page 2 calls showNextMore(2), while 7 items calls showNoMore. If
        // exactly 10 items remain, one extra request returns 0 and then shows no-more.
        if (dataList.size() == mPageSize) {
            mRefreshRecyclerView.showNextMore(mPage);
        } else {
            mRefreshRecyclerView.showNoMore();
        }
    }

    /**********
     * 根据用户ID 匹配用户
     **********/
    public void respNewFriendByUserNo(PostUserVO vo) {
        // A null result returns before endPage, so the list and its loading state stay as they
        // were.
        if (vo == null) return;
        mRefreshRecyclerView.endPage();
        List<PostUserVO> list = new ArrayList<>();
        list.add(vo);
        // The list is replaced by the single match, and showNoMore keeps load-more from appending
        // pages to it.
        mBaseAdapter.setData(list);
        mRefreshRecyclerView.showNoMore();
    }


    public void respAddUserFriendBlack(int position) {
        // Removes the row at the position given by the caller, which must still match the
        // adapter's current data.
        mBaseAdapter.removeData(position);
    }


    public void respDeleteFriend(int position) {
        mBaseAdapter.removeData(position);
    }
}
