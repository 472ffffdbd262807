/*
 * Runs the navigation screen's background requests: reporting location, uploading chat text and
 * logging out. Each builds a token-signed APIService call and enqueues it; location and chat
 * uploads send a JSON object made from a string map, while logout sends an empty body. Location
 * reports surface only errors, chat uploads ignore every outcome, and logout alone has a success
 * hook, respLogoutSuccess. loginOut is private, so a logout always starts in user_logout, which
 * resets the push-token flag before the request goes out.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.NavigationFragment;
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

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NavigationAppointer extends BaseAppointer<NavigationFragment> {

    public NavigationAppointer(NavigationFragment view) {
        super(view);
    }


    //  位置上报
    public void reportLocation(Double longitude, Double latitude) {
        // Both coordinates become strings by concatenation, so latitude 31.2 and longitude 121.5
        // are sent as "31.2" and "121.5", and a null Double is sent as the text "null".
        Map<String, String> params = Datas.paramsOf("latitude", "" + latitude,
                "longitude", "" + longitude);

        JSONObject gsonObject = new JSONObject(params);
        String jsonStr = gsonObject.toString();

        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .reportLocation(SignUtilsEx.getReqRawBody(jsonStr))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.inVisibleAll();
                        view.dismissProgress();

                        // A successful report changes nothing in the view; only the loading state
                        // is cleared and errors are shown.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.inVisibleAll();
                        view.dismissProgress();

                        view.showToast(t.getMessage());
                    }
                });
    }


    //  上传聊天记录
    public void uploadUserChatRecord(String friendHuanXin, String chatContent) {
        // The two keys are serialized by org.json's JSONObject and the resulting text is wrapped
        // as the raw body.
        Map<String, String> params = Datas.paramsOf("friendHuanXin", friendHuanXin, "chatContent", chatContent);
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .uploadUserChatRecord(SignUtilsEx.getReqRawBody(new JSONObject(params).toString()))
                .enqueue(new Callback<ApiResponseBody>() {
                    // Both callbacks are empty, so the upload is fire-and-forget: the view gets no
                    // progress, toast or result from this call.
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                    }
                });
    }

    public void user_logout() {
        //   退出
        AccountUtil.getInstance().setPushTokenHasUpdate(false);

        loginOut();
    }

    private void loginOut() {
        view.showProgress();

        String devId = DeviceUtil.getDeviceID(view.getContext());
        String token = AccountUtil.getInstance().getToken();

        Map params = Datas.paramsOf("dev_id", devId,
                "token", token,
                "type", "1");

        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .logout(SignUtilsEx.getReqRawBody(null))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        // Unlike the other calls, logout does not touch inVisibleAll; it only
                        // closes the dialog opened at the start of loginOut.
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

                        // An ApiException whose error code equals 10005 still counts as a
                        // completed logout, after its message has been toasted; any other failure
                        // only shows the toast.
                        if ((t instanceof ApiException)
                                && ((ApiException) t).getErrorCode() == 10005) {
                            view.respLogoutSuccess();
                        }
                    }
                });
    }

}
