/*
 * Presenter for the forgotten-password screen, backing three steps the fragment drives: send a
 * verification code, check the entered code, then submit the new password. Each method shows
 * progress, sends one unauthenticated request built by ServiceUtil, dismisses progress in both
 * callbacks, and reports success through a dedicated fragment method or reports an error as a
 * toast. The presenter does not enforce the order of the steps.
 */
package com.telvivo.back.yard.fragment.appointer;

import android.text.TextUtils;

import com.telvivo.back.yard.fragment.LoginForgetPwdFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SendValidCodeReq;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginForgetPwdAppointer extends BaseAppointer<LoginForgetPwdFragment> {

    public LoginForgetPwdAppointer(LoginForgetPwdFragment view) {
        super(view);
    }

    /**
     * The captcha token is sent together with the phone number inside the same request object.
     */
    public void sendVerification(String phone, String captchaToken) {
        view.showProgress();

        // The second constructor argument is the string "3", where the registration presenter
        // passes "1".
        SendValidCodeReq req = new SendValidCodeReq(phone, 3 + "",captchaToken);

        ServiceUtil.createService(APIService.class).sendValidCode(SignUtilsEx.getReqRawBody(req))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // showVerification runs only on a 2xx response.
                        view.showVerification();
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }

    public void app_checkSendCode(String phone, String code) {
        // TextUtils.isEmpty is true for both null and "", so either input stops the method with a
        // toast before any request is sent.
        if (TextUtils.isEmpty(phone)) {
            view.showToast("手机号不能为空");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            view.showToast("验证码不能为空");
            return;
        }
        // Progress is shown only after both checks pass, so the early returns never leave a dialog
        // open.
        view.showProgress();

        // This map is sent as the validCode body.
        Map<String, String> map = Datas.paramsOf("mobile", phone,"mobile_verify",code);

        ServiceUtil.createService(APIService.class).validCode(SignUtilsEx.getReqRawBody(map))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // Tells the fragment that the code was accepted, which leaves the next
                        // step to the fragment.
                        view.checkSendCode();
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }

    /**
     * The account and password are final because the success callback hands them back to the
     * fragment.
     */
    public void requestForgetPwd(final String registerAccount, String sendCode, final String registerPwd) {
        view.showProgress();

        // The body carries the keys "code", "phone" and "newPwd", with the password as entered.
        Map<String, String> map = Datas.paramsOf("code", sendCode, "phone", registerAccount, "newPwd", registerPwd);

        ServiceUtil.createService(APIService.class).updatePwd(SignUtilsEx.getReqRawBody(map))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // The server's own message from the response body is shown before the
                        // fragment is told about the new credentials.
                        view.showToast(response.body().getMessage());
                        view.respUpdatePwdSuccess(registerAccount, registerPwd);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }
}
