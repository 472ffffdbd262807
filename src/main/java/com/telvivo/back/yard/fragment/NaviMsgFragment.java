/*
 * Drives the message tab, with all loading done through NaviMsgAppointer. onResume, a login-status
 * event and a finished clear-all each call getMyMessageList. The appointer answers through
 * respListData, which fills the five unread entries and the conversation list, or shows the login
 * entry when given null. Row deletion and clear-all also go through the appointer and are answered
 * by respDeleteUserChatHold and respDeleteMsg. Each tap on the entries, add-friend or clear first
 * checks the account and opens the login page when signed out.
 */
package com.telvivo.back.yard.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivo.back.yard.AppPageDispatch;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.event.EventLoginStatusMessage;
import com.telvivo.back.yard.fragment.appointer.NaviMsgAppointer;
import com.telvivo.back.yard.model.MyMessageVO;
import com.telvivo.back.yard.utils.AccountUtil;
import com.telvivo.back.yard.utils.ImageDisplayUtil;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.dialog.MessageTwoAlertDialog;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.SwipeItemLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * 消息 tab：点赞、评论、@我、新朋友、系统消息的未读数入口，会话列表（点击进入聊天，侧滑删除），
 * 清空消息和添加好友。每次 onResume 及登录状态变化时重新加载；未登录时显示登录入口。
 */
public class NaviMsgFragment extends BaseFragment {

    private TextView tv_login;
    private TextView tv_msg_zan;
    private TextView tv_msg_comment;
    private TextView tv_msg_altmine;
    private TextView tv_msg_new_friend;
    private TextView tv_msg_sys;
    private RecyclerView mRecyclerView;
    /**
     * Raw type, because rows are MyMessageVO.ChatHoldListBean objects that bind and onItemClick
     * cast back.
     */
    private BaseAdapter mBaseAdapter;

    /**
     * Created in the constructor, before any lifecycle call, and given this fragment so it can
     * deliver its responses; it is therefore ready by the first onResume.
     */
    private NaviMsgAppointer appointer;

    public static NaviMsgFragment newInstance() {
        return new NaviMsgFragment();
    }

    public NaviMsgFragment() {
        appointer = new NaviMsgAppointer(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so login-status events arrive for the fragment's
        // whole life, including while it is in the background.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 每次回到页面都刷新未读数和会话列表，结果回到 respListData
        appointer.getMyMessageList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navi_msg, container, false);
        // The inflated layout, not the original container, is handed to BaseFragment.onCreateView.
        return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
    }

    @Override
    public void loadData() {

    }

    @Override
    protected void initView(View view) {
        tv_login = Views.find(view, R.id.tv_login);
        tv_msg_zan = Views.find(view, R.id.tv_msg_zan);
        tv_msg_comment = Views.find(view, R.id.tv_msg_comment);
        tv_msg_altmine = Views.find(view, R.id.tv_msg_altmine);
        tv_msg_new_friend = Views.find(view, R.id.tv_msg_new_friend);
        tv_msg_sys = Views.find(view, R.id.tv_msg_sys);

        // One listener serves all eight clickable views and dispatches on the view id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 未登录时所有入口都打开登录页
                if (!AccountUtil.getInstance().hasLogin()) {
                    // tv_login has no case in the switch, so it acts only in this signed-out
                    // branch; when signed in, tapping it does nothing.
                    showLoginPage();
                    return;
                }
                switch (v.getId()) {
                    case R.id.tv_msg_zan:
                        AppPageDispatch.beginMsgZanActivity(getContext());
                        break;
                    case R.id.tv_msg_comment:
                        AppPageDispatch.beginMsgCommentActivity(getContext());
                        break;
                    case R.id.tv_msg_altmine:
                        AppPageDispatch.beginMsgAltmineActivity(getContext());
                        break;
                    case R.id.tv_msg_new_friend:
                        AppPageDispatch.beginNewFriendActivity(getContext());
                        break;
                    case R.id.tv_msg_sys:
                        AppPageDispatch.beginSysMsgListActivity(getContext());
                        break;
                    case R.id.tv_add_friend:
                        AppPageDispatch.beginAddFriendActivity(getContext());
                        break;
                    case R.id.tv_clear_msg:
                        // Clearing asks for confirmation first, and the request goes out only from
                        // the dialog's OK button.
                        showClearMsgDialog();
                        break;
                }
            }
        };
        tv_login.setOnClickListener(onClickListener);
        tv_msg_zan.setOnClickListener(onClickListener);
        tv_msg_comment.setOnClickListener(onClickListener);
        tv_msg_altmine.setOnClickListener(onClickListener);
        tv_msg_new_friend.setOnClickListener(onClickListener);
        tv_msg_sys.setOnClickListener(onClickListener);
        Views.find(view, R.id.tv_add_friend).setOnClickListener(onClickListener);
        Views.find(view, R.id.tv_clear_msg).setOnClickListener(onClickListener);

        mRecyclerView = Views.find(view, R.id.rv_chat_list);
        // With clipToPadding off, rows scroll through the list's padding instead of being cut at
        // its edge.
        mRecyclerView.setClipToPadding(false);
        initAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        // The adapter's decoration is used, but getItemOffsets in initAdapter sets every offset to
        // zero, so rows sit with no gaps.
        mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
        // 侧滑显示删除按钮
        mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * Must run before the adapter is set on the list and before respListData, which writes through
     * mBaseAdapter.
     */
    public void initAdapter() {
        mBaseAdapter = new BaseAdapter<Object>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_navi_msg_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object item) {
                        MyMessageVO.ChatHoldListBean bean = (MyMessageVO.ChatHoldListBean) item;
                        // The avatar URL, nickname and last message are taken straight from the
                        // bean.
                        ImageDisplayUtil.displayAvatarFormUrl(bean.friendAvatar, (ImageView) holder.getView(R.id.img_icon));
                        holder.setText(R.id.tv_name, bean.friendNickName);
                        holder.setText(R.id.tv_content, bean.chatContent);
                        // lastChatTime is parsed by StrToDate2 and then turned into display text
                        // by getReleaseTime.
                        holder.setText(R.id.tv_time, DateUtil.getReleaseTime(DateUtil.StrToDate2(bean.lastChatTime)));
                        // The per-row unread badge is always hidden; INVISIBLE keeps its space, so
                        // the row layout does not shift.
                        holder.getView(R.id.dv_inter_num).setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        // The row is looked up by its click position. The same position goes with
                        // the delete request, so respDeleteUserChatHold can remove that row when
                        // the server answers.
                        MyMessageVO.ChatHoldListBean bean = (MyMessageVO.ChatHoldListBean) getData(position);
                        switch (view.getId()) {
                            case R.id.btn_delete:
                                // friendId is turned into a String by concatenating it with an
                                // empty string.
                                appointer.deleteUserChatHold(bean.friendId + "", position);
                                break;
                            case R.id.ll_msg:
                                // Tapping the row body opens the chat with this friend's IM id and
                                // nickname.
                                AppPageDispatch.beginChatActivity(getContext(), bean.friendId, bean.friendHuanXin,
                                        bean.friendNickName, bean.friendAvatar);
                                break;
                        }
                    }
                });
                // Only these two child ids are wired, matching the two cases onItemClick handles.
                holder.setItemChildViewClickListener(R.id.ll_msg, R.id.btn_delete);
                return holder;
            }

            @Override
            protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, 0);
            }

            @Override
            public int getItemViewType(int position) {
                return position;
            }
        };
    }

    private void showClearMsgDialog() {
        MessageTwoAlertDialog dialog = new MessageTwoAlertDialog();
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The title is set from the show listener, once the dialog's views can be looked
                // up.
                TextView tv_title = Views.find((Dialog) dialog, R.id.tv_title);
                tv_title.setText("确定清空全部消息！");
            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int position) {
                // Only the OK button sends the clear request; no other button in the two-button
                // dialog triggers anything here.
                if (view.getId() == R.id.ok_btn) {
                    appointer.deleteMsg();
                }
            }
        });
        // Shown through the child fragment manager, so the dialog is tied to this fragment rather
        // than to the activity.
        dialog.show(getChildFragmentManager(), null);
    }

    private void setEntry(TextView tv, String name, int num) {
        // Example: the name "评论我的" with num 3 gives "评论我的（3条未读）"; a count of 0 or less gives just
        // the name.
        tv.setText(num > 0 ? name + "（" + num + "条未读）" : name);
    }

    /**
     * data 为 null 表示未登录：清空计数和会话，显示登录入口
     */
    public void respListData(MyMessageVO data) {
        // Must come before the null replacement below, because after it data is never null.
        tv_login.setVisibility(data == null ? View.VISIBLE : View.GONE);
        if (data == null) {
            // An empty MyMessageVO lets the entries and the list be reset through the same path a
            // real response takes.
            data = new MyMessageVO();
        }
        setEntry(tv_msg_zan, "赞了我的", data.newLikeMsg);
        setEntry(tv_msg_comment, "评论我的", data.newReplyMsg);
        setEntry(tv_msg_altmine, "@我的", data.newAtMsg);
        setEntry(tv_msg_new_friend, "新朋友", data.newFriendMsg);
        setEntry(tv_msg_sys, "系统消息", data.sysMsg);
        // A null chat list is replaced by an empty one, so the adapter always receives a list.
        mBaseAdapter.setData(data.chatHoldList == null ? new ArrayList<>() : data.chatHoldList);
    }

    public void respDeleteUserChatHold(int position) {
        // position is the one captured when the row's delete button was tapped.
        mBaseAdapter.removeData(position);
    }

    public void respDeleteMsg() {
        // 清空后重新加载，计数以服务器为准
        mBaseAdapter.removeAllData();
        // Runs after the rows are already gone, so the list stays empty until the reload answers.
        appointer.getMyMessageList();
    }

    /**
     * Delivered on the main thread. The event's type is not read, so login and logout both trigger
     * the same reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventLoginStatusMessage event) {
        // 登录或退出后刷新；退出时 appointer 回传 null，显示未登录状态
        appointer.getMyMessageList();
    }
}
