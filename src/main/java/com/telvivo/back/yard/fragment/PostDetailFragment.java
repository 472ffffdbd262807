/*
 * Shows one post, the users who liked it and its paged comments in a single RecyclerView, with a
 * comment box whose emoji panel is sized to match the soft keyboard. Requests go through
 * PostDetailAppointer, which answers through the resp* methods. A refresh first loads the post
 * with detail; respDetail then requests the first reply page, so mPostDetailVO is set before
 * respListData fills the adapter. The adapter position doubles as the view type: 0 is the post, 1
 * is the liker strip when postLikeVoList is non-empty, and every other position is a comment.
 * mReplyId is shared by the comment-row and reply handlers and the send button, and decides
 * whether a send comments on the post or answers a comment.
 */
package com.telvivo.back.yard.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivo.back.yard.AppPageDispatch;
import com.telvivo.back.yard.MyApplication;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.activity.PostLikeListActivity;
import com.telvivo.back.yard.adapter.FaceAdapter;
import com.telvivo.back.yard.adapter.ViewPagerAdapter;
import com.telvivo.back.yard.dialog.PostMoreDialog;
import com.telvivo.back.yard.dialog.SendFlowerAlertDialog;
import com.telvivo.back.yard.dialog.ShareDialog;
import com.telvivo.back.yard.fragment.appointer.PostDetailAppointer;
import com.telvivo.back.yard.model.ChatEmoji;
import com.telvivo.back.yard.model.PostDetailVO;
import com.telvivo.back.yard.model.ReplyCommentPostVO;
import com.telvivo.back.yard.model.ShareInfoBean;
import com.telvivo.back.yard.model.SharePostTokenBean;
import com.telvivo.back.yard.umeng.UmengMainUtil;
import com.telvivo.back.yard.utils.AccountUtil;
import com.telvivo.back.yard.utils.EmojiUtil;
import com.telvivo.back.yard.utils.FaceConversionUtil;
import com.telvivo.back.yard.utils.ImageDisplayUtil;
import com.telvivo.back.yard.utils.SoftKeyBoardListener;
import com.telvivo.back.yard.widget.ExpandableTextView;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.GridSpacingItemDecoration;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.umeng.socialize.utils.ContextUtil;
import com.vdurmont.emoji.EmojiParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens to the emoji ViewPager so the page dots follow the current page, and to every emoji
 * GridView so a tapped face is appended to et_comment.
 */
public class PostDetailFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
        AdapterView.OnItemClickListener {
    private EditText                  et_comment;
    private RefreshRecyclerView       mRefreshRecyclerView;
    private RecyclerView              mRecyclerView;
    private BaseAdapter               mBaseAdapter;
    /**
     * Read from the host activity's "key_id" intent extra; it stays 0 when the extra is absent,
     * and it is the id sent with every request.
     */
    private int                       mPostId;
    /**
     * Built while the fragment is constructed and holds this fragment, so every network reply
     * comes back into the resp* methods below.
     */
    private PostDetailAppointer       appointer = new PostDetailAppointer(this);
    /**
     * Stays null until respDetail runs; the post row, the liker row, the item offsets and the
     * menus all read it, so they depend on the detail having arrived.
     */
    private PostDetailVO              mPostDetailVO;
    /**
     * mPage holds the page passed by the last refresh or load-more action, and page 1 means the
     * list is rebuilt from scratch. A page that returns fewer than mPageSize items ends paging.
     */
    private int                       mPage, mPageSize = 10;
    /**
     * Captured in onCreateOptionsMenu so that respDetail can later show or hide item 0.
     */
    private Menu                      mMenu;
    private int                       mOtherUserId;
    /**
     * Reassigned only while a user is logged in, so when nobody is logged in it keeps its previous
     * value.
     */
    private boolean                   isMine;
    /**
     * 0 means the next send comments on the post itself; any other value is the id of the comment
     * being answered. A comment-row tap sets it, and respReply and the reply button reset it.
     */
    private int                       mReplyId;

    private FrameLayout               layout_root;
    private LinearLayout              layout_emotion;
    private LinearLayout              layout_content;
    private LinearLayout              post_detail_layout_input;
    private ImageView                 post_detail_img_emoji_key_board;
    private ViewPager                 view_page_emoji;
    private ViewPagerAdapter          mAdapter;
    private ViewGroup                 layout_img_view_group;
    private List<GridView>            gridViewList     = new ArrayList<>();
    private List<List<ChatEmoji>>     emojiLists       = new ArrayList<>();
    private ImageView[]               imgTips;

    /**
     * Panel height in pixels, written by the layout listener in getKeyBoardHeight. It stays 0
     * until that listener runs, and showEmotionView copies it into the emoji panel.
     */
    private int realKeyboardHeight = 0;

    /**
     * Takes no arguments, because the post id is read from the activity intent in onCreate.
     */
    public static PostDetailFragment newInstance() {
        return new PostDetailFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The id comes from the activity's intent rather than fragment arguments, so any activity
        // started with "key_id" can host this fragment.
        mPostId = getActivity().getIntent().getIntExtra("key_id", 0);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_post_detail, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {

        mRefreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.post_detail_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Rows and their children cannot take focus, so a tap in the list never keeps focus away
        // from et_comment.
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mRecyclerView.setClipToPadding(false);

        // A refresh only records the page and loads the post; the reply page is requested later
        // from respDetail. A refresh is therefore two requests in sequence.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.detail(mPostId);
            }
        });
        // Load-more skips the post request and fetches the next reply page straight away, reusing
        // the mPostDetailVO already held.
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                appointer.getReplyPageListForPost(mPostId, mPage, mPageSize);
            }
        });

        // The adapter must exist before it is attached and before its item decoration is read on
        // the next lines.
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        et_comment = (EditText) Views.find(view, R.id.et_comment);
        // The send button requires a login, converts emoji with EmojiUtil.emojiConvert, and
        // refuses empty text. If the conversion throws UnsupportedEncodingException, the stack
        // trace is printed and nothing is sent.
        Views.find(view, R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!AccountUtil.getInstance().hasLogin()) {
                    showLoginPage();
                    return;
                }

                try {
                    String content = EmojiUtil.emojiConvert(et_comment.getText().toString());
                    if (TextUtils.isEmpty(content)) {
                        showToast("评论不能为空");
                        return;
                    }
                    // mReplyId is not cleared here; respReply clears it after the server answers,
                    // so the target stays in place until then.
                    appointer.reply(mPostId, content, mReplyId);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        // initData assigns layout_root and fills emojiLists. initTipsView needs emojiLists for its
        // dot count, and getKeyBoardHeight needs layout_root, so this order must be kept.
        initData(view);
        initTipsView();

        getKeyBoardHeight(layout_root, et_comment);
        SoftKeyBoardListener.setListener(getActivity(), onSoftKeyBoardChangeListener);

    }

    /**
     * Builds the main list adapter. Its data list holds placeholder ReplyCommentPostVO objects at
     * position 0 and, when there are likers, at position 1 (see respListData). Those rows bind
     * from mPostDetailVO instead of from their item, and every later position binds a real
     * comment.
     */
    public void initAdapter() {


        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only a bottom gap is set: 8dp under the post and under the liker strip, and 1dp
                // between comments. With no likers, position 1 is a comment and gets 1dp. With
                // likers, position 1 gets 8dp and the first comment sits at position 2.
                int itemPosition = parent.getChildAdapterPosition(view);

                int margin_8dp = getResources().getDimensionPixelSize(R.dimen.view_margin_8dp);
                int margin_1dp = getResources().getDimensionPixelSize(R.dimen.view_margin_1dp);
                if (itemPosition == 0) {
                    //itemView1, 动态的,外边距对齐
                    outRect.set(0, 0, 0, margin_8dp);
                } else if (itemPosition == 1 && mPostDetailVO.postLikeVoList.size() > 0) {
                    //itemView2, 动态的,点赞列表
                    outRect.set(0, 0, 0, margin_8dp);
                } else {
                    //itemView3, 动态的,评论列表
                    outRect.set(0, 0, 0, margin_1dp);
                }
            }

            // The post row is type 0 and the liker strip is type 1; each comment gets its
            // position plus one, so a comment holder is never reused as the liker row.
            @Override
            public int getItemViewType(int position) {
                if (position == 1 && mPostDetailVO.postLikeVoList.size() > 0) {
                    return 1;
                }
                return position == 0 ? 0 : position + 1;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder viewHolder;
                if (viewType == 0) {//itemView1, 帖子内容
                    viewHolder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_post_list, parent,
                            false), new BaseViewHolder.Callbacks2() {
                        @Override
                        public void bind(BaseViewHolder holder, Object item) {
                            // Reads the field rather than the item, because the item at this
                            // position is an empty placeholder.
                            PostDetailVO vo = mPostDetailVO;
                            ImageDisplayUtil.displayAvatarFormUrl(vo.avatar, (ImageView) holder.getView(R.id.img_icon));
                            holder.setText(R.id.tv_nickname, vo.nickName);
                            // Both gender badges and both tag views are hidden first. A rebind
                            // after notifyItemChanged then starts from a clean state before the
                            // checks below show the right ones.
                            holder.getView(R.id.tv_man).setVisibility(View.GONE);
                            holder.getView(R.id.tv_woman).setVisibility(View.GONE);
                            holder.getView(R.id.tv_tag_one).setVisibility(View.GONE);
                            holder.getView(R.id.tv_tag_two).setVisibility(View.GONE);

                            if (vo.isTop == 1) {
                                holder.getView(R.id.txt_top_post).setVisibility(View.VISIBLE);
                            } else {
                                holder.getView(R.id.txt_top_post).setVisibility(View.INVISIBLE);
                            }

                            // gender 1 shows the age on the tv_man badge; any other value, 0
                            // included, shows it on tv_woman.
                            if (vo.gender == 1) {
                                holder.getView(R.id.tv_man).setVisibility(View.VISIBLE);
                                holder.setText(R.id.tv_man, "" + vo.age);
                            } else {
                                holder.getView(R.id.tv_woman).setVisibility(View.VISIBLE);
                                holder.setText(R.id.tv_woman, "" + vo.age);
                            }

                            // Only the first two comma-separated tags are shown. "a,b,c" fills
                            // tv_tag_one with a and tv_tag_two with b, and c is dropped.
                            if (!TextUtils.isEmpty(vo.userTags)) {
                                String[] userTags = vo.userTags.split(",");
                                for (int i = 0; i < userTags.length; i++) {
                                    if (i == 0) {
                                        holder.getView(R.id.tv_tag_one).setVisibility(View.VISIBLE);
                                        holder.setText(R.id.tv_tag_one, userTags[i]);
                                    } else if (i == 1) {
                                        holder.getView(R.id.tv_tag_two).setVisibility(View.VISIBLE);
                                        holder.setText(R.id.tv_tag_two, userTags[i]);
                                    }
                                }
                            }

                            // Takes characters 5 to 9 of createTime, which for a value laid out as
                            // yyyy-MM-dd... is the MM-dd part. A createTime shorter than 10
                            // characters throws StringIndexOutOfBoundsException.
                            holder.setText(R.id.tv_province_time, vo.provinceName + "-" + vo.cityName + "  " + vo.createTime
                                                                                                                .substring(5, 10));

                            ExpandableTextView etv = (ExpandableTextView) holder.getView(R.id.etv);
                            try {
                                // emojiRecovery reverses the emojiConvert applied when a comment
                                // is sent. If it throws, the text view keeps its earlier text.
                                etv.setText(EmojiUtil.emojiRecovery(vo.content));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            RecyclerView rv = (RecyclerView) holder.getView(R.id.fixview_recyclerview);
                            // loadPostPicView returns early for an empty pic string, so the
                            // visibility line that follows is what hides the grid in that case.
                            loadPostPicView(rv, vo.pic);
                            rv.setVisibility(TextUtils.isEmpty(vo.pic) ? View.GONE : View.VISIBLE);

                            // When circleName is empty, tv_user_tags is left unchanged.
                            if (!TextUtils.isEmpty(vo.circleName)) {
                                String[] tags = TextUtils.isEmpty(vo.userTags) ? new String[0] : vo.userTags.split(",");
                                String Tags = "";
                                for (String str : tags) {
                                    Tags += str + " ";
                                }
                                holder.setText(R.id.tv_user_tags, vo.circleName);
                            }
                            holder.setText(R.id.tv_see, "" + vo.clickNum);
                            holder.setText(R.id.tv_reply, "" + vo.replyNum);
                            holder.setText(R.id.tv_like, "" + vo.likeNum);
                            holder.setText(R.id.tv_heat, "" + vo.heat);
                        }

                        @Override
                        public void onItemClick(BaseViewHolder baseViewHolder, View view, int position) {
                            PostDetailVO vo = mPostDetailVO;
                            if (view.getId() == R.id.tv_like) {
                                if (!AccountUtil.getInstance().hasLogin()) {
                                    showLoginPage();
                                    return;
                                }
                                if (vo.currentUserLike) {
                                    appointer.notlike(vo.postId, position, vo);
                                } else {
                                    appointer.like(vo.postId, position, vo);
                                }
                            } else if (view.getId() == R.id.img_icon) {
                                AppPageDispatch.beginPersonalHomepageActivity(getContext(), vo.createBy);
                            } else if (view.getId() == R.id.tv_share) {
                                appointer.sharePost(vo);
                            } else if (view.getId() == R.id.tv_heat) {
                                if (!AccountUtil.getInstance().hasLogin()) {
                                    showLoginPage();
                                    return;
                                }
                                // The flower dialog keeps this position and the post, so that
                                // sendFlowers and respSendFlowers refresh the same row.
                                showSendFlowerAlertDialog(position, vo);
                            } else if (view.getId() == R.id.tv_reply) {
                                if (!AccountUtil.getInstance().hasLogin()) {
                                    showLoginPage();
                                    return;
                                }
                                // Tapping the reply count returns the input to a top-level
                                // comment: the text is cleared, the default hint is restored,
                                // mReplyId is set back to 0 and the keyboard is requested.
                                et_comment.setText("");
                                et_comment.setHint("我来说两句");
                                mReplyId = 0;
                                showSoftKeyboard2(et_comment);
                            }
                        }
                    });
                    viewHolder.setItemChildViewClickListener(R.id.tv_title, R.id.tv_reply, R.id.tv_like, R.id.img_icon, R
                            .id.tv_share, R.id.tv_heat);
                } else if (viewType == 1 && mPostDetailVO.postLikeVoList.size() > 0) {//itemView2, 点赞列表

                    viewHolder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_post_detail_photo, parent,
                            false), new BaseViewHolder.Callbacks2() {
                        @Override
                        public void bind(BaseViewHolder holder, Object item) {
                            RecyclerView rvPhoto = (RecyclerView) holder.getView(R.id.recyclerview_photo);
                            loadPhotoView(rvPhoto, mPostDetailVO.postLikeVoList);
                        }

                        @Override
                        public void onItemClick(BaseViewHolder baseViewHolder, View view, int position) {
                            // Both branches open the liker list and pass the whole PostDetailVO
                            // under the extra "postLikeVoList". For putExtra to accept it,
                            // PostDetailVO must be Serializable or Parcelable.
                            if (view.getId() == R.id.tv_more) {
                                Intent intent = new Intent(getActivity(), PostLikeListActivity.class);
                                intent.putExtra("postLikeVoList", mPostDetailVO);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), PostLikeListActivity.class);
                                intent.putExtra("postLikeVoList", mPostDetailVO);
                                startActivity(intent);
                            }
                        }
                    });
                    viewHolder.setItemChildViewClickListener(R.id.tv_more, R.id.ll_like_more, R.id.recyclerview_photo);
                } else {//itemView3, 评论列表
                    viewHolder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout
                            .item_post_comment_list, parent, false), new BaseViewHolder.Callbacks2() {
                        @Override
                        public void bind(BaseViewHolder holder, Object item) {
                            // replyId goes through DateUtil.isInteger. A result of 0 is drawn as a
                            // first-level comment; any other value is drawn as a reply prefixed
                            // with the replied user's nickname.
                            ReplyCommentPostVO replyCommentPostVO = (ReplyCommentPostVO) item;
                            if (DateUtil.isInteger(replyCommentPostVO.replyId) == 0) {//1级评论
                                ImageDisplayUtil.displayAvatarFormUrl(replyCommentPostVO.replyUserAvatar, (ImageView) holder.getView
                                        (R.id.img_icon));
                                holder.setText(R.id.nickname, replyCommentPostVO.replyUserNickName);
                                // tv_comment is set twice. The emojiRecovery text below replaces
                                // this EmojiParser text, and this one remains only if
                                // emojiRecovery throws.
                                holder.setText(R.id.tv_comment, EmojiParser.parseToUnicode(replyCommentPostVO.content));
                                try {
                                    holder.setText(R.id.tv_comment, EmojiUtil.emojiRecovery(replyCommentPostVO
                                                                                                    .content));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } else {//2级评论
                                ImageDisplayUtil.displayAvatarFormUrl(replyCommentPostVO.replyUserAvatar, (ImageView) holder.getView
                                        (R.id.img_icon));
                                holder.setText(R.id.nickname, replyCommentPostVO.replyUserNickName);
                                try {
                                    holder.setText(R.id.tv_comment, "回复 " + replyCommentPostVO.blogUserNickName + "：" +
                                            EmojiUtil
                                                    .emojiRecovery(replyCommentPostVO.content));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            // createTime is parsed with StrToDate2 and then turned into a
                            // release-time label by getReleaseTime.
                            holder.setText(R.id.tv_time, DateUtil.getReleaseTime(DateUtil.StrToDate2(replyCommentPostVO
                                                                                                             .createTime)));
                        }

                        @Override
                        public void onItemClick(BaseViewHolder baseViewHolder, View view, int position) {
                            // getData uses the adapter position, which counts the placeholder
                            // rows, so the item returned is the comment that was actually tapped.
                            ReplyCommentPostVO replyCommentPostVO = (ReplyCommentPostVO) getData(position);
                            if (!AccountUtil.getInstance().hasLogin()) {//未登录
                                showLoginPage();
                                return;
                            }
                            // Only the reply target and the hint change here: the hint names the
                            // comment's author and the keyboard is not opened. The next send
                            // answers this comment.
                            mReplyId = replyCommentPostVO.id;
                            et_comment.setText("");
                            et_comment.setHint("回复：" + replyCommentPostVO.replyUserNickName);
                        }
                    });
                    viewHolder.setItemChildViewClickListener(R.id.ll_comment);
                }
                return viewHolder;
            }
        };
    }

    @Override
    public void loadData() {
        // respReply later calls the same showSwipeRefresh to reload the list after a comment is
        // posted.
        visibleLoading();
        mRefreshRecyclerView.showSwipeRefresh();
    }


    /**
     * Each of these rebinds only the given row. bind reads mPostDetailVO, so the new counts appear
     * only if that object was updated before the call.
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
     * Stores the post and decides whether the current user owns it, comparing userId with
     * createBy. mMenu must already be set by onCreateOptionsMenu. Item 0 of menu_more is shown
     * only to the owner of a post whose isTop is not 1. The reply page request comes last because
     * respListData reads postLikeVoList from the post stored here.
     */
    public void respDetail(PostDetailVO result) {
        mPostDetailVO = result;
        if (AccountUtil.getInstance().hasLogin()) {
            if (AccountUtil.getInstance().getUserInfo().userId == mPostDetailVO.createBy) {
                isMine = true;
            } else {
                isMine = false;
            }
        }

        if (isMine) {
            if (mPostDetailVO.isTop == 1) {
                mMenu.getItem(0).setVisible(false);
            } else {
                mMenu.getItem(0).setVisible(true);
            }
        } else {
            mMenu.getItem(0).setVisible(false);
        }
        appointer.getReplyPageListForPost(mPostId, mPage, mPageSize);
    }

    /**
     * endPage runs first so the loading state ends even when the list is null or empty. A null
     * list is treated as empty.
     */
    public void respListData(List<ReplyCommentPostVO> list) {
        mRefreshRecyclerView.endPage();
        if (list == null) {
            list = new ArrayList<>();
        }
        // On page 1 placeholders go in at index 0 and, when there are likers, at index 1, so that
        // positions match getItemViewType. With likers and three comments the list is: post,
        // likers, then comments at positions 2 to 4.
        if (mPage == 1) {
            list.add(0, new ReplyCommentPostVO());
            if (mPostDetailVO.postLikeVoList.size() > 0) {
                list.add(1, new ReplyCommentPostVO());
            }
            mBaseAdapter.setData(list);
        } else {
            mBaseAdapter.addItems(list);
        }
        // On page 1 the size includes the placeholders. Eight comments plus the post and liker
        // rows make 10 items, which still calls showNextMore.
        if (list.size() < mPageSize) {
            mRefreshRecyclerView.showNoMore();
        } else {
            mRefreshRecyclerView.showNextMore(mPage);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu2, MenuInflater inflater) {
        // Kept so respDetail can change item 0's visibility once the post has loaded.
        mMenu = menu2;
        inflater.inflate(R.menu.menu_more, menu2);
        super.onCreateOptionsMenu(menu2, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // action_done opens the collect/report sheet; action_top opens the pin-order screen with
        // the loaded post's id.
        if (id == R.id.action_done) {
            showMoreMenu();
        } else if (id == R.id.action_top) {
            AppPageDispatch.beginPostTopOrderActivity(getContext(), mPostDetailVO.postId);
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Only the local flag changes, so the label in showMoreMenu reads "取消收藏" next time without
     * reloading the post.
     */
    public void respAddMyCollection() {
        showToast("收藏成功");
        mPostDetailVO.currentUserCollect = true;
    }

    public void respDeleteMyCollection() {
        showToast("取消收藏成功");
        mPostDetailVO.currentUserCollect = false;
    }

    /**
     * Builds the share payload. An empty title falls back to a fixed placeholder, the content is
     * emoji-restored, the picture is left empty and the link is the token result's data.
     */
    public void respSharePost(SharePostTokenBean result, PostDetailVO bean) {
        ShareInfoBean shareInfoBean = new ShareInfoBean();
        shareInfoBean.title = TextUtils.isEmpty(bean.title) ? "标题" : bean.title;
        try {
            shareInfoBean.content = EmojiUtil.emojiRecovery(bean.content);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        shareInfoBean.pic = "";
        shareInfoBean.url = result.data;
        showShareInfo(shareInfoBean);
    }

    /**
     * The listener is attached after show, and the four platform buttons share one path: the
     * clicked view itself is passed to UmengMainUtil along with the payload.
     */
    public void showShareInfo(final ShareInfoBean result) {
        ShareDialog dialog = new ShareDialog();
        dialog.show(getChildFragmentManager(), "mine");
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                switch (v.getId()) {
                    case R.id.tv_wx:
                    case R.id.tv_pyq:
                    case R.id.tv_wb:
                    case R.id.tv_qq:
                        UmengMainUtil.shareUmengSocialUtil(getActivity(), v, result);
                        break;
                }
            }
        });
    }

    /**
     * Opens the flower dialog for this post. Quick buttons add 20, 50 or 100 to the amount typed;
     * send passes the total to sendFlowers; dismissing the dialog hides the keyboard.
     */
    private void showSendFlowerAlertDialog(final int position, final PostDetailVO bean) {
        SendFlowerAlertDialog dialog = new SendFlowerAlertDialog();
        dialog.show(getChildFragmentManager(), null);
        // View lookups run in onShow, after the dialog's content exists, because Views.find
        // searches the shown dialog.
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Dialog dialog1 = (Dialog) dialog;

                LinearLayout ll_fl_20 = (LinearLayout) Views.find(dialog1, R.id.ll_fl_20);
                LinearLayout ll_fl_50 = (LinearLayout) Views.find(dialog1, R.id.ll_fl_50);
                LinearLayout ll_fl_100 = (LinearLayout) Views.find(dialog1, R.id.ll_fl_100);
                final EditText et_idnum = (EditText) Views.find(dialog1, R.id.et_idnum);
                ll_fl_20.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Adds to the parsed current amount rather than replacing it: with "20" in
                        // the field, tapping the 50 button gives 70.
                        int i = DateUtil.isInteger(et_idnum.getText().toString());
                        et_idnum.setText("" + (i + 20));
                    }
                });
                ll_fl_50.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int i = DateUtil.isInteger(et_idnum.getText().toString());
                        et_idnum.setText("" + (i + 50));
                    }
                });
                ll_fl_100.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int i = DateUtil.isInteger(et_idnum.getText().toString());
                        et_idnum.setText("" + (i + 100));
                    }
                });
            }


        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                switch (v.getId()) {
                    case R.id.btn_charge: {
                        AppPageDispatch.beginMineFlowerActivity(getContext());
                        break;
                    }
                    case R.id.btn_send: {
                        Dialog dialog1 = (Dialog) dialog;
                        EditText et_idnum = (EditText) Views.find(dialog1, R.id.et_idnum);

                        // An amount that DateUtil.isInteger turns into 0 is refused with a toast
                        // before any request is made.
                        int heat = DateUtil.isInteger(et_idnum.getText().toString());
                        if (heat == 0) {
                            showToast("送花不能为空");
                            return;
                        }
                        appointer.sendFlowers(position, heat, bean);
                        break;
                    }
                }
            }
        });
        dialog.setOnDismissListener(new BaseDialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Hiding the keyboard is delayed 300ms after dismissal so it runs after the dialog
                // has finished closing.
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
     * Does nothing until the post has loaded. The show listener is set before show so the collect
     * label can read currentUserCollect; the click listener is set after show.
     */
    private void showMoreMenu() {
        if (mPostDetailVO == null) {
            return;
        }

        PostMoreDialog dialog = new PostMoreDialog();
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Dialog dealView = (Dialog) dialog;
                TextView tv_collect = (TextView) Views.find(dealView, R.id.tv_collect);
                tv_collect.setText(mPostDetailVO.currentUserCollect ? "取消收藏" : "收藏");
            }
        });
        dialog.show(getChildFragmentManager(), null);
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                switch (v.getId()) {
                    case R.id.tv_report: {
                        if (!AccountUtil.getInstance().hasLogin()) {
                            showLoginPage();
                            return;
                        }
                        // The report screen receives the post id as a string.
                        AppPageDispatch.beginReportActivity(getContext(), mPostId + "");
                        break;
                    }
                    case R.id.tv_collect: {
                        if (!AccountUtil.getInstance().hasLogin()) {
                            showLoginPage();
                            return;
                        }

                        // Collecting toggles on currentUserCollect, which respAddMyCollection and
                        // respDeleteMyCollection keep up to date.
                        if (mPostDetailVO.currentUserCollect) {
                            appointer.deleteMyCollection(mPostId);
                        } else {
                            appointer.addMyCollection(mPostId);
                        }
                        break;
                    }
                }
            }
        });

    }

    /**
     * Fills the post's picture grid from a comma-separated URL string, three columns wide. The row
     * holder is reused on every bind, so the decoration checks below add spacing only once instead
     * of stacking another decoration each time.
     */
    public void loadPostPicView(RecyclerView view, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Each split piece becomes one cell, and the same list is handed to the photo viewer, so a
        // tap opens the full set at the tapped index.
        final ArrayList<String> imageres = new ArrayList<>();
        String[] split = url.split(",");
        for (String imgUrl : split) {
            imageres.add(imgUrl);
        }

        BaseAdapter adapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder baseViewHolder = new BaseViewHolder(LayoutInflater.from(getContext())
                                                                           .inflate(R.layout.item_post_photo, parent, false), new
                        BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object item) {
                        holder.setNetImage(R.id.img_icon, item.toString());
                    }

                    @Override
                    public void onItemClick(BaseViewHolder baseViewHolder, View view, int position) {
                        AppPageDispatch.beginPhotoViewActivity(getContext(), position, imageres);
                    }
                });
                baseViewHolder.setItemChildViewClickListener(R.id.tv_title);
                return baseViewHolder;
            }
        };
        view.setAdapter(adapter);
        try {
            // A null return and an exception from getItemDecorationAt are both treated as a grid
            // that has never been set up, and both lead to the same first-time setup.
            if (view.getItemDecorationAt(0) == null) {
                //recycleview 没有ItemDecoration
                boolean includeEdge = false;
                view.addItemDecoration(new GridSpacingItemDecoration(3, getResources().getDimensionPixelSize(R.dimen.view_margin_8dp), includeEdge));
                view.setLayoutManager(new GridLayoutManager(getContext(), 3, LinearLayoutManager.VERTICAL, false));
                view.setHasFixedSize(true);
            } else {
                //recycleview 存在ItemDecoration
                GridLayoutManager layoutManager = (GridLayoutManager) view.getLayoutManager();
                // If a decoration exists but the span count is not 3, the old spacing is removed
                // and the span count is set back to 3 before new spacing is added.
                if (layoutManager.getSpanCount() != 3) {
                    view.removeItemDecorationAt(0);
                    boolean includeEdge = false;
                    view.addItemDecoration(new GridSpacingItemDecoration(3, getResources().getDimensionPixelSize(R.dimen.view_margin_8dp), includeEdge));
                    layoutManager.setSpanCount(3);
                }
            }
        } catch (Exception e) {
            //recycleview 没有ItemDecoration
            boolean includeEdge = false;
            view.addItemDecoration(new GridSpacingItemDecoration(3, getResources().getDimensionPixelSize(R.dimen.view_margin_8dp), includeEdge));
            view.setLayoutManager(new GridLayoutManager(getContext(), 3, LinearLayoutManager.VERTICAL, false));
            view.setHasFixedSize(true);
        }

        // Data is set last, after the layout manager and spacing are in place.
        adapter.setData(imageres);
    }


    /**
     * Fills the horizontal liker strip with avatars; tapping one opens that user's home page using
     * the liker's createBy. It uses the same only-once decoration check as loadPostPicView.
     */
    public void loadPhotoView(RecyclerView view, List<PostDetailVO.PostLikeVoListBean> postLikeVoList) {
        BaseAdapter adapter = new BaseAdapter<Object>(getContext()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                return new BaseViewHolder(LayoutInflater.from(getContext())
                                                  .inflate(R.layout.item_circle_photo, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object item) {
                        holder.setNetImage(R.id.img_icon, ((PostDetailVO.PostLikeVoListBean) item).avatar);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder baseViewHolder, View view, int position) {
                        PostDetailVO.PostLikeVoListBean userBasicInfo = (PostDetailVO
                                                                                 .PostLikeVoListBean) getData(position);
                        AppPageDispatch.beginPersonalHomepageActivity(getContext(), userBasicInfo.createBy);
                    }
                });
            }
        };

        view.setAdapter(adapter);
        try {
            PhotoItemDecoration photoItemDecoration = (PhotoItemDecoration) view.getItemDecorationAt(0);
            if (photoItemDecoration == null) {
                view.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                view.addItemDecoration(new PhotoItemDecoration());
            }
        } catch (Exception e) {
            view.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            view.addItemDecoration(new PhotoItemDecoration());
        }

        adapter.setData(postLikeVoList);
    }

    /**
     * Resetting the input is delayed 300ms so the keyboard hides after the current event ends. The
     * list reloads only when the server returned a comment object.
     */
    public void respReply(ReplyCommentPostVO replyCommentPostVO) {
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSoftKeyboard();
                et_comment.setText("");
                et_comment.setHint("我来说两句");
                mReplyId = 0;
            }
        }, 300);
        if (replyCommentPostVO != null) {
            mRefreshRecyclerView.showSwipeRefresh();
        }
    }

    /**
     * Spaces the liker avatars: 16dp to the left of every item and 16dp to the right of the last
     * one only. With four avatars, items 0 to 2 get left 16dp and right 0, and item 3 gets 16dp on
     * both sides.
     */
    public class PhotoItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            outRect.set(getContext().getResources().getDimensionPixelSize(R.dimen.view_margin_16dp), 0, position == parent
                    .getAdapter().getItemCount() - 1 ? getContext().getResources().getDimensionPixelSize(R.dimen.view_margin_16dp) : 0, 0);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        }
    }

    /**
     * Binds the input and emoji-panel views. It then loads the emoji set, calling getFileText
     * before getEmojiLists, and builds one 7-column GridView per emoji page, all sharing this
     * fragment as their click listener.
     */
    private void initData(View view) {
        layout_root = (FrameLayout) view.findViewById(R.id.layout_root);
        layout_emotion = (LinearLayout) view.findViewById(R.id.layout_emotion);
        layout_content = (LinearLayout) view.findViewById(R.id.layout_content);
        post_detail_layout_input = (LinearLayout) view.findViewById(R.id.post_detail_layout_input);
        post_detail_img_emoji_key_board = (ImageView) view.findViewById(R.id.post_detail_img_emoji_key_board);
        view_page_emoji = (ViewPager) view.findViewById(R.id.view_page_emoji);
        layout_img_view_group = (ViewGroup) view.findViewById(R.id.layout_img_view_group);
        FaceConversionUtil.getInstace().getFileText(getActivity());
        emojiLists = FaceConversionUtil.getInstace().getEmojiLists();

        for (int i = 0; i < emojiLists.size(); i++) {
            GridView gridView = new GridView(getActivity());
            FaceAdapter adapter = new FaceAdapter(getActivity(), emojiLists.get(i));
            gridView.setOnItemClickListener(this);
            gridView.setNumColumns(7);
            gridView.setAdapter(adapter);
            gridViewList.add(gridView);
        }
        mAdapter = new ViewPagerAdapter(gridViewList);
        view_page_emoji.setAdapter(mAdapter);
        view_page_emoji.setOnPageChangeListener(this);
        // Starts on page 0, matching initTipsView, which marks dot 0 as selected.
        view_page_emoji.setCurrentItem(0);

        // The emoji button toggles between the panel and the keyboard, using whether the panel is
        // currently shown.
        Views.find(view, R.id.post_detail_img_emoji_key_board).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layout_emotion.isShown()) {
                    //隐藏表情布局
                    hideEmotionView(layout_emotion, et_comment);
                } else {
                    //显示表情布局
                    showEmotionView(layout_emotion, et_comment);
                }
            }
        });

        Views.find(view, R.id.et_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the text field always closes the panel and brings the keyboard back.
                hideEmotionView(layout_emotion, et_comment); //隐藏表情布局
            }
        });
    }

    /**
     * Adds one dot per emoji page, with the first drawn as selected. The second LayoutParams, with
     * 15px size and 5px side margins in raw pixels, is the one addView applies.
     */
    private void initTipsView() {
        imgTips = new ImageView[emojiLists.size()];
        for (int i = 0; i < imgTips.length; i++) {

            imgTips[i] = new ImageView(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);
            imgTips[i].setLayoutParams(layoutParams);

            if (i == 0) {
                imgTips[i].setBackgroundResource(R.drawable.d2);
            } else {
                imgTips[i].setBackgroundResource(R.drawable.d1);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(15, 15));
            lp.leftMargin = 5;
            lp.rightMargin = 5;
            layout_img_view_group.addView(imgTips[i], lp);
        }
    }

    /**
     * Redraws every dot, so exactly one shows as selected.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < imgTips.length; i++) {
            if (i == selectItems) {
                imgTips[i].setBackgroundResource(R.drawable.d2);
            } else {
                imgTips[i].setBackgroundResource(R.drawable.d1);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The modulo keeps the index inside imgTips; with 3 pages, position 2 selects dot 2.
        setImageBackground(position % imgTips.length);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Appends the expression text for the tapped emoji's character at the end of et_comment.
        // Entries whose id is the delete icon append nothing.
        ChatEmoji emoji = (ChatEmoji) parent.getItemAtPosition(position);
        if (emoji != null) {
            if (emoji.getId() != R.drawable.face_del_icon) {
                et_comment.append(FaceConversionUtil.getInstace().getExpressionString(getContext(), emoji.getCharacter()));
            }
        }
    }

    /**
     * Measures the keyboard once at startup. The keyboard is forced open under adjustResize, each
     * layout is checked until a height over 50px appears, and then the listener is removed and the
     * keyboard hidden. realKeyboardHeight is left for showEmotionView.
     */
    private void getKeyBoardHeight(final View rootView, final EditText editText) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        showKeyBoard(editText);
        //保证键盘弹出
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The keyboard height is the screen height minus the visible frame, less the
                // status bar. For example, a 1920px screen with a visible frame from 60 to 1100
                // gives 1920 - 1040 = 880, and with a 60px status bar the result is 820.
                Rect r = new Rect();
                //获取当前界面可视部分
                rootView.getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = getActivity().getWindow().getDecorView().getRootView().getHeight();
                //此处就是键盘的高度
                int heightDifference = screenHeight - (r.bottom - r.top);
                int resourceId = 0;
                try {
                    //获取状态栏高度
                    Class<?> clas = Class.forName("com.android.internal.R$dimen");
                    // The status bar dimension is read by reflection from an internal resource
                    // class. If that fails, resourceId stays 0 and the whole difference counts as
                    // keyboard.
                    Object object = clas.newInstance();
                    resourceId = Integer.parseInt(clas.getField("status_bar_height").get(object)
                                                          .toString()); //通过资源ID拿到状态栏高度
                    resourceId = getContext().getResources().getDimensionPixelSize(resourceId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //面板高度（上面虚拟按键的高度+下面键盘的高度）
                realKeyboardHeight = heightDifference - resourceId;
                Log.e("keyboardheight", "keyboardheight = " + realKeyboardHeight);
                // realKeyboardHeight is written on every layout pass, including those at or under
                // 50px, so before the threshold is passed it can hold a small or zero value.
                if (realKeyboardHeight > 50) {//有的手机会虚拟内质的一些默认布局（实体键盘），所以也加一个大于50的阀值进行判断
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this); //避免重复监听
                    hideSoftInput(editText); //隐藏键盘
                }
            }
        });
    }

    private void showEmotionView(View layout_emotion, EditText editText) {
        // The keyboard is hidden before the panel opens so that the two never stack.
        hideSoftInput(editText); //隐藏键盘
        try {
            Thread.sleep(100); //确保隐藏完全之后执行显示美情布局
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        ViewGroup.LayoutParams layoutParams = layout_emotion.getLayoutParams();
        // The panel takes the measured height. If no measurement passed the threshold, it uses
        // whatever value was last written, possibly 0.
        layoutParams.height = realKeyboardHeight; //确保显示的布局和键盘一样高
        layout_emotion.setLayoutParams(layoutParams);
        layout_emotion.setVisibility(View.VISIBLE);

        // The icon is looked up by name at runtime in the package reported by ContextUtil, and
        // switches to the keyboard image so the next tap goes back to typing.
        int id2 = getResources().getIdentifier("keyboard2x", "drawable", ContextUtil.getPackageName());
        post_detail_img_emoji_key_board.setImageResource(id2);
    }

    private void hideEmotionView(View layout_emotion, EditText editText) {
        // The height is reset to 0 as well as set to GONE, so the next opening sets it again from
        // realKeyboardHeight.
        ViewGroup.LayoutParams layoutParams = layout_emotion.getLayoutParams();
        layoutParams.height = 0;
        layout_emotion.setLayoutParams(layoutParams);
        layout_emotion.setVisibility(View.GONE);

        showKeyBoard(editText); //显示键盘

        int id2 = getResources().getIdentifier("emoji2x", "drawable", ContextUtil.getPackageName());
        post_detail_img_emoji_key_board.setImageResource(id2);
    }

    private void hideAll(View layout_emotion, EditText editText) {
        // Closes both the panel and the keyboard and restores the emoji icon.
        ViewGroup.LayoutParams layoutParams = layout_emotion.getLayoutParams();
        layoutParams.height = 0;
        layout_emotion.setLayoutParams(layoutParams);
        layout_emotion.setVisibility(View.GONE);

        hideSoftInput(editText); //隐藏键盘

        int id2 = getResources().getIdentifier("emoji2x", "drawable", ContextUtil.getPackageName());
        post_detail_img_emoji_key_board.setImageResource(id2);
    }

    private SoftKeyBoardListener.OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener = new SoftKeyBoardListener
            .OnSoftKeyBoardChangeListener() {
        @Override
        public void keyBoardShow(int height) {
        }

        @Override
        public void keyBoardHide(int height) {
        }
    };

    /** 显示键盘 */
    private void showKeyBoard(final EditText paramEditText) {
        // Focus is taken first. The showSoftInput call is posted so it runs after the pending
        // focus change, through the application's "input_method" service.
        paramEditText.requestFocus();
        paramEditText.post(new Runnable() {
            public void run() {
                ((InputMethodManager) MyApplication.getInstance().getSystemService("input_method")).showSoftInput(paramEditText, 0);
            }
        });
    }

    /** 隐藏软件盘 */
    private void hideSoftInput(EditText paramEditText) {
        ((InputMethodManager) MyApplication.getInstance().getSystemService("input_method")).hideSoftInputFromWindow
                (paramEditText.getWindowToken(), 0);
    }

}
