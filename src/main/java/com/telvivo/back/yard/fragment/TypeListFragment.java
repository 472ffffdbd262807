/*
 * Shows a paged list of posts for one tag or list, taken from the host activity's intent, with a
 * sort switcher and per-post like, share, flower and navigation actions. The refresh and load-more
 * actions store the page and ask TypeListAppointer for results, which come back through
 * respListData, where mPage decides whether the reply replaces or extends the list. Row taps go
 * through the adapter's onItemClick to the appointer. Its replies call respLike, respNotLike,
 * respSendFlowers or respSharePost to redraw a row or open the share dialog. The radio group
 * rewrites orderBy and subscribed, which every later search request reads.
 */
package com.telvivo.back.yard.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telvivo.back.yard.AppPageDispatch;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.dialog.SendFlowerAlertDialog;
import com.telvivo.back.yard.dialog.ShareDialog;
import com.telvivo.back.yard.fragment.appointer.TypeListAppointer;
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

/**
 * <pre>
 *     显示标签/列表帖子
 * </pre>
 */

public class TypeListFragment extends BaseFragment {

    /**
     * Receives this fragment so that its request replies can call back into the resp methods
     * below.
     */
    private TypeListAppointer appointer = new TypeListAppointer(this);


    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private BaseAdapter mBaseAdapter;
    private RadioGroup gp_home;
    private RadioButton rb_one;
    private RadioButton rb_two;
    private TextView tv_profile;
    /**
     * Page of the request in flight, set by the refresh and load-more actions. respListData reads
     * it to choose between replacing and appending, so it must still hold that page when the reply
     * arrives.
     */
    private int mPage;
    /**
     * Used both as the request size and as the last-page test in respListData.
     */
    private int mPageSize = 10;
    private int mId;
    private String mTitle;
    private String mProfile;
    /**
     * Sort code sent with every search. 2 matches the first radio button, and the listener below
     * switches it to 1 or 0.
     */
    public int orderBy = 2;
    /**
     * 1 only while the third radio button is chosen, 0 otherwise.
     */
    public int subscribed;
    private RadioButton rb_three;

    /**
     * Takes no arguments; the id, title and profile come from the host activity's intent in
     * onCreate.
     */
    public static TypeListFragment newInstance() {
        TypeListFragment fragment = new TypeListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing id extra reads as 0 and is still passed to every search request.
        mId = getActivity().getIntent().getIntExtra("key_id", 0);
        mTitle = getActivity().getIntent().getStringExtra("key_title");
        mProfile = getActivity().getIntent().getStringExtra("KEY_CONTENT");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_type_list, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mRefreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Keeps the rows' child views from taking focus away from the list.
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mRecyclerView.setBackgroundResource(R.color.white);
        mRecyclerView.setClipToPadding(false);

        // Both actions record the page number they are given and repeat the same search with the
        // current orderBy and subscribed values, so the two paths differ only in the page.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                //下拉刷新
                mPage = page;
                appointer.getSearchList(mId, orderBy, subscribed, mPage, mPageSize);
            }
        });

        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                //上拉加载
                mPage = page;
                appointer.getSearchList(mId, orderBy, subscribed, mPage, mPageSize);
            }
        });

        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        // The offsets of this decoration come from the adapter's getItemOffsets override below.
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        gp_home = (RadioGroup) Views.find(view, R.id.gp_home);
        rb_one = (RadioButton) Views.find(view, R.id.rb_one);
        rb_two = (RadioButton) Views.find(view, R.id.rb_two);
        rb_three = (RadioButton) Views.find(view, R.id.rb_three);
        setRadioGroupListener();
        tv_profile = (TextView) Views.find(view, R.id.tv_profile);
    }

    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(TypeListFragment.this.getActivity()).inflate(R.layout.item_post_list_two, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder viewHolder, Object data) {

                        // Items that are not PostVO are left exactly as inflated.
                        if (!(data instanceof PostVO)) {
                            return;
                        }
                        PostVO detailVO = (PostVO) data;
                        ImageDisplayUtil.displayAvatarFormUrl(detailVO.avatar, (ImageView) viewHolder.getView(R.id.img_icon));
                        viewHolder.setText(R.id.tv_nickname, detailVO.nickName);
                        //隐藏收藏
                        viewHolder.getView(R.id.tv_collect).setVisibility(View.GONE);

                        // All four badges are hidden first, so a rebind of a holder never keeps a
                        // badge from the data it showed before.
                        viewHolder.getView(R.id.tv_man).setVisibility(View.GONE);
                        viewHolder.getView(R.id.tv_woman).setVisibility(View.GONE);
                        viewHolder.getView(R.id.tv_tag_one).setVisibility(View.GONE);
                        viewHolder.getView(R.id.tv_tag_two).setVisibility(View.GONE);
                        int gerder = DateUtil.isInteger(detailVO.gender);
                        // Only a parsed value of 1 shows the first badge. Any other result,
                        // including 0, shows the second, so exactly one of the two is visible
                        // after each bind.
                        if (gerder == 1) {
                            //男
                            viewHolder.getView(R.id.tv_man).setVisibility(View.VISIBLE);
                            viewHolder.setText(R.id.tv_man, detailVO.age + "");
                        } else {
                            //女
                            viewHolder.getView(R.id.tv_woman).setVisibility(View.VISIBLE);
                            viewHolder.setText(R.id.tv_woman, detailVO.age + "");
                        }

                        //标签一、二
                        if (!TextUtils.isEmpty(detailVO.userTags)) {
                            String userTages[] = detailVO.userTags.split(",");
                            // Only the first two comma-separated tags are shown. For example,
                            // "a,b,c" puts a in tv_tag_one and b in tv_tag_two, and c is dropped.
                            for (int i = 0; i < userTages.length; i++) {
                                if (i == 0) {
                                    viewHolder.getView(R.id.tv_tag_one).setVisibility(View.VISIBLE);
                                    viewHolder.setText(R.id.tv_tag_one, userTages[i]);
                                } else if (i == 1) {
                                    viewHolder.getView(R.id.tv_tag_two).setVisibility(View.VISIBLE);
                                    viewHolder.setText(R.id.tv_tag_two, userTages[i]);
                                }
                            }
                        }

                        //发布时间
                        viewHolder.setText(R.id.tv_province_time, detailVO.provinceName + detailVO.cityName + "  " + DateUtil.getReleaseTime(DateUtil.StrToDate2(detailVO.createTime)));

                        ExpandableTextView expandableTextView = (ExpandableTextView) viewHolder.getView(R.id.etv);
                        //将文本内容交给控件解析表情
                        try {
                            expandableTextView.setText(EmojiUtil.emojiRecovery(detailVO.content));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        //加载帖子图片
                        RecyclerView recyclerView = (RecyclerView) viewHolder.getView(R.id.fixview_recyclerview);
                        // An empty pic string leaves the grid's earlier adapter in place, so
                        // hiding the grid on the next line is what keeps old pictures off screen.
                        loadPostPicView(recyclerView, detailVO.pic);
                        recyclerView.setVisibility(TextUtils.isEmpty(detailVO.pic) ? View.GONE : View.VISIBLE);
                        final FrameLayout cardview_two = (FrameLayout) viewHolder.getView(R.id.cardview_two);
                        // Returning false keeps the grid's own scrolling and item clicks working,
                        // while a finger lift anywhere on the grid also clicks the card frame
                        // behind it.
                        recyclerView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                switch (motionEvent.getAction()) {
                                    case MotionEvent.ACTION_UP:
                                        //当前面的RecyclerView关闭按压功能时,将排在后面的FrameLayout的点击事件移交给它
                                        cardview_two.performClick();
                                        break;
                                }
                                return false;
                            }
                        });

                        // Only circleName is shown; the tag string built here is not used. A
                        // missing userTags yields an empty tag list.
                        if (!TextUtils.isEmpty(detailVO.circleName)) {
                            String userTags = "";
                            String userTages[] = TextUtils.isEmpty(detailVO.userTags) ? new String[0] : detailVO.userTags.split(",");
                            for (String userTag : userTages) {
                                userTags += userTag + " ";
                            }
                            viewHolder.setText(R.id.tv_user_tags, detailVO.circleName);
                        }

                        viewHolder.setText(R.id.tv_see, detailVO.clickNum + "");
                        viewHolder.setText(R.id.tv_reply, detailVO.replyNum + "");
                        viewHolder.setText(R.id.tv_like, detailVO.likeNum + "");
                        viewHolder.setText(R.id.tv_heat, detailVO.heat + "");
                    }

                    @Override
                    public void onItemClick(BaseViewHolder viewHolder, View itemView, int position) {
                        //跳转到动态详情
                        PostVO postVO = (PostVO) getData(position);
                        if (itemView.getId() == R.id.tv_like) {
                            //喜欢
                            if (!AccountUtil.getInstance().hasLogin()) {
                                showLoginPage();
                                return;
                            }
                            // The current like flag picks which request to send, so each tap
                            // toggles the like.
                            if (postVO.currentUserLike) {
                                appointer.notlike(postVO.postId, position, postVO);
                            } else {
                                appointer.like(postVO.postId, position, postVO);
                            }
                        } else if (itemView.getId() == R.id.tv_share) {
                            //分享
                            appointer.sharePost(postVO);
                        } else if (itemView.getId() == R.id.tv_heat) {
                            //热度
                            if (!AccountUtil.getInstance().hasLogin()) {
                                showLoginPage();
                                return;
                            }
                            showSendFlowerAlertDialog(position, postVO);
                        } else if (itemView.getId() == R.id.img_icon) {
                            AppPageDispatch.beginPersonalHomepageActivity(TypeListFragment.this.getContext(), postVO.createBy);
                        } else {
                            AppPageDispatch.beginPostDetailActivity(TypeListFragment.this.getContext(), postVO.postId);
                        }
                    }
                });
                // Lists the child views whose taps are routed to onItemClick above.
                viewHolder.setItemChildViewClickListener(R.id.img_icon, R.id.img, R.id.tv_like, R.id.tv_heat, R.id.tv_share);
                return viewHolder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // A negative bottom offset pulls the next row up by height_10dp pixels. For
                // example, with a 30px dimension the next row starts 30px before this one ends,
                // and the two overlap.
                outRect.set(0, 0, 0, -TypeListFragment.this.getResources().getDimensionPixelSize(R.dimen.height_10dp));
            }
            @Override
            public int getItemViewType(int position) {
                // Returning the position gives every row its own view type, so RecyclerView pools
                // holders per position and never hands one row's holder to another row.
                return position;
            }
        };
    }

    public void setRadioGroupListener() {
        gp_home.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkId) {
                // The chosen button is drawn at 28dp and the other two at 18dp. The first button
                // sets orderBy 2 with subscribed 0, the second sets orderBy 1 with subscribed 0,
                // and the third sets orderBy 0 with subscribed 1.
                if (checkId == R.id.rb_one) {
                    rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                    rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    rb_three.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    orderBy = 2;
                    subscribed = 0;
                } else if (checkId == R.id.rb_two) {
                    rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                    rb_three.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    orderBy = 1;
                    subscribed = 0;
                } else if (checkId == R.id.rb_three) {
                    rb_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    rb_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    rb_three.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                    orderBy = 0;
                    //我关注的
                    subscribed = 1;
                }
                // Shows the refresh indicator after the change; the new orderBy and subscribed
                // values take effect on the next getSearchList call.
                mRefreshRecyclerView.showSwipeRefresh();
            }
        });
    }


    @Override
    public void loadData() {
        // Uses the views found in initView and the extras read in onCreate, so it must run after
        // both.
        getBaseActivity().setToolBarTitle(mTitle);
        visibleLoading();
        mRefreshRecyclerView.showSwipeRefresh();
        tv_profile.setText(mProfile);
    }

    public void respListData(List<PostVO> data) {
        // endPage runs first on every reply, including an empty one.
        mRefreshRecyclerView.endPage();

        // A null reply is treated as an empty page, so on page 1 it clears the list.
        if (data == null) {
            data = new ArrayList<>();
        }
        if (mPage == 1) {
            mBaseAdapter.setData(data);
        } else {
            mBaseAdapter.addItems(data);
        }

        // With mPageSize 10, a reply of 10 rows offers the page after mPage, while 7 or 0 rows
        // marks the end. A final page of exactly 10 rows still offers one more load.
        if (data.size() != mPageSize) {
            //如果请求回来的实体条数不等于每页显示的条数,就不能再触发加载更多
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

    /**
     * Redraws only the tapped row from its PostVO, using the position that was sent with the like
     * request.
     */
    public void respLike(int position) {
        //喜欢成功后,刷新view
        mBaseAdapter.notifyItemChanged(position);
    }

    public void respNotLike(int position) {
        //取消喜欢成功后,刷新view
        mBaseAdapter.notifyItemChanged(position);
    }

    /**
     * Redraws the row whose position was passed to sendFlowers.
     */
    public void respSendFlowers(int position) {
        mBaseAdapter.notifyItemChanged(position);
    }

    public void respSharePost(SharePostTokenBean dto, PostVO bean) {
        //显示分享弹框
        ShareInfoBean result = new ShareInfoBean();
        // An empty title falls back to a fixed placeholder. If emoji recovery throws, content is
        // never assigned.
        result.title = TextUtils.isEmpty(bean.title) ? "标题" : bean.title;
        try {
            result.content = EmojiUtil.emojiRecovery(bean.content);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        result.pic = "";
        // The share link is the token bean's data field, and no picture is sent.
        result.url = dto.data;

        showShareInfo(result);
    }

    public void showShareInfo(final ShareInfoBean result) {
        ShareDialog dialog = new ShareDialog();
        // The listener is attached after show. Only the four social share buttons act, each
        // handing the clicked view and the result to UmengMainUtil; other ids are ignored.
        dialog.show(getChildFragmentManager(), "mine");
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int id) {
                switch (view.getId()) {
                    case R.id.tv_pyq:
                    case R.id.tv_qq:
                    case R.id.tv_wb:
                    case R.id.tv_wx:
                        //第三方分享
                        UmengMainUtil.shareUmengSocialUtil(getActivity(), view, result);
                        break;

                }
            }
        });
    }


    /**
     * 赠送动态花朵提示框
     */
    private void showSendFlowerAlertDialog(final int position, final PostVO bean) {
        SendFlowerAlertDialog dialog = new SendFlowerAlertDialog();
        // The dialog is shown with no tag, and all of its listeners are set after show.
        dialog.show(getChildFragmentManager(), null);
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The quick-add rows are wired in onShow because their views are looked up inside
                // the shown dialog.
                Dialog alertDialog = (Dialog) dialog;
                LinearLayout layout20 = (LinearLayout) Views.find(alertDialog, R.id.ll_fl_20);
                LinearLayout layout50 = (LinearLayout) Views.find(alertDialog, R.id.ll_fl_50);
                LinearLayout layout100 = (LinearLayout) Views.find(alertDialog, R.id.ll_fl_100);
                final EditText et_idnum = (EditText) Views.find(alertDialog, R.id.et_idnum);

                layout20.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each quick-add row adds its amount to the number already in the field.
                        // For example, a field holding 30 becomes 80 after a tap on the 50 row,
                        // and repeated taps keep adding.
                        int idNum = DateUtil.isInteger(et_idnum.getText().toString());
                        et_idnum.setText((idNum + 20) + "");
                    }
                });

                layout50.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int idNum = DateUtil.isInteger(et_idnum.getText().toString());
                        et_idnum.setText((idNum + 50) + "");
                    }
                });

                layout100.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int idNum = DateUtil.isInteger(et_idnum.getText().toString());
                        et_idnum.setText((idNum + 100) + "");
                    }
                });
            }
        });

        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int id) {
                switch (view.getId()) {
                    case R.id.btn_charge://充值

                        AppPageDispatch.beginMineFlowerActivity(getContext());
                        break;
                    case R.id.btn_send://送花
                        Dialog alertDialog = (Dialog) dialog;
                        EditText et_idnum = (EditText) Views.find(alertDialog, R.id.et_idnum);
                        // The amount is read from the field when Send is pressed, so typed and
                        // quick-added values count the same. A result of 0 stops with a toast and
                        // sends no request.
                        int idNum = DateUtil.isInteger(et_idnum.getText().toString());

                        if (idNum == 0) {
                            showToast("送花不能为空");
                            return;
                        }

                        // position and bean are the row that was captured when the dialog was
                        // opened.
                        appointer.sendFlowers(position, idNum, bean);
                        break;
                }
            }
        });
        dialog.setOnDismissListener(new BaseDialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //延迟调用保证软键盘自动从显示到被隐藏掉
                        hideSoftKeyboard();
                    }
                }, 300);

            }
        });
    }

    /**
     * Builds a new three-column picture adapter for the grid on every bind. An empty string
     * returns before anything on the grid changes.
     */
    public void loadPostPicView(RecyclerView recyclerView, String picStr) {
        if (TextUtils.isEmpty(picStr)) {
            return;
        }
        final ArrayList<String> imageres = new ArrayList<>();
        // Splits on commas with no trimming. For example, "a.jpg,b.jpg" gives two cells, and a
        // photo tap opens the viewer at that index over the full list.
        String pics[] = picStr.split(",");
        for (String p : pics) {
            imageres.add(p);
        }

        BaseAdapter mPictureAdapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(TypeListFragment.this.getContext()).inflate(R.layout.item_post_photo, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        holder.setNetImage(R.id.img_icon, data.toString());
                    }

                    @Override
                    public void onItemClick(BaseViewHolder viewHolder, View holderView, int position) {
                        AppPageDispatch.beginPhotoViewActivity(TypeListFragment.this.getContext(), position, imageres);
                    }

                });
                viewHolder.setItemChildViewClickListener(R.id.tv_title);
                return viewHolder;
            }
        };

        recyclerView.setAdapter(mPictureAdapter);

        try {
            // A grid with no decoration yet throws from getItemDecorationAt instead of returning
            // null. The catch below therefore does the same first-time setup: spacing, a
            // three-span layout and a fixed size.
            if (recyclerView.getItemDecorationAt(0) == null) {
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, getResources().getDimensionPixelSize(R.dimen.view_margin_10dp), false));
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                recyclerView.setHasFixedSize(true);
            } else {
                // A reused grid is reset only when its span count is not 3. The first decoration
                // is replaced so spacing is not added twice.
                GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                if (gridLayoutManager.getSpanCount() != 3) {
                    recyclerView.removeItemDecorationAt(0);
                    recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, getResources().getDimensionPixelSize(R.dimen.view_margin_10dp), false));
                    gridLayoutManager.setSpanCount(3);
                }
            }
        } catch (Exception e) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, getResources().getDimensionPixelSize(R.dimen.view_margin_10dp), false));
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            recyclerView.setHasFixedSize(true);
        }
        // Data is set last, after the layout manager exists.
        mPictureAdapter.setData(imageres);
    }
}
