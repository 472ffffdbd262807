/*
 * Presenter for the registration screen, backing three steps the fragment drives: send a
 * verification code, validate the entered code, and register the phone number with a password.
 * Each method shows progress, sends one unauthenticated request, dismisses progress in both
 * callbacks, and reports success through a dedicated fragment method or an error through a toast.
 * The register call can also close the hosting activity when the failure is an ApiException with a
 * particular error code.
 */
package com.telvivo.back.yard.fragment.appointer;

import android.util.Base64;

import com.telvivo.back.yard.fragment.LoginRegisterFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SendValidCodeReq;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.http.ValidCodeReq;
import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginRegisterAppointer extends BaseAppointer<LoginRegisterFragment> {

    public LoginRegisterAppointer(LoginRegisterFragment view) {
        super(view);
    }

    public void sendVerification(String phone,String captchaToken) {
        view.showProgress();

        // The second constructor argument is the string "1", where the forgotten-password
        // presenter passes "3".
        SendValidCodeReq req = new SendValidCodeReq(phone, 1 + "",captchaToken);

        ServiceUtil.createService(APIService.class).sendValidCode(SignUtilsEx.getReqRawBody(req))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respVerification();
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }

    /**
     * The phone and code are final so that the success callback can pass them back unchanged.
     */
    public void validCode(final String phone, final String sendCode) {
        view.showProgress();

        Map<String, String> map = Datas.paramsOf("phone", phone, "code", sendCode);
        // This ValidCodeReq object, holding the phone number and code, is the request body.
        ValidCodeReq req = new ValidCodeReq(phone,sendCode);

        ServiceUtil.createService(APIService.class).validCode(SignUtilsEx.getReqRawBody(req))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // The same phone and code are passed back to the fragment for use in the
                        // next step.
                        view.respValidCode(phone,sendCode);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }
    
    /**
     * registerAccount and registerPwd are final because the success callback passes them to the
     * fragment.
     */
    public void requestRegister(final String registerAccount, String sendCode, final String registerPwd) {
        view.showProgress();

        // The password is Base64-encoded into this map, which is sent as the register body.
        Map<String, String> map = Datas.paramsOf("mobile_verify", sendCode, "mobile", registerAccount, "password", Base64.encodeToString(registerPwd.getBytes(),  Base64.DEFAULT));

        // Base64.DEFAULT appends a trailing newline, so a password "abc" is sent as "YWJj"
        // followed by a newline.
        ServiceUtil.createService(APIService.class).register(SignUtilsEx.getReqRawBody(map))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // The server's message from the response body is shown first, then the
                        // fragment receives the plain, unencoded password with the account.
                        view.showToast(response.body().getMessage());
                        view.respRegisterPhoneSuccess(registerAccount, registerPwd);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        // The toast is shown for every failure, before the error-code check
                        // decides whether to close the activity.
                        view.showToast(t.getMessage());
                        //  错误码 10002 时关闭页面
                        if (t instanceof ApiException && ((ApiException) t).getErrorCode() == 10002) {
                            view.getActivity().finish();
                        }
                    }
                });
    }
}
