/*
 * Loads paged recharge orders for the ChargeListFragment in the view field and sends a
 * subscription delete request. Both calls build an APIService with SignUtilsEx.getToken(), send a
 * JSON body of string values and enqueue it. The callbacks hide the fragment's loading views, then
 * toast the HTTP message on a non-2xx status or, for the list, hand over the result list.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.ChargeListFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.MyReChargeOrderVO;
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

public class ChargeListAppointer extends BaseAppointer<ChargeListFragment>{
    public ChargeListAppointer(ChargeListFragment view) {
        super(view);
    }

    /**
     * pageNo and pageSize are sent as strings, so page 1 and pageSize 10 become "1" and "10". No
     * progress dialog is opened for this request.
     */
    public void getMyReChargeOrderList(int page, int pageSize) {
        Map<String, String> params = Datas.paramsOf("pageNo", "" + page, "pageSize", "" + pageSize);
        String paramsJson = new JSONObject(params).toString();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .getMyReChargeOrderList(SignUtilsEx.getReqRawBody(paramsJson))
                .enqueue(new Callback<ApiResponseBody<List<MyReChargeOrderVO>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<MyReChargeOrderVO>>> call
                            , Response<ApiResponseBody<List<MyReChargeOrderVO>>> response) {
                        // inVisibleAll runs first on both paths. A non-2xx status also shows the
                        // no-data view, and a 2xx status passes the body's result to respListData.
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            view.visibleNoData();
                            return;
                        }

                        view.respListData(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<List<MyReChargeOrderVO>>> call, Throwable t) {
                        // A network or conversion error shows the no-data view and the throwable's
                        // message.
                        view.inVisibleAll();
                        view.visibleNoData();
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }

    /**
     * id goes out under the key userId together with a fixed type of "1". On success the callback
     * only clears the indicators and the progress dialog.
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
