/*
 * Runs phone registration: sends an SMS verification code, validates the form, has a
 * LoginRegisterAppointer check the code, then opens a registration-info screen with phone,
 * password, invitation code and any third-party appKey and appName. When that screen returns
 * RESULT_OK, the phone and password are set as this activity's result and it finishes, which lets
 * the login screen fill them in and log in. A CountDownTimer locks the send button for 60 seconds
 * after each successful send.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvivo.back.yard.AppPageDispatch;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.fragment.appointer.LoginRegisterAppointer;
import com.telvivo.back.yard.utils.Utils;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.utils.DeviceUtil;
import com.telvivo.base.lib.utils.Views;

public class LoginRegisterFragment extends BaseFragment {

    /**
     * The appointer calls back into respVerification and respValidCode with server results.
     */
    private LoginRegisterAppointer appointer = new LoginRegisterAppointer(this);
    private EditText registerAccountEditText;
    private EditText registerPwdEditText;
    private EditText verificationEditText;
    private EditText yqCode;
    private TextView lawSecret,lawUser;
    private LinearLayout ll_register_doing;
    private CheckBox cbLaw;
    private Button sendVerfiBtn;
    private TimeCount timeCount;
    /**
     * Filled in respRegisterPhoneSuccess and read by setRegisterSuccess to build the result
     * intent.
     */
    private String mphone,mpwd,invitationCode;
    /**
     * Overwritten in onCreate from the launching intent's APP_KEY and APP_NAME extras, so a
     * missing extra leaves null instead of the empty string; both are forwarded unchanged to the
     * registration-info screen.
     */
    private String appKey ="";
    private String appName ="";


    public static LoginRegisterFragment newInstance() {
        return new LoginRegisterFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appKey = getActivity().getIntent().getStringExtra("APP_KEY");
        appName = getActivity().getIntent().getStringExtra("APP_NAME");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timeCount != null) {
            timeCount.cancel();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_register, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }


    @Override
    protected void initView(View view) {
        getBaseActivity().setBackNavigationIcon();

        cbLaw = (CheckBox) view.findViewById(R.id.cb_law);
        registerAccountEditText = (EditText) view.findViewById(R.id.register_phone);
        verificationEditText = (EditText) view.findViewById(R.id.verification);
        sendVerfiBtn = (Button) view.findViewById(R.id.send_verification);
        registerPwdEditText = (EditText) view.findViewById(R.id.register_pwd);
        yqCode = (EditText) view.findViewById(R.id.register_code);

        sendVerfiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = registerAccountEditText.getText().toString();
                // The device ID is sent along with the phone; the request is made only when the
                // phone passes registerCheckPhone.
                String deviceId = DeviceUtil.getDeviceID(getContext()) ;
                if (registerCheckPhone(phone)) {
                    appointer.sendVerification(phone,deviceId);
                }
            }
        });
        view.findViewById(R.id.register_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = registerAccountEditText.getText().toString();
                String verification = verificationEditText.getText().toString();
                String pwd = registerPwdEditText.getText().toString();
                // Only phone and code go to the server here; the password travels later to the
                // registration-info screen, reached through respValidCode.
                if (registerCheckEmpty(phone, verification, pwd)) {
                    appointer.validCode(phone, verification);
                }
            }
        });
        Views.find(view, R.id.tv_protocol1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginUrlWebviewActivity(getActivity(), "用户协议", 1, "");
            }
        });
        Views.find(view, R.id.tv_protocol2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPageDispatch.beginUrlWebviewActivity(getActivity(), "隐私协议", 3, "");
            }
        });
    }

    @Override
    public void loadData() {

    }

    /**
     * Continues with the password currently in the field.
     */
    public void respValidCode(final String phone,final String pwd){
         respRegisterPhoneSuccess(phone,registerPwdEditText.getText().toString());
    }

    /**
     * Keeps phone and password for setRegisterSuccess, trims the invitation code, and launches the
     * info screen with request code 100.
     */
    public void respRegisterPhoneSuccess(String phone, String pwd) {
        mphone = phone;
        mpwd = pwd;
        invitationCode = yqCode.getText().toString().trim();
        AppPageDispatch.beginRegisterInfo(this, phone, pwd,invitationCode, appKey,appName,100);
    }

    /**
     * The phone and pwd extras are what the login screen reads for request code 1 to log in
     * automatically.
     */
    public void setRegisterSuccess() {
        Intent i = new Intent();
        i.putExtra("phone", mphone);
        i.putExtra("pwd", mpwd);
        i.putExtra("invitationCode",invitationCode);
        getActivity().setResult(Activity.RESULT_OK, i);
        getActivity().finish();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Only request code 100 with RESULT_OK completes registration; setRegisterSuccess runs
        // before the bundle is examined.
        if(requestCode ==100){
            if( resultCode ==Activity.RESULT_OK ){
                setRegisterSuccess();
                Bundle bundle = data.getExtras();
                if( bundle==null){
                    return;
                }
            }
        }
    }

    /**
     * Emptiness is checked before format, so an empty field gets its own message;
     * Utils.isMobilePhone decides whether the number is well-formed.
     */
    private boolean registerCheckPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            getBaseActivity().showToast("手机号不能为空!", Toast.LENGTH_LONG);
            registerAccountEditText.requestFocus();
            return false;
        }

        if (!Utils.isMobilePhone(phone)) {
            getBaseActivity().showToast("请输入正确的手机号!", Toast.LENGTH_LONG);
            registerAccountEditText.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Checks in order: valid phone, non-empty code, non-empty password of at least 6 characters,
     * agreement box ticked; the first failure shows a toast and returns false, and the checkbox
     * case moves no focus.
     */
    private boolean registerCheckEmpty(String phone, String verification, String pwd) {

        if (!registerCheckPhone(phone)) {
            return false;
        }
        if (TextUtils.isEmpty(verification)) {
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

        if( !cbLaw.isChecked() ){

            getBaseActivity().showToast("请先勾选并阅读协议!", Toast.LENGTH_LONG);
            return false;
        }
        return true;
    }

    /**
     * Each successful send starts a new timer of 60000 ms ticking every 1000 ms.
     */
    public void respVerification() {
        getBaseActivity().showToast("验证码发送成功，请注意查收~", Toast.LENGTH_LONG);
        if (timeCount != null) {
            timeCount.cancel();
        }
        timeCount = new TimeCount(60000, 1000);
        timeCount.start();
    }


    /**
     * Inner class so the callbacks can reach sendVerfiBtn; onFinish restores the label and
     * clickability.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sendVerfiBtn.setText("重新发送");
            sendVerfiBtn.setClickable(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendVerfiBtn.setClickable(false);
            // Integer division shows whole seconds left, e.g. 59400 ms gives "59s" before the
            // resend text.
            sendVerfiBtn.setText(millisUntilFinished / 1000 + "s后重发");
        }


    }
}
