/*
 * Loads the user's task list one page at a time and claims a task's reward for a MineTaskFragment.
 * Both methods build a signed raw body, create an APIService that carries the token and enqueue an
 * asynchronous Retrofit call. The callback clears state views with inVisibleAll, then shows a
 * toast, the empty view or the result.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.MineTaskFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.MineTaskVO;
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

public class MineTaskAppointer extends BaseAppointer<MineTaskFragment> {


    public MineTaskAppointer(MineTaskFragment view) {
        super(view);
    }

    /**
     * 我的任务
     *
     * @param pageNo
     * @param pageSize
     */
    public void getMyTaskList(int pageNo, int pageSize) {
        //_body={"pageNo": 0,"pageSize": 0 }
        Map<String, String> params = Datas.paramsOf("pageNo", "" + pageNo, "pageSize", "" + pageSize);
        // Paging values go into the JSON as strings: pageNo 2 and pageSize 20 produce pageNo "2"
        // and pageSize "20".
        RequestBody jsonStr = SignUtilsEx.getReqRawBody(new JSONObject(params).toString());
        Call<ApiResponseBody<List<MineTaskVO>>> call = ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).getMyTaskList(jsonStr);
        call.enqueue(new Callback<ApiResponseBody<List<MineTaskVO>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<MineTaskVO>>> call, Response<ApiResponseBody<List<MineTaskVO>>> response) {
                // The list request never calls showProgress, so its success path only resets the
                // state views.
                view.inVisibleAll();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    view.visibleNoData();
                    return;
                }
                // The result is passed to respListData as received, with no null or empty check.
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<MineTaskVO>>> call, Throwable t) {
                view.inVisibleAll();
                view.visibleNoData();
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * 领取任务奖励
     */
    public void getMyTaskReward(int taskId, int position) {
        //_body=任务ID
        view.showProgress();
        // The body is the bare task id as text, not a JSON object: taskId 7 sends "7".
        RequestBody jsonStr = SignUtilsEx.getReqRawBody(taskId + "");
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).getMyTaskReward(jsonStr);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.inVisibleAll();
                view.dismissProgress();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // This is reached only on a 2xx response, and the caller's position is passed back
                // unchanged to respMyTaskReward.
                view.respMyTaskReward(position);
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
