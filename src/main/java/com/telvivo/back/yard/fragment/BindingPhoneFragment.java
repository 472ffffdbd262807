/*
 * Drives a form that either binds a phone number or, when the launching intent carries a
 * "key_phone" extra, changes the password for that number. onCreate reads the extra into mPhone,
 * and that one value picks the mode throughout. In password mode loadData locks and fills the
 * phone field and retitles the screen. Both the verification button and the menu's finish action
 * pick their appointer call from it. showVerification and the two resp methods are the public
 * entry points for results, and a TimeCount countdown keeps the verification button disabled
 * between sends.
 */
package com.telvivo.back.yard.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.telvivo.back.yard.R;
import com.telvivo.back.yard.fragment.appointer.BindingPhoneAppointer;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.utils.Views;

/**
 * 绑定手机 / 修改密码
 */
public class BindingPhoneFragment extends BaseFragment {

    private EditText etPhone;		//手机号
    private EditText etVerifCode;	//验证码
    private Button btnVerfiCode;	//验证码

    private ImageView img_pwd_visiable;

    private EditText etPassword;		//新密码

    /**
     * The appointer is built with this fragment, so it can call back into the public
     * showVerification and resp methods.
     */
    private BindingPhoneAppointer appointer = new BindingPhoneAppointer(this);

    /**
     * Null or empty means bind mode, and any other value means password mode for that number.
     */
    private String mPhone;
    private TimeCount time;

    public static BindingPhoneFragment newInstance() {
        return new BindingPhoneFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // A missing extra yields null, which TextUtils.isEmpty treats as empty, so the screen
        // falls back to bind mode.
        mPhone = getActivity().getIntent().getStringExtra("key_phone");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_binding_phone, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        getBaseActivity().setBackNavigationIcon();
        etPhone = (EditText) view.findViewById(R.id.et_phone);
        etVerifCode = (EditText) view.findViewById(R.id.et_verification);
        btnVerfiCode = (Button) view.findViewById(R.id.btn_verification);
        etPassword = (EditText) view.findViewById(R.id.et_pwd);

        img_pwd_visiable = Views.find(view, R.id.img_pwd_visiable);

        // Each tap flips between showing the password as plain text and masking it, and swaps the
        // eye icon to match. postInvalidate then redraws the field with the new transformation.
        view.findViewById(R.id.img_pwd_visiable).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isLoginVisiable starts false, so the first tap reveals the password.
                if (!isLoginVisiable) {
                    //显示密码
                    img_pwd_visiable.setImageResource(R.drawable.login_code_clear);
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //隐藏密码
                    img_pwd_visiable.setImageResource(R.drawable.login_code_dark);
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                isLoginVisiable = !isLoginVisiable;
                etPassword.postInvalidate();
            }
        });


        btnVerfiCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String phone = etPhone.getText().toString();
                // Only the phone field is checked here; the code and password are not needed until
                // submit.
                if (checkPhone(phone)) {
                    // Bind mode passes 2 as the second argument and password mode passes 0,
                    // matching the later choice between user_bindingPhone and user_editPassword.
                    if (TextUtils.isEmpty(mPhone)) {
                        appointer.sendVerification(phone, 2);
                    } else {
                        appointer.sendVerification(phone, 0);
                    }
                }
            }
        });
    }

    @Override
    public void loadData() {
        // Password mode shows the stored number and disables the field, so the code is always
        // requested for that number.
        if (!TextUtils.isEmpty(mPhone)) {
            getBaseActivity().setToolBarTitle("修改密码");
            etPhone.setText(mPhone);
            etPhone.setEnabled(false);
        }
    }

    /**
     * Each successful send toasts and restarts the 60-second cooldown on the verification button.
     */
    public void showVerification() {
        getBaseActivity().showToast("验证码发送成功，请注意查收~", Toast.LENGTH_LONG);

        // 60000 ms in 1000 ms steps gives a 60-second cooldown; a new timer starts on every
        // successful send, and the earlier one is cancelled first.
        if (time != null) {
            time.cancel();
        }
        time = new TimeCount(60000, 1000);
        time.start();
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops onTick and onFinish from touching btnVerfiCode after the view is
        // torn down. Clearing the field lets the next showVerification start fresh.
        if (time != null) {
            time.cancel();
            time = null;
        }
        super.onDestroyView();
    }

    /**
     * Closing the host activity ends the flow once binding succeeds.
     */
    public void respBindingPhoneSuccess(String encode,String response){
        getBaseActivity().showToast("绑定手机成功", Toast.LENGTH_LONG);
        getActivity().finish();
    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast, focuses that field and
     * returns false. For example, a phone number, the code "1234" and the password "abc12" pass
     * the first three checks but fail the length check, because 5 < 6.
     */
    private boolean checkEmpty(String phone, String code, String pwd) {
        if (!checkPhone(phone)) {
            return false;
        }

        if (TextUtils.isEmpty(code)) {
            getBaseActivity().showToast("验证码不能为空!", Toast.LENGTH_LONG);
            etVerifCode.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(pwd)) {
            getBaseActivity().showToast("请输入密码!", Toast.LENGTH_LONG);
            etPassword.requestFocus();
            return false;
        }

        if (pwd.length() < 6) {
            getBaseActivity().showToast("密码长度不能小于6位!", Toast.LENGTH_LONG);
            etPassword.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Only emptiness is tested, so any non-empty text such as "abc" passes.
     */
    private boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            getBaseActivity().showToast("手机号不能为空!", Toast.LENGTH_LONG);
            etPhone.requestFocus();
            return false;
        }
        return true;
    }


    /**
     * Counts down the resend cooldown on btnVerfiCode, disabling it while ticking and restoring it
     * at the end.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // When the countdown ends, the button offers a resend and accepts clicks again.
            btnVerfiCode.setText("重新发送");
            btnVerfiCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Clickability is turned off on every tick. The label uses integer division, so 42500
            // ms remaining shows "42秒".
            btnVerfiCode.setClickable(false);
            btnVerfiCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    public void respEditPasswordSuccess(String encode,String response){
        getBaseActivity().showToast("修改密码成功", Toast.LENGTH_LONG);
        getActivity().finish();
    }

    /**
     * The password visibility toggle reads and flips this flag to decide which transformation
     * comes next.
     */
    private boolean isLoginVisiable = false;		// 是否显示登录密码 false:不显示 true:显示

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_complete, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the finish item submits, and the base class result is still returned afterwards.
        if (item.getItemId() == R.id.action_finish) {
            submitBtn();
        }
        return super.onOptionsItemSelected(item);
    }

    private void submitBtn(){

        // All three values are read fresh at submit time and validated by checkEmpty before either
        // appointer call.
        String phone = etPhone.getText().toString();
        String code = etVerifCode.getText().toString();
        String pwd = etPassword.getText().toString();

        // A valid form binds the phone, or changes the password when mPhone is set.
        if (checkEmpty(phone, code, pwd)) {
            if (TextUtils.isEmpty(mPhone)) {
                appointer.user_bindingPhone(phone, code, pwd);
            } else {
                appointer.user_editPassword(phone, code, pwd);
            }
        }
    }

}
