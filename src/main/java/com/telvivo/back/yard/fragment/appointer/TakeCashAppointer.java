/*
 * Posts a withdrawal request for TakeCashFragment with three string fields, flowerNum, accountType
 * and targetAccount, sent as JSON with the user's token. A progress indicator covers the call and
 * is dismissed in both callbacks. A 2xx reply triggers respData with no payload. Errors are shown
 * as a toast.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.TakeCashFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TakeCashAppointer extends BaseAppointer<TakeCashFragment> {

    public TakeCashAppointer(TakeCashFragment fragment) {
        super(fragment);
    }


    public void addWithDraw(String flowerNum,int accountType,String targetAccount) {
        view.showProgress();
        // accountType is the only number here and is turned into a string, so accountType 2 is
        // sent as "2"; the other two values go in as given.
        Map<String, String> map = Datas.paramsOf("flowerNum", flowerNum, "accountType", accountType + "", "targetAccount", targetAccount);
        String s = new JSONObject(map).toString();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).addWithDraw(SignUtilsEx.getReqRawBody(s))
                .enqueue(new Callback<ApiResponseBody<String>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<String>> call, Response<ApiResponseBody<String>> response) {
                        view.dismissProgress();
                        // Only the loading state is hidden here, unlike the list appointers that
                        // call inVisibleAll.
                        view.inVisibleLoading();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // The String result in the response body is not read, so the fragment
                        // learns only that the request succeeded.
                        view.respData();
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<String>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.showToast(t.getMessage());
                    }
                });
    }
}
