/*
 * Shows the user's profile header (nickname, ID, avatar, VIP badge and four counters) and a set of
 * entry points to account pages. The profile is requested from NaviMineAppointer on every onResume
 * and whenever loadData runs; respMyInfo takes the resulting UserInfoBean, stores it in
 * AccountUtil and mUserInfoBean, and fills the header views. The fragment registers on the default
 * EventBus in onCreate and unregisters in onDestroy, and in between a push message of type 2
 * triggers a reload. Most click handlers check AccountUtil's login state first and show the login
 * page instead of navigating when no one is signed in.
 */
package com.telvivo.back.yard.fragment;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvivo.back.yard.AppPageDispatch;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.event.EventUmengPushMessage;
import com.telvivo.back.yard.fragment.appointer.NaviMineAppointer;
import com.telvivo.back.yard.model.PushMessageBean;
import com.telvivo.back.yard.model.UserInfoBean;
import com.telvivo.back.yard.utils.AccountUtil;
import com.telvivo.back.yard.utils.ImageDisplayUtil;
import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.dialog.MessageTwoAlertDialog;
import com.telvivo.base.lib.utils.Views;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NaviMineFragment extends BaseFragment {

    private TextView tv_nickname; // 昵称
    private TextView tv_rndid; // ID和邀请码
    private ImageView cimg_head;
    private TextView tv_friend_num;
    private TextView tv_focus_num;
    private TextView tv_fans_num;
    private TextView tv_flower_num;
    private ImageView img_vip;
    /**
     * Last profile passed to respMyInfo; null until then, and the VIP and copy handlers do nothing
     * while it is null.
     */
    private UserInfoBean mUserInfoBean;

    /**
     * Created in the constructor with a reference to this fragment, so it exists before any
     * lifecycle callback asks it for data.
     */
    private NaviMineAppointer appointer ;

    public static NaviMineFragment newInstance() {
        return new NaviMineFragment();
    }
    public NaviMineFragment() {
        appointer = new NaviMineAppointer(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with unregister in onDestroy; between the two, onEventBusListener receives
        // EventUmengPushMessage posts on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so returning from any page opened here refreshes the header
        // and counts.
        appointer.getMyInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navi_mine, container, false);
        // Inflated without attaching and handed to BaseFragment as the container, which decides
        // the returned view.
        return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
    }

    @Override
    public void loadData() {
        // Same request as onResume; also the path the push-message handler uses to reload.
        appointer.getMyInfo();
    }

    @Override
    protected void initView(View view) {
        tv_nickname = Views.find(view, R.id.tv_nickname);
        tv_rndid = Views.find(view, R.id.tv_rndid);
        cimg_head = Views.find(view, R.id.cimg_head);
        tv_friend_num = Views.find(view, R.id.tv_friend_num);
        tv_focus_num = Views.find(view, R.id.tv_focus_num);
        tv_fans_num = Views.find(view, R.id.tv_fans_num);
        tv_flower_num = Views.find(view, R.id.tv_flower_num);
        img_vip = Views.find(view, R.id.img_vip);

        // Settings opens without a login check, as does feedback below.
        Views.find(view, R.id.tv_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginSettingActivity(getContext());
            }
        });
        Views.find(view, R.id.ll_my_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.getInstance().hasLogin()) {
                    showLoginPage();
                    return;
                }

                AppPageDispatch.beginMyFriendActivity(getContext());
            }
        });
        Views.find(view, R.id.ll_my_focus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.getInstance().hasLogin()) {
                    showLoginPage();
                    return;
                }

                // userNo comes from the user stored in AccountUtil, not from mUserInfoBean, and is
                // passed as the list owner.
                AppPageDispatch.beginFocusListActivity(getContext(),AccountUtil.getInstance().getUserInfo().userNo);
            }
        });
        Views.find(view, R.id.ll_my_fans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.getInstance().hasLogin()) {
                    showLoginPage();
                    return;
                }
                AppPageDispatch.beginFansListActivity(getContext(),AccountUtil.getInstance().getUserInfo().userNo);
            }
        });
        Views.find(view, R.id.ll_my_hot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.getInstance().hasLogin()) {
                    showLoginPage();
                    return;
                }

                AppPageDispatch.beginMineFlowerActivity(getContext());
            }
        });
        Views.find(view, R.id.tv_open_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.getInstance().hasLogin()) {
                    showLoginPage();
                    return;
                }

                // Needs a loaded profile as well as a login; before respMyInfo has run the tap
                // does nothing.
                if (mUserInfoBean != null) {
                    AppPageDispatch.beginVipServerActivity(getContext());
                }
            }
        });
        Views.find(view, R.id.ll_vip_serve).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.getInstance().hasLogin()) {
                    showLoginPage();
                    return;
                }

                if (mUserInfoBean != null) {
                    AppPageDispatch.beginVipServerActivity(getContext());
                }
            }
        });
        Views.find(view, R.id.ll_mine_cash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.getInstance().hasLogin()) {
                    showLoginPage();
                    return;
                }

                AppPageDispatch.beginMineCashFlowerActivity(getContext());
            }
        });
        Views.find(view, R.id.ll_mine_task).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.getInstance().hasLogin()) {
                    showLoginPage();
                    return;
                }

                AppPageDispatch.beginMineTaskActivity(getContext());
            }
        });
        Views.find(view, R.id.ll_mine_seeme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.getInstance().hasLogin()) {
                    showLoginPage();
                    return;
                }

                // Only isVip == 0 blocks and shows the membership dialog; any other value goes on
                // to the who-saw-me page.
                if(AccountUtil.getInstance().getUserInfo().isVip ==0){
                    showIsVipDialog();
                    return;
                }

                AppPageDispatch.beginWhoSeemeActivity(getContext());
            }
        });
        Views.find(view, R.id.ll_mine_dynamic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.getInstance().hasLogin()) {
                    showLoginPage();
                    return;
                }

                AppPageDispatch.beginMineDynamicActivity(getContext());
            }
        });
        Views.find(view, R.id.ll_mine_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.getInstance().hasLogin()) {
                    showLoginPage();
                    return;
                }

                AppPageDispatch.beginMineOrderActivity(getContext());
            }
        });
        Views.find(view, R.id.ll_back_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.getInstance().hasLogin()) {
                    showLoginPage();
                    return;
                }

                AppPageDispatch.beginBlackListActivity(getContext());
            }
        });
        Views.find(view, R.id.ll_mine_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.getInstance().hasLogin()) {
                    showLoginPage();
                    return;
                }

                AppPageDispatch.beginMineCollectActivity(getContext());
            }
        });
        Views.find(view, R.id.tv_edit_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.getInstance().hasLogin()) {
                    showLoginPage();
                    return;
                }

                AppPageDispatch.beginEditDataActivity(getContext());
            }
        });
        Views.find(view, R.id.ll_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Feedback is reachable without signing in.
                AppPageDispatch.beginFeedbackActivity(getContext());
            }
        });
        Views.find(view, R.id.ll_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.getInstance().hasLogin()) {
                    showLoginPage();
                    return;
                }

                AppPageDispatch.beginMineAlbumActivity(getContext());
            }
        });

        Views.find(view, R.id.cimg_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.getInstance().hasLogin()) {
                    showLoginPage();
                    return;
                }
                // Opens the user's own homepage by the stored userId; tapping ll_main_page does
                // the same.
                AppPageDispatch.beginPersonalHomepageActivity(getContext(), AccountUtil.getInstance().getUserInfo().userId);
            }
        });
        Views.find(view, R.id.ll_main_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.getInstance().hasLogin()) {
                    showLoginPage();
                    return;
                }
                AppPageDispatch.beginPersonalHomepageActivity(getContext(), AccountUtil.getInstance().getUserInfo().userId);
            }
        });
        Views.find(view, R.id.ll_realname).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountUtil.getInstance().hasLogin()) {
                    showLoginPage();
                    return;
                }

                AppPageDispatch.beginRealnameAuthActivity(getContext());
            }
        });

        Views.find(view, R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is copied before a profile has arrived.
                if(mUserInfoBean ==null){
                    return;
                }
                ClipboardManager copy = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                // userNo is turned into a String by concatenation before going onto the clipboard;
                // a long toast then confirms the copy.
                copy.setText(mUserInfoBean.userNo+"");
                Toast.makeText(getContext(), "复制成功", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Explains that viewing who has visited requires VIP and offers to open it; title and button
     * text are set from the show listener by looking views up on the shown Dialog, and only a
     * click on ok_btn opens the VIP page, while other buttons just close the dialog as BaseDialog
     * handles them.
     */
    public void showIsVipDialog(){
        MessageTwoAlertDialog dialog = new MessageTwoAlertDialog();
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView tv_title  = Views.find((Dialog) dialog,R.id.tv_title);
                tv_title.setText("只有开通VIP会员才能查看谁看过我！");

                Button btn = Views.find((Dialog) dialog,R.id.ok_btn);
                btn.setText("开通会员");
            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int position) {
                if(view.getId() == R.id.ok_btn){
                  AppPageDispatch.beginVipServerActivity(getContext());
                }
            }
        });
         dialog.show(getChildFragmentManager(),null);
    }



    /**
     * Writes the profile to AccountUtil first, so handlers that read AccountUtil.getUserInfo
     * (focus, fans, homepage, VIP check) see the same data as the header. userInfoBean must be
     * non-null because it is dereferenced right after.
     */
    public void respMyInfo(UserInfoBean userInfoBean){
        AccountUtil.getInstance().setUserInfo(userInfoBean);
        mUserInfoBean = userInfoBean;
        // gender 1 clears and 2 sets the nickname's selected state; any other value keeps the
        // state from the previous call.
        if(mUserInfoBean.gender ==1) {
            tv_nickname.setSelected(false);
        }else  if(mUserInfoBean.gender ==2) {
            tv_nickname.setSelected(true);
        }
         // The badge shows only for isVip == 1 and is removed from layout (GONE) otherwise.
         img_vip.setVisibility(userInfoBean.isVip ==1? View.VISIBLE:View.GONE);
        tv_nickname.setText(userInfoBean.nickName);
        tv_rndid.setText("ID和邀请码："+ userInfoBean.userNo);
        ImageDisplayUtil.displayAvatarFormUrl(userInfoBean.avatar,cimg_head);
        // Each count is concatenated with "" so a String reaches setText; if these are int fields,
        // passing them directly would pick setText(int), which expects a string resource id.
        tv_friend_num.setText(userInfoBean.friendNum+"");
        tv_focus_num.setText(userInfoBean.subscribeNum+"");
        tv_fans_num.setText(userInfoBean.fansNum+"");
        tv_flower_num.setText(userInfoBean.flowerNum+"");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventUmengPushMessage event) {
        // getType must return non-null here or equals throws. Only plain push messages whose
        // PushMessageBean type is 2 reload the profile; notification clicks fall into the empty
        // branch and change nothing.
        if (event.getType().equals("UmengMessageHandler")) {
            // The cast assumes events of this type always carry a PushMessageBean; any other
            // payload throws ClassCastException.
            PushMessageBean message = (PushMessageBean) event.getObject();
            if (message.type == 2) {
                 loadData();
             }
        } else if (event.getType().equals("UmengNotificationClickHandler")) {

        }
    }

}
