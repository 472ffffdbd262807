/*
 * Presenter for the plain hot-rank list screen. It sends the same paged heatUserList request as
 * the filter presenter, but with only paging fields, and it sends the same unsubscribe request.
 * Both calls use the token-bearing service and report back through the fragment held by
 * BaseAppointer.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.HotrankListFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.PostUserVO;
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

public class HotrankListAppointer extends BaseAppointer<HotrankListFragment> {

    public HotrankListAppointer(HotrankListFragment view) {
        super(view);
    }

    /**
     * 请求list列表
     *
     */
    public void heatUserList(int pageNo, int pageSize) {
        // Only the two paging fields are sent, both as strings, so page 1 of size 10 is sent as
        // {"pageNo":"1","pageSize":"10"}.
        Map<String, String> map = Datas.paramsOf("pageNo", pageNo +  "","pageSize",pageSize +"");
        JSONObject jsonObject = new JSONObject(map);
        String content = jsonObject.toString();

        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).heatUserList(SignUtilsEx.getReqRawBody(content))
                .enqueue(new Callback<ApiResponseBody<List<PostUserVO>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<PostUserVO>>> call, Response<ApiResponseBody<List<PostUserVO>>> response) {
                        // Status views are hidden first; a non-2xx response then shows its reason
                        // phrase and the no-data view, and a 2xx response passes the result list
                        // to respListData.
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            view.visibleNoData();
                            return;
                        }
                        view.respListData(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<List<PostUserVO>>> call, Throwable t) {
                        // A transport or processing failure hides the views, shows the no-data
                        // view, dismisses progress and toasts the exception message.
                        view.inVisibleAll();
                        view.visibleNoData();
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }

    /**
     * 取消关注
     */
    public void deleteUserSubscribe(int subUserId, int position) {
        // The progress dialog appears before the call and is dismissed in both callbacks.
        view.showProgress();
        // The body holds the user id as a string and a fixed "type" of "1".
        Map<String, String> map = Datas.paramsOf("userId", subUserId + "","type","1");
        JSONObject jsonObject = new JSONObject(map);
        String content = jsonObject.toString();

        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).deleteUserSubscribe(SignUtilsEx.getReqRawBody(content))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        // View cleanup runs before the success check, so even a non-2xx response
                        // leaves no progress dialog or status view visible.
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
