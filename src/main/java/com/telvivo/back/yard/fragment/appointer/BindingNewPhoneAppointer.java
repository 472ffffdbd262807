/*
 * Runs the change-phone calls for BindingNewPhoneFragment: send a code, check a code against the
 * old phone, and bind a new phone with its code. None of them passes a token to createService;
 * sendVerification carries its token inside the request body instead. Each shows progress first
 * and dismisses it in both callbacks. A 2xx reply moves the view on through its callback, and any
 * other outcome only toasts. The methods themselves enforce no order between the steps.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.BindingNewPhoneFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SendValidCodeReq;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.http.ValidCodeReq;
import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description: 用于绑定新的手机号接口
 */

public class BindingNewPhoneAppointer extends BaseAppointer<BindingNewPhoneFragment> {

    public BindingNewPhoneAppointer(BindingNewPhoneFragment view) {
        super(view);
    }

    /**
     * 功能：发送验证码
     * 参数：phone, type, token
     */
    public void sendVerification(String phone, int type, String token) {
        view.showProgress();
        // type is sent as text, so 1 becomes "1", and phone, type and token travel together in one
        // SendValidCodeReq.
        SendValidCodeReq req=new SendValidCodeReq(phone,String.valueOf(type),token);
        ServiceUtil.createService(APIService.class)
                .sendValidCode(SignUtilsEx.getReqRawBody(req))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // The code-entry step starts only after the send request got a 2xx status.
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
     * 验证旧手机号验证码
     * 旧手机号,验证码
     */
    public void validCode(String phone, String verifCode) {
        view.showProgress();
        // The old phone number and the code typed for it are checked together, and a 2xx status
        // alone counts as a match, since the envelope is not read before respValidateOldPhone.
        ValidCodeReq req = new ValidCodeReq(phone,verifCode);
        ServiceUtil.createService(APIService.class)
                .validCode(SignUtilsEx.getReqRawBody(req))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respValidateOldPhone();
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });

    }

    /**
     * 新手机号,验证码
     */
    public void bindingNewPhone(String phone, String verifCode) {
        view.showProgress();
        // Here the code goes under the key "code". BindingPhoneAppointer sends the same
        // updatePhone endpoint verifCode, phone, password and token instead.
        Map<String, String> params = Datas.paramsOf("code", verifCode, "phone", phone);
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
                        // After a 2xx reply the server's message is shown, and the phone and code
                        // are passed back to the view.
                        view.showToast(response.body().getMessage());
                        view.respBindingNewPhoneSuccess(phone, verifCode);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }
}
