/*
 * Serves VipServerFragment: it loads the VIP package list, then starts a recharge order for a
 * chosen package. The list request passes the user's token and an empty-string body. The recharge
 * builds a PreOrderPayReq from payType and pkgId and picks the endpoint and result type from
 * payType. Only payType 3 and 4 start a request. Both branches hand their result to the same
 * respVipReCharge, together with payType. Each reply or failure clears the states and dismisses
 * the progress shown at the start.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.VipServerFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.PreOrderAlipayVo;
import com.telvivo.back.yard.model.PreOrderPayReq;
import com.telvivo.back.yard.model.PreOrderWXPayVo;
import com.telvivo.back.yard.model.VipPkgVO;
import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VipServerFragmentAppointer extends BaseAppointer<VipServerFragment> {

    public VipServerFragmentAppointer(com.telvivo.back.yard.fragment.VipServerFragment fragment) {
        super(fragment);
    }

    // 获取套餐列表
    public void getVipPkgList() {
        view.showProgress();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).getVipPkgList(SignUtilsEx.getReqRawBody(""))
                .enqueue(new Callback<ApiResponseBody<List<VipPkgVO>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<VipPkgVO>>> call, Response<ApiResponseBody<List<VipPkgVO>>> response) {

                        view.inVisibleAll();
                        view.dismissProgress();
                        // On an HTTP error only a toast appears; unlike the list appointers, no
                        // no-data state is shown.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // The package list is passed on as received, and choosing a package and
                        // calling vipReCharge is left to the fragment.
                        view.respListData(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<List<VipPkgVO>>> call, Throwable t) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }


    // 充值vip
    public void vipReCharge(int payType, int pkgId) {
        view.showProgress();
        // The same request object is used for either payment branch; only the endpoint and the
        // result type differ.
        PreOrderPayReq req = new PreOrderPayReq();
        req.payType = payType;
        req.pkgId = pkgId;
        if (payType == 3) { // 微信充值
            // The recharge service is built without the token argument, unlike getVipPkgList.
            ServiceUtil.createService(APIService.class).vipReChargeWX(SignUtilsEx.getReqRawBody(req))
                    .enqueue(new Callback<ApiResponseBody<PreOrderWXPayVo>>() {
                        @Override
                        public void onResponse(Call<ApiResponseBody<PreOrderWXPayVo>> call, Response<ApiResponseBody<PreOrderWXPayVo>> response) {
                            view.inVisibleAll();
                            view.dismissProgress();
                            if (!response.isSuccessful()) {
                                view.showToast(response.message());
                                return;
                            }
                            // payType goes back with the result so the fragment can tell that this
                            // result is a PreOrderWXPayVo.
                            view.respVipReCharge(payType, response.body().getResult());
                        }

                        @Override
                        public void onFailure(Call<ApiResponseBody<PreOrderWXPayVo>> call, Throwable t) {
                            view.inVisibleAll();
                            view.dismissProgress();
                            view.showToast(t.getMessage());
                        }
                    });
        } else if (payType == 4) { // 支付宝充值

            // The Alipay branch uses the same request object and the same token-less service as
            // the branch above.
            ServiceUtil.createService(APIService.class).vipReChargeAlipay(SignUtilsEx.getReqRawBody(req))
                    .enqueue(new Callback<ApiResponseBody<PreOrderAlipayVo>>() {
                        @Override
                        public void onResponse(Call<ApiResponseBody<PreOrderAlipayVo>> call, Response<ApiResponseBody<PreOrderAlipayVo>> response) {
                            view.inVisibleAll();
                            view.dismissProgress();
                            if (!response.isSuccessful()) {
                                view.showToast(response.message());
                                return;
                            }
                            // Here the same callback gets a PreOrderAlipayVo, and payType 4 tells
                            // the fragment which type it has.
                            view.respVipReCharge(payType, response.body().getResult());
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
