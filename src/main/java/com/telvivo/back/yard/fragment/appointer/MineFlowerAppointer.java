/*
 * Fetches the heat package list, creates recharge pre-orders and sends unsubscribe requests for a
 * MineFlowerFragment. Each method builds a raw request body with SignUtilsEx, gets an APIService
 * from ServiceUtil and enqueues a Retrofit call, so the view is only updated later, from the
 * callback. Every callback first calls inVisibleAll to clear state views and then shows a toast or
 * hands the result to the fragment. The list and unsubscribe calls pass the stored token to
 * createService, while both recharge calls use the overload without one.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.MineFlowerFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.HeatPkgVO;
import com.telvivo.back.yard.model.PreOrderAlipayVo;
import com.telvivo.back.yard.model.PreOrderPayReq;
import com.telvivo.back.yard.model.PreOrderWXPayVo;
import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MineFlowerAppointer extends BaseAppointer<MineFlowerFragment> {


    public MineFlowerAppointer(MineFlowerFragment view) {
        super(view);
    }

    /**
     * 获取热力包列表
     */
    public void getHeatPkgList() {
        // Passing null gives getReqRawBody no payload of its own, because the list request takes
        // no filter or paging arguments.
        RequestBody jsonStr = SignUtilsEx.getReqRawBody(null);
        Call<ApiResponseBody<List<HeatPkgVO>>> call = ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).getHeatPkgList(jsonStr);
        call.enqueue(new Callback<ApiResponseBody<List<HeatPkgVO>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<HeatPkgVO>>> call, Response<ApiResponseBody<List<HeatPkgVO>>> response) {
                // State views are cleared before the branch, so the error path and the result path
                // both start from a blank screen.
                view.inVisibleAll();

                // isSuccessful is true only for HTTP 2xx. Any other status shows the status
                // message and the empty-data view, and respHeatPkgVO is not called.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    view.visibleNoData();
                    return;
                }
                // getResult goes to respHeatPkgVO with no null or empty check here, so an empty
                // list reaches the fragment unchanged.
                view.respHeatPkgVO(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<HeatPkgVO>>> call, Throwable t) {
                view.inVisibleAll();
                view.visibleNoData();
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * 取消关注用户
     *
     * @param authorId
     */
    public void deleteUserSubscribe(int authorId, int position) {
        view.showProgress();
        // Both values are sent as strings: authorId 25 gives a JSON object with userId "25" and
        // type "1", and that text becomes the raw body.
        Map<String, String> params = Datas.paramsOf("userId", authorId + "", "type", "1");
        RequestBody jsonStr = SignUtilsEx.getReqRawBody(new JSONObject(params).toString());
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).deleteUserSubscribe(jsonStr);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.inVisibleAll();
                // dismissProgress pairs with the showProgress above. A 2xx response ends with the
                // early-return check and calls no further view method.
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

    /**
     * 热力值支付
     *
     * @param payType 支付类型 3.微信支付 4.支付宝支付
     */
    public void heatReCharge(int payType, int pkgId) {
        // Progress is shown before payType is checked, for every value.
        view.showProgress();
        PreOrderPayReq preOrderPayReq = new PreOrderPayReq();
        preOrderPayReq.payType = payType;
        preOrderPayReq.pkgId = pkgId;
        // payType chooses both the endpoint and the result type: 3 calls heatReChargeWX for a
        // PreOrderWXPayVo, 4 calls heatReChargeAlipay for a PreOrderAlipayVo, and any other value
        // enqueues no request.
        if (payType == 3) {
            // getReqRawBody takes the PreOrderPayReq object here, not a JSON string, and
            // createService gets no token.
            Call<ApiResponseBody<PreOrderWXPayVo>> call = ServiceUtil.createService(APIService.class).heatReChargeWX(SignUtilsEx.getReqRawBody(preOrderPayReq));
            call.enqueue(new Callback<ApiResponseBody<PreOrderWXPayVo>>() {
                @Override
                public void onResponse(Call<ApiResponseBody<PreOrderWXPayVo>> call, Response<ApiResponseBody<PreOrderWXPayVo>> response) {
                    view.inVisibleAll();
                    view.dismissProgress();
                    if (!response.isSuccessful()) {
                        view.showToast(response.message());
                        return;
                    }
                    // The callback captures payType, so respHeatReCharge learns which VO it
                    // receives; for example, 3 goes with the WX pre-order.
                    view.respHeatReCharge(payType, response.body().getResult());
                }

                @Override
                public void onFailure(Call<ApiResponseBody<PreOrderWXPayVo>> call, Throwable t) {
                    view.inVisibleAll();
                    view.dismissProgress();
                    view.showToast(t.getMessage());
                }
            });
        } else if (payType == 4) {
            Call<ApiResponseBody<PreOrderAlipayVo>> call = ServiceUtil.createService(APIService.class).heatReChargeAlipay(SignUtilsEx.getReqRawBody(preOrderPayReq));
            call.enqueue(new Callback<ApiResponseBody<PreOrderAlipayVo>>() {
                @Override
                public void onResponse(Call<ApiResponseBody<PreOrderAlipayVo>> call, Response<ApiResponseBody<PreOrderAlipayVo>> response) {
                    view.inVisibleAll();
                    view.dismissProgress();
                    if (!response.isSuccessful()) {
                        view.showToast(response.message());
                        return;
                    }
                    // Same hand-off as the WX branch, with payType 4 going with the
                    // PreOrderAlipayVo result.
                    view.respHeatReCharge(payType, response.body().getResult());
                }

                @Override
                public void onFailure(Call<ApiResponseBody<PreOrderAlipayVo>> call, Throwable t) {
                    view.inVisibleAll();
                    view.dismissProgress();
                    view.showToast(t.getMessage());
                }
            });
        }
    }
}
