/*
 * Runs the settings screen. Every row shares one click listener that opens other pages, asks to
 * confirm, or builds a share. The logout button is shown or hidden from the login state.
 * SettingAppointer is asked for app-share info and for logout, and it answers through respAppShare
 * and respLogoutSuccess. Cache size is measured on a worker thread and written to the UI thread.
 * Clearing the cache also runs on its own thread and then measures again. The fragment registers
 * with EventBus in onCreate and unregisters in onDestroy, so login and logout messages update the
 * button only during that span.
 */
package com.telvivo.back.yard.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telvivo.back.yard.AppPageDispatch;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.dialog.ShareDialog;
import com.telvivo.back.yard.event.DispatchEventBusUtils;
import com.telvivo.back.yard.event.EventLoginStatusMessage;
import com.telvivo.back.yard.fragment.appointer.SettingAppointer;
import com.telvivo.back.yard.model.AppShareInfoVO;
import com.telvivo.back.yard.model.ShareInfoBean;
import com.telvivo.back.yard.model.UserInfoBean;
import com.telvivo.back.yard.umeng.UmengMainUtil;
import com.telvivo.back.yard.utils.AccountUtil;
import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.dialog.MessageTwoAlertDialog;
import com.telvivo.base.lib.utils.DataCleanManager;
import com.telvivo.base.lib.utils.FileUtils;
import com.telvivo.base.lib.utils.Views;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/* 		  
 * Description: 设置界面

*/
public class SettingFragment extends BaseFragment {

    /**
     * Plain factory that sets no arguments Bundle, so the fragment needs no input to start.
     */
    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        return fragment;
    }

    private TextView cache_size;
    private TextView tv_login_out;
    /**
     * The appointer is built along with the fragment and holds it, so network results come back
     * through the public resp* methods on this instance.
     */
    private SettingAppointer appointer = new SettingAppointer(SettingFragment.this);
    /**
     * Stays null until respAppShare runs; the share row checks it and asks again instead of
     * sharing without a download link.
     */
    private AppShareInfoVO appShareInfoVO;
    /**
     * A single listener instance serves every clickable row and picks the action by view id.
     */
    private MyOnclickListener onclickListener = new MyOnclickListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; leaving out either half would break delivery of
        // login-status events or keep the fragment registered after it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        // The inflated layout is passed to the base class where the container would normally go,
        // and the base class's result becomes the fragment view.
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        Views.find(view, R.id.ll_change_phone).setOnClickListener(onclickListener);
        Views.find(view, R.id.tv_login_out).setOnClickListener(onclickListener);
        Views.find(view, R.id.ll_clear_cache).setOnClickListener(onclickListener);
        Views.find(view, R.id.ll_bind_third).setOnClickListener(onclickListener);
        Views.find(view, R.id.ll_bind_phone).setOnClickListener(onclickListener);
        Views.find(view, R.id.ll_modify_pwd).setOnClickListener(onclickListener);
        Views.find(view, R.id.setting_layout_app_share).setOnClickListener(onclickListener);

        Views.find(view, R.id.ll_about_us).setOnClickListener(onclickListener);
        Views.find(view, R.id.setting_layout_privacy).setOnClickListener(onclickListener);
        // The button reference is kept because loadData and the EventBus handler toggle its
        // visibility later.
        tv_login_out = Views.find(view, R.id.tv_login_out);
        tv_login_out.setOnClickListener(onclickListener);
        // Written only from the UI-thread runnable inside calculateCacheSize.
        cache_size = Views.find(view, R.id.tv_cache_size);
    }

    @Override
    public void loadData() {

        // The logout button appears only when AccountUtil reports a logged-in user.
        if (AccountUtil.getInstance().hasLogin()) {
            tv_login_out.setVisibility(View.VISIBLE);
        } else {
            tv_login_out.setVisibility(View.GONE);
        }

        // Share info is fetched up front so the share row usually has a download URL ready; the
        // cache measurement starts at the same time on its own thread.
        appointer.getAppShareInfo();
        calculateCacheSize();
    }
    /**
     * Called by the appointer after logout succeeds. It broadcasts the logout event before
     * finishing the host activity, so other subscribers hear of it while this screen closes.
     */
    public void respLogoutSuccess() {
        DispatchEventBusUtils.sendMsgLogout();
        getActivity().finish();
    }

    /**
     * The stored value is what the share row later reads for its download URL.
     */
    public void respAppShare(AppShareInfoVO appShareInfoVO) {
        this.appShareInfoVO=appShareInfoVO;
    }


    /**
     * 弹出清除缓存 提示框
     */
    public void showClearcacheAlertDialog() {

        // A new dialog is built on each tap; the title is set in onShow because its TextView can
        // only be found once the dialog exists.
        final MessageTwoAlertDialog alertDialog = new MessageTwoAlertDialog();

        alertDialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                final TextView tv_title = Views.find((Dialog) dialog, R.id.tv_title);
                tv_title.setText("确定清除缓存！");
            }
        });
        alertDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int position) {
                // Only the OK button acts; any other button id leaves the cache alone. The success
                // toast shows before clearing finishes, since clearCache only starts a thread.
                switch (view.getId()) {
                    case R.id.ok_btn:
                        Toast.makeText(getActivity(), "清除缓存成功", Toast.LENGTH_SHORT).show();
                        clearCache();
                        break;
                }
            }
        });

        // Shown through the child fragment manager with no tag.
        alertDialog.show(getChildFragmentManager(), null);
    }

    /**
     * 退出账号的 弹窗
     */
    public void showLoginOutAlertDialog() {
    final MessageTwoAlertDialog alertDialog = new MessageTwoAlertDialog();

        alertDialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                final TextView tv_title = Views.find((Dialog) dialog, R.id.tv_title);
                tv_title.setText("确定退出登录吗！");
            }
        });
        alertDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int position) {
                switch (view.getId()) {
                    case R.id.ok_btn:
                        // Only sends the logout request; the screen closes later in
                        // respLogoutSuccess if the appointer reports success.
                        appointer.user_logout();
                        break;
                }
            }
        });

        alertDialog.show(getChildFragmentManager(), null);
}

    /**
     * A non-static inner class so it can reach the fragment's context, dialogs and appointer.
     */
    public class MyOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_change_phone://更换绑定手机号
                {
                    // A non-empty phone opens the rebind page with the current number; otherwise
                    // the user is asked to bind a phone first.
                    if (!TextUtils.isEmpty(AccountUtil.getInstance().getUserInfo().phone)) {
                        AppPageDispatch.beginBindingNewPhoneActivity(getContext(), AccountUtil.getInstance().getUserInfo().phone);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("提示").setMessage("您还没有绑定手机号，请先绑定手机号")
                                .setIcon(R.mipmap.ic_launch_logo)//
                                .setCancelable(true)//
                                .setPositiveButton("去绑定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AppPageDispatch.beginBindingPhoneActivity(getContext());
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            // The empty handler leaves the default AlertDialog behaviour in place,
                            // so cancel just dismisses.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }
                break;
                case R.id.tv_login_out://退出登录
                    showLoginOutAlertDialog();
                    break;
                case R.id.ll_clear_cache://清除缓存
                    showClearcacheAlertDialog();
                    break;
                case R.id.ll_bind_third://绑定第三方账号
                    AppPageDispatch.beginBindThirdActivity(getContext());
                    break;
                case R.id.ll_bind_phone://绑定手机号
                {
                    // The mirror of the change-phone row: with a phone already bound the user is
                    // pointed to rebinding, and without one the bind page opens directly.
                    if (!TextUtils.isEmpty(AccountUtil.getInstance().getUserInfo().phone)) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("提示").setMessage("您已经绑定手机号，如需更换，请选择更换绑定手机号入口")
                                .setIcon(R.mipmap.ic_launch_logo)//
                                .setCancelable(true)//
                                .setPositiveButton("去换绑", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AppPageDispatch.beginBindingNewPhoneActivity(getContext(), AccountUtil.getInstance().getUserInfo().phone);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        AppPageDispatch.beginBindingPhoneActivity(getContext());
                    }
                }
                break;
                case R.id.ll_modify_pwd://修改登录密码
                {
                    // Changing the password needs a bound phone; without one the user is offered
                    // the bind page.
                    if (!TextUtils.isEmpty(AccountUtil.getInstance().getUserInfo().phone)) {
                        AppPageDispatch.beginModifyLoginPwd(getContext());
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("提示").setMessage("您还没有绑定手机号，请先绑定手机号")
                                .setIcon(R.mipmap.ic_launch_logo)//
                                .setCancelable(true)//
                                .setPositiveButton("去绑定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AppPageDispatch.beginBindingPhoneActivity(getContext());
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }
                break;
                case R.id.ll_about_us://关于我们
                    AppPageDispatch.beginAboutUsActivity(getContext());
                    break;
                case R.id.setting_layout_privacy://隐私设置
                    AppPageDispatch.beginPrivacySettingActivity(getContext());
                    break;
                case R.id.setting_layout_app_share://APP分享
                {
                    ShareInfoBean shareInfo=new ShareInfoBean();
                    UserInfoBean userInfo= AccountUtil.getInstance().getUserInfo();
                    shareInfo.title="逛花园";
                    // The share text carries the current user's userNo as the invite code.
                    shareInfo.content="注册邀请码:"+userInfo.userNo+",欢迎下载注册使用！";
                    shareInfo.pic="";
                    // If share info has not arrived yet, the request is sent again and this break
                    // leaves the switch without a dialog, so the user must tap again once
                    // respAppShare has stored the result.
                    if (appShareInfoVO == null) {
                        appointer.getAppShareInfo();
                        break;
                    }
                    shareInfo.url= appShareInfoVO.downUrl;
                    showShareInfo(shareInfo);
                }
                    break;
                default:
                    break;
            }
        }
    }



    public interface ClearCacheListener {
        void onClearCacheFinished();
    }

    /**
     * Static so the worker thread holds only the listener it is given, not the fragment itself.
     */
    public static class ClearCacheRunnable implements Runnable {
        ClearCacheListener listener;

        public ClearCacheRunnable(ClearCacheListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            FileUtils.clearCache();
            // The callback runs on the worker thread that did the clearing, which is why
            // calculateCacheSize posts its text update to the UI thread.
            listener.onClearCacheFinished();
        }
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        // When clearing ends, the displayed cache size is measured again and posted to the UI
        // thread.
        ClearCacheRunnable clearCacheRunnable = new ClearCacheRunnable(
                new ClearCacheListener() {
                    @Override
                    public void onClearCacheFinished() {
                        calculateCacheSize();
                    }
                });
        // Each clear starts a fresh, unnamed thread; nothing waits for it or limits overlapping
        // runs.
        new Thread(clearCacheRunnable).start();
    }

    interface CacheSizeCalculateListener {
        void onCalculateFinished(long cacheSize);
    }

    /**
     * Measures cache size off the main thread and always calls the listener exactly once with a
     * value.
     */
    static class CaculateCacheSizeRunnable implements Runnable {
        CacheSizeCalculateListener listener;

        public CaculateCacheSizeRunnable(CacheSizeCalculateListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            long cacheSize = 0;
            try {
                cacheSize = FileUtils.getCacheSize();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while measuring is reported as 0, so the screen shows a formatted
                // zero size instead of the old value.
                cacheSize = 0;
            }
            listener.onCalculateFinished(cacheSize);
        }
    }

    /**
     * 缓存大小
     */
    public void calculateCacheSize() {
        CacheSizeCalculateListener listener = new CacheSizeCalculateListener() {
            @Override
            public void onCalculateFinished(final long cacheSize) {
                // The size is measured off the main thread, so the text update is posted back to
                // the UI thread; the update is skipped if the fragment has already detached
                // by then.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Formatting happens inside the UI runnable, just before the TextView is
                        // written.
                        String sizeStr = DataCleanManager.getFormatSize(cacheSize);
                        cache_size.setText(sizeStr);
                    }
                });
            }
        };
        CaculateCacheSizeRunnable runnable = new CaculateCacheSizeRunnable(listener);
        // Started from loadData and again after each cache clear, each time on a new thread.
        new Thread(runnable).start();
    }

    /**
     * Present as a callback target but does nothing with the response.
     */
    public void respBaseInfo(String responseText) {

    }

    /**
     * Delivered on the main thread, so it can set the button visibility directly. "login" checks
     * the real login state again, "logout" always hides the button, and any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventLoginStatusMessage msg) {
        if (msg.getType().equals("login")) {//登录成功后，显示 退出登录的 按钮
            if (AccountUtil.getInstance().hasLogin()) {
                tv_login_out.setVisibility(View.VISIBLE);
            } else {
                tv_login_out.setVisibility(View.GONE);
            }
        } else if (msg.getType().equals("logout")) {
            tv_login_out.setVisibility(View.GONE);
        }
    }

    //列表/详情  分享的分享控件
    public void showShareInfo(final ShareInfoBean result){
        // The dialog is shown first and its listener attached right after. All four platform
        // buttons forward the tapped view and the same share bean to UmengMainUtil, and other ids
        // do nothing.
        ShareDialog shareDialog=new ShareDialog();
        shareDialog.show(getChildFragmentManager(),"mine");
        shareDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View view, int position) {
                switch (view.getId()){
                    case R.id.tv_wx:
                        UmengMainUtil.shareUmengSocialUtil(getActivity(),view,result);
                        break;
                    case R.id.tv_pyq:
                        UmengMainUtil.shareUmengSocialUtil(getActivity(),view,result);
                        break;
                    case R.id.tv_qq:
                        UmengMainUtil.shareUmengSocialUtil(getActivity(),view,result);
                        break;
                    case R.id.tv_wb:
                        UmengMainUtil.shareUmengSocialUtil(getActivity(),view,result);
                        break;
                }
            }
        });
    }
}
