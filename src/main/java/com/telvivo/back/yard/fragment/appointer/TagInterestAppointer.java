/*
 * Fetches the label list for TagInterestFragment in one asynchronous request whose body is
 * getReqRawBody of null. The service is built without the token argument. On a 2xx reply the
 * result list goes to respListData. On an HTTP error or a transport failure the fragment shows a
 * toast and its no-data state.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.TagInterestFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.LabelsVO;
import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TagInterestAppointer extends BaseAppointer<TagInterestFragment> {

    public TagInterestAppointer(TagInterestFragment fragment) {
        super(fragment);
    }

    public void getLabels() {
        Datas.paramsOf("page", "1", "pageSize", "10");
        // createService is called here without the token that the paged requests in this package
        // pass in.
        ServiceUtil.createService(APIService.class).getLabels(SignUtilsEx.getReqRawBody(null)).enqueue(new Callback<ApiResponseBody<List<LabelsVO>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<LabelsVO>>> call, Response<ApiResponseBody<List<LabelsVO>>> response) {
                // States are cleared before branching, so each outcome starts from the same blank
                // view.
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    view.visibleNoData();
                    return;
                }
                // The list is passed on as received, and the fragment decides how to show an empty
                // result.
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<LabelsVO>>> call, Throwable t) {
                view.inVisibleAll();
                view.visibleNoData();
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }

}
