/*
 * Runs a two-step phone change, with the mode chosen by the "key_phone" extra on the activity
 * intent. When a number is present, it is shown read-only, a code of type 0 is sent to it, and
 * validCode checks the entered code. On success, respValidateOldPhone calls
 * AppPageDispatch.beginBindingNewPhoneActivity with null and finishes this activity. With no
 * number, the user types a new one, a code of type 2 is sent, and bindingNewPhone submits the
 * number and code. showVerification starts a 60-second resend countdown on the send button.
 */
package com.telvivo.back.yard.fragment;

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
import android.widget.TextView;
import android.widget.Toast;

import com.telvivo.back.yard.AppPageDispatch;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.fragment.appointer.BindingNewPhoneAppointer;
import com.telvivo.back.yard.utils.Utils;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.utils.DeviceUtil;

public class BindingNewPhoneFragment extends BaseFragment{

    private BindingNewPhoneAppointer appointer = new BindingNewPhoneAppointer(this);
    private LinearLayout ll_phone;
    private EditText registerAccountEditText;
    private EditText verificationEditText;
    private Button sendVerfiBtn;
    private TextView tv_phone;
    private Button sureBtn;
    /**
     * Read once in onCreate. Empty or null selects new-number mode in loadData and in both click
     * handlers.
     */
    private String mPhone;
    /**
     * At most one countdown runs at a time; it is cancelled before being replaced and again in
     * onDestroyView.
     */
    private TimeCount codeTimer;

    public static BindingNewPhoneFragment newInstance() {
        BindingNewPhoneFragment fragment = new BindingNewPhoneFragment();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPhone = getActivity().getIntent().getStringExtra("key_phone");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_binding_new_phone, container, false);
        return super.onCreateView(inflater, (ViewGroup) rootView, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        getBaseActivity().setBackNavigationIcon();

        registerAccountEditText = (EditText) view.findViewById(R.id.register_phone);
        verificationEditText = (EditText) view.findViewById(R.id.verification);
        sendVerfiBtn = (Button) view.findViewById(R.id.send_verification);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        ll_phone = (LinearLayout) view.findViewById(R.id.ll_phone);
        sureBtn = (Button) view.findViewById(R.id.sureBtn);

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String registerNumber = registerAccountEditText.getText().toString();
                String registerVerification = verificationEditText.getText().toString();
                // Nothing is sent unless the phone passes the format check and the code field is
                // non-empty.
                if(registerCheckEmpty(registerNumber, registerVerification)){
                    if(TextUtils.isEmpty(mPhone)){
                        appointer.bindingNewPhone(registerNumber, registerVerification);
                    }else{
                        appointer.validCode(registerNumber, registerVerification);
                    }
                }
            }
        });

        sendVerfiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String registerNumber = registerAccountEditText.getText().toString();
                String deviceID = DeviceUtil.getDeviceID(getContext());
                int sendType = 0;

                if(!TextUtils.isEmpty(mPhone)){   //判断是否原来账户
                    sendType = 0;
                    // In old-number mode the field holds mPhone as set by loadData, and the format
                    // check is skipped.
                    appointer.sendVerification(registerNumber, sendType, deviceID);
                }else{
                    // Only a number typed by the user is validated before a type-2 code is
                    // requested.
                    if(registerCheckPhone(registerNumber)) {
                        sendType = 2;
                        appointer.sendVerification(registerNumber, sendType, deviceID);
                    }
                }
            }
        });
    }

    @Override
    public void loadData() {
        if(!TextUtils.isEmpty(mPhone)){
            sureBtn.setText("验证原手机号");
            ll_phone.setVisibility(View.GONE);
            tv_phone.setVisibility(View.VISIBLE);
            tv_phone.setText("原手机号：" + mPhone);
            // The field is filled with the original number so both click handlers can read it from
            // there.
            registerAccountEditText.setText(mPhone);
        }else {
            sureBtn.setText("绑定新手机号");
            ll_phone.setVisibility(View.VISIBLE);
            tv_phone.setVisibility(View.GONE);
            registerAccountEditText.setText("");
        }
    }

    /**
     * Each tick disables the send button and shows the whole seconds left; for example, 45500 ms
     * shows 45. onFinish makes the button clickable again.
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
            sendVerfiBtn.setText(millisUntilFinished / 1000 + "s后重发");
        }
    }

    /**
     * Any running countdown is cancelled before a new 60000 ms one with 1000 ms ticks starts, so
     * two timers never write to the button.
     */
    public void showVerification() {
        getBaseActivity().showToast("验证码发送成功，请注意查收~", Toast.LENGTH_LONG);
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        codeTimer = new TimeCount(1000 * 60, 1000);
        codeTimer.start();
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops ticks from writing to the button of a destroyed view.
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
        super.onDestroyView();
    }

    public void respValidateOldPhone() {
        getBaseActivity().showToast("验证成功");
        AppPageDispatch.beginBindingNewPhoneActivity(getContext(), null);
        getActivity().finish();
    }

    /**
     * Checks the phone first and the code second. The first failure shows a toast, focuses that
     * field and returns false.
     */
    private boolean registerCheckEmpty(String registerNumber, String registerVerification) {
        if(!registerCheckPhone(registerNumber)){
            return false;
        }

        if(TextUtils.isEmpty(registerVerification)) {
            getBaseActivity().showToast("验证码不能为空!", Toast.LENGTH_LONG);
            verificationEditText.requestFocus();
            return false;
        }
        return true;
    }

    private boolean registerCheckPhone(String registerNumber){
        // Empty input and input rejected by Utils.isMobilePhone each get their own toast, and both
        // move focus back to the phone field.
        if(TextUtils.isEmpty(registerNumber)) {
            getBaseActivity().showToast("手机号不能为空!", Toast.LENGTH_LONG);
            registerAccountEditText.requestFocus();
            return false;
        }

        if(!Utils.isMobilePhone(registerNumber)) {
            getBaseActivity().showToast("请输入正确的手机号!", Toast.LENGTH_LONG);
            registerAccountEditText.requestFocus();
            return false;
        }
        return true;
    }

    //手机号绑定成功
    public void respBindingNewPhoneSuccess(String phone, String code ) {
        // Shows the success toast and closes this activity.
        getBaseActivity().showToast("新手机验证成功", Toast.LENGTH_LONG);
        getActivity().finish();

    }

}
