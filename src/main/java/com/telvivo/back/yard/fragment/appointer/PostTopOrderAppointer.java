/*
 * Drives the post-pinning order screen: it loads the list of pinning packages and places a pinning
 * order for a chosen package and post. getPostTopPkgList fills the fragment's list, or its empty
 * state on error. postTop sends the same JSON body to one of two endpoints chosen by payType. Each
 * endpoint returns its own pre-order type, and respPostTop receives that result together with the
 * payType that selected it. The only shared state is the view inherited from BaseAppointer.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.PostTopOrderFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.PostTopPackageVO;
import com.telvivo.back.yard.model.PreOrderAlipayVo;
import com.telvivo.back.yard.model.PreOrderWXPayVo;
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

public class PostTopOrderAppointer extends BaseAppointer<PostTopOrderFragment> {

    public PostTopOrderAppointer(PostTopOrderFragment view) {
        super(view);
    }

    /**
     * 获取置顶套餐列表
     */
    public void getPostTopPkgList() {
        APIService service = ServiceUtil.createService(APIService.class, SignUtilsEx.getToken());
        // The body is an empty string because the package list request takes no parameters.
        Call<ApiResponseBody<List<PostTopPackageVO>>> responseCall = service.getPostTopPkgList(SignUtilsEx.getReqRawBody(""));
        responseCall.enqueue(new Callback<ApiResponseBody<List<PostTopPackageVO>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<PostTopPackageVO>>> call, Response<ApiResponseBody<List<PostTopPackageVO>>> response) {
                // On a non-2xx status the list is replaced by the empty state and the status
                // message is shown.
                if (!response.isSuccessful()) {
                    view.inVisibleAll();
                    view.showToast(response.message());
                    view.visibleNoData();
                    return;
                }
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<PostTopPackageVO>>> call, Throwable throwable) {
                // On a failed call the progress indicator is dismissed and the empty state is
                // shown, the same as for a non-2xx status.
                view.dismissProgress();
                view.inVisibleAll();
                view.visibleNoData();
                view.showToast(throwable.getMessage());
            }
        });

    }

    /**
     * All three ids travel as strings in one JSON object, e.g. payType 2, pkgId 5 and postId 80
     * give "2", "5" and "80", and the same jsonStr feeds whichever branch runs.
     */
    public void postTop(int payType, int pkgId, int postId) {
        // Progress is shown before the branch, and each callback inside a branch dismisses it.
        view.showProgress();
        Map<String, String> map = Datas.paramsOf("payType", payType + "", "pkgId", pkgId
                + "", "postId", postId + "");
        String jsonStr = new JSONObject(map).toString();
        // payType 3 goes to postTopWX and yields a PreOrderWXPayVo.
        if (payType == 3) {// wx
            APIService service = ServiceUtil.createService(APIService.class);
            Call<ApiResponseBody<PreOrderWXPayVo>> respCall = service.postTopWX(SignUtilsEx.getReqRawBody(jsonStr));
            respCall.enqueue(new Callback<ApiResponseBody<PreOrderWXPayVo>>() {
                @Override
                public void onResponse(Call<ApiResponseBody<PreOrderWXPayVo>> call, Response<ApiResponseBody<PreOrderWXPayVo>> response) {
                    view.inVisibleAll();
                    view.dismissProgress();
                    if (!response.isSuccessful()) {
                        view.showToast(response.message());
                        return;
                    }

                    // payType is passed back with the result so the fragment can tell which
                    // pre-order type it received.
                    view.respPostTop(payType, response.body().getResult());
                }

                @Override
                public void onFailure(Call<ApiResponseBody<PreOrderWXPayVo>> call, Throwable throwable) {
                    view.inVisibleAll();
                    view.dismissProgress();
                    view.showToast(throwable.getMessage());
                }
            });
        } else if (payType == 2 || payType == 4) {// 鲜花 / 支付宝
            // Types 2 and 4 share postTopFlowerAndAlipay and the same PreOrderAlipayVo result
            // type.
            APIService service = ServiceUtil.createService(APIService.class);
            Call<ApiResponseBody<PreOrderAlipayVo>> respCall = service.postTopFlowerAndAlipay(SignUtilsEx.getReqRawBody(jsonStr));
            respCall.enqueue(new Callback<ApiResponseBody<PreOrderAlipayVo>>() {
                @Override
                public void onResponse(Call<ApiResponseBody<PreOrderAlipayVo>> call, Response<ApiResponseBody<PreOrderAlipayVo>> response) {
                    view.inVisibleAll();
                    view.dismissProgress();
                    if (!response.isSuccessful()) {
                        view.showToast(response.message());
                        return;
                    }
                    // The caller's payType, 2 or 4 here, is returned alongside the result, so the
                    // view can handle the two types sent to this endpoint differently.
                    view.respPostTop(payType, response.body().getResult());
                }

                @Override
                public void onFailure(Call<ApiResponseBody<PreOrderAlipayVo>> call, Throwable throwable) {
                    view.inVisibleAll();
                    view.dismissProgress();
                    view.showToast(throwable.getMessage());
                }
            });
        }
    }

}
