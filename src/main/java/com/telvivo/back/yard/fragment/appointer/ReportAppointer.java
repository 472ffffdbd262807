/*
 * Files a report against an item for ReportFragment, but only for a logged-in user; otherwise it
 * opens the login page and sends nothing. The token, the remark, the linked item id and a fixed
 * type are packed into a map. The map is turned into a JSON string with org.json and sent through
 * a token-bearing service. On success, the server's message is toasted and respFeedback is called.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.ReportFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.utils.AccountUtil;
import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportAppointer extends BaseAppointer<ReportFragment> {

    public ReportAppointer(ReportFragment view) {
        super(view);
    }

    public void addMyReport(String linkId, String reportRemark) {
        // The login check comes first, so a logged-out user gets no progress indicator and no
        // request.
        if (!AccountUtil.getInstance().hasLogin()) {
            view.showLoginPage();
            return;
        }
        view.showProgress();
        String token =  AccountUtil.getInstance().getToken();
        // Datas.paramsOf pairs each key with the value after it. The type is always "2", and every
        // value is a String.
        Map<String, String> map = Datas.paramsOf("token", token, "reportRemark", reportRemark, "linkId",
                linkId, "type",  "2");
        // JSONObject builds one JSON object from the map entries. For example, a remark "spam" and
        // a linkId "42" yield an object with the fields token, reportRemark, linkId and type.
        String str = new JSONObject(map).toString();
        // The token appears twice: once inside the JSON body from AccountUtil, and once when the
        // service is created through SignUtilsEx.getToken().
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .addMyReport(SignUtilsEx.getReqRawBody(str))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // On an HTTP 2xx, the server's message is shown before respFeedback lets
                        // the view close or reset the form.
                        view.showToast(response.body().getMessage());
                        view.respFeedback();
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.showToast(t.getMessage());
                    }
                });
    }
}
