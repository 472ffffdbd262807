/*
 * Handles the settings screen's server calls: logging out, fetching a piece of base info text, and
 * fetching app share info. Each reports back to SettingFragment. user_logout clears the flag that
 * says the push token was updated, then calls the logout endpoint. The view is told logout
 * succeeded either on an HTTP 2xx or when the call fails with an ApiException whose error code is
 * 10003. app_getBaseInfo and getAppShareInfo switch the view to its no-data state when the
 * response is not 2xx or the call fails.
 */
package com.telvivo.back.yard.fragment.appointer;

import android.text.TextUtils;

import com.telvivo.back.yard.fragment.SettingFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.AppShareInfoVO;
import com.telvivo.back.yard.model.BaseInfoVO;
import com.telvivo.back.yard.utils.AccountUtil;
import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.base.lib.utils.DeviceUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingAppointer extends BaseAppointer<SettingFragment> {
    /**
     * The fragment goes to BaseAppointer, and every callback below reports through the view field.
     */
    public SettingAppointer(SettingFragment view) {
        super(view);
    }

    /**
     * Public entry for logout. The push-token flag is reset before any request is made, so it
     * stays false whatever the server answers.
     */
    public void user_logout() {
        AccountUtil.getInstance().setPushTokenHasUpdate(false);
        loginOut();
    }

    private void loginOut() {
        // The progress indicator goes up here, and both callbacks dismiss it.
        view.showProgress();
        Datas.paramsOf("dev_id", DeviceUtil.getDeviceID(view.getContext()), "token", AccountUtil.getInstance().getToken(), "type", "1");
        // The service carries the stored token. The body is built from null, so the token is the
        // only user identification sent.
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .logout(SignUtilsEx.getReqRawBody(null))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // Only a 2xx response reaches respLogoutSuccess on this path; a non-2xx
                        // response just toasts the status message.
                        view.respLogoutSuccess();
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                        // A failure always shows its message, and may still count as a logout. For
                        // example, an ApiException with code 10003 shows the toast and then calls
                        // respLogoutSuccess, while an IOException shows only the toast.
                        if (t instanceof ApiException && ((ApiException) t).getErrorCode() == 10003)
                            view.respLogoutSuccess();
                    }
                });
    }

    private void sedDevTokenEmpty() {
        String token = AccountUtil.getInstance().getToken();
        if (TextUtils.isEmpty(token)) return;
        Datas.paramsOf("token", token,
                "type", "2",
                "dev_id", DeviceUtil.getDeviceID(view.getContext()),
                "send_token", "empty");
        ServiceUtil.createService(APIService.class)
                .user_up_umeng(SignUtilsEx.getReqRawBody(null))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        if (!response.isSuccessful()) return;
                        AccountUtil.getInstance().setPushTokenHasUpdate(false);
                        loginOut();
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                    }
                });
    }

    /**
     * Fetches base info and hands only the content field of the returned BaseInfoVO to the view.
     */
    public void app_getBaseInfo() {
        view.showProgress();
        Datas.paramsOf("token", AccountUtil.getInstance().getToken(), "type", "2");
        ServiceUtil.createService(APIService.class)
                .app_getBaseInfo(SignUtilsEx.getReqRawBody(null))
                .enqueue(new Callback<ApiResponseBody<BaseInfoVO>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<BaseInfoVO>> call, Response<ApiResponseBody<BaseInfoVO>> response) {
                        // Progress is dismissed before the check, so both outcomes clear it.
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.inVisibleAll();
                            view.visibleNoData();
                            view.showToast(response.message());
                            return;
                        }
                        // The other state views are hidden before the content is shown, so any
                        // earlier no-data state is cleared.
                        view.inVisibleAll();
                        BaseInfoVO baseInfoVO = response.body().getResult();
                        // The content field is read from the result, so the view receives a field
                        // of BaseInfoVO, not the whole object.
                        view.respBaseInfo(baseInfoVO.content);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<BaseInfoVO>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        view.visibleNoData();
                        view.showToast(t.getMessage());
                    }
                });
    }

    /**
     * Fetches the data the screen uses for sharing the app and passes the whole AppShareInfoVO to
     * the view.
     */
    public void getAppShareInfo() {
        view.showProgress();
        ServiceUtil.createService(APIService.class)
                .getAppShareInfo(SignUtilsEx.getReqRawBody(null))
                .enqueue(new Callback<ApiResponseBody<AppShareInfoVO>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<AppShareInfoVO>> call, Response<ApiResponseBody<AppShareInfoVO>> response) {
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.inVisibleAll();
                            view.visibleNoData();
                            view.showToast(response.message());
                            return;
                        }
                        // On success, the result goes to respAppShare without first hiding the
                        // other state views.
                        view.respAppShare(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<AppShareInfoVO>> call, Throwable t) {
                        // A transport failure shows the same no-data state and toast as a non-2xx
                        // response.
                        view.dismissProgress();
                        view.inVisibleAll();
                        view.visibleNoData();
                        view.showToast(t.getMessage());
                    }
                });
    }
}
