/*
 * Shows the current user's own posts in a paged, pull-to-refresh list where each post can be
 * liked, rewarded with flowers, shared, opened, or multi-selected and deleted. Page loads and post
 * actions are handed to a MineDynamicAppointer, and the public resp methods update rows, reload
 * the list or open dialogs. The Boolean list checkBoxSelectList holds one selection flag per
 * loaded post, indexed by adapter position. respListData and the edit button rebuild it, so it
 * must stay the same length as the adapter's data. The isCheckBoxShow flag switches edit mode, and
 * each row bind reads it to show or hide the row's check box.
 */
package com.telvivo.back.yard.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivo.back.yard.AppPageDispatch;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.dialog.SendFlowerAlertDialog;
import com.telvivo.back.yard.dialog.ShareDialog;
import com.telvivo.back.yard.fragment.appointer.MineDynamicAppointer;
import com.telvivo.back.yard.model.PostVO;
import com.telvivo.back.yard.model.ShareInfoBean;
import com.telvivo.back.yard.model.SharePostTokenBean;
import com.telvivo.back.yard.umeng.UmengMainUtil;
import com.telvivo.back.yard.utils.AccountUtil;
import com.telvivo.back.yard.utils.EmojiUtil;
import com.telvivo.back.yard.utils.ImageDisplayUtil;
import com.telvivo.back.yard.widget.ExpandableTextView;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.GridSpacingItemDecoration;
import com.telvivo.base.lib.widget.RefreshRecyclerView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class MineDynamicFragment extends BaseFragment {


    /**
     * Receives every list, like, unlike, flower, share and delete request made here, and is given
     * this fragment when constructed.
     */
    private MineDynamicAppointer appointer = new MineDynamicAppointer(this);
    private RecyclerView mRecyclerView;
    /**
     * Number of posts asked for per page; respListData compares each returned page against it to
     * decide whether another page may exist.
     */
    private int mPageSize = 10;
    private RefreshRecyclerView mRefreshRecyclerView;
    private BaseAdapter mBaseAdapter;
    /**
     * Page number most recently passed in by the refresh or load-more action; respListData treats
     * 1 as a fresh load that replaces the data and clears the selection flags.
     */
    private int mPage;
    /**
     * True while edit mode is on; row binding then shows check boxes, and the edit buttons and
     * respDeletePost toggle it.
     */
    private boolean isCheckBoxShow = false;
    private TextView mine_dynamic_txt_edit;
    private LinearLayout mine_dynamic_layout_edit;
    /**
     * Selection flag per row, read at bind time and by the delete button, so index i must describe
     * the post at adapter position i.
     */
    private List<Boolean> checkBoxSelectList = new ArrayList<>();

    public static MineDynamicFragment newInstance() {
        MineDynamicFragment fragment = new MineDynamicFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_dynamic, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(final View view) {
        mRefreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Stops rows and their children, such as the nested picture grids, from taking focus, so a
        // focusable child cannot make the list scroll on its own when rows bind.
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mRecyclerView.setClipToPadding(false);
        // Refresh and load-more run the same request; only the page number differs, and mPage is
        // recorded first because respListData relies on it to choose between replacing and
        // appending.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.getSearchList(mPage, mPageSize);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.getSearchList(mPage, mPageSize);
            }
        });
        // The adapter has to exist before it is attached and before its item decoration is read on
        // the next lines.
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Runs after the adapter is created, because the edit button handler reads
        // mBaseAdapter.getData() to size the selection flags.
        initData(view);
    }



    /**
     * Builds the post list adapter: each row is bound from a PostVO, and clicks on the registered
     * child views go to onItemClick, which chooses an action by view id.
     */
    public void initAdapter() {

        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder baseViewHolder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_layout_mine_dynamic, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder itemHolder, Object item) {
                        // Items that are not PostVO objects are left unbound.
                        if (!(item instanceof PostVO))
                            return;
                        PostVO bean = (PostVO) item;
                        // In edit mode the check box state comes from the flag at this holder's
                        // adapter position, so recycled rows do not keep an old tick.
                        if(isCheckBoxShow){
                            CheckBox checkBox = itemHolder.getView(R.id.mine_dynamic_check_box);
                            checkBox.setVisibility(View.VISIBLE);
                            if(checkBoxSelectList.get(itemHolder.getAdapterPosition())){
                                checkBox.setChecked(true);
                            }else {
                                checkBox.setChecked(false);
                            }
                        }else {
                            itemHolder.getView(R.id.mine_dynamic_check_box).setVisibility(View.GONE);
                        }
                        ImageDisplayUtil.displayAvatarFormUrl(bean.avatar, itemHolder.<ImageView>getView(R.id.img_icon));
                        itemHolder.setText(R.id.tv_nickname, bean.nickName);
                        // Every optional badge is hidden first because holders are reused; the
                        // steps below show only the badges this post needs.
                        itemHolder.getView(R.id.tv_man).setVisibility(View.GONE);
                        itemHolder.getView(R.id.tv_woman).setVisibility(View.GONE);
                        itemHolder.getView(R.id.tv_tag_one).setVisibility(View.GONE);
                        itemHolder.getView(R.id.tv_tag_two).setVisibility(View.GONE);
                        itemHolder.getView(R.id.tv_collect).setVisibility(View.GONE);
                        // A value of 1 marks a pinned post; INVISIBLE rather than GONE keeps the
                        // marker's space, so row layout is the same either way.
                        if (bean.isTop == 1) {
                            itemHolder.getView(R.id.txt_top_post).setVisibility(View.VISIBLE);
                        } else {
                            //此处应用不可见
                            itemHolder.getView(R.id.txt_top_post).setVisibility(View.INVISIBLE);
                        }

                        // If DateUtil.isInteger returns 1 for the gender field, the age goes in
                        // the man badge; any other result uses the woman badge.
                        if (DateUtil.isInteger(bean.gender) == 1) {
                            itemHolder.getView(R.id.tv_man).setVisibility(View.VISIBLE);
                            itemHolder.setText(R.id.tv_man, bean.age + "");
                        } else {
                            itemHolder.getView(R.id.tv_woman).setVisibility(View.VISIBLE);
                            itemHolder.setText(R.id.tv_woman, bean.age + "");
                        }
                        // Only the first two comma-separated tags are shown; for "a,b,c",
                        // tv_tag_one shows "a", tv_tag_two shows "b", and "c" is skipped.
                        if (!TextUtils.isEmpty(bean.userTags)) {
                            String[] tags = bean.userTags.split(",");
                            for (int i = 0; i < tags.length; i++) {
                                if (i == 0) {
                                    itemHolder.getView(R.id.tv_tag_one).setVisibility(View.VISIBLE);
                                    itemHolder.setText(R.id.tv_tag_one, tags[i]);
                                } else if (i == 1) {
                                    itemHolder.getView(R.id.tv_tag_two).setVisibility(View.VISIBLE);
                                    itemHolder.setText(R.id.tv_tag_two, tags[i]);
                                }
                            }
                        }
                        // Shows province and city run together, two spaces, then the release time
                        // computed from the parsed createTime.
                        itemHolder.setText(R.id.tv_province_time, bean.provinceName + bean.cityName + "  " + DateUtil.getReleaseTime(DateUtil.StrToDate2(bean.createTime)));
                        final ExpandableTextView view = (ExpandableTextView) itemHolder.getView(R.id.etv);
                        // If emojiRecovery throws UnsupportedEncodingException, the stack trace is
                        // printed and setText is not called for this row.
                        try {
                            view.setText(EmojiUtil.emojiRecovery(bean.content));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        RecyclerView recyclerView = (RecyclerView) itemHolder.getView(R.id.fixview_recyclerview);
                        // Builds the nested picture grid; loadPostPicView returns at once on an
                        // empty pic string, and the next line then hides the grid.
                        loadPostPicView(recyclerView, bean.pic);
                        recyclerView.setVisibility(TextUtils.isEmpty(bean.pic) ? View.GONE : View.VISIBLE);
                        final FrameLayout cardview_two = (FrameLayout) itemHolder.getView(R.id.cardview_two);
                        // A finger lift on the picture grid also clicks cardview_two, so the grid
                        // area acts like the card. Returning false lets the grid still handle the
                        // touch for its own image clicks.
                        recyclerView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    cardview_two.performClick();
                                }
                                return false;
                            }
                        });
                        // The label shows the circle name, or is cleared so a recycled row does
                        // not keep another post's circle.
                        if (!TextUtils.isEmpty(bean.circleName)) {
                            String[] split = TextUtils.isEmpty(bean.userTags) ? new String[0] : bean.userTags.split(",");
                            String circleName = "";
                            for (String s : split) {
                                circleName += s + " ";
                            }
                            itemHolder.setText(R.id.tv_user_tags, bean.circleName);
                        } else {
                            itemHolder.setText(R.id.tv_user_tags, "");
                        }
                        itemHolder.setText(R.id.tv_see, bean.clickNum + "");
                        itemHolder.setText(R.id.tv_reply, bean.replyNum + "");
                        itemHolder.setText(R.id.tv_like, bean.likeNum + "");
                        // The like view's selected state follows currentUserLike, and onItemClick
                        // uses the same field to choose between like and unlike.
                        itemHolder.getView(R.id.tv_like).setSelected(bean.currentUserLike);
                        itemHolder.setText(R.id.tv_heat, bean.heat + "");
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        // Looks up the post by click position, then picks an action from the
                        // clicked view's id; like and flowers first send users who are not logged
                        // in to the login page.
                        PostVO bean = (PostVO) getData(position);
                        if (view.getId() == R.id.tv_like) {
                            if (!AccountUtil.getInstance().hasLogin()) {
                                showLoginPage();
                                return;
                            }
                            // Toggles the like: a post already liked is unliked. Both calls also
                            // get the row position and bean.
                            if (bean.currentUserLike)
                                appointer.notlike(bean.postId, position,bean);
                            else
                                appointer.like(bean.postId, position,bean);
                        } else if (view.getId() == R.id.img_icon) {
                            AppPageDispatch.beginPersonalHomepageActivity(getContext(), bean.createBy);
                        } else if (view.getId() == R.id.tv_share) {
                            appointer.sharePost(bean);
                        } else if (view.getId() == R.id.tv_heat) {
                            if (!AccountUtil.getInstance().hasLogin()) {
                                showLoginPage();
                                return;
                            }
                            showSendFlowerAlertDialog(position, bean);
                        } else if(view.getId() == R.id.mine_dynamic_check_box){
                            CheckBox checkBox = holder.getView(R.id.mine_dynamic_check_box);
                            if(checkBox.isChecked()){
                                checkBoxSelectList.set(position, true);
                            }else{
                                checkBoxSelectList.set(position, false);
                            }
                        }
                        else {
                            AppPageDispatch.beginPostDetailActivity(getContext(), bean.postId);
                        }
                    }
                });

                // Only these child views send clicks to onItemClick.
                baseViewHolder.setItemChildViewClickListener(R.id.img_icon, R.id.img, R.id.tv_like, R.id.tv_heat, R.id.tv_share,R.id.mine_dynamic_check_box);
                return baseViewHolder;
            }



            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The negative bottom offset of 10dp pulls each following row up by that amount,
                // so neighbouring rows overlap slightly.
                outRect.set(0, 0, 0, -getResources().getDimensionPixelSize(R.dimen.height_10dp));
            }

            @Override
            public int getItemViewType(int position) {
                // Using the position as the view type gives each position its own type, so the
                // recycled view pool only reuses a holder for the same position.
                return position;
            }
        };
    }

    @Override
    public void loadData() {
        // Starts the refresh indicator; the list contents arrive through respListData.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    /**
     * Re-binds only this row from its current PostVO, so the like count and state shown come from
     * that object.
     */
    public void respLike(int position) {
        mBaseAdapter.notifyItemChanged(position);
    }

    public void respNotLike(int position) {
        mBaseAdapter.notifyItemChanged(position);
    }

    public void respSendFlowers(int position) {
        mBaseAdapter.notifyItemChanged(position);
    }

    /**
     * After a delete, edit mode is turned off and a refresh is started, which reloads from page 1
     * and rebuilds the selection flags.
     */
    public void respDeletePost() {
        mine_dynamic_txt_edit.setVisibility(View.VISIBLE);
        mine_dynamic_layout_edit.setVisibility(View.GONE);
        isCheckBoxShow = false;
        mRefreshRecyclerView.showSwipeRefresh();
    }


    /**
     * Builds share info from the post: a fixed fallback title when title is empty, emoji-restored
     * content (left unset if decoding throws), no picture, and the link taken from resp.data.
     */
    public void respSharePost(SharePostTokenBean resp, PostVO bean) {
        ShareInfoBean result = new ShareInfoBean();
        result.title = TextUtils.isEmpty(bean.title) ? "标题" : bean.title;
        try {
            result.content = EmojiUtil.emojiRecovery(bean.content);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        result.pic = "";
        result.url = resp.data;
        showShareInfo(result);
    }

    /**
     * Only the four platform buttons pass the share info on to UmengMainUtil; clicks on any other
     * view in the dialog do nothing here.
     */
    public void showShareInfo(final ShareInfoBean result) {
        ShareDialog dialog = new ShareDialog();
        dialog.show(getChildFragmentManager(), "mine");
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_wx:
                    case R.id.tv_pyq:
                    case R.id.tv_qq:
                    case R.id.tv_wb:
                        UmengMainUtil.shareUmengSocialUtil(getActivity(), view, result);
                        break;
                }
            }
        });
    }

    /**
     * Opens the flower dialog for one post; the preset buttons add to the amount field, and
     * sending passes the row position and bean along so the row can be updated later.
     */
    private void showSendFlowerAlertDialog(final int position, final PostVO bean) {
        SendFlowerAlertDialog dialog = new SendFlowerAlertDialog();
        dialog.show(getChildFragmentManager(), null);
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Dialog dialog = (Dialog) dialogInterface;
                LinearLayout ll_fl_20 = Views.find(dialog, R.id.ll_fl_20);
                LinearLayout ll_fl_50 = Views.find(dialog, R.id.ll_fl_50);
                LinearLayout ll_fl_100 = Views.find(dialog, R.id.ll_fl_100);
                final EditText et_idnum = Views.find(dialog, R.id.et_idnum);
                ll_fl_20.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each preset adds to the current amount. For example, if isInteger
                        // returns 20 for the field text, tapping the 50 option writes "70".
                        int numday = DateUtil.isInteger(et_idnum.getText().toString());
                        et_idnum.setText("" + (numday + 20));
                    }
                });

                ll_fl_50.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int numday = DateUtil.isInteger(et_idnum.getText().toString());
                        et_idnum.setText("" + (numday + 50));
                    }
                });
                ll_fl_100.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int numday = DateUtil.isInteger(et_idnum.getText().toString());
                        et_idnum.setText("" + (numday + 100));
                    }
                });
            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, View view, int which) {
                Dialog dialog = (Dialog) dialogInterface;
                switch (view.getId()) {
                    case R.id.btn_charge:
                        AppPageDispatch.beginMineFlowerActivity(getContext());
                        break;
                    // An amount of 0 shows a toast and returns early, without making a request.
                    case R.id.btn_send:
                        EditText et_idnum = Views.find(dialog, R.id.et_idnum);
                        int flowers = DateUtil.isInteger(et_idnum.getText().toString());
                        if (flowers == 0) {
                            showToast("送花不能为空");
                            return;
                        }
                        appointer.sendFlowers(position, flowers,bean);
                        break;
                }
            }
        });
        dialog.setOnDismissListener(new BaseDialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Hides the keyboard 300 ms after the dialog closes, posted on the list view, so
                // the amount field's keyboard does not stay open.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideSoftKeyboard();
                    }
                }, 300);
            }
        });
    }

    /**
     * Handles one returned page: it ends the loading state, updates the selection flags, replaces
     * or appends the data, then sets the load-more footer.
     */
    public void respListData(List<PostVO> data) {
        mRefreshRecyclerView.endPage();
        // A null page is treated as empty: no flags are added, and since 0 differs from mPageSize
        // the list shows no more.
        if (null == data) {
            data = new ArrayList<>();
        }
        // On page 1 the flags are cleared before new ones are appended, so flag i lines up with
        // item i after setData.
        if (mPage == 1) {
            checkBoxSelectList.clear();
        }
        for (int i = 0; i < data.size(); i++) {
            checkBoxSelectList.add(false);
        }

        if (mPage == 1) {
            mBaseAdapter.setData(data);
        } else {
            mBaseAdapter.addItems(data);
        }
        // A full page of 10 allows the next page to load; a shorter page, for example 7, means no
        // more pages.
        if (data.size() != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

    /**
     * Turns a comma-separated picture string into a three-column grid whose cells open a photo
     * viewer at the tapped index.
     */
    public void loadPostPicView(RecyclerView recyclerView, String imageres) {
        if (TextUtils.isEmpty(imageres))
            return;
        final ArrayList<String> images = new ArrayList<>();
        String[] msgs = imageres.split(",");
        for (String msg : msgs) {
            images.add(msg);
        }
        // A new adapter is created on each call, because rows bind this method again for each
        // post.
        final BaseAdapter baseAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder baseViewHolder = new BaseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_post_photo, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder itemHolder, Object item) {
                        itemHolder.setNetImage(R.id.img_icon, item.toString());
                    }

                    @Override
                    public void onItemClick(BaseViewHolder itemHolder, View v, int p) {
                        // Opens the photo viewer at the tapped position with every URL from this
                        // post.
                        AppPageDispatch.beginPhotoViewActivity(getContext(), p, images);
                    }
                });
                baseViewHolder.setItemChildViewClickListener(R.id.tv_title);
                return baseViewHolder;
            }
        };
        recyclerView.setAdapter(baseAdapter);
        // A grid spacing decoration and three-column layout are added only when none exists yet; a
        // reused grid keeps its setup unless its span count differs from 3.
        try {
            RecyclerView.ItemDecoration itemDecorationAt = recyclerView.getItemDecorationAt(0);
            if (itemDecorationAt == null) {
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, getResources().getDimensionPixelSize(R.dimen.view_margin_10dp), false));
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                recyclerView.setHasFixedSize(true);
            } else {
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                // A grid with a different span count gets its first decoration replaced and its
                // span count set to 3.
                if (layoutManager.getSpanCount() != 3) {
                    recyclerView.removeItemDecorationAt(0);
                    recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, getResources().getDimensionPixelSize(R.dimen.view_margin_10dp), false));
                    layoutManager.setSpanCount(3);
                }
            }
        } catch (Exception e) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, getResources().getDimensionPixelSize(R.dimen.view_margin_10dp), false));
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            recyclerView.setHasFixedSize(true);
        }
        // The URLs are set last, after the layout manager is in place.
        baseAdapter.setData(images);
    }

    private void initData(final View view){
        // These two views are swapped between visible and gone as edit mode is entered and left.
        mine_dynamic_txt_edit = view.findViewById(R.id.mine_dynamic_txt_edit);
        mine_dynamic_layout_edit = view.findViewById(R.id.mine_dynamic_layout_edit);

        //back
        Views.find(view, R.id.mine_dynamic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        //edit txt
        Views.find(view, R.id.mine_dynamic_txt_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering edit mode resets every flag to false, one per current item, then
                // redraws all rows so the check boxes appear.
                mine_dynamic_txt_edit.setVisibility(View.GONE);
                mine_dynamic_layout_edit.setVisibility(View.VISIBLE);
                isCheckBoxShow = true;

                //adapter refresh
                checkBoxSelectList.clear();
                for (int i = 0; i < mBaseAdapter.getData().size(); i++) {
                    checkBoxSelectList.add(false);
                }
                mBaseAdapter.notifyDataSetChanged();
            }
        });

        //edit back txt
        Views.find(view, R.id.mine_dynamic_edit_txt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode only hides the check boxes; the flags stay as they were until
                // the next rebuild.
                mine_dynamic_txt_edit.setVisibility(View.VISIBLE);
                mine_dynamic_layout_edit.setVisibility(View.GONE);
                isCheckBoxShow = false;


                mBaseAdapter.notifyDataSetChanged();
            }
        });

        //delete
        Views.find(view, R.id.mine_dynamic_edit_txt_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //构造删除数据
                List<PostVO> data = mBaseAdapter.getData();
                StringBuffer postids = new StringBuffer();
                for (int i = 0; i < data.size(); i++) {
                    if (checkBoxSelectList.get(i)) {
                        postids.append(data.get(i).postId);
                        postids.append(",");
                    }
                }

                // Drops the trailing comma, giving "7,9". With nothing selected, a toast is shown
                // and no request is sent.
                if (postids.length() > 0) {
                    postids.deleteCharAt(postids.length() - 1);
                    appointer.deletePost(postids.toString());
                }else {
                    showToast("请选择需要删除的帖子！");
                }
            }
        });
    }

}
