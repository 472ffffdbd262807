/*
 * Resets a forgotten password: the user enters a phone number, requests a verification code, then
 * submits the code with a new password typed twice. The send button checks the phone and passes
 * it, with the device ID, to LoginForgetPwdAppointer. showVerification then starts a 60-second
 * countdown that keeps that button unclickable until it ends. The confirm button runs every field
 * check before requestForgetPwd, and respUpdatePwdSuccess hands the phone and new password back to
 * the calling activity as its result.
 */
package com.telvivo.back.yard.fragment;

import android.app.Activity;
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
import com.telvivo.back.yard.fragment.appointer.LoginForgetPwdAppointer;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.utils.DeviceUtil;

/**
 * 忘记密码
 *
 */
public class LoginForgetPwdFragment extends BaseFragment {
    private LoginForgetPwdAppointer appointer = new LoginForgetPwdAppointer(this);

    /**
     * Holds the running countdown; null before the first successful send and after onDestroyView.
     */
    private TimeCount timeCount;

    private Button sureBtn, sendVerfiBtn;
    private EditText registerAccountEditText;
    private EditText verificationEditText;
    private EditText registerPwdEditText;

    private EditText registerPwdEditText2;

    private LinearLayout ll_phone;
    private LinearLayout ll_verif;
    private LinearLayout ll_psd;
    private LinearLayout ll_psd2;

    public LoginForgetPwdFragment() {
        // Required empty public constructor
    }

    public static LoginForgetPwdFragment newInstance() {
        LoginForgetPwdFragment fragment = new LoginForgetPwdFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_forgetpwd, container, false);
        return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        getBaseActivity().setBackNavigationIcon();
        registerAccountEditText = (EditText) view.findViewById(R.id.register_phone);
        verificationEditText = (EditText) view.findViewById(R.id.verification);
        registerPwdEditText = (EditText) view.findViewById(R.id.register_pwd);
        registerPwdEditText2 = (EditText) view.findViewById(R.id.register_pwd_confirm);

        ll_phone =  (LinearLayout) view.findViewById(R.id.ll_phone);
        ll_verif =  (LinearLayout) view.findViewById(R.id.ll_verif);
        ll_psd =  (LinearLayout) view.findViewById(R.id.ll_psd);
        ll_psd2 =  (LinearLayout) view.findViewById(R.id.ll_psd2);

        sureBtn = (Button) view.findViewById(R.id.sureBtn);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = registerAccountEditText.getText().toString();
                String code = verificationEditText.getText().toString();
                String pwd = registerPwdEditText.getText().toString();
                String pwdconfim = registerPwdEditText2.getText().toString();

                // The request goes out only when every check passes; a failed check has already
                // shown its toast and moved focus.
                if (registerCheckEmpty(mobile, code, pwd, pwdconfim)) {
                    appointer.requestForgetPwd(mobile, code, pwd);
                }
            }
        });
        sendVerfiBtn = (Button) view.findViewById(R.id.send_verification);
        sendVerfiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = registerAccountEditText.getText().toString();
                // The device ID is sent with the phone number in the code request.
                String deviceCode = DeviceUtil.getDeviceID(getContext());
                if (registerCheckPhone(mobile)) {
                    appointer.sendVerification(mobile,deviceCode);
                }
            }
        });
    }

    @Override
    public void loadData() {
        // A "phone" extra from the launching intent prefills the phone field; when it is absent or
        // empty, the field is left as the layout set it.
        String phone = getActivity().getIntent().getStringExtra("phone");
        if(!TextUtils.isEmpty(phone)){
            registerAccountEditText.setText(phone);
        }

        // Both password rows are shown from the start, so the phone, code and passwords can be
        // entered on one screen.
        ll_psd.setVisibility(View.VISIBLE);
        ll_psd2.setVisibility(View.VISIBLE);

        sureBtn.setText("确认");
    }

    public void showVerification() {
        getBaseActivity().showToast("验证码发送成功，请注意查收~", Toast.LENGTH_LONG);
        // 验证码发送成功，开始计时
        if (timeCount != null) {
            timeCount.cancel();
        }
        // A 60,000 ms total with a 1,000 ms tick gives a countdown of about sixty one-second
        // steps.
        timeCount = new TimeCount(60000, 1000);
        // Each tap that triggers a successful send starts a new timer, and the earlier timer is
        // cancelled first.
        timeCount.start();
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops onTick and onFinish from touching sendVerfiBtn after the view is
        // destroyed; null marks that no timer is running.
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
        super.onDestroyView();
    }

    // 修改密码成功, 返回手机号和密码
    public void respUpdatePwdSuccess(String phone, String pwd) {
        getBaseActivity().showToast("密码修改成功", Toast.LENGTH_LONG);
        Intent intent = new Intent();
        intent.putExtra("phone", phone);
        intent.putExtra("pwd", pwd);
        // RESULT_OK carries the "phone" and "pwd" extras back to the activity that started this
        // one for a result, and this activity then closes.
        getActivity().setResult(Activity.RESULT_OK,intent);
        getActivity().finish();
    }

    /**
     * A non-static inner class, so its callbacks can reach sendVerfiBtn of the enclosing fragment.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 和计时结束时的操作
            sendVerfiBtn.setText("重新发送");
            sendVerfiBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Each tick makes the button unclickable again and shows the whole seconds left; for
            // example, 45,300 ms shows "45秒".
            sendVerfiBtn.setClickable(false);
            sendVerfiBtn.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * The checks run in a fixed order and stop at the first failure: phone, code, empty password,
     * length, then confirmation. For example, "abc12" fails the six-character check, and "abc123"
     * confirmed as "abc124" fails the last one.
     */
    private boolean registerCheckEmpty(String mobile, String code, String pwd, String pwdconfim) {
        if (!registerCheckPhone(mobile)) {
            return false;
        }
        if (TextUtils.isEmpty(code)) {
            getBaseActivity().showToast("验证码不能为空!", Toast.LENGTH_LONG);
            verificationEditText.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(pwd)) {
            getBaseActivity().showToast("请输入密码!", Toast.LENGTH_LONG);
            registerPwdEditText.requestFocus();
            return false;
        }

        if (pwd.length() < 6) {
            getBaseActivity().showToast("密码长度不能小于6位!", Toast.LENGTH_LONG);
            registerPwdEditText.requestFocus();
            return false;
        }

        if (!pwd.equals(pwdconfim)) {
            getBaseActivity().showToast("确认密码不同", Toast.LENGTH_LONG);
            // On a mismatch, focus goes to the first password field, not the confirmation field.
            registerPwdEditText.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * 只校验手机号码
     *
     * @param mobile
     * @return
     */
    private boolean registerCheckPhone(String mobile) {
        // Only emptiness is checked; any non-empty text passes as a phone number.
        if (TextUtils.isEmpty(mobile)) {
            getBaseActivity().showToast("手机号不能为空!", Toast.LENGTH_LONG);
            registerAccountEditText.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Switches the form to the password step: the phone and code rows are hidden, both password
     * rows are shown, and the confirm button is relabelled.
     */
    public void checkSendCode() {
        ll_phone.setVisibility(View.GONE);
        ll_verif.setVisibility(View.GONE);
        ll_psd.setVisibility(View.VISIBLE);
        ll_psd2.setVisibility(View.VISIBLE);

        sureBtn.setText("提交");
    }
}
