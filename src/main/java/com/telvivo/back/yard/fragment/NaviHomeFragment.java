/*
 * Home feed screen that shows a header of banners and social circles above a paged list of posts,
 * with pull-to-refresh and load-more. A refresh requests banners first; respBannerList and
 * respSysSocialCircleList each store their result and request the next piece, ending with a post
 * page that respListData places behind a placeholder header row at position 0. Header tabs change
 * the shared orderBy and subscribed filters used by every post request, and post rows route likes,
 * flowers, sharing and profile or detail clicks through the appointer. When a stored view password
 * exists, a full-screen pattern popup covers the screen until the drawn pattern matches it. A push
 * event of type 2 reloads the feed.
 */
package com.telvivo.back.yard.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivo.back.yard.AppPageDispatch;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.dialog.SendFlowerAlertDialog;
import com.telvivo.back.yard.dialog.ShareDialog;
import com.telvivo.back.yard.event.DispatchEventBusUtils;
import com.telvivo.back.yard.event.EventUmengPushMessage;
import com.telvivo.back.yard.fragment.appointer.NaviHomeAppointer;
import com.telvivo.back.yard.model.BannerVO;
import com.telvivo.back.yard.model.PostVO;
import com.telvivo.back.yard.model.PushMessageBean;
import com.telvivo.back.yard.model.ShareInfoBean;
import com.telvivo.back.yard.model.SharePostTokenBean;
import com.telvivo.back.yard.model.SysSocialCircleVO;
import com.telvivo.back.yard.model.UserInfoBean;
import com.telvivo.back.yard.umeng.UmengMainUtil;
import com.telvivo.back.yard.utils.AccountUtil;
import com.telvivo.back.yard.utils.EmojiUtil;
import com.telvivo.back.yard.utils.ImageDisplayUtil;
import com.telvivo.back.yard.widget.CommonPopupWindow;
import com.telvivo.back.yard.widget.ExpandableTextView;
import com.telvivo.back.yard.widget.ItemNaviMainHeadview;
import com.telvivo.back.yard.widget.LocusPasswordView;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.dialog.MessageTwoAlertDialog;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.GridSpacingItemDecoration;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.base.lib.widget.SliderViewBanner;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class NaviHomeFragment extends BaseFragment {

    private BaseAdapter mBaseAdapter;
    private RefreshRecyclerView mRefreshRecyclerView;
    /**
     * Built with this fragment so its request results can come back through the public resp
     * methods below.
     */
    private NaviHomeAppointer appointer = new NaviHomeAppointer(this);
    /**
     * Page number handed over by RefreshRecyclerView on refresh or load-more; respListData reads
     * it to choose between replacing and appending rows.
     */
    private int mPage;
    private RecyclerView mRecyclerView;
    private ItemNaviMainHeadview mHeadview;
    private SliderViewBanner mSliderViewBanner;
    public UserInfoBean mUserInfoBean;
    private List<BannerVO> mBannerList;
    private List<SysSocialCircleVO> mSysSocialCircleList;
    /**
     * Page size sent with every post request and compared against in respListData to decide
     * whether more pages exist.
     */
    private int mPageSize = 30;
    /**
     * Post filter set by the header tabs; 1 only for the third tab, 0 otherwise.
     */
    public int subscribed;//关注
    /**
     * Sort filter; the default 2 matches the first header tab, tab two sets 1, tab three sets 0.
     */
    public int orderBy=2;

    public NaviHomeFragment() {
    }

    public static NaviHomeFragment newInstance() {
        return new NaviHomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so push events reach this fragment for
        // its whole lifetime. The view password is read now because onCreate runs before initView,
        // which uses it to decide whether to show the lock popup.
        EventBus.getDefault().register(this);
        viewPassword = AccountUtil.getInstance().getViewPassWord();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the home layout and hands it to BaseFragment.onCreateView in the container
        // position; the view returned from that call becomes the fragment's view.
        return super.onCreateView(inflater, (ViewGroup) inflater.inflate(R.layout.fragment_navi_home, container, false), savedInstanceState);
    }

    @Override
    protected void initView(View v) {
        Views.find(v,R.id.tv_topic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The topic label opens the login page.
                AppPageDispatch.beginLogin(getContext());
            }
        });
        mRefreshRecyclerView = (RefreshRecyclerView) v.findViewById(R.id.rrv_refresh_recycleview);

        mRecyclerView = mRefreshRecyclerView.getRecyclerView();

        // Keeps child views of the rows from taking focus.
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.setBackgroundResource(R.color.app_background_by);
        // A refresh restarts the whole chain with the banner request; the post page itself is
        // requested at the end of that chain, in respSysSocialCircleList.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.getBannerList();
            }
        });

        // Load-more skips banners and circles and asks only for the next post page with the
        // current filters.
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.getSearchList(orderBy,subscribed,mPage,mPageSize);
            }
        });

        // The adapter must exist before it is attached and before its item decoration is read.
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        initViewPasswordLoginPopup();
        // The lock popup is shown only when a view password is stored, placed at the status bar
        // height so it starts below the status bar.
        if(!TextUtils.isEmpty(viewPassword))
            viewPasswordLoginPopup.showAtLocation(getActivity().findViewById(android.R.id.content), Gravity.NO_GRAVITY, 0,getStatusBarHeight(getActivity()));
    }

    /**
     * Keeps the banners for the header's next bind, then asks for the circle list.
     */
    public void respBannerList(List<BannerVO> bannerList) {
        mBannerList = bannerList;
        appointer.getSysSocialCircleList();
    }

    /**
     * Keeps the circles for the header, then requests the post page using the page number saved by
     * the refresh action.
     */
    public void respSysSocialCircleList(List<SysSocialCircleVO> sysSocialCircleList) {
        mSysSocialCircleList = sysSocialCircleList;
        appointer.getSearchList(orderBy,subscribed,mPage,mPageSize);
    }

    /**
     * Ends the refresh or load-more indicator first, then treats a null result as an empty page.
     */
    public void respListData(List<PostVO> list) {
        mRefreshRecyclerView.endPage();
        if (list == null) {
            list = new ArrayList<>();
        }
        // On page 1 an empty PostVO is inserted at index 0 so the header occupies position 0;
        // later pages are appended without a placeholder. Example: page 1 with 30 posts gives 31
        // rows.
        if (mPage == 1) {
            list.add(0, new PostVO());
            mBaseAdapter.setData(list);
        } else {
            mBaseAdapter.addItems(list);
        }
        // The "no more" state is decided only by comparing the number of posts (the header slot
        // of page 1 not counted) with mPageSize (30). Any other size stops further loading.
        if (list.size() - (mPage == 1 ? 1 : 0) != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

    @Override
    public void onResume() {
        // The header exists only after position 0 has been bound, so it may still be null here.
        if (mHeadview != null) {
            mHeadview.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mHeadview != null) {
            mHeadview.onPause();
        }
        super.onPause();
    }


    public void initAdapter() {
        // Rows are split by view type: position 0 becomes the header, any other position a post
        // row.
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {

            @Override
            public int getItemViewType(int position) {
                // Returns the position itself, so only position 0 gets view type 0 and the header
                // layout; every other position has a type of its own.
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder s = null;
                if (viewType == 0) {
                    s = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_home_headview, parent, false), new BaseViewHolder.Callbacks2() {
                        @Override
                        public void bind(BaseViewHolder holder, Object item) {
                            // The header reference is refreshed on every bind so onResume and
                            // onPause reach the view currently on screen.
                            mHeadview = (ItemNaviMainHeadview) holder.itemView;
                            mHeadview.setData(mBannerList,mSysSocialCircleList, new ItemNaviMainHeadview.OnRadioGroupListener() {
                                @Override
                                public void check(int i) {
                                    // Tabs map to filters: 0 gives orderBy 2, subscribed 0; 1
                                    // gives orderBy 1, subscribed 0; 2 gives orderBy 0, subscribed
                                    // 1. Any other index keeps the old filters but still
                                    // refreshes.
                                    if (i == 0) {
                                        orderBy=2;
                                        subscribed=0;
                                    } else  if (i == 1){
                                        orderBy=1;
                                        subscribed=0;
                                    } else if (i==2){
                                        orderBy=0;
                                        subscribed=1;
                                    }
                                    // Starts the same swipe refresh that loadData uses, so the
                                    // list reloads with the new filters.
                                    mRefreshRecyclerView.showSwipeRefresh();
                                }
                            });
                            mHeadview.setSwipeRefreshLayout(mRefreshRecyclerView.getSwiperefreshlayout());
                        }

                        @Override
                        public void onItemClick(BaseViewHolder holder, View caller, int position) {

                        }
                    });
                    s.setItemChildViewClickListener(R.id.tv_title, R.id.img);
                } else {
                    s = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_post_list_two, parent, false), new BaseViewHolder.Callbacks2() {
                        @Override
                        public void bind(BaseViewHolder holder, Object item) {
                            // Skips anything that is not a PostVO, so nothing is drawn for it.
                            if (!(item instanceof PostVO)) {
                                return;
                            }

                            PostVO item1 = (PostVO) item;

                            ImageDisplayUtil.displayAvatarFormUrl(item1.avatar, (ImageView) holder.getView(R.id.img_icon));

                            TextView tv_nickname = (TextView) holder.getView(R.id.tv_nickname);
                            // A crown drawable appears to the right of the nickname only when
                            // isVip is 1.
                            tv_nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, item1.isVip==1?R.drawable.icon_huanguan_one:0, 0);
                            tv_nickname.setText(item1.nickName);
                            // All optional badges and tags are hidden first, so a rebind after
                            // notifyItemChanged shows only what the current item turns back on.
                            holder.getView(R.id.tv_collect).setVisibility(View.GONE);
                            holder.getView(R.id.tv_man).setVisibility(View.GONE);
                            holder.getView(R.id.tv_woman).setVisibility(View.GONE);
                            holder.getView(R.id.tv_tag_one).setVisibility(View.GONE);
                            holder.getView(R.id.tv_tag_two).setVisibility(View.GONE);

                            if(item1.isTop==1){
                                holder.getView(R.id.txt_top_post).setVisibility(View.VISIBLE);
                            }else {
                                holder.getView(R.id.txt_top_post).setVisibility(View.INVISIBLE);
                            }

                            // A parsed gender of 1 shows the man badge with the age; any other
                            // result shows the woman badge.
                            if (DateUtil.isInteger(item1.gender)==1) {
                                holder.getView(R.id.tv_man).setVisibility(View.VISIBLE);
                                holder.setText(R.id.tv_man, item1.age + "" );
                            } else {
                                holder.getView(R.id.tv_woman).setVisibility(View.VISIBLE);
                                holder.setText(R.id.tv_woman, item1.age + "" );
                            }

                            // Only the first two comma-separated tags are shown. Example: "a,b,c"
                            // puts "a" in tag one and "b" in tag two, and "c" is dropped.
                            if(!TextUtils.isEmpty(item1.userTags)){
                                String userTags=item1.userTags;
                                String [] tags = userTags.split(",");
                                for (int i = 0; i < tags.length; i++) {
                                    if (i==0){
                                        holder.getView(R.id.tv_tag_one).setVisibility(View.VISIBLE);
                                        holder.setText(R.id.tv_tag_one, tags[i]);
                                    }else if(i==1){
                                        holder.getView(R.id.tv_tag_two).setVisibility(View.VISIBLE);
                                        holder.setText(R.id.tv_tag_two, tags[i]);
                                    }
                                }
                            }

                            // Shows "province-city", two spaces, then a relative release time
                            // derived from createTime.
                            holder.setText(R.id.tv_province_time, item1.provinceName+"-"+item1.cityName+"  "+DateUtil.getReleaseTime(DateUtil.StrToDate2(item1.createTime)));

                            ExpandableTextView etv=(ExpandableTextView)holder.getView(R.id.etv);

                            // If emoji restoration throws, the stack trace is printed and the text
                            // view keeps its previous text.
                            try {
                                etv.setText(EmojiUtil.emojiRecovery(item1.content));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            RecyclerView recyclerView=(RecyclerView)holder.getView(R.id.fixview_recyclerview);

                            loadPostPicView(recyclerView,item1.pic);
                            final FrameLayout cardview_two=(FrameLayout)holder.getView(R.id.cardview_two);
                            // On finger-up the picture grid also clicks the card, which the row's
                            // click handling turns into the post detail page. Returning false
                            // leaves the event to the grid as well.
                            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    switch(motionEvent.getAction()){
                                        case MotionEvent.ACTION_UP:
                                            cardview_two.performClick();
                                    }
                                    return false;
                                }
                            });
                            // The grid is hidden when the post has no pictures; loadPostPicView
                            // also returns early in that case.
                            recyclerView.setVisibility(!TextUtils.isEmpty(item1.pic) ? View.VISIBLE : View.GONE);

                            if (!TextUtils.isEmpty(item1.circleName)){
                                String string="";
                                if (item1.userTags != null) {
                                    String [] tags = item1.userTags.split(",");
                                    for (String name :tags){
                                        string+= name +" ";
                                    }
                                }
                                // The circle name is written only when present; otherwise the
                                // label keeps its previous text.
                                holder.setText(R.id.tv_user_tags, item1.circleName);
                            }

                            holder.setText(R.id.tv_see, "" + item1.clickNum);
                            holder.setText(R.id.tv_reply, "" + item1.replyNum);
                            holder.setText(R.id.tv_like, "" + item1.likeNum);
                            holder.getView(R.id.tv_like).setSelected(item1.currentUserLike);
                            holder.setText(R.id.tv_heat, "" + (item1.heat));
                        }

                        @Override
                        public void onItemClick(BaseViewHolder holder, View caller, int position) {
                            // The position comes from the row, so the like and flower requests can
                            // pass it on and the matching resp method can redraw that row.
                            PostVO item = (PostVO) getData(position);
                            if (caller.getId() == R.id.tv_like) {
                                // Liking and sending flowers both require a login; without one the
                                // login page is shown and no request is made.
                                if(!AccountUtil.getInstance().hasLogin()){
                                    showLoginPage();
                                }else {
                                    // currentUserLike picks the action, so a liked post is unliked
                                    // and an unliked post is liked.
                                    if (item.currentUserLike) {
                                        appointer.notlike(item.postId, position, item);
                                    } else {
                                        appointer.like(item.postId, position, item);
                                    }
                                }
                            } else if (caller.getId() == R.id.img_icon) {
                                AppPageDispatch.beginPersonalHomepageActivity(getContext(), item.createBy);
                            }else if (caller.getId() == R.id.tv_share){
                                appointer.sharePost(item);
                            } else if (caller.getId() == R.id.tv_heat){
                                if(!AccountUtil.getInstance().hasLogin()){
                                    showLoginPage();
                                }else {
                                    showSendFlowerAlertDialog(position, item);
                                }
                            } else {
                                AppPageDispatch.beginPostDetailActivity(getContext(), item.postId);
                            }
                        }
                    });
                    s.setItemChildViewClickListener(R.id.img_icon, R.id.tv_like, R.id.tv_heat,R.id.tv_share,R.id.cardview_two);
                }
                return s;
            }

            // Spacing between rows: the header and the last row get no offset.
            @Override
            protected void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // count is the index of the last row. Example: 31 items give count 30, so rows 1
                // to 29 get the offset.
                int count = getData().size() - 1;
                if (position == 0 || position == count) {
                    rect.set(0, 0, 0, 0);
                } else {
                    // The bottom offset is negative, pulling the following row up by the
                    // height_10dp dimension so consecutive rows overlap by that amount.
                    int verticalSpacing = -NaviHomeFragment.this.getResources().getDimensionPixelSize(R.dimen.height_10dp);
                    rect.set(0, 0, 0, verticalSpacing);
                }
            }
        };
    }


    @Override
    public void loadData() {
        // Shows the loading state and starts the swipe refresh that drives the request chain.
        visibleLoading();
        mRefreshRecyclerView.showSwipeRefresh();
    }

    /**
     * Rebinds the row so it re-reads the like state and counts from its PostVO.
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
     * Closes the lock popup once logout succeeds, then broadcasts the logout.
     */
    public void respLogoutSuccess() {
        viewPasswordLoginPopup.getPopupWindow().dismiss();
        DispatchEventBusUtils.sendMsgLogout();
    }

    /**
     * 获取分享token后分享帖子
     * @param sharePostTokenBean
     */
    public void respSharePost(SharePostTokenBean sharePostTokenBean,PostVO bean) {
        // The share title falls back to a fixed placeholder when the post has no title; no picture
        // is attached, and the link is the token response's data field.
        ShareInfoBean result = new ShareInfoBean();
          result.title = TextUtils.isEmpty(bean.title) ? "标题" : bean.title;
          try {
              result.content = EmojiUtil.emojiRecovery(bean.content);
          } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
          }
        result.pic="";
        result.url = sharePostTokenBean.data;
        showShareInfo(result);

    }

    /**
     * 显示分享弹框
     * @param result
     */
    public void showShareInfo(final ShareInfoBean result) {
        // The dialog is shown before its listener is set; only the four platform buttons start a
        // share, and the clicked view is passed so the share helper can tell which platform was
        // picked.
        ShareDialog shareDialog = new ShareDialog();
        shareDialog.show(getChildFragmentManager(), "mine");
        shareDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, View v, int position) {
                switch (v.getId()) {
                    case R.id.tv_wb:
                    case R.id.tv_qq:
                    case R.id.tv_wx:
                    case R.id.tv_pyq:
                        UmengMainUtil.shareUmengSocialUtil(getActivity(), v, result);
                        break;
                }
            }
        });

    }
    /**
     * 送花弹框
     */
    private void showSendFlowerAlertDialog(final int position , final PostVO bean) {

        // Quick-add buttons add to the number already typed. Example: with 20 in the field,
        // tapping the 50 button leaves 70.
        SendFlowerAlertDialog alertDialog=new SendFlowerAlertDialog();
        alertDialog.show(getChildFragmentManager(),null);
        alertDialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Dialog view = (Dialog) dialog;
                LinearLayout ll_fl_20=(LinearLayout) Views.find(view, R.id.ll_fl_20);
                LinearLayout ll_fl_50=(LinearLayout) Views.find(view,R.id.ll_fl_50);
                LinearLayout ll_fl_100=(LinearLayout)Views.find(view,R.id.ll_fl_100);
                final EditText et_idnum=(EditText) Views.find(view,R.id.et_idnum);
                ll_fl_20.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The field text is parsed with DateUtil.isInteger before the amount is
                        // added.
                        int num = DateUtil.isInteger(et_idnum.getText().toString());
                        int num_20=num+20;
                        et_idnum.setText(num_20+"");
                    }
                });
                ll_fl_50.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int num = DateUtil.isInteger(et_idnum.getText().toString());
                        int num_50=num+50;
                        et_idnum.setText(num_50+"");
                    }
                });
                ll_fl_100.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int num = DateUtil.isInteger(et_idnum.getText().toString());
                        int num_100=num+100;
                        et_idnum.setText(num_100+"");
                    }
                });

            }
        });

        alertDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, View v, int position2) {
                switch (v.getId()) {
                    // The charge button opens the mine-flower page without closing the flow.
                    case R.id.btn_charge:
                        AppPageDispatch.beginMineFlowerActivity(getContext());
                        break;
                    case R.id.btn_send:
                        Dialog view = (Dialog) dialog;
                        EditText et_idnum=(EditText)Views.find(view,R.id.et_idnum);
                        int num = DateUtil.isInteger(et_idnum.getText().toString());
                        // A parsed amount of 0 shows a toast and returns, so no request is sent.
                        if (num==0){
                            showToast("送花不能为空");
                            return;
                        }

                        // Passes the row position so respSendFlowers can redraw that row.
                        appointer.sendFlowers(position,num,bean);
                        break;
                }
            }
        });

        alertDialog.setOnDismissListener(new BaseDialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The keyboard is hidden 300 ms after dismissal, posted on the list view.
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
     * Builds a 3-column grid of the post's comma-separated picture URLs; tapping a picture opens
     * the photo viewer at that index with the full URL list.
     */
    public void loadPostPicView(RecyclerView recyclerView, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        final ArrayList<String> imageres = new ArrayList<>();
        String [] images = url.split(",");
        for (String name : images) {
            imageres.add(name);
        }
        // A new adapter is built on every call, replacing whatever the grid showed for an earlier
        // bind.
        BaseAdapter baseAdapter = new BaseAdapter<Object>(getContext()) {

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder s = new BaseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_post_photo, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object item) {
                        holder.setNetImage(R.id.img_icon, item.toString());
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View caller, int position) {
                        AppPageDispatch.beginPhotoViewActivity(getContext(), position, imageres);
                    }
                });
                return s;
            }
        };

        recyclerView.setAdapter(baseAdapter);

        try {

            // On a grid that has no decoration yet, getItemDecorationAt(0) throws and the catch
            // branch does the first-time setup. A grid already set up is changed only when its
            // span count is not 3, and then its decoration is replaced.
            if (recyclerView.getItemDecorationAt(0) == null) {
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, getResources().getDimensionPixelSize(R.dimen.view_margin_10dp), false));
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                recyclerView.setHasFixedSize(true);
            } else {
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager.getSpanCount() != 3) {
                    recyclerView.removeItemDecorationAt(0);
                    recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, getResources().getDimensionPixelSize(R.dimen.view_margin_10dp), false));
                    layoutManager.setSpanCount(3);
                }
            }

        } catch (Exception e) {
            // Also reached when the existing layout manager cannot be cast to GridLayoutManager; a
            // new spacing decoration and a 3-column manager are added.
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, getResources().getDimensionPixelSize(R.dimen.view_margin_10dp), false));
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            recyclerView.setHasFixedSize(true);
        }

        baseAdapter.setData(imageres);
    }


    /**
     * Runs on the main thread. Only a push message whose payload has type 2 reloads the feed;
     * notification clicks are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventUmengPushMessage eventUmeng) {
        if (eventUmeng.getType().equals("UmengMessageHandler")) {
            PushMessageBean pushMessageBean = (PushMessageBean) eventUmeng.getObject();
            if (pushMessageBean.type == 2) {
                loadData();
            }
        } else if (eventUmeng.getType().equals("UmengNotificationClickHandler")) {
        }
    }

    /**
     * 查看密码解锁弹窗
     */
    private String viewPassword;
    /**
     * Created in initView and dismissed either by a matching pattern or by respLogoutSuccess.
     */
    private CommonPopupWindow viewPasswordLoginPopup;
    private  void initViewPasswordLoginPopup(){
        viewPasswordLoginPopup=new CommonPopupWindow(getContext(), R.layout.pop_view_password_login, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) {

            TextView pop_password_txt_info,pop_password_forget;
            LocusPasswordView pop_layout_locus_password;
            // Shake animation loaded once when the popup is built and replayed on each wrong
            // pattern.
            Animation animation = AnimationUtils.loadAnimation(NaviHomeFragment.this.getContext(), R.anim.textview_shake);

            @Override
            protected void initView() {
                View inflate=getContentView();
                pop_password_txt_info=(TextView)inflate.findViewById(R.id.pop_password_txt_info);
                pop_layout_locus_password=(LocusPasswordView)inflate.findViewById(R.id.pop_layout_locus_password);
                pop_password_forget=(TextView)inflate.findViewById(R.id.pop_password_forget);
            }

            @Override
            protected void initEvent() {
                pop_layout_locus_password.setOnCompleteListener(new LocusPasswordView.OnCompleteListener() {
                    @Override
                    public void onComplete(String mPassword) {
                        // Compares the drawn pattern with the password read in onCreate; a match
                        // closes the popup, a mismatch shows the error text and shakes it.
                        if (mPassword.equals(viewPassword)){
                            getPopupWindow().dismiss();
                        }else {
                            pop_password_txt_info.setText("密码错误");
                            pop_password_txt_info.startAnimation(animation);
                        }
                    }
                });
                pop_password_forget.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPassWordForgetDialog();
                    }
                });

            }
        };
        viewPasswordLoginPopup.setBackgroundDrawable();

    }
    public void showPassWordForgetDialog() {
        // Listeners are set before show so the title and button text are applied as soon as the
        // dialog appears.
        final MessageTwoAlertDialog twoMessageDialog = new MessageTwoAlertDialog();
        twoMessageDialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Dialog view = (Dialog) dialog;
                TextView tv_title = (TextView) Views.find(view, R.id.tv_title);
                tv_title.setText("是否清除密码！");
                Button okBtn = (Button) Views.find(view, R.id.ok_btn);
                okBtn.setText("确定");
            }
        });
        twoMessageDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int position) {
                // Confirming requests a logout and clears the stored view password, so the lock
                // popup is not shown again on later visits; respLogoutSuccess closes the open
                // popup.
                if (v.getId()==R.id.ok_btn) {
                    appointer.user_logout();
                    AccountUtil.getInstance().setViewPassWord("");
                }
            }
        });
        twoMessageDialog.show(getChildFragmentManager(), null);
    }
    /**
     * Uses the top of the window's visible display frame as the status bar height.
     */
    public static int getStatusBarHeight(Activity context)
    {
        int statusBarHeight = 0;
        Rect frame = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;
        return statusBarHeight;
    }
}
