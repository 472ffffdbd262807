/*
 * Loads one page of the user's withdrawal records for TakecashRecordFragment, sending pageNo and
 * pageSize as string values with the user's token. Progress is shown before the request and
 * dismissed first in both callbacks. On a 2xx reply the record list goes to respListData. On an
 * HTTP error or a transport failure every state is cleared and the no-data state is shown with a
 * toast.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.TakecashRecordFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.MyWithDrawVO;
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

public class TakecashRecordAppointer extends BaseAppointer<TakecashRecordFragment> {

    public TakecashRecordAppointer(TakecashRecordFragment fragment) {
        super(fragment);
    }

    /**
     * Each call fetches one page and the fragment decides what to do with it; pageNo 1 with
     * pageSize 10 sends "pageNo":"1","pageSize":"10".
     */
    public void getMyWithDrawList(int pageNo, int pageSize) {
        view.showProgress();
        Map<String, String> map = Datas.paramsOf("pageNo", pageNo + "", "pageSize", pageSize + "");
        String s = new JSONObject(map).toString();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).getMyWithDrawList(SignUtilsEx.getReqRawBody(s))
                .enqueue(new Callback<ApiResponseBody<List<MyWithDrawVO>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<MyWithDrawVO>>> call, Response<ApiResponseBody<List<MyWithDrawVO>>> response) {
                        // Unlike the other list appointers, states are cleared only on the error
                        // path, so on success the fragment's current state stays until
                        // respListData changes it.
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.inVisibleAll();
                            view.showToast(response.message());
                            view.visibleNoData();
                            return;
                        }
                        view.respListData(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<List<MyWithDrawVO>>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        view.visibleNoData();
                        view.showToast(t.getMessage());
                    }
                });
    }
}
