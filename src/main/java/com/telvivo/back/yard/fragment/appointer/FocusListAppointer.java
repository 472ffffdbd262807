/*
 * Backs the followed-users list: it fetches one page of followed users for a user number and
 * unfollows a user from the list. Both calls send a JSON body with the token and report through
 * resp methods on the fragment. The unfollow call carries the row position through its callback.
 * The request bodies match those of the fans list screen.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.FocusListFragment;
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

/**
 * 描述：关注列表
 */
public class FocusListAppointer extends BaseAppointer<FocusListFragment> {

    public FocusListAppointer(FocusListFragment view) {
        super(view);
    }


    /**
     * pageNo and pageSize go out as strings, for example 1 and 20 become "1" and "20", while
     * userNo is sent unchanged.
     */
    public void getMySubscribeUserList(String userNo, int pageNo, int pageSize) {

        Map<String, String> requestMap = Datas.paramsOf("pageNo", pageNo+"", "pageSize", pageSize + "", "userNo", userNo);
        String json = new JSONObject(requestMap).toString();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .getMySubscribeUserList(SignUtilsEx.getReqRawBody(json)).enqueue(new Callback<ApiResponseBody<List<PostUserVO>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<PostUserVO>>> call, Response<ApiResponseBody<List<PostUserVO>>> response) {
                view.inVisibleAll();
                // An HTTP error shows a toast and switches to the no-data view without touching
                // the list.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    view.visibleNoData();
                    return;
                }
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<PostUserVO>>> call, Throwable t) {
                view.inVisibleAll();
                view.visibleNoData();
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * Sends userId and type 1; the position stays local and is returned through
     * respDeleteUserSubscribe so the fragment can drop that row.
     */
    public void deleteUserSubscribe(int userId, int position){
        view.showProgress();
        // The key order here differs from the fans screen, but a JSON object is unordered, so the
        // body is equivalent.
        Map<String, String> requestMap = Datas.paramsOf("userId", userId+"", "type", "1");
        String json = new JSONObject(requestMap).toString();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .deleteUserSubscribe(SignUtilsEx.getReqRawBody(json)).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.inVisibleAll();
                view.dismissProgress();
                if(!response.isSuccessful()){
                    view.showToast(response.message());
                    return;
                }
                view.respDeleteUserSubscribe(position);
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.inVisibleAll();
                view.dismissProgress();
                // On failure no resp method runs, so the fragment sees only the toast.
                view.showToast(t.getMessage());
            }
        });
    }
}
