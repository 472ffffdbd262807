/*
 * Reads and writes the user's privacy settings for PrivacySettingFragment. getUserConfig loads the
 * current UserConfigVO into respGetUserConfig, and updateUserConfig sends the two settings and
 * calls respSetUserConfig on success. Both show progress first, and every callback hides content
 * states and dismisses progress. Errors reach the user only as a toast.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.PrivacySettingFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.UserConfigVO;
import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PrivacySettingAppointer extends BaseAppointer<PrivacySettingFragment> {

    public PrivacySettingAppointer(PrivacySettingFragment view) {
        super(view);
    }

    /**
     * Both flags are sent as decimal strings in one JSON object, e.g. showNearby 1 and showHeat 0
     * give "1" and "0". The values are passed through without a range check.
     */
    public void updateUserConfig(int showNearby, int showHeat) {
        view.showProgress();
        Map<String, String> map = Datas.paramsOf("showNearby", showNearby
                + "", "showHeat", showHeat + "");
        String jsonStr = new JSONObject(map).toString();
        APIService service = ServiceUtil.createService(APIService.class, SignUtilsEx.getToken());
        Call<ApiResponseBody> respCall = service.updateUserConfig(SignUtilsEx.getReqRawBody(jsonStr));
        respCall.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.inVisibleAll();
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // Success passes no data back; only the 2xx status decides whether
                // respSetUserConfig runs.
                view.respSetUserConfig();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable throwable) {
                view.inVisibleAll();
                view.dismissProgress();
                view.showToast(throwable.getMessage());
            }
        });
    }

    public void getUserConfig() {
        view.showProgress();
        APIService service = ServiceUtil.createService(APIService.class, SignUtilsEx.getToken());
        // getReqRawBody receives null here, while getPostTopPkgList, which also sends no
        // parameters, passes an empty string.
        Call<ApiResponseBody<UserConfigVO>> respCall = service.getUserConfig(SignUtilsEx.getReqRawBody(null));
        respCall.enqueue(new Callback<ApiResponseBody<UserConfigVO>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserConfigVO>> call, Response<ApiResponseBody<UserConfigVO>> response) {
                view.inVisibleAll();
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The UserConfigVO from the response body goes to the view unchanged.
                view.respGetUserConfig(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserConfigVO>> call, Throwable throwable) {
                view.inVisibleAll();
                view.dismissProgress();
                view.showToast(throwable.getMessage());
            }
        });
    }

}
