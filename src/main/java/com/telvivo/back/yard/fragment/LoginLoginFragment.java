/*
 * Runs a phone-and-password login screen plus third-party sign-in through Umeng, handing network
 * calls to a LoginLoginAppointer that reports back through the public resp* methods. A password
 * login goes through requestLogin, then respLoginSuccess keeps the token and asks for the profile,
 * then respMyInfo logs into the EMClient chat service on a worker thread unless a session exists,
 * and setLoginSuccess saves token and profile to AccountUtil and finishes the activity.
 * Third-party sign-in puts the platform's openid and a short platform name into appKey and
 * appName, which every registration launch forwards. Request codes 1 and 2 tie the registration
 * and forgot-password screens back to onActivityResult.
 */
package com.telvivo.back.yard.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telvivo.back.yard.AppPageDispatch;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.easemob.HxSdkHelper;
import com.telvivo.back.yard.event.DispatchEventBusUtils;
import com.telvivo.back.yard.fragment.appointer.LoginLoginAppointer;
import com.telvivo.back.yard.model.LoginTokenBean;
import com.telvivo.back.yard.model.UserInfoBean;
import com.telvivo.back.yard.umeng.UmengSocialUtil;
import com.telvivo.back.yard.push.PushManager;
import com.telvivo.back.yard.utils.AccountUtil;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.utils.LogUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginLoginFragment extends BaseFragment {

    /**
     * The appointer keeps a reference back to this fragment and delivers results through
     * respLoginSuccess, respMyInfo, respThirdAppLoginError, respLoginError and unlockBtnLogin.
     */
    private LoginLoginAppointer appointer = new LoginLoginAppointer(this);
    private EditText loginAccountEditText;
    private EditText loginPwdEditText;
    /**
     * Set in respLoginSuccess and read in setLoginSuccess, so setLoginSuccess relies on a password
     * login having succeeded first.
     */
    private LoginTokenBean mLoginTokenBean;
    private Button btn_submit_login;
    /**
     * Stays empty until a Umeng sign-in completes; then holds the openid and is passed to every
     * registration launch so the new account can be tied to that platform.
     */
    private String appKey="";
    /**
     * After third-party sign-in holds "qq", "wechat" or "xinlang", matching the platform whose
     * openid is in appKey.
     */
    private String appName="";

    public static LoginLoginFragment newInstance() {
        return new LoginLoginFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_login, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        getBaseActivity().setBackNavigationIcon();

        TextView tvRegister = (TextView) view.findViewById(R.id.tv_register);
        loginAccountEditText = (EditText) view.findViewById(R.id.login_phone);
        loginPwdEditText = (EditText) view.findViewById(R.id.login_pwd);
        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 routes the registration result back to onActivityResult, which
                // fills in the fields and logs in.
                AppPageDispatch.beginRegister(LoginLoginFragment.this, 1,appKey,appName);
            }
        });

        TextView tvForgetPwd = (TextView) view.findViewById(R.id.tv_forget_pwd);
        tvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the typed account so the forgot-password screen starts pre-filled;
                // request code 2 brings back only the phone number.
                AppPageDispatch.beginForgetPwd(LoginLoginFragment.this,loginAccountEditText.getText().toString(),2);

            }
        });

        btn_submit_login = (Button) view.findViewById(R.id.btn_submit_login);
        btn_submit_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = loginAccountEditText.getText().toString();
                String pwd = loginPwdEditText.getText().toString();
                if (loginCheckParams(phone, pwd)) {
                    // Disabled before the request so repeated taps cannot start parallel logins;
                    // unlockBtnLogin re-enables it, as the chat-login error path does.
                    btn_submit_login.setClickable(false);
                    appointer.requestLogin(phone, pwd);
                }
            }
        });

        view.findViewById(R.id.login_img_QQ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beginLoginUmeng(SHARE_MEDIA.QQ);
            }
        });

        view.findViewById(R.id.login_img_WEIXIN).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beginLoginUmeng(SHARE_MEDIA.WEIXIN);
            }
        });

        view.findViewById(R.id.login_img_WEIBO).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beginLoginUmeng(SHARE_MEDIA.SINA);
            }
        });

    }

    /**
     * Lets the user submit again after a failed attempt; called by the appointer and by the
     * chat-login error callback.
     */
    public void unlockBtnLogin(){
        btn_submit_login.setClickable(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Code 1 is registration: on RESULT_OK its extras carry phone and pwd, which are written
        // into the fields and submitted directly, without going through loginCheckParams or
        // locking the button.
        if(requestCode == 1 ){
            if( resultCode == Activity.RESULT_OK ){
                Bundle bundle = data.getExtras();
                final String phone = bundle.getString("phone");
                final String pwd = bundle.getString("pwd");
                String token = bundle.getString("token");
                loginAccountEditText.setText(phone);
                loginPwdEditText.setText(pwd);
                appointer.requestLogin(phone, pwd);
            }
        }else if(requestCode == 2){
            if( resultCode == Activity.RESULT_OK ) {
                Bundle bundle = data.getExtras();
                final String phone = bundle.getString("phone");
                loginAccountEditText.setText(phone);
            }

        }

    }


    /**
     * Checks in order: non-empty phone, non-empty password, password at least 6 characters; the
     * first failure shows a toast, focuses that field and returns false. For example "12345"
     * passes the empty check but fails because 5 < 6.
     */
    private boolean loginCheckParams(String phone, String pwd) {
        if (!loginCheckPhone(phone)) {
            return false;
        }

        if (TextUtils.isEmpty(pwd)) {
            getBaseActivity().showToast("请输入密码!", Toast.LENGTH_LONG);
            loginPwdEditText.requestFocus();
            return false;
        }

        if (pwd.length() < 6) {
            getBaseActivity().showToast("密码长度不能小于6位!", Toast.LENGTH_LONG);
            loginPwdEditText.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Only emptiness is checked here, so unlike registration any non-empty account text is
     * accepted.
     */
    private boolean loginCheckPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            getBaseActivity().showToast("手机号不能为空!", Toast.LENGTH_LONG);
            loginAccountEditText.requestFocus();
            return false;
        }
        return true;
    }


    /**
     * First step after the password request succeeds: the token is kept for setLoginSuccess and
     * used to fetch the profile, which arrives in respMyInfo.
     */
    public void respLoginSuccess(LoginTokenBean bean) {
        mLoginTokenBean=bean;
        appointer.getMyInfo(bean.token);
    }

    /**
     * Only a server message containing the not-registered text sends the user to registration with
     * the current appKey and appName; any other error text does nothing here.
     */
    public void respThirdAppLoginError(String result) {
        if (result.contains("用户未注册")) {
            AppPageDispatch.beginRegister(this, 1,appKey,appName);
        }
    }

    public void respMyInfo(final UserInfoBean result) {
        // With an existing chat session the chat login is skipped and the account is saved at
        // once.
        if (HxSdkHelper.getInstance().isLoggedIn()) {
            setLoginSuccess(result);
            return;
        }

        // 登陆到环信服务器
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The chat user name is userNo lower-cased, falling back to the phone when userNo
                // is empty; for example userNo "AB12" logs in as "ab12".
                final String huanxUserName;
                if (TextUtils.isEmpty(result.userNo)) {
                    huanxUserName = result.phone;
                } else {
                    huanxUserName = result.userNo.toLowerCase();
                }
                EMClient.getInstance().login(huanxUserName, "YOUR_IM_PASSWORD", new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        // Groups and conversations are loaded into memory before the account is
                        // saved and the screen closes.
                        EMClient.getInstance().groupManager().loadAllGroups();
                        EMClient.getInstance().chatManager().loadAllConversations();
                        // A failed push-nickname update is only logged and does not stop the
                        // login.
                        boolean updatenick = EMClient.getInstance().pushManager().updatePushNickname(result.nickName);
                        if (!updatenick) {
                            LogUtil.LogE("LoginActivity", "update current user nick fail");
                        }
                        setLoginSuccess(result);
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                        LogUtil.LogD("LoginActivity", "login: onProgress");

                    }

                    @Override
                    public void onError(final int code, final String message) {
                        // On the main thread via runOnUiThread the submit button is re-enabled,
                        // then the progress dialog is closed and the server message shown.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                unlockBtnLogin();
                                dismissProgress();
                                showToast(getString(R.string.Login_failed) + message);
                            }
                        });
                    }
                });
            }
        }).start();


    }

    /**
     * Reached from both the existing-session path and the chat-login success callback; persists
     * the token and profile, closes the progress dialog on the main thread, then finishes the
     * hosting activity.
     */
    public void setLoginSuccess(UserInfoBean userInfoBean) {
        AccountUtil.getInstance().setToken(mLoginTokenBean.token);
        AccountUtil.getInstance().setUserInfo(userInfoBean);
        DispatchEventBusUtils.sendMsgLogin();
        //关闭加载进度对话框
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                dismissProgress();
            }
        });
        PushManager.getInstance().startUpdateServer(getActivity());
        getActivity().finish();
    }

    /**
     * On success the message string is stored as the token and the screen closes; a failure does
     * nothing here.
     */
    public void respPerfectInfo(boolean success, String message) {
        if (success) {
            AccountUtil.getInstance().setToken(message);
            getActivity().finish();
        }
    }

    /**
     * Any login error reported by the appointer closes the whole screen.
     */
    public void respLoginError() {
        getActivity().finish();
    }

    /**
     * Fetches the user's profile from the chosen platform through UmengSocialUtil; onStart shows
     * progress, and each of onComplete, onError and onCancel first calls deleteOauth for that
     * platform.
     */
    public void beginLoginUmeng(SHARE_MEDIA platform){
        UmengSocialUtil.getPlatformInfo(getActivity(), platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                showProgress();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                UMShareAPI.get(getActivity()).deleteOauth(getActivity(), platform, null);
                // A null map ends the flow without calling the server.
                if (data == null) {
                    dismissProgress();
                    return;
                }
                String openId = "";
                String accessToken = "";
                String screen_name = "";
                String profile_iamge_url = "";
                openId =  data.get("openid");
                 if(TextUtils.isEmpty(data.get("accessToken"))){
                     accessToken = data.get("access_token");
                 }
                if(TextUtils.isEmpty(data.get("name"))){
                    screen_name = data.get("screen_name");
                }
                if(TextUtils.isEmpty(data.get("iconurl"))){
                    profile_iamge_url = data.get("profile_image_url");
                }

                // The openid becomes appKey and the platform picks the name, e.g.
                // SHARE_MEDIA.WEIXIN gives "wechat"; any other platform leaves appName at its
                // previous value. An unregistered answer to requestThirdAppLogin comes back
                // through respThirdAppLoginError.
                appKey = openId;
                if(platform == SHARE_MEDIA.QQ){
                    appName = "qq";
                }else if(platform == SHARE_MEDIA.WEIXIN){
                    appName = "wechat";
                }else if(platform == SHARE_MEDIA.SINA){
                    appName = "xinlang";
                }

                appointer.requestThirdAppLogin(openId,appName);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                UMShareAPI.get(getActivity()).deleteOauth(getActivity(), platform, null);
                // Failure closes the progress dialog and shows an authorization-failed toast.
                dismissProgress();

                showToast("授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                UMShareAPI.get(getActivity()).deleteOauth(getActivity(), platform, null);
                dismissProgress();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_login, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The menu's register item opens registration with request code 1, the same path as the
        // text link.
        if( item.getItemId() == R.id.action_rigister ){
            AppPageDispatch.beginRegister(this, 1,appKey,appName);
        }
        return super.onOptionsItemSelected(item);
    }
}
