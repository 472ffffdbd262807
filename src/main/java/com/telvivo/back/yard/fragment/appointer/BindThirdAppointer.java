/*
 * Binds a third-party account. updateThirdApp fills a ThirdAppLoginReq with the app key and type
 * and sends it through SignUtilsEx.getReqRawBody, without passing a token to createService. It
 * tells BindThirdFragment of success through respBindSuccess and shows a toast otherwise.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.BindThirdFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.ThirdAppLoginReq;
import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BindThirdAppointer extends BaseAppointer<BindThirdFragment> {

    public BindThirdAppointer(BindThirdFragment view) {
        super(view);
    }

    /**
     * 第三方绑定账号
     *
     * @param appKey appKey
     * @param type   type
     */
    public void updateThirdApp(String appKey, String type) {
        // The progress shown here is dismissed in both callbacks, right after inVisibleAll,
        // whatever the outcome.
        view.showProgress();

        ThirdAppLoginReq req = new ThirdAppLoginReq();
        // The request field is spelled appkey, and the appKey argument is copied into it
        // unchanged.
        req.appkey = appKey;
        req.type = type;
        ServiceUtil.createService(APIService.class)
                .updateThirdApp(SignUtilsEx.getReqRawBody(req))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        // Only the HTTP status decides success; the envelope's content is not
                        // checked before respBindSuccess.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respBindSuccess();
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }
}
