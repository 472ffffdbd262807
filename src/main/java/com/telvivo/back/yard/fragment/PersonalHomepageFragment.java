/*
 * Shows one user's profile: a header row drawn from a HomeVO followed by that user's posts, all in
 * one RecyclerView whose row at position 0 is a placeholder PostVO rendered from mHomeVO. A
 * refresh calls appointer.home. respHome then stores the profile, picks a page size (3 when a
 * non-friend views someone else, 10 otherwise) and requests the first post page. respListData
 * inserts the placeholder on page 1 and appends later pages. The other public resp methods apply
 * appointer results (like, follow, friend removal, flowers, sharing, uploads) by changing fields
 * and re-binding rows. When the logged-in user owns the profile, isMine enables editing, and
 * isChooseBg, set just before a photo menu opens, tells showImg whether the picked image becomes
 * the avatar or the background.
 */
package com.telvivo.back.yard.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivo.back.yard.AppPageDispatch;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.dialog.FlowerNotificationAlertDialog;
import com.telvivo.back.yard.dialog.SendFlowerAlertDialog;
import com.telvivo.back.yard.dialog.ShareDialog;
import com.telvivo.back.yard.dialog.TakePhotoWithLookDialog;
import com.telvivo.back.yard.fragment.appointer.PersonalHomepageAppointer;
import com.telvivo.back.yard.model.HomeVO;
import com.telvivo.back.yard.model.PostVO;
import com.telvivo.back.yard.model.ShareInfoBean;
import com.telvivo.back.yard.model.SharePostTokenBean;
import com.telvivo.back.yard.model.UploadFileBean;
import com.telvivo.back.yard.model.UserInfoBean;
import com.telvivo.back.yard.umeng.UmengMainUtil;
import com.telvivo.back.yard.utils.AccountUtil;
import com.telvivo.back.yard.utils.EmojiUtil;
import com.telvivo.back.yard.utils.ImageDisplayUtil;
import com.telvivo.back.yard.widget.CommonPopupWindow;
import com.telvivo.back.yard.widget.ExpandableTextView;
import com.telvivo.back.yard.widget.flowlayout.FlowLayoutManager;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.base.BaseTakePhotoFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.dialog.MessageTwoAlertDialog;
import com.telvivo.base.lib.dialog.TakePhotoDialog;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.TakePhotoHelper;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.GridSpacingItemDecoration;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * describe :个人主页
 */
public class PersonalHomepageFragment extends BaseTakePhotoFragment {
    /**
     * Wrapper that supplies the swipe-refresh and load-more callbacks registered in initView;
     * mRecyclerView is the list inside it that actually holds the rows.
     */
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * Holds Objects. Index 0 is a placeholder PostVO whose row is bound from mHomeVO rather than
     * from the item, and every later index is a PostVO post.
     */
    private BaseAdapter mBaseAdapter;
    /**
     * Replaced on every loadTagView call, so it only ever refers to the most recently built tag
     * adapter.
     */
    private BaseAdapter mBaseTagAdapter;
    private TextView tv_sendMsg;

    /**
     * Id of the user whose page this is. onCreate reads it from the host activity's intent extra
     * "key_id", and it is 0 when the extra is absent. loadData compares it with the logged-in
     * user's id to decide isMine.
     */
    private int mOtherUserId;

    /**
     * Page of the current post request. respListData treats 1 as "replace the list and add the
     * header row" and any other value as "append".
     */
    private int mPage;

    /**
     * Null until respHome runs. The header bind, the header click handlers and both bottom-bar
     * buttons dereference it, so they all rely on the profile having loaded first.
     */
    private HomeVO mHomeVO;

    /**
     * Takes every server-side action of this screen (profile, post pages, likes, follows, flowers,
     * uploads, sharing); the public resp methods below apply those results to the views.
     */
    private PersonalHomepageAppointer appointer = new PersonalHomepageAppointer(this);

    private TextView tv_apply_fri;
    private FrameLayout ll_other_bottom;
    /**
     * Set to true only in loadData, when a logged-in user's id equals mOtherUserId, and never set
     * back to false. It selects the owner branches: edit link, avatar replacement, tag editing,
     * own flower page, and no post limit.
     */
    private boolean isMine;
    private int mSelectPosi;
    /**
     * Launches the photo pickers for the avatar and background flows in the two photo menus.
     */
    private TakePhotoHelper helper = new TakePhotoHelper();

    /**
     * Compressed path of the last image picked for the avatar; it is only uploaded when non-empty.
     */
    private String headPath;
    /**
     * Starts at 30, but respHome overwrites it with 3 or 10 before the first post request, and
     * load-more sets it again. respListData compares the number of returned posts with it to
     * decide whether paging continues.
     */
    private int mPageSize = 30;
    /**
     * false for the avatar flow (avatar tap) and true for the background flow (menu action). The
     * photo menus and showImg read it, so it has to be set before a menu is opened.
     */
    private boolean isChooseBg = false;
    private String bgPath;
    /**
     * Built once in initPopupWindow and shown above the follow button when the viewer already
     * follows this user; its only action unfollows.
     */
    private CommonPopupWindow mPopwinCancelFocus;
    private TextView tv_focus;

    /**
     * No arguments are stored; the user id is taken from the hosting activity's intent in onCreate
     * instead.
     */
    public static PersonalHomepageFragment newInstance() {
        return new PersonalHomepageFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the id from the activity intent ties this fragment to a host that was started
        // with "key_id" for the profiled user.
        mOtherUserId = getActivity().getIntent().getIntExtra("key_id", 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout is handed to the base class in the container parameter, and whatever
        // view the base class returns becomes this fragment's view.
        View inflate = inflater.inflate(R.layout.fragment_person_homepage, container, false);
        return super.onCreateView(inflater, (ViewGroup) inflate, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        // Styles the host activity's toolbar: transparent with a white back icon. respHome later
        // loads the user's background image into that toolbar and status bar area.
        setThemeTransparent();
        mRefreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();

        // With descendant focus blocked, the nested photo and tag lists and the expandable text
        // inside rows cannot take focus; the RecyclerView keeps it itself.
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Lets rows draw into the list's padding area instead of being clipped at it.
        mRecyclerView.setClipToPadding(false);
        // A refresh reloads the profile only. Posts are requested later from respHome, so a post
        // page is never requested before the header data it sits under.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int startPage) {
                mPage = startPage;
                appointer.home(mOtherUserId);
            }
        });

        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int startPage) {
                // A non-friend viewing another user's page gets no further pages. Paging is closed
                // here without any request, which matches the single page of 3 that respHome asked
                // for.
                if (!mHomeVO.friends && !isMine) {
                    mPage = 1;
                    mPageSize = 3;
                    mRefreshRecyclerView.endPage();
                    mRefreshRecyclerView.showNoMore();
                } else {
                    // Friends and the owner page through posts 10 at a time, using the page number
                    // supplied by the wrapper.
                    mPageSize = 10;
                    mPage = startPage;
                    appointer.getSearchList(mOtherUserId, mPage, mPageSize);
                }
            }
        });

        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        // The adapter's decoration applies the getItemOffsets override defined in initAdapter: no
        // offset on the header and a negative bottom offset on posts.
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Bottom bar holding the friend and message buttons; loadData hides it on the owner's own
        // page.
        ll_other_bottom = Views.find(view, R.id.ll_other_bottom);
        tv_apply_fri = Views.find(view, R.id.tv_apply_fri);
        tv_apply_fri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests are sent to login first. For a friend the tap asks to confirm deletion;
                // otherwise it opens the add-friend screen for mOtherUserId.
                if (!AccountUtil.getInstance().hasLogin()) {
                    showLoginPage();
                    return;
                }
                if (mHomeVO.friends) {
                    showDeleteFriendDialog();
                } else {
                    AppPageDispatch.beginAddNewFriendActivity(getContext(), mOtherUserId);
                }
            }
        });
        tv_sendMsg = Views.find(view, R.id.tv_sendMsg);
        tv_sendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.getInstance().hasLogin()) {
                    showLoginPage();
                    return;
                }
                // The chat screen is opened with fields of the loaded profile. The huanxin value
                // is joined with an empty string so that it is passed as text.
                AppPageDispatch.beginChatActivity(getContext(), mHomeVO.userInfoExt.userId, mHomeVO.userInfoExt.huanxin+"", mHomeVO.nickName, mHomeVO.avatar);
            }
        });

        // Created once here so that every tap on the follow button reuses the same popup.
        initPopupWindow();
    }

    @Override
    public void loadData() {
        // Ownership is decided only for a logged-in user; a guest never gets owner mode and keeps
        // the bottom bar. Only the owner enables the options menu, which holds the
        // change-background action.
        if (AccountUtil.getInstance().hasLogin()) {
            UserInfoBean userInfoBean = AccountUtil.getInstance().getUserInfo();
            if (userInfoBean.userId == mOtherUserId) {
                ll_other_bottom.setVisibility(View.GONE);
                isMine = true;
                setHasOptionsMenu(true);
            } else {
                setHasOptionsMenu(false);
            }
        }

        // No request is sent here. It shows loading and starts the wrapper's swipe-refresh state,
        // and the profile arrives through the refresh action registered in initView.
        visibleLoading();
        mRefreshRecyclerView.showSwipeRefresh();
    }

    /**
     * Builds the main list adapter. getItemViewType returns the position itself, so viewType 0 is
     * always the header, every other position gets the post layout, and a holder is only ever
     * reused for its own position.
     */
    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, final int viewType) {
                BaseViewHolder holder;
                // Header row. The placeholder item at position 0 is ignored, and everything is
                // read from mHomeVO.
                if (viewType == 0) { // head 个人信息
                    holder = new BaseViewHolder(
                            LayoutInflater.from(getActivity()).inflate(R.layout.item_person_homepage_head, parent, false),
                            new BaseViewHolder.Callbacks2() {
                                @Override
                                public void bind(BaseViewHolder holder, Object data) {
                                    final HomeVO homeVO = mHomeVO;
                                    ImageDisplayUtil.displayAvatarFormUrl(homeVO.avatar, (ImageView) holder.getView(R.id.cimg_head));
                                    holder.setText(R.id.tv_nickname, homeVO.nickName);
                                    ((TextView) holder.getView(R.id.tv_nickname)).setCompoundDrawablesWithIntrinsicBounds(0, 0, homeVO.isVip == 1 ? R.drawable.icon_huanguan_one : 0, 0);
                                    // Fields are joined as plain strings, so any null field is
                                    // printed as the text "null".
                                    holder.setText(R.id.tv_user_no, "逅花园ID：" + homeVO.userNo + " " + homeVO.provinceName + " " + homeVO.distance + "km");

                                    // All four badges are hidden first, and the checks below turn
                                    // back on only those that apply, so a re-bind after the
                                    // profile changes leaves no stale badge.
                                    holder.getView(R.id.tv_man).setVisibility(View.GONE);
                                    holder.getView(R.id.tv_woman).setVisibility(View.GONE);
                                    holder.getView(R.id.tv_tag_one).setVisibility(View.GONE);
                                    holder.getView(R.id.tv_tag_two).setVisibility(View.GONE);
                                    // A DateUtil.isInteger result of 1 shows the male badge with
                                    // the age; any other result shows the female badge.
                                    if (DateUtil.isInteger(homeVO.gender) == 1) {
                                        holder.getView(R.id.tv_man).setVisibility(View.VISIBLE);
                                        holder.setText(R.id.tv_man, homeVO.age + "");
                                    } else {
                                        holder.getView(R.id.tv_woman).setVisibility(View.VISIBLE);
                                        holder.setText(R.id.tv_woman, homeVO.age + "");
                                    }
                                    // Only the first two comma-separated tags get badges. With
                                    // "a,b,c", a and b are shown here, and all three appear in the
                                    // tag list bound below.
                                    if (!TextUtils.isEmpty(homeVO.tagsName)) {
                                        String[] split = homeVO.tagsName.split(",");
                                        for (int i = 0; i < split.length; i++) {
                                            if (i == 0) {
                                                holder.getView(R.id.tv_tag_one).setVisibility(View.VISIBLE);
                                                holder.setText(R.id.tv_tag_one, split[i]);
                                            } else if (i == 1) {
                                                holder.getView(R.id.tv_tag_two).setVisibility(View.VISIBLE);
                                                holder.setText(R.id.tv_tag_two, split[i]);
                                            }
                                        }
                                    }
                                    holder.setText(R.id.tv_focus, homeVO.subscribeNum + "");
                                    holder.setText(R.id.tv_fans, homeVO.fansNum + "");
                                    holder.setText(R.id.tv_flower, homeVO.flowerNum + "");

                                    RecyclerView view = (RecyclerView) holder.getView(R.id.recyclerview_photo);
                                    loadPhotoView(view, homeVO.photos);
                                    // The photo strip is hidden when photos is empty.
                                    // loadPhotoView returns early in that case, so the strip keeps
                                    // whatever adapter it had before.
                                    holder.getView(R.id.ll_photos).setVisibility(TextUtils.isEmpty(homeVO.photos) ? View.GONE : View.VISIBLE);

                                    // Line showing height, weight and orientation, where the
                                    // orientation text (male or female) comes from the same gender
                                    // check as the badge above.
                                    holder.setText(R.id.tv_person_info, "身高：" + homeVO.height + "  体重：" + homeVO.weight + "  取向：" + (DateUtil.isInteger(homeVO.gender) == 1 ? "男" : "女"));

                                    RecyclerView tagView = (RecyclerView) holder.getView(R.id.recyclerview_tag);
                                    loadTagView(tagView, homeVO.tagsName);

                                    // The owner and friends see a plain "Posts" label. Other
                                    // logged-in users and guests also see a note that non-friends
                                    // see at most three, matching mPageSize = 3 in respHome.
                                    if (AccountUtil.getInstance().hasLogin()) {
                                        UserInfoBean userInfo = AccountUtil.getInstance().getUserInfo();
                                        if (userInfo.userId == mOtherUserId) {
                                            holder.setText(R.id.tv_post_info, "帖子");
                                        } else {
                                            if (homeVO.friends) {
                                                holder.setText(R.id.tv_post_info, "帖子");
                                            } else {
                                                holder.setText(R.id.tv_post_info, "帖子(非好友最多看三条)");
                                            }
                                        }
                                    } else {
                                        holder.setText(R.id.tv_post_info, "帖子(非好友最多看三条)");
                                    }

                                    TextView tv_more = (TextView) holder.getView(R.id.tv_more);
                                    // Visitors get the follow button, reading "following" or
                                    // "follow updates" from homeVO.subscribed, and the edit link
                                    // is hidden. The owner gets an "edit" link, which opens the
                                    // album, in place of the follow button.
                                    if (!isMine) {
                                        tv_more.setVisibility(View.GONE);
                                        if (homeVO.subscribed) {
                                            holder.setText(R.id.tv_focu, "已关注");
                                        } else {
                                            holder.setText(R.id.tv_focu, "关注动态");
                                        }
                                    } else {
                                        holder.getView(R.id.tv_focu).setVisibility(View.GONE);
                                        tv_more.setVisibility(View.VISIBLE);
                                        tv_more.setText("编辑");
                                    }
                                }

                                @Override
                                public void onItemClick(BaseViewHolder holder, View view, int position) {
                                    // Dispatches on the child view ids registered just after this
                                    // callback. It reads mHomeVO again, so it always acts on the
                                    // latest profile.
                                    final HomeVO homeVO = mHomeVO;
                                    if (view.getId() == R.id.ll_my_focus) {
                                        if (!AccountUtil.getInstance().hasLogin()) {
                                            showLoginPage();
                                            return;
                                        }
                                        UserInfoBean userInfoBean = AccountUtil.getInstance().getUserInfo();
                                        // Another user's follow list can only be opened by a
                                        // viewer whose isVip is non-zero; others get the VIP
                                        // prompt. The owner's own list always opens.
                                        if (!isMine) {
                                            if (userInfoBean.isVip != 0) {
                                                AppPageDispatch.beginFocusListActivity(getContext(), homeVO.userNo);
                                            } else {
                                                showIsVipDialog("只有开通VIP会员才能查看他人的关注！");
                                            }
                                        } else {
                                            AppPageDispatch.beginFocusListActivity(getContext(), homeVO.userNo);
                                        }
                                    } else if (view.getId() == R.id.ll_my_fans) {
                                        if (!AccountUtil.getInstance().hasLogin()) {
                                            showLoginPage();
                                            return;
                                        }
                                        // Same rule as the follow list: another user's fans need a
                                        // non-zero isVip, while the owner's own fans always open.
                                        UserInfoBean userInfoBean = AccountUtil.getInstance().getUserInfo();
                                        if (!isMine) {
                                            if (userInfoBean.isVip != 0) {
                                                AppPageDispatch.beginFansListActivity(getContext(), homeVO.userNo);
                                            } else {
                                                showIsVipDialog("只有开通VIP会员才能查看他人的粉丝！");
                                            }
                                        } else {
                                            AppPageDispatch.beginFansListActivity(getContext(), homeVO.userNo);
                                        }
                                    } else if (view.getId() == R.id.ll_my_flower) {
                                        // The owner goes to their own flower page. A visitor first
                                        // gets a dialog that offers buying or sending flowers.
                                        if (isMine) {
                                            AppPageDispatch.beginMineFlowerActivity(getContext());
                                        } else {
                                            showNotificationFlowerAlertDialog(position, homeVO);
                                        }
                                    } else if (view.getId() == R.id.tv_send_flow) {
                                        // Sending flowers to oneself is blocked with a toast, so
                                        // only a visitor reaches the send dialog.
                                        if (!isMine) {
                                            showSendFlowerAlertDialog(position, homeVO);
                                        } else {
                                            showToast("自己不能给自己送花！");
                                        }
                                    } else if (view.getId() == R.id.cimg_head) {
                                        // One-item list holding the current avatar URL. The owner
                                        // gets a menu to replace or view it, with isChooseBg
                                        // cleared first so that showImg uploads the pick as the
                                        // avatar. A visitor opens the photo viewer directly.
                                        ArrayList<String> strings = new ArrayList<>();
                                        strings.add(homeVO.avatar);
                                        if(isMine){
                                            isChooseBg = false;
                                            showTakePhotoWithLookMenu(position, strings);
                                            return;
                                        }

                                        AppPageDispatch.beginPhotoViewActivity(getContext(), position, strings);
                                    } else if (view.getId() == R.id.tv_focu) {
                                        if (!AccountUtil.getInstance().hasLogin()) {
                                            showLoginPage();
                                            return;
                                        }
                                        // Already following: a popup offering to unfollow is
                                        // placed over the button. Not following: the subscribe
                                        // request is sent at once, and respAddUserSubscribe
                                        // updates the label.
                                        if (homeVO.subscribed) {
                                            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                                            int screenWidth = wm.getDefaultDisplay().getWidth();
                                            int[] location = new int[2];
                                            holder.getView(R.id.tv_focu).getLocationOnScreen(location);
                                            int popupWidth = holder.getView(R.id.tv_focu).getWidth();
                                            int popupHeight = holder.getView(R.id.tv_focu).getHeight();
                                            // With Gravity.TOP and no horizontal gravity, the
                                            // popup is centred horizontally and x shifts it from
                                            // the screen centre. Example: screen 1080, button left
                                            // 800, width 200 gives 800-540+100 = 360, which puts
                                            // the popup's centre at 900, the button's centre.
                                            int negativeXOff = (location[0] - screenWidth / 2 + popupWidth / 2);
                                            // y is measured from the top of the screen using the
                                            // button's own height. A button with its top at 600
                                            // and height 80 puts the popup's top at 520, one
                                            // button-height above it.
                                            int negativeYOff = (location[1] - popupHeight);
                                            mPopwinCancelFocus.showAtLocation(holder.getView(R.id.tv_focu), Gravity.TOP, negativeXOff, negativeYOff);
                                        } else {
                                            appointer.addUserSubscribe(mOtherUserId);
                                        }
                                    } else if (view.getId() == R.id.tv_more) {
                                        if (!AccountUtil.getInstance().hasLogin()) {
                                            showLoginPage();
                                            return;
                                        }
                                        // The edit link is only visible to the owner (see bind)
                                        // and opens the owner's album.
                                        AppPageDispatch.beginMineAlbumActivity(getContext());
                                    }
                                }
                            });
                    // Registers the header children whose taps reach onItemClick above; each id
                    // here has its own branch there.
                    holder.setItemChildViewClickListener(R.id.tv_more, R.id.tv_focu, R.id.ll_my_focus, R.id.ll_my_fans, R.id.ll_my_flower, R.id.tv_send_flow, R.id.cimg_head);
                } else { // item 帖子
                    holder = new BaseViewHolder(
                            LayoutInflater.from(getActivity()).inflate(R.layout.item_post_list_two, parent, false),
                            new BaseViewHolder.Callbacks2() {
                                @Override
                                public void bind(BaseViewHolder holder, Object data) {
                                    // Post rows are only bound from PostVO items; any other data
                                    // leaves the row as it was.
                                    if (!(data instanceof PostVO))
                                        return;
                                    final PostVO bean = (PostVO) data;
                                    // White background on each post row; with the negative bottom
                                    // offset from getItemOffsets, neighbouring rows overlap
                                    // slightly.
                                    holder.itemView.setBackgroundResource(R.color.white);
                                    ImageDisplayUtil.displayAvatarFormUrl(bean.avatar, (ImageView) holder.getView(R.id.img_icon));
                                    holder.setText(R.id.tv_nickname, bean.nickName);
                                    holder.getView(R.id.tv_man).setVisibility(View.GONE);
                                    holder.getView(R.id.tv_woman).setVisibility(View.GONE);
                                    holder.getView(R.id.tv_tag_one).setVisibility(View.GONE);
                                    holder.getView(R.id.tv_tag_two).setVisibility(View.GONE);
                                    // Same badge reset, gender check and first-two-tags rule as
                                    // the header, but applied to the post author's fields.
                                    if (DateUtil.isInteger(bean.gender) == 1) {
                                        holder.getView(R.id.tv_man).setVisibility(View.VISIBLE);
                                        holder.setText(R.id.tv_man, bean.age + "");
                                    } else {
                                        holder.getView(R.id.tv_woman).setVisibility(View.VISIBLE);
                                        holder.setText(R.id.tv_woman, bean.age + "");
                                    }
                                    if (!TextUtils.isEmpty(bean.userTags)) {
                                        String[] split = bean.userTags.split(",");
                                        for (int i = 0; i < split.length; i++) {
                                            if (i == 0) {
                                                holder.getView(R.id.tv_tag_one).setVisibility(View.VISIBLE);
                                                holder.setText(R.id.tv_tag_one, split[i]);
                                            } else if (i == 1) {
                                                holder.getView(R.id.tv_tag_two).setVisibility(View.VISIBLE);
                                                holder.setText(R.id.tv_tag_two, split[i]);
                                            }
                                        }
                                    }

                                    // Location line followed by a relative time derived from
                                    // createTime through DateUtil.
                                    holder.setText(R.id.tv_province_time, bean.provinceName + "-" + bean.cityName + "  " + DateUtil.getReleaseTime(DateUtil.StrToDate2(bean.createTime)));
                                    ExpandableTextView etv = (ExpandableTextView) holder.getView(R.id.etv);
                                    // emojiRecovery declares UnsupportedEncodingException. If it
                                    // throws, the stack trace is printed and the text view keeps
                                    // whatever it showed before.
                                    try {
                                        etv.setText(EmojiUtil.emojiRecovery(bean.content));
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    RecyclerView postView = (RecyclerView) holder.getView(R.id.fixview_recyclerview);
                                    // pics is a comma-separated list shown as a 3-column grid; the
                                    // grid is hidden when the string is empty.
                                    loadPostPicView(postView, bean.pic);
                                    postView.setVisibility(TextUtils.isEmpty(bean.pic) ? View.GONE : View.VISIBLE);
                                    // tv_user_tags shows the post's circle name and is left
                                    // unchanged when circleName is empty.
                                    if (!TextUtils.isEmpty(bean.circleName)) {
                                        String[] split = TextUtils.isEmpty(bean.userTags) ? new String[0] : bean.userTags.split(",");
                                        String value = "";
                                        for (String s : split) {
                                            value += s + " ";
                                        }
                                        holder.setText(R.id.tv_user_tags, bean.circleName);
                                    }
                                    holder.setText(R.id.tv_see, bean.clickNum + "");
                                    holder.setText(R.id.tv_reply, bean.replyNum + "");
                                    holder.setText(R.id.tv_like, bean.likeNum + "");
                                    holder.setText(R.id.tv_heat, bean.heat + "");
                                    // respLike and respNotLike only re-bind the row, so the
                                    // selected state here is whatever currentUserLike holds in
                                    // this PostVO at that moment.
                                    holder.getView(R.id.tv_like).setSelected(bean.currentUserLike);

                                    holder.getView(R.id.tv_collect).setVisibility(View.GONE);
                                }

                                @Override
                                public void onItemClick(BaseViewHolder holder, View view, int position) {
                                    // Post rows start at position 1, so getData(position) here
                                    // returns a real post and not the header placeholder.
                                    PostVO bean = (PostVO) getData(position);
                                    if (view.getId() == R.id.tv_like) {
                                        if (!AccountUtil.getInstance().hasLogin()) {
                                            showLoginPage();
                                            return;
                                        }
                                        // The like button toggles: it calls notlike when the post
                                        // is already liked and like otherwise, passing position
                                        // and bean so that respLike or respNotLike can refresh
                                        // that row.
                                        if (bean.currentUserLike) {
                                            appointer.notlike(bean.postId, position, bean);
                                        } else {
                                            appointer.like(bean.postId, position, bean);
                                        }
                                    } else if (view.getId() == R.id.img_icon) {
                                        // Opens the homepage of the post's author (createBy),
                                        // which may be this same user.
                                        AppPageDispatch.beginPersonalHomepageActivity(getContext(), bean.createBy);
                                    } else if (view.getId() == R.id.tv_share) {
                                        // Asks appointer for a share token; respSharePost then
                                        // builds and shows the share dialog.
                                        appointer.sharePost(bean);
                                    } else if (view.getId() == R.id.tv_heat) {
                                        // The heat counter opens the flower dialog for this post
                                        // (the PostVO overload), but only after login.
                                        if (!AccountUtil.getInstance().hasLogin()) {
                                            showLoginPage();
                                            return;
                                        }
                                        showSendFlowerAlertDialog(position, bean);
                                    } else {
                                        // Any other registered child (title or image) opens the
                                        // post detail screen.
                                        AppPageDispatch.beginPostDetailActivity(getContext(), bean.postId);
                                    }
                                }
                            });
                    // Post-row children that reach onItemClick; only tv_like, img_icon, tv_share
                    // and tv_heat have their own branches.
                    holder.setItemChildViewClickListener(R.id.tv_title, R.id.img, R.id.tv_like, R.id.img_icon, R.id.tv_share, R.id.tv_heat);
                }
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The header gets no offsets. Each post row gets a negative bottom offset of 10dp,
                // which pulls the next row up; at a density of 3 that is 30 px of overlap.
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(0, 0, 0, -getResources().getDimensionPixelSize(R.dimen.height_10dp));
                }
            }

            @Override
            public int getItemViewType(int position) {
                return position;
            }
        };
    }

    /**
     * Ends the wrapper's loading state before deciding how to add the page. A null page is treated
     * as empty, so page 1 still gets the header row.
     */
    public void respListData(List<PostVO> infos) {
        mRefreshRecyclerView.endPage();
        if (infos == null) {
            infos = new ArrayList<>();
        }
        // On page 1 the placeholder PostVO is inserted at index 0 of the list passed in, and that
        // list replaces the adapter data, making the header row position 0. Later pages are
        // appended after the existing rows.
        if (mPage == 1) {
            infos.add(0, new PostVO());
            mBaseAdapter.setData(infos);
        } else {
            mBaseAdapter.addItems(infos);
        }

        // A page whose size differs from mPageSize ends paging; page 1's header placeholder is
        // not counted.
        if (infos.size() - (mPage == 1 ? 1 : 0) != mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            // Example: a non-friend's page 1 returns 3 posts, the list size becomes 4, and 4-1 = 3
            // equals mPageSize 3, so more is offered. The next load-more then closes paging
            // locally.
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }

    public void respLike(int position) {
        // Re-binds only the liked row so its count and selected state are redrawn from its PostVO.
        mBaseAdapter.notifyItemChanged(position);
    }

    public void respNotLike(int position) {
        mBaseAdapter.notifyItemChanged(position);
    }

    public void respSendFlowers(int position) {
        // Re-binds the row the flowers were sent from. Position 0 is the header, whose counts come
        // from mHomeVO.
        mBaseAdapter.notifyItemChanged(position);
    }

    /**
     * Builds share content from the post: the title falls back to the literal "title" text when
     * empty, the content has its emoji restored, no picture is set, and the link is the token
     * result's data.
     */
    public void respSharePost(SharePostTokenBean result, PostVO postVO) {
        ShareInfoBean bean = new ShareInfoBean();
        bean.title = TextUtils.isEmpty(postVO.title) ? "标题" : postVO.title;
        try {
            bean.content = EmojiUtil.emojiRecovery(postVO.content);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        bean.pic = "";
        bean.url = result.data;
        showShareInfo(bean);
    }

    /**
     * 显示分享弹窗
     */
    public void showShareInfo(final ShareInfoBean result) {
        // Shown under the child fragment manager with the tag "mine". Clicks on the four
        // share-target views pass the clicked view and the share info to UmengMainUtil; all other
        // ids are ignored.
        ShareDialog shareDialog = new ShareDialog();
        shareDialog.show(getChildFragmentManager(), "mine");
        shareDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int type) {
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
     * 送花弹出框
     */
    private void showSendFlowerAlertDialog(final int position, final PostVO bean) {
        // Flower dialog for a post. The three quick buttons add to the number typed in the field,
        // and send submits the total.
        SendFlowerAlertDialog dialog = new SendFlowerAlertDialog();
        dialog.show(getChildFragmentManager(), null);
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Dialog d = (Dialog) dialog;
                LinearLayout flower_20 = Views.find(d, R.id.ll_fl_20);
                LinearLayout flower_50 = Views.find(d, R.id.ll_fl_50);
                LinearLayout flower_100 = Views.find(d, R.id.ll_fl_100);
                final EditText et_idnum = Views.find(d, R.id.et_idnum);
                flower_20.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each quick button adds to the current value; for example, a field
                        // showing 20 followed by a tap on the 50 button shows 70.
                        String value = et_idnum.getText().toString();
                        int temp = DateUtil.isInteger(value);
                        temp = temp + 20;
                        et_idnum.setText("" + temp);
                    }
                });
                flower_50.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String value = et_idnum.getText().toString();
                        int temp = DateUtil.isInteger(value);
                        temp = temp + 50;
                        et_idnum.setText("" + temp);
                    }
                });
                flower_100.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String value = et_idnum.getText().toString();
                        int temp = DateUtil.isInteger(value);
                        temp = temp + 100;
                        et_idnum.setText("" + temp);
                    }
                });
            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int type) {
                switch (view.getId()) {
                    case R.id.btn_send:
                        EditText et_idnum = Views.find((Dialog) dialog, R.id.et_idnum);
                        // A count of 0 shows a "flower count can't be empty" toast and returns
                        // without sending. Any other count goes to sendFlowers with the row
                        // position first.
                        int num = DateUtil.isInteger(et_idnum.getText().toString());
                        if (num == 0) {
                            showToast("送花不能为空");
                            return;
                        }
                        appointer.sendFlowers(position, num, bean);
                        break;

                    case R.id.btn_charge:
                        // Opens the flower purchase page so the viewer can top up.
                        AppPageDispatch.beginMineFlowerActivity(getContext());
                        break;
                }
            }
        });
        dialog.setOnDismissListener(new BaseDialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The soft keyboard is hidden 300 ms after the dialog closes, through a runnable
                // posted on the list view.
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
     * Spacing for the horizontal photo strip: each photo gets a 16dp right gap except the last.
     * With 3 photos, items 0 and 1 get 16dp and item 2 gets 0.
     */
    public class PhotoItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int sp = getResources().getDimensionPixelSize(R.dimen.view_margin_16dp);

            outRect.set(0, 0, parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1 ? 0 : sp, 0);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        }
    }

    /**
     * Empty input returns without touching the view. Otherwise the comma-separated URLs fill a
     * fresh adapter, and a photo tap opens the viewer at that index with the full list.
     */
    public void loadPhotoView(RecyclerView tagView, String gridImgs) {
        if (TextUtils.isEmpty(gridImgs)) {
            return;
        }
        final ArrayList<String> imageres = new ArrayList<>();
        final String[] img = gridImgs.split(",");
        for (String str : img) {
            imageres.add(str);
        }

        final BaseAdapter baseAdapter = new BaseAdapter<Object>(getContext()) {

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(
                        LayoutInflater.from(getContext()).inflate(R.layout.item_corner_photo, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                holder.setNetImage(R.id.img_icon, data.toString());
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                AppPageDispatch.beginPhotoViewActivity(getContext(), position, imageres);
                            }
                        });
                holder.setItemChildViewClickListener(R.id.tv_title);
                return holder;
            }
        };

        // The layout manager and decoration are added only on the first call for this view.
        // getItemDecorationAt(0) throws when there is no decoration yet, and the catch branch does
        // the setup. Later re-binds therefore don't stack extra spacing.
        tagView.setAdapter(baseAdapter);
        try {
            PhotoItemDecoration photoItemDecoration = (PhotoItemDecoration) tagView.getItemDecorationAt(0);
            if (photoItemDecoration == null) {
                tagView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                tagView.addItemDecoration(new PhotoItemDecoration());
            }
        } catch (Exception e) {
            tagView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            tagView.addItemDecoration(new PhotoItemDecoration());
        }

        baseAdapter.setData(imageres);
    }

    /**
     * Stores the profile that every header bind and click reads. The background image is loaded
     * into the toolbar only when one is set.
     */
    public void respHome(HomeVO homeVO) {
        mHomeVO = homeVO;
        if (!TextUtils.isEmpty(mHomeVO.background)) {
            getBaseActivity().setToolbarStatusBarGlide(mHomeVO.background, false);
        }

        // Friends get the message button and other users get the friend-request button; both sit
        // in the bottom bar that loadData hides for the owner.
        if (mHomeVO.friends) {
            tv_sendMsg.setVisibility(View.VISIBLE);
            tv_apply_fri.setVisibility(View.GONE);
        } else {
            tv_sendMsg.setVisibility(View.GONE);
            tv_apply_fri.setVisibility(View.VISIBLE);
        }

        // The request button always reads "apply for friend" after a profile load.
        tv_apply_fri.setText("申请好友");

        // Non-friends viewing another user get pages of 3, and everyone else gets pages of 10.
        // respListData and load-more both depend on this value.
        if (!mHomeVO.friends && !isMine) {
            mPageSize = 3;
        } else {
            mPageSize = 10;
        }
        getBaseActivity().setToolbarStatusBarGlide(mHomeVO.background, false);
        // Posts are requested only after the profile is stored, so the header row that
        // respListData inserts always has data to bind.
        appointer.getSearchList(mOtherUserId, mPage, mPageSize);
    }

    /**
     * Marks the viewer as following and re-binds the header at position 0 so the follow button
     * text changes.
     */
    public void respAddUserSubscribe() {
        showToast("已关注");
        mHomeVO.subscribed = true;
        mBaseAdapter.notifyItemChanged(0);
    }

    /**
     * Clears the follow flag and re-binds the header, so the next tap on the follow button
     * subscribes again instead of showing the popup.
     */
    public void respDeleteUserSubscribe() {
        showToast("取消关注");
        mHomeVO.subscribed = false;
        mBaseAdapter.notifyItemChanged(0);
    }

    /**
     * Only the flag and the label change here. Because the bottom button reads mHomeVO.friends on
     * click, its next tap opens the add-friend screen rather than the delete dialog.
     */
    public void respDeleteFriend() {
        showToast("成功删除好友");
        mHomeVO.friends = false;
        tv_apply_fri.setText("申请好友");
    }

    /**
     * Confirmation dialog titled "confirm deleting friend"; only the OK button sends deleteFriend,
     * and respDeleteFriend applies the result. Listeners are attached before show.
     */
    public void showDeleteFriendDialog() {
        MessageTwoAlertDialog messageAlertDialog = new MessageTwoAlertDialog();
        messageAlertDialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView title = Views.find((Dialog) dialog, R.id.tv_title);
                title.setText("确定删除好友！");
            }
        });
        messageAlertDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int type) {
                if (view.getId() == R.id.ok_btn) {
                    appointer.deleteFriend(mOtherUserId);
                }
            }
        });
        messageAlertDialog.show(getChildFragmentManager(), null);
    }

    public void loadTagView(RecyclerView tagView, String label) {
        if (TextUtils.isEmpty(label)) {
            return;
        }
        // A new adapter is built on every call and also stored in mBaseTagAdapter. Its checkboxes
        // are disabled and serve only as labels, and offsets give each chip an 8dp right and
        // bottom gap.
        BaseAdapter baseAdapter = mBaseTagAdapter = new BaseAdapter(getContext()) {

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, final int viewType) {
                BaseViewHolder holder = new BaseViewHolder(
                        LayoutInflater.from(getContext()).inflate(R.layout.item_check_box, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                CheckBox checkBox = (CheckBox) holder.itemView;
                                checkBox.setText(data.toString());
                                checkBox.setEnabled(false);
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                // Only the owner can tap a tag; it opens the tag editor with
                                // request code 100, whose result onActivityResult saves.
                                if (isMine) {
                                    AppPageDispatch.beginTagInterestActivity(PersonalHomepageFragment.this, 100, "");
                                }
                            }
                        });
                holder.setItemChildViewClickListener(R.id.tv_title);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int spance = getResources().getDimensionPixelSize(R.dimen.view_margin_8dp);
                outRect.set(0, 0, spance, spance);
            }

            @Override
            public int getItemViewType(int position) {
                return position;
            }
        };

        // Decoration, flow layout and adapter are attached only when the view has no decoration
        // yet. The missing-decoration exception is caught for that purpose. The new adapter is
        // then attached in every case.
        try {
            RecyclerView.ItemDecoration photoItemDecoration = tagView.getItemDecorationAt(0);
            if (photoItemDecoration == null) {
                tagView.addItemDecoration(mBaseTagAdapter.getItemDecoration());
                tagView.setLayoutManager(new FlowLayoutManager());
                tagView.setAdapter(mBaseTagAdapter);
            }
        } catch (Exception e) {
            tagView.addItemDecoration(mBaseTagAdapter.getItemDecoration());
            tagView.setLayoutManager(new FlowLayoutManager());
            tagView.setAdapter(mBaseTagAdapter);
        }

        tagView.setAdapter(baseAdapter);
        // Example: "music,travel" becomes two chips in the flow layout.
        List<String> dates = new ArrayList<>();
        String[] split = label.split(",");
        for (String s : split) {
            dates.add(s);
        }
        baseAdapter.setData(dates);
    }

    /**
     * Empty input returns without touching the view. Otherwise the comma-separated URLs are shown
     * in a 3-column grid with 10dp spacing; for example, 5 pictures give a row of 3 and a row of
     * 2.
     */
    public void loadPostPicView(RecyclerView tagView, String pics) {
        if (TextUtils.isEmpty(pics)) {
            return;
        }
        final ArrayList<String> imageres = new ArrayList<>();
        final String[] img = pics.split(",");
        for (String str : img) {
            imageres.add(str);
        }

        final BaseAdapter baseAdapter = new BaseAdapter<Object>(getContext()) {

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(
                        LayoutInflater.from(getContext()).inflate(R.layout.item_post_photo, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                holder.setNetImage(R.id.img_icon, data.toString());
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                AppPageDispatch.beginPhotoViewActivity(getContext(), position, imageres);
                            }
                        });
                holder.setItemChildViewClickListener(R.id.tv_title);
                return holder;
            }
        };

        tagView.setAdapter(baseAdapter);
        // First use (no decoration, so getItemDecorationAt throws) sets up the grid in the catch
        // branch. On a reused view whose grid does not have 3 columns, the first decoration is
        // swapped and the span count reset, so the spacing always matches 3 columns.
        try {
            RecyclerView.ItemDecoration photoItemDecoration = tagView.getItemDecorationAt(0);
            if (photoItemDecoration == null) {
                tagView.addItemDecoration(new GridSpacingItemDecoration(3, getResources().getDimensionPixelSize(R.dimen.view_margin_10dp), false));
                tagView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                tagView.setHasFixedSize(true);
            } else {
                GridLayoutManager layoutManager = (GridLayoutManager) tagView.getLayoutManager();
                if (layoutManager.getSpanCount() != 3) {
                    tagView.removeItemDecorationAt(0);
                    tagView.addItemDecoration(new GridSpacingItemDecoration(3, getResources().getDimensionPixelSize(R.dimen.view_margin_10dp), false));
                    layoutManager.setSpanCount(3);
                }
            }
        } catch (Exception e) {
            tagView.addItemDecoration(new GridSpacingItemDecoration(3, getResources().getDimensionPixelSize(R.dimen.view_margin_10dp), false));
            tagView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            tagView.setHasFixedSize(true);
        }

        baseAdapter.setData(imageres);
    }

    /**
     * 送花弹出框
     */
    private void showSendFlowerAlertDialog(final int position, final HomeVO homeVO) {
        // Flower dialog for the profiled user. It behaves like the post version, but sendFlowers
        // takes the count, mOtherUserId, position and the profile, in that order.
        SendFlowerAlertDialog dialog = new SendFlowerAlertDialog();
        dialog.show(getChildFragmentManager(), null);
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Dialog d = (Dialog) dialog;
                LinearLayout flower_20 = Views.find(d, R.id.ll_fl_20);
                LinearLayout flower_50 = Views.find(d, R.id.ll_fl_50);
                LinearLayout flower_100 = Views.find(d, R.id.ll_fl_100);
                final EditText et_idnum = Views.find(d, R.id.et_idnum);
                flower_20.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Quick buttons add to the typed total; a field showing 100 followed by a
                        // tap on the 20 button shows 120.
                        String value = et_idnum.getText().toString();
                        int temp = DateUtil.isInteger(value);
                        temp = temp + 20;
                        et_idnum.setText("" + temp);
                    }
                });
                flower_50.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String value = et_idnum.getText().toString();
                        int temp = DateUtil.isInteger(value);
                        temp = temp + 50;
                        et_idnum.setText("" + temp);
                    }
                });
                flower_100.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String value = et_idnum.getText().toString();
                        int temp = DateUtil.isInteger(value);
                        temp = temp + 100;
                        et_idnum.setText("" + temp);
                    }
                });
            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int type) {
                switch (view.getId()) {
                    case R.id.btn_send:
                        EditText et_idnum = Views.find((Dialog) dialog, R.id.et_idnum);
                        // A count of 0 shows the empty-count toast and sends nothing.
                        int num = DateUtil.isInteger(et_idnum.getText().toString());
                        if (num == 0) {
                            showToast("送花不能为空");
                            return;
                        }
                        appointer.sendFlowers(num, mOtherUserId, position, homeVO);
                        break;

                    case R.id.btn_charge:
                        AppPageDispatch.beginMineFlowerActivity(getContext());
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
                        hideSoftKeyboard();
                    }
                }, 300);
            }
        });
    }

    /**
     * 送花通知弹出框
     */
    private void showNotificationFlowerAlertDialog(final int position, final HomeVO homeVO) {
        // Offers three choices to a visitor tapping the flower counter. Buying needs login and
        // leaves this dialog open; sending needs login, closes this dialog and opens the profile
        // send dialog; cancel just closes it.
        final FlowerNotificationAlertDialog notificationAlertDialog = new FlowerNotificationAlertDialog();
        notificationAlertDialog.show(getChildFragmentManager(), null);
        notificationAlertDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int type) {
                switch (view.getId()) {
                    case R.id.dialog_notification_buy_flower:
                        if (!AccountUtil.getInstance().hasLogin()) {
                            showLoginPage();
                            return;
                        }
                        AppPageDispatch.beginMineFlowerActivity(getContext());
                        break;
                    case R.id.dialog_notification_send_flower:
                        if (!AccountUtil.getInstance().hasLogin()) {
                            showLoginPage();
                            return;
                        }
                        notificationAlertDialog.dismiss();
                        showSendFlowerAlertDialog(position, homeVO);
                        break;
                    case R.id.dialog_notification_cancel:
                        notificationAlertDialog.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * Two-button dialog whose title is the given message and whose OK button reads "become a
     * member"; only OK opens the VIP page.
     */
    public void showIsVipDialog(final String message) {
        MessageTwoAlertDialog messageCommintDialog = new MessageTwoAlertDialog();
        messageCommintDialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Dialog historyDialog = (Dialog) dialog;
                TextView title = Views.find(historyDialog, R.id.tv_title);
                Button ok_btn = Views.find(historyDialog, R.id.ok_btn);
                title.setText(message);
                ok_btn.setText("开通会员");
            }
        });

        messageCommintDialog.setOnClickListener(new BaseDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, View view, int type) {

                if (view.getId() == R.id.ok_btn) {
                    AppPageDispatch.beginVipServerActivity(getContext());
                }
            }
        });
        messageCommintDialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        // After the base class handles the result, the picked images go to showImg, which routes
        // them by isChooseBg.
        super.takeSuccess(result);
        showImg(result.getImages());
    }

    private void showImg(ArrayList<TImage> list) {
        // A null or empty result does nothing, and only the first image's compressed path is used.
        if (list == null || list.size() == 0) {
            return;
        }

        // Background flow: the image is shown in the toolbar immediately, before the upload.
        // Avatar flow: nothing changes on screen until respUploadFile returns the uploaded URL.
        if (isChooseBg) {
            bgPath = list.get(0).getCompressPath();
            getBaseActivity().setToolbarStatusBarGlide(bgPath, true);
            if (!TextUtils.isEmpty(bgPath)) {
                List<String> picPathList = new ArrayList<>();
                picPathList.add(bgPath);
                // 4: background image upload
                appointer.uploadFile(picPathList, 4);
            }
        } else {
            headPath = list.get(0).getCompressPath();
            if (!TextUtils.isEmpty(headPath)) {
                List<String> picPathList = new ArrayList<>();
                picPathList.add(headPath);
                // 2: avatar upload
                appointer.uploadFile(picPathList, 2);
            }
        }

    }

    /**
     * For an avatar (type 2), the returned URL replaces mHomeVO.avatar and the header is re-bound.
     * For both types, the URL and type are then passed to updateAvatar.
     */
    public void respUploadFile(UploadFileBean bean, int type) {
        if (type == 2) {
            mHomeVO.avatar = bean.data;
            mBaseAdapter.notifyItemChanged(0);
        }

        appointer.updateAvatar(bean.data, null, type);
    }

    /**
     * Picker menu for the background action. The tv_photo and tv_take options call the helper with
     * false and true; isChooseBg picks takePhotoClick_head2 for the background or
     * takePhotoClick_head for the avatar.
     */
    private void showTakePhotoMenu() {
        TakePhotoDialog takePhotoDialog = new TakePhotoDialog();
        takePhotoDialog.show(getChildFragmentManager(), null);
        takePhotoDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int type) {
                switch (view.getId()) {
                    case R.id.tv_photo:
                        if (isChooseBg) {
                            helper.takePhotoClick_head2(getTakePhoto(), false);
                        } else {
                            helper.takePhotoClick_head(getTakePhoto(), false);
                        }
                        break;
                    case R.id.tv_take:
                        if (isChooseBg) {
                            helper.takePhotoClick_head2(getTakePhoto(), true);
                        } else {
                            helper.takePhotoClick_head(getTakePhoto(), true);
                        }
                        break;
                }
            }
        });
    }

    public void respUpdateMyInfo(int type) {

    }

    /**
     * Picker menu opened from the owner's avatar tap. It has the same two pick options as
     * showTakePhotoMenu, plus viewing the given images at the given position; cancel does nothing.
     */
    private void showTakePhotoWithLookMenu(final int position, final ArrayList<String> images) {
        TakePhotoWithLookDialog takePhotoDialog = new TakePhotoWithLookDialog();
        takePhotoDialog.show(getChildFragmentManager(), null);
        takePhotoDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int type) {
                switch (view.getId()) {
                    case R.id.tv_photo:
                        if (isChooseBg) {
                            helper.takePhotoClick_head2(getTakePhoto(), false);
                        } else {
                            helper.takePhotoClick_head(getTakePhoto(), false);
                        }
                        break;
                    case R.id.tv_take:
                        if (isChooseBg) {
                            helper.takePhotoClick_head2(getTakePhoto(), true);
                        } else {
                            helper.takePhotoClick_head(getTakePhoto(), true);
                        }
                        break;
                    case R.id.tv_look:
                        AppPageDispatch.beginPhotoViewActivity(getContext(), position, images);
                        break;
                    case R.id.tv_cancel:

                        break;
                }
            }
        });
    }

    /**
     * Popup with one "unfollow" action that sends deleteUserSubscribe and closes itself;
     * respDeleteUserSubscribe then updates the flag and the header.
     */
    private void initPopupWindow() {
        mPopwinCancelFocus = new CommonPopupWindow(getContext(), R.layout.pop_cancel_focus, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT) {//自定义的单击事件
            TextView pop_txt_cancel_focus;

            @Override
            protected void initView() {
                View view = getContentView();
                pop_txt_cancel_focus = (TextView) view.findViewById(R.id.pop_txt_cancel_focus);
            }

            @Override
            protected void initEvent() {
                pop_txt_cancel_focus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appointer.deleteUserSubscribe(mOtherUserId);

                        mPopwinCancelFocus.getPopupWindow().dismiss();
                    }
                });

            }

        };
    }

    public void setThemeTransparent() {
        getBaseActivity().getToolbar().setBackgroundResource(R.color.transparent);
        getBaseActivity().setBackNavigationIcon(R.drawable.libbase_base_ico_fanhui_12x_white);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 is the tag editor opened from loadTagView. The returned ids are saved as the
        // user's tags (updateMyInfo type 0); the title is read but not sent.
        if (requestCode == 100) {
            // A cancelled result or an intent without extras leaves the tags unchanged.
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            String content = bundle.getString("KEY_CONTENT");
            String title = bundle.getString("key_title");
            appointer.updateMyInfo(null, content, 0);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only runs for the owner, since loadData enables the options menu only when isMine is
        // set.
        inflater.inflate(R.menu.menu_change_bg, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The change-background action sets isChooseBg before opening the picker, so showImg later
        // treats the chosen image as the background (upload type 4).
        if (item.getItemId() == R.id.action_finish) {
            isChooseBg = true;
            showTakePhotoMenu();
        }

        return super.onOptionsItemSelected(item);
    }
}
