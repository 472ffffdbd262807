/*
 * Loads paged consume orders for the ConsumeListFragment in the view field and sends a
 * subscription delete request, with the same request and callback pattern as the recharge list.
 * Each call encodes its string params as JSON, wraps them with SignUtilsEx.getReqRawBody, and
 * enqueues the call on a service built with SignUtilsEx.getToken(). The callback hides the loading
 * views, then either toasts the HTTP message or, for the list, passes on the result.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.ConsumeListFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.MyConsumeOrderVO;
import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConsumeListAppointer extends BaseAppointer<ConsumeListFragment> {
    public ConsumeListAppointer(ConsumeListFragment view) {
        super(view);
    }

    /**
     * Page numbers travel as strings: page 3 with pageSize 20 yields pageNo "3" and pageSize "20".
     */
    public void getMyConsumeOrderList(int page, int pageSize) {
        Map<String, String> params = Datas.paramsOf("pageNo", "" + page, "pageSize", "" + pageSize);
        String paramsJson = new JSONObject(params).toString();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .getMyConsumeOrderList(SignUtilsEx.getReqRawBody(paramsJson))
                .enqueue(new Callback<ApiResponseBody<List<MyConsumeOrderVO>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<MyConsumeOrderVO>>> call
                            , Response<ApiResponseBody<List<MyConsumeOrderVO>>> response) {
                        // The indicators are hidden before the status check. A non-2xx status adds
                        // a toast and the no-data view, while a 2xx status passes the body's
                        // result list on.
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            view.visibleNoData();
                            return;
                        }

                        view.respListData(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<List<MyConsumeOrderVO>>> call, Throwable t) {
                        // onFailure covers errors where no HTTP response was obtained or it could
                        // not be converted. It mirrors the non-2xx path and also dismisses
                        // progress.
                        view.inVisibleAll();
                        view.visibleNoData();
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }

    /**
     * Sends userId from id plus the constant type "1". The progress dialog opened here is
     * dismissed in both callbacks.
     */
    public void deleteUserSubscribe(int id, int position) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("userId", "" + id, "type", "1");
        String paramsJson = new JSONObject(params).toString();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .deleteUserSubscribe(SignUtilsEx.getReqRawBody(paramsJson))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call
                            , Response<ApiResponseBody> response) {
                        // A 2xx response changes nothing beyond hiding the indicators.
                        view.inVisibleAll();
                        view.dismissProgress();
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
}
