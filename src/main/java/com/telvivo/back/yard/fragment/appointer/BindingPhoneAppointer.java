/*
 * Handles phone binding and password change for BindingPhoneFragment. sendVerification asks for a
 * code. user_bindingPhone and user_editPassword send a code with the phone, the password and the
 * stored login token. Both of those put the password through MsgDigests.md5 and read the token
 * from AccountUtil into the body rather than passing one to createService. A 2xx reply toasts the
 * server message and returns the phone and the password as typed; other outcomes only toast.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.BindingPhoneFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.utils.AccountUtil;
import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.base.lib.utils.MsgDigests;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 详情: 用于绑定手机号接口
 */
public class BindingPhoneAppointer extends BaseAppointer<BindingPhoneFragment> {

    public BindingPhoneAppointer(BindingPhoneFragment view) {
        super(view);
    }

    /**
     * 发送验证码
     */
    public void sendVerification(String phone, int type) {
        view.showProgress();
        // The body names the method, sendValidCode, next to the phone and the type as text, so
        // type 3 becomes "3". It is a plain map here, while BindingNewPhoneAppointer sends a
        // SendValidCodeReq object.
        Map<String, String> params = Datas.paramsOf("methodName", "sendValidCode",
                "phone", phone, "type", type + "");
        ServiceUtil.createService(APIService.class)
                .sendValidCode(SignUtilsEx.getReqRawBody(params))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.showVerification();
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }

    /**
     * 用户设置手机号
     * 验证码 手机号 密码
     */
    public void user_bindingPhone(String phone, String verifCode, String password) {
        view.showProgress();
        // The body holds MsgDigests.md5 of the password, not the typed text. The token is read at
        // call time, so whatever AccountUtil holds then is what gets sent.
        Map<String, String> params = Datas.paramsOf("verifCode", verifCode,
                "phone", phone, "password", MsgDigests.md5(password), "token", AccountUtil.getInstance().getToken());
        ServiceUtil.createService(APIService.class)
                .updatePhone(SignUtilsEx.getReqRawBody(params))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.showToast(response.body().getMessage());
                        // The password passed back is the original argument, not the digest that
                        // went into the body.
                        view.respBindingPhoneSuccess(phone, password);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }

    /**
     * 修改密码
     * 参数：1.verifCode：验证码 2.phone：手机号3.password：密码 4.token:(用户的Token值)
     */
    public void user_editPassword(String phone, String verifCode, String password) {
        view.showProgress();
        // Same four keys as binding, with the password digested the same way; only the endpoint
        // differs, user_editPassword instead of updatePhone.
        Map<String, String> params = Datas.paramsOf("verifCode", verifCode,
                "phone", phone, "password", MsgDigests.md5(password), "token", AccountUtil.getInstance().getToken());
        ServiceUtil.createService(APIService.class)
                .user_editPassword(SignUtilsEx.getReqRawBody(params))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.showToast(response.body().getMessage());
                        // As with binding, the view receives the phone and the undigested password
                        // only after a 2xx reply.
                        view.respEditPasswordSuccess(phone, password);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }
}
