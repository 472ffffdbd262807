/*
 * Fetches the likes received on the user's posts and deletes messages or subscriptions, reporting
 * each outcome to the MsgZanFragment held as view. Each method builds a JSON body or takes one
 * from the caller, wraps it with SignUtilsEx.getReqRawBody, creates an APIService with
 * SignUtilsEx.getToken(), and enqueues the call, so the callbacks run later. An error status or a
 * transport failure ends in a toast with the message, and the list load also switches the view to
 * its no-data state. A successful call hands the result list, or the caller's position, back to
 * the view.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.MsgZanFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.PostLikeForMyPostVO;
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

public class MsgZanAppointer extends BaseAppointer<MsgZanFragment> {

    public MsgZanAppointer(MsgZanFragment view) {
        super(view);
    }

    /**
     * Loads one page of likes. Both numbers are sent as strings, so page 2 of 20 becomes a JSON
     * object with pageNo "2" and pageSize "20". No progress is shown before the request, so the
     * callbacks start by hiding the placeholder views rather than a progress indicator.
     */
    public void getPostLikeListForMyPost(int pageNo, int pageSize) {
        Map<String, String> params = Datas.paramsOf("pageNo", pageNo + "",
                "pageSize", pageSize + "");

        String json = new JSONObject(params).toString();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .getPostLikeListForMyPost(SignUtilsEx.getReqRawBody(json))
                .enqueue(new Callback<ApiResponseBody<List<PostLikeForMyPostVO>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<PostLikeForMyPostVO>>> call, Response<ApiResponseBody<List<PostLikeForMyPostVO>>> response) {
                        // Placeholders are cleared before the status check, so the error branch
                        // and the success branch both start from a cleared screen.
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            //刷新加载页面
                            view.visibleNoData();
                            return;
                        }
                        // The result list from the response body is passed on as it is, without a
                        // check for an empty list.
                        view.respListData(response.body().getResult());

                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<List<PostLikeForMyPostVO>>> call, Throwable throwable) {
                        view.inVisibleAll();
                        view.visibleNoData();
                        view.dismissProgress();
                        view.showToast(throwable.getMessage());

                    }
                });
    }

    /**
     * Shows progress before building the body, and both callbacks dismiss it. A successful status
     * only clears the views; no result is passed back to the view.
     */
    public void deleteUserSubscribe(int userId,int type) {
        view.showProgress();
        // the request sends the given type
        Map<String, String> params = Datas.paramsOf("userId", userId + "",
                "type", type + "");

        String json = new JSONObject(params).toString();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .deleteUserSubscribe(SignUtilsEx.getReqRawBody(json))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable throwable) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        view.showToast(throwable.getMessage());

                    }
                });
    }

    /**
     * The caller supplies the finished JSON body and the row position. The position reaches
     * respDeleteMsg only after a successful status, so a failed delete triggers nothing but the
     * toast.
     */
    public void deleteMsg(String json,int position) {
        view.showProgress();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .deleteMsg(SignUtilsEx.getReqRawBody(json))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respDeleteMsg(position);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable throwable) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        view.showToast(throwable.getMessage());

                    }
                });
    }

}
