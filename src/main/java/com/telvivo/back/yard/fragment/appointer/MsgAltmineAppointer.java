/*
 * Loads pages of messages that mention the user, deletes messages and sends unsubscribe requests
 * for a MsgAltmineFragment. Each method builds a signed raw body, creates an APIService that
 * carries the token and enqueues a Retrofit call. The callback clears state views with
 * inVisibleAll, then shows a toast or passes the result back. Only deleteMsg and
 * deleteUserSubscribe show progress, and deleteMsg sends the caller's list position back when it
 * succeeds.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.MsgAltmineFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.AtMeMsgVO;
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

public class MsgAltmineAppointer extends BaseAppointer<MsgAltmineFragment> {


    public MsgAltmineAppointer(MsgAltmineFragment view) {
        super(view);
    }

    /**
     * 艾特我的列表
     *
     * @param pageNo
     * @param pageSize
     */
    public void getAtMeMsgList(int pageNo, int pageSize) {
        //_body={"pageNo": 0,"pageSize": 0 }
        Map<String, String> params = Datas.paramsOf("pageNo", "" + pageNo, "pageSize", "" + pageSize);
        // pageNo and pageSize go into the JSON as strings: pageNo 1 and pageSize 10 produce pageNo
        // "1" and pageSize "10".
        RequestBody jsonStr = SignUtilsEx.getReqRawBody(new JSONObject(params).toString());
        Call<ApiResponseBody<List<AtMeMsgVO>>> call = ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).getAtMeMsgList(jsonStr);
        call.enqueue(new Callback<ApiResponseBody<List<AtMeMsgVO>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<AtMeMsgVO>>> call, Response<ApiResponseBody<List<AtMeMsgVO>>> response) {
                // State views are cleared before the branch, so both outcomes start from a blank
                // screen.
                view.inVisibleAll();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    view.visibleNoData();
                    return;
                }
                // The result is handed over with no null or empty check.
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<AtMeMsgVO>>> call, Throwable t) {
                // Network and conversion errors show the same empty-data view as an HTTP error,
                // with the throwable's message as the toast.
                view.inVisibleAll();
                view.visibleNoData();
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * 删除消息
     */
    public void deleteMsg(String msgIds, int position) {
        view.showProgress();

        // msgIds goes into the body as it is, with no JSON wrapping, so its format is whatever the
        // caller builds.
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).deleteMsg(SignUtilsEx.getReqRawBody(msgIds));
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.inVisibleAll();
                view.dismissProgress();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // respDeleteMsg is called only on a 2xx response, so a failed delete never reports
                // the position.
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


    /**
     * 取消关注用户
     *
     * @param authorId
     */
    public void deleteUserSubscribe(int authorId, int position) {
        view.showProgress();
        // Both values are sent as strings: authorId 25 gives userId "25" and type "1" in the JSON
        // body.
        Map<String, String> params = Datas.paramsOf("userId", authorId + "", "type", "1");
        RequestBody jsonStr = SignUtilsEx.getReqRawBody(new JSONObject(params).toString());
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).deleteUserSubscribe(jsonStr);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.inVisibleAll();
                // A 2xx response ends after this check and calls no further view method.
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
