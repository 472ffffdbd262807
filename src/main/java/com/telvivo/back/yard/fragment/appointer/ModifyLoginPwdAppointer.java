/*
 * Sends verification codes, changes the login password and logs out for a ModifyLoginPwdFragment,
 * using signed Retrofit calls. Each request shows progress first and dismisses it in both
 * callbacks. These callbacks never call inVisibleAll. Results go to respVerification,
 * respRegisterPhoneSuccess or respLogoutSuccess. Two ApiException error codes change the flow:
 * 10002 during the password update finishes the host activity, and 10003 during logout is handled
 * like a successful logout.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.ModifyLoginPwdFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.utils.AccountUtil;
import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.base.lib.utils.DeviceUtil;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ModifyLoginPwdAppointer extends BaseAppointer<ModifyLoginPwdFragment> {

    public ModifyLoginPwdAppointer(ModifyLoginPwdFragment view) {
        super(view);
    }

    /**
     * 发送手机验证 phone
     *
     * @param phone 注册手机号/找回密码手机号
     * @param type  验证码类型
     */
    public void sendVerification(String phone, int type) {
        view.showProgress();
        // type is turned into a string, and the map goes straight to getReqRawBody instead of
        // being serialised with JSONObject first.
        Map<String, String> params = Datas.paramsOf("phone", phone, "type", String.valueOf(type));
        // createService is called without a token for this request.
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class).sendValidCode(SignUtilsEx.getReqRawBody(params));
        call.enqueue(new Callback<ApiResponseBody>() {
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
     * 验证找回密码接口
     *
     * @param code  验证码
     * @param phone 号码
     */
    public void updatePassword(String code, String pwd, String phone) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("code", code, "newPwd", pwd, "phone", phone);

        // Unlike sendVerification, this request passes the stored token to createService.
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).updatePwd((SignUtilsEx.getReqRawBody(params)));
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // On a 2xx response, the server's own message is shown before the fragment is told
                // the change succeeded.
                view.showToast(response.body().getMessage());
                view.respRegisterPhoneSuccess();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.showToast(t.getMessage());
                // The toast above is shown for every failure. Only an ApiException with error code
                // 10002 also finishes the host activity.
                if (t instanceof ApiException) {
                    if (((ApiException) t).getErrorCode() == 10002) {
                        view.getActivity().finish();
                    }
                }
            }
        });
    }

    /**
     * 退出登录
     */
    public void user_logout() {
        // The push-token flag is reset before the request is sent, so it stays false even if
        // logout then fails.
        AccountUtil.getInstance().setPushTokenHasUpdate(false);
        loginOut();
    }

    /**
     * 退出登录
     */
    private void loginOut() {
        view.showProgress();
        Datas.paramsOf("dev_id", DeviceUtil.getDeviceID(view.getContext()),
                "token", AccountUtil.getInstance().getToken(),
                "type", "1");
        // The token comes from AccountUtil and goes through the getToken(String) overload instead
        // of the no-argument one, and the body payload is null.
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class, SignUtilsEx.getToken(AccountUtil.getInstance().getToken())).logout(SignUtilsEx.getReqRawBody(null));
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respLogoutSuccess();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.showToast(t.getMessage());
                // Error code 10003 also leads to respLogoutSuccess after the toast, so the
                // fragment goes on as logged out. Other failures only show the toast.
                if (t instanceof ApiException && ((ApiException) t).getErrorCode() == 10003) {
                    view.respLogoutSuccess();
                }
            }
        });
    }

}
