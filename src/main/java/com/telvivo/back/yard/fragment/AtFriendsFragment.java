/*
 * Shows a paged list of the user's friends, sorted by first letter, with a checkbox on each row.
 * When the finish menu item is chosen, it returns the checked nicknames and user ids to the
 * calling activity. Pull-to-refresh and load-more both request pages through AtFriendsAppointer.
 * Each page comes back through respListData, which sorts the rows and keeps checkBoxSelectList
 * aligned by index with the adapter data. A side index bar is wired to the list and to a floating
 * letter overlay, and moveToPosition scrolls a given row to the top.
 */
package com.telvivo.back.yard.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivo.back.yard.R;
import com.telvivo.back.yard.adapter.MyBaseAdapter;
import com.telvivo.back.yard.fragment.appointer.AtFriendsAppointer;
import com.telvivo.back.yard.model.PostUserVO;
import com.telvivo.back.yard.utils.ImageDisplayUtil;
import com.telvivo.back.yard.utils.LetterUtil;
import com.telvivo.back.yard.widget.MySideBar;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.base.lib.widget.SwipeItemLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class AtFriendsFragment extends BaseFragment{

    private AtFriendsAppointer appointer = new AtFriendsAppointer(this);
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private MyBaseAdapter mBaseAdapter;
    private MySideBar indexBar;
    private TextView mDialogText;
    private WindowManager mWindowManager;
    /**
     * Page number last asked for by the refresh or load-more action; respListData treats 1 as a
     * full reload and any other value as an append.
     */
    private int mPage;
    /**
     * Rows requested per page; a response with any other row count is taken as the last page.
     */
    private int mPageSize = 10;
    /**
     * One flag per adapter row, by position, true while that row's friend is checked; bind reads
     * it, onItemClick writes it and setResultOk collects the true ones.
     */
    private List<Boolean> checkBoxSelectList = new ArrayList<>();

    public static AtFriendsFragment newInstance() {
        AtFriendsFragment fragment = new AtFriendsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called, the finish item never appears and the
        // selection cannot be returned.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_at_friends, container, false);
        return super.onCreateView(inflater, (ViewGroup) rootView, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mRefreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.rrv_refresh_recycleview);

        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);//不抢夺焦点
        mRecyclerView.setClipToPadding(false);

        // The overlay must exist before initSideBar runs, because initSideBar hands mDialogText to
        // the bar; in the reverse order the bar would receive null.
        initDialogTextView();
        initSideBar(view);

        // Both actions store the requested page in mPage before the request, so respListData can
        // tell a reload (page 1) from an append.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage =  page;
                appointer.getMyFriendUserList(mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage =  page;
                appointer.getMyFriendUserList(mPage, mPageSize);
            }
        });

        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));

        // moveToPosition scrolls this same layout manager instance.
        mRecyclerView.setLayoutManager(linearLayoutManager);
        indexBar.setRecyclerView(mRecyclerView);
    }

    @Override
    public void loadData() {
        visibleLoading();
        // Shows the loading state and the swipe-refresh indicator; rows arrive only through
        // respListData.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void initDialogTextView () {
        // Floating letter overlay attached directly to the window, not to the fragment's layout.
        // It stays until setResultOk or onDestroyView removes it.
        mDialogText = (TextView)LayoutInflater.from(getActivity()).inflate(R.layout.dialog_at_friends_txt_position, null);
        mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCHABLE let key input and touches pass through to the
        // activity below, so the overlay never blocks the list.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        mWindowManager.addView(mDialogText, lp);
        // The overlay is added to the window hidden; the side bar holds the reference that can
        // show it.
        mDialogText.setVisibility(View.INVISIBLE);
    }

    private void initSideBar(View view){
        indexBar = (MySideBar) view.findViewById(R.id.at_friends_sideBar);
        indexBar.setTextView(mDialogText);
        indexBar.setView(this);
    }

    public void initAdapter() {
        mBaseAdapter = new MyBaseAdapter(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_at_friends_list,parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, final Object data) {
                        final PostUserVO vo = (PostUserVO) data;
                        CheckBox checkBox = (CheckBox) holder.getView(R.id.at_friends_check_box);
                        // The box is set from the stored flag on every bind, so it shows the saved
                        // selection and not state left in the view.
                        if (checkBoxSelectList.get(holder.getAdapterPosition())) {
                            checkBox.setChecked(true);
                        } else {
                            checkBox.setChecked(false);
                        }

                        //按首字母分类
                        if (holder.getAdapterPosition() == 0) {
                            holder.getView(R.id.at_friends_txt_catalog).setVisibility(View.VISIBLE);
                            holder.setText(R.id.at_friends_txt_catalog, LetterUtil.getFirstLetter(vo.nickName));
                        } else {
                            // A letter header is shown only when this row's first letter differs
                            // from the previous row's. For example, if getFirstLetter gives A, A,
                            // B for three rows, headers appear on rows 0 and 2 only. This relies
                            // on respListData sorting the data.
                            String lastNickName = ((PostUserVO)getData().get(holder.getAdapterPosition() - 1)).nickName;
                            String currentNickName = vo.nickName;
                            String obj_last = LetterUtil.getFirstLetter(lastNickName);
                            String obj_current = LetterUtil.getFirstLetter(currentNickName);

                            if (obj_current.equals(obj_last)) {
                                holder.getView(R.id.at_friends_txt_catalog).setVisibility(View.GONE);
                            } else {
                                holder.getView(R.id.at_friends_txt_catalog).setVisibility(View.VISIBLE);
                                holder.setText(R.id.at_friends_txt_catalog, LetterUtil.getFirstLetter(vo.nickName));
                            }
                        }

                        // The online and focus markers are always hidden in this list.
                        holder.getView(R.id.tv_online).setVisibility(View.GONE);
                        holder.getView(R.id.tv_focus).setVisibility(View.GONE);
                        int isOnLine = vo.isOnline;
                        //加载URL中的头像
                        ImageDisplayUtil.displayAvatarFormUrl(vo.avatar, ((ImageView)holder.getView(R.id.img_icon)));
                        holder.setText(R.id.tv_nickname, vo.nickName);
                        ((TextView)holder.getView(R.id.tv_nickname)).setCompoundDrawablesWithIntrinsicBounds(0, 0, vo.isVip==1?R.drawable.icon_huanguan_one:0, 0);

                        // All four badge and tag views are reset to GONE before the ones that
                        // apply are shown again.
                        holder.getView(R.id.tv_man).setVisibility(View.GONE);
                        holder.getView(R.id.tv_woman).setVisibility(View.GONE);
                        holder.getView(R.id.tv_tag_one).setVisibility(View.GONE);
                        holder.getView(R.id.tv_tag_two).setVisibility(View.GONE);
                        // A result of 1 shows the tv_man badge, and any other result shows
                        // tv_woman; both badges carry the age.
                        if (DateUtil.isInteger(vo.gender) == 1) {
                            holder.getView(R.id.tv_man).setVisibility(View.VISIBLE);
                            holder.setText(R.id.tv_man, vo.age + "");
                        } else {
                            holder.getView(R.id.tv_woman).setVisibility(View.VISIBLE);
                            holder.setText(R.id.tv_woman, vo.age + "");
                        }
                        //tags
                        if (!TextUtils.isEmpty(vo.tags)) {
                            // Only the first two comma-separated tags are shown; for "a,b,c",
                            // tv_tag_one gets a, tv_tag_two gets b, and c is dropped.
                            String tags[] = vo.tags.split(",");
                            for (int i = 0; i < tags.length; i++) {
                                if (i == 0) {
                                    holder.getView(R.id.tv_tag_one).setVisibility(View.VISIBLE);
                                    holder.setText(R.id.tv_tag_one, tags[i]);
                                } else if (i == 1) {
                                    holder.getView(R.id.tv_tag_two).setVisibility(View.VISIBLE);
                                    holder.setText(R.id.tv_tag_two, tags[i]);
                                }
                            }
                        }
                        holder.setText(R.id.tv_user_tags, vo.province + "-" + vo.city);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        CheckBox checkBox = (CheckBox) holder.getView(R.id.at_friends_check_box);
                        if (checkBox.isChecked()) {
                            checkBoxSelectList.set(position, true);
                        } else {
                            checkBoxSelectList.set(position, false);
                        }
                    }
                });
                holder.setItemChildViewClickListener(R.id.ll_item, R.id.at_friends_check_box);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Rows get no spacing between them.
                outRect.set(0, 0, 0, 0);
            }

            @Override
            public int getItemViewType(int position) {
                // Each position reports its own view type, so a holder created for one position
                // number is only handed back for that same number.
                return position;
            }
        };
    }

    public void respListData(List<PostUserVO> listData) {
        mRefreshRecyclerView.endPage();
        // A null page is treated as empty. On page 1 this empties the list, and because 0 differs
        // from mPageSize, showNoMore follows.
        if (listData == null) {
            listData = new ArrayList<>();
        }
        // Adds one false flag per new row. On a refresh with mPage == 1 the old flags are cleared
        // first, so the indices match the new rows.
        if (mPage == 1) {
            checkBoxSelectList.clear();
        }
        for (int i = 0; i < listData.size(); i++) {
            checkBoxSelectList.add(false);
        }
        if (mPage == 1) {
            Collections.sort(listData);
            mBaseAdapter.setData(listData);
        } else {
            // Before merging an append, the checked friend objects are recorded by identity.
            // Sorting moves rows, and identity keeps two equal but distinct objects apart.
            List<PostUserVO> oldList = mBaseAdapter.getData();
            Set<PostUserVO> selected = Collections.newSetFromMap(new IdentityHashMap<PostUserVO, Boolean>());
            for (int i = 0; i < oldList.size(); i++) {
                if (checkBoxSelectList.get(i)) {
                    selected.add(oldList.get(i));
                }
            }
            mBaseAdapter.addItems(listData);
            List<PostUserVO> list = mBaseAdapter.getData();
            // After the sort, each flag is rewritten from whether that exact object was checked.
            // For example, a checked row at index 2 that ends up at index 4 after two new rows
            // sort ahead of it has its true flag moved to index 4. Flags were already appended for
            // the new rows, so every index here exists.
            Collections.sort(list);
            for (int i = 0; i < list.size(); i++) {
                checkBoxSelectList.set(i, selected.contains(list.get(i)));
            }
            mBaseAdapter.setData(list);
        }
        // For example, 10 rows calls showNextMore(mPage), while 7 rows calls showNoMore.
        if(listData.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        }else{
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

    public void moveToPosition (int n) {
        linearLayoutManager.scrollToPositionWithOffset(n, 0);
        linearLayoutManager.setStackFromEnd(false);
    }

    /**
     * Joins the checked rows' nicknames and ids in list order and drops the trailing comma.
     * Checked rows Ann (id 3) and Bob (id 7) give "Ann,Bob" and "3,7"; with nothing checked, both
     * extras are empty strings.
     */
    public void setResultOk() {
        List<PostUserVO> list = mBaseAdapter.getData();
        StringBuffer sbNickName = new StringBuffer();
        StringBuffer sbUserId = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            if (checkBoxSelectList.get(i)) {
                sbNickName.append(list.get(i).nickName);
                sbNickName.append(",");
                sbUserId.append(list.get(i).userId);
                sbUserId.append(",");
            }
        }
        if (sbNickName.length() > 0) {
            sbNickName.deleteCharAt(sbNickName.length() - 1);
        }
        if (sbUserId.length() > 0) {
            sbUserId.deleteCharAt(sbUserId.length() - 1);
        }

        Intent intent = new Intent();
        intent.putExtra("key_nickName", sbNickName.toString());
        intent.putExtra("key_atUserId", sbUserId.toString());
        getActivity().setResult(Activity.RESULT_OK, intent);
        // The overlay is removed and nulled before finishing, so onDestroyView does not remove it
        // a second time.
        mWindowManager.removeView(mDialogText);
        mDialogText = null;
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        // The null check skips removal when setResultOk has already removed the overlay.
        if (mDialogText != null) {
            mWindowManager.removeView(mDialogText);
            mDialogText = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_complete, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The finish item returns the selection and closes the activity.
        if (item.getItemId() == R.id.action_finish) {
            setResultOk();
        }
        return super.onOptionsItemSelected(item);
    }
}
