/*
 * Drives a NewFriendFragment's friend-request inbox: paging the request messages, answering a
 * request and deleting one message. Each method sends a token-signed body through APIService and
 * enqueues the call. The list answers through respListData, the reply through
 * respAgreeNewFriendApply, and the delete through respDeleteMsg with the row position. Actions
 * that change data open a progress dialog first and close it on both callback paths, while the
 * list call only clears loading state and falls back to the no-data view on error.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.NewFriendFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.NewFriendMsgVO;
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

public class NewFriendAppointer extends BaseAppointer<NewFriendFragment> {

    public NewFriendAppointer(NewFriendFragment view) {
        super(view);
    }


    //    新朋友消息列表
    public void getNewFriendMsgList(int pageNo, int pageSize) {
        // Page fields are sent as strings, so pageNo 1 and pageSize 10 become the JSON values "1"
        // and "10".
        Map<String, String> params = Datas.paramsOf("pageNo", pageNo + "",
                "pageSize", pageSize + "");

        JSONObject gsonObject = new JSONObject(params);
        String jsonStr = gsonObject.toString();

        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .getNewFriendMsgList(SignUtilsEx.getReqRawBody(jsonStr))
                .enqueue(new Callback<ApiResponseBody<List<NewFriendMsgVO>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<NewFriendMsgVO>>> call, Response<ApiResponseBody<List<NewFriendMsgVO>>> response) {
                        view.inVisibleAll();

                        // A non-2xx reply shows the status text and the no-data state; only a 2xx
                        // reply reaches respListData.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());

                            view.visibleNoData();
                            return;
                        }

                        view.respListData(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<List<NewFriendMsgVO>>> call, Throwable t) {
                        view.inVisibleAll();
                        view.visibleNoData();
                        view.dismissProgress();

                        view.showToast(t.getMessage());
                    }
                });
    }


    //  同意请求
    public void agreeNewFriendApply(int userFriendId, int agree, String remark) {
        view.showProgress();

        // Each int becomes a string field, so userFriendId 42 with agree 1 is sent as "42" and
        // "1"; the values are not checked here.
        Map<String, String> params = Datas.paramsOf("agree", agree + "",
                "remark", remark,
                "userFriendId", userFriendId + "");

        JSONObject gsonObject = new JSONObject(params);
        String jsonStr = gsonObject.toString();

        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .agreeNewFriendApply(SignUtilsEx.getReqRawBody(jsonStr))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.inVisibleAll();
                        view.dismissProgress();

                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                        // The view is told only that the call succeeded, not which answer or
                        // remark was sent.
                        view.respAgreeNewFriendApply();
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.inVisibleAll();
                        view.dismissProgress();

                        view.showToast(t.getMessage());
                    }
                });
    }


    //删除功能
    public void deleteMsg(int msgId, int position) {
        view.showProgress();

        // Unlike the JSON calls, the message id is sent alone as the raw body, converted with "" +
        // msgId, so msgId 7 goes out as "7".
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .deleteMsg(SignUtilsEx.getReqRawBody("" + msgId))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.inVisibleAll();
                        view.dismissProgress();

                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                        // position is not sent to the server; it returns to the view only after a
                        // 2xx reply, so the view acts on that row only once the delete is
                        // accepted.
                        view.respDeleteMsg(position);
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
