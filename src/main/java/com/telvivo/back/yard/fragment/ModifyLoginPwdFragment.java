/*
 * Lets a signed-in user change the login password for the account's phone number, which is shown
 * read-only. The send button checks that number and asks the appointer for a code.
 * respVerification then starts a 60-second TimeCount that locks the button and shows the seconds
 * left. The submit button checks the code and new password locally before handing code, password
 * and phone to the appointer. respRegisterPhoneSuccess asks the appointer to log out, and
 * respLogoutSuccess broadcasts the logout, clears the cached user and restarts at
 * NavigationActivity. The countdown in time is shared by respVerification, onDestroy and
 * TimeCount.
 */
package com.telvivo.back.yard.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.telvivo.back.yard.R;
import com.telvivo.back.yard.activity.NavigationActivity;
import com.telvivo.back.yard.event.DispatchEventBusUtils;
import com.telvivo.back.yard.fragment.appointer.ModifyLoginPwdAppointer;
import com.telvivo.back.yard.utils.AccountUtil;
import com.telvivo.back.yard.utils.Utils;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.utils.Views;

public class ModifyLoginPwdFragment extends BaseFragment {

    /**
     * Created with this fragment when the fragment is constructed, so it exists before any view
     * does; every request this screen makes goes through it.
     */
    private ModifyLoginPwdAppointer appointer = new ModifyLoginPwdAppointer(this);
    private EditText verificationEditText;
    private Button sendVerfiBtn;
    private EditText registerPwdEditText;
    private LinearLayout ll_register_doing;
    private EditText changePwdPhone;
    /**
     * The countdown currently driving the send button. It is null before the first successful send
     * and after onDestroy cancels it.
     */
    private TimeCount time;

    public static ModifyLoginPwdFragment newInstance() {
        ModifyLoginPwdFragment fragment = new ModifyLoginPwdFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        // Stops any running countdown so its ticks no longer write to sendVerfiBtn once the
        // fragment is gone, and clears the field so the stale timer is not kept.
        if (time != null) {
            time.cancel();
            time = null;
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without being attached, then passed to BaseFragment.onCreateView
        // in the container slot; that call's return value becomes this fragment's view.
        ViewGroup layoutView = (ViewGroup) inflater.inflate(R.layout.fragment_modify_pwd, container, false);
        return super.onCreateView(inflater, layoutView, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        getBaseActivity().setBackNavigationIcon();
        verificationEditText = (EditText) view.findViewById(R.id.verification);
        sendVerfiBtn = (Button) view.findViewById(R.id.send_verification);
        registerPwdEditText = (EditText) view.findViewById(R.id.register_pwd);
        changePwdPhone = (EditText) view.findViewById(R.id.update_pwd_phone);

        // The phone comes from the cached account and the field is disabled, so both buttons act
        // on the signed-in user's number rather than on typed input.
        String phone = AccountUtil.getInstance().getUserInfo().phone;
        changePwdPhone.setText(phone);
        changePwdPhone.setEnabled(false);
        //发送验证码
        sendVerfiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = changePwdPhone.getText().toString().trim();
                if (registerCheckPhone(phone)) {
                    appointer.sendVerification(phone, 3);
                }
            }
        });

        //修改密码
        view.findViewById(R.id.register_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = changePwdPhone.getText().toString().trim();
                // The phone is trimmed but the code and password are not, so a password with a
                // leading or trailing space is rejected by updateCheckEmpty rather than quietly
                // shortened.
                String verificationCode = verificationEditText.getText().toString();
                String password = registerPwdEditText.getText().toString();

                if (updateCheckEmpty(verificationCode, password)) {
                    appointer.updatePassword(verificationCode, password, phone);
                }
            }
        });

        Views.find(view, R.id.tv_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    /**
     * Runs the local side of a logout in order: notify listeners through the event bus, drop the
     * cached user, then open NavigationActivity. Finishing the host activity afterwards keeps Back
     * from returning to this screen.
     */
    public void respLogoutSuccess() {
        DispatchEventBusUtils.sendMsgLogout();

        AccountUtil.getInstance().clearUserCache();

        Intent intent = new Intent(getContext(), NavigationActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    public void respRegisterPhoneSuccess() {
        // The old session is ended through the appointer after a successful change; the long toast
        // asks the user to sign in again.
        appointer.user_logout();
        getBaseActivity().showToast("密码修改成功，请重新登录", Toast.LENGTH_LONG);
    }

    /**
     * Shows a toast for the first failing check and returns false. An empty phone is checked
     * first, then a number that Utils.isMobilePhone rejects.
     */
    private boolean registerCheckPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            getBaseActivity().showToast("手机号不能为空!", Toast.LENGTH_LONG);
            registerPwdEditText.requestFocus();
            return false;
        } else if (!Utils.isMobilePhone(phone)) {
            getBaseActivity().showToast("请输入正确的手机号!", Toast.LENGTH_LONG);
            registerPwdEditText.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Checks run in this order and stop at the first failure, each showing a toast and focusing
     * the matching field: empty code, empty password, a password containing a space, then fewer
     * than 6 characters. For example, "ab cd" fails on the space before its length of 5 is
     * checked, "abcde" fails on length, and "abcdef" passes.
     */
    private boolean updateCheckEmpty(String verificationCode, String password) {
        if (TextUtils.isEmpty(verificationCode)) {
            getBaseActivity().showToast("验证码不能为空!", Toast.LENGTH_LONG);
            verificationEditText.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(password)) {
            getBaseActivity().showToast("请输入密码!", Toast.LENGTH_LONG);
            registerPwdEditText.requestFocus();
            return false;
        } else if (password.indexOf(" ") != -1) {
            getBaseActivity().showToast("密码不能带空格!", Toast.LENGTH_LONG);
            registerPwdEditText.requestFocus();
            return false;
        } else if (password.length() < 6) {
            getBaseActivity().showToast("密码长度不能小于6位!", Toast.LENGTH_LONG);
            registerPwdEditText.requestFocus();
            return false;
        }
        return true;
    }

    public void respVerification() {
        getBaseActivity().showToast("验证码发送成功，请注意查收~", Toast.LENGTH_LONG);
        // 60000 ms total with 1000 ms ticks gives a label counting down from 59 or 60 seconds to
        // 1. A new timer is created on each successful send, and the older one is cancelled.
        if (time != null) {
            time.cancel();
        }
        time = new TimeCount(60000, 1000);
        time.start();

    }

    @Override
    public void loadData() {

    }

    /**
     * An inner class so its callbacks can reach sendVerfiBtn. The button stays unclickable from
     * the first tick until onFinish restores it with the resend label.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            sendVerfiBtn.setText("重新发送");
            sendVerfiBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            sendVerfiBtn.setClickable(false);
            // Integer division truncates, so 59400 ms left shows as 59 and 999 ms left would show
            // as 0.
            sendVerfiBtn.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
