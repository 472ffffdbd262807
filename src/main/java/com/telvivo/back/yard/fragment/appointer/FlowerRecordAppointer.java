/*
 * Loads one page of flower order records using the stored token and hands it to the fragment
 * together with the page number that was requested.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.FlowerRecordFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.FlowerOrderListVO;
import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 描述：送花记录
 */
public class FlowerRecordAppointer extends BaseAppointer<FlowerRecordFragment> {

    public FlowerRecordAppointer(FlowerRecordFragment view) {
        super(view);
    }

    public void getFlowerRecord(int pageNo, int pageSize){
        view.showProgress();
        // The page map is passed to getReqRawBody directly, rather than first turned into a JSON
        // string as the other screens do.
        Map<String, String> requestMap = Datas.paramsOf("pageNo", pageNo + "", "pageSize", pageSize + "");
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .getMyFlowerOrderList(SignUtilsEx.getReqRawBody(requestMap)).enqueue(new Callback<ApiResponseBody<List<FlowerOrderListVO>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<FlowerOrderListVO>>> call, Response<ApiResponseBody<List<FlowerOrderListVO>>> response) {
                view.dismissProgress();
                if(!response.isSuccessful()){
                    view.showToast(response.message());
                    return;
                }
                // pageNo is echoed back from the request, so the fragment knows which requested
                // page these records belong to.
                view.respData(response.body().getResult(), pageNo);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<FlowerOrderListVO>>> call, Throwable t) {
                // A failure only shows a toast; respData is not called.
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }
}
