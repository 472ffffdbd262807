/*
 * Backs the fans list screen: it fetches one page of users for a user number and follows or
 * unfollows a listed user. Each method enqueues a token-authenticated Retrofit call with a JSON
 * body and reports back to the fragment through a resp method. The follow and unfollow calls carry
 * the list position through their callback, so the fragment can update that row. Errors show a
 * toast.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.FansListFragment;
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
 * 描述：粉丝列表
 */
public class FansListAppointer extends BaseAppointer<FansListFragment> {

    public FansListAppointer(FansListFragment view) {
        super(view);
    }


    /**
     * pageNo and pageSize are sent as decimal strings alongside userNo; for example, page 2 of
     * size 20 goes out as pageNo "2" and pageSize "20".
     */
    public void getMyFansUserList(String userNo, int pageNo, int pageSize) {

        Map<String, String> requestMap = Datas.paramsOf("pageNo", pageNo+"", "pageSize", pageSize + "", "userNo", userNo);
        String json = new JSONObject(requestMap).toString();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .getMyFansUserList(SignUtilsEx.getReqRawBody(json)).enqueue(new Callback<ApiResponseBody<List<PostUserVO>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<PostUserVO>>> call, Response<ApiResponseBody<List<PostUserVO>>> response) {
                view.inVisibleAll();
                // An HTTP error shows a toast and switches to the no-data view, so respListData is
                // not called.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    view.visibleNoData();
                    return;
                }
                view.respListData(response.body().getResult());
            }

            // A transport failure also ends on the no-data view.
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
     * Only userId and type 1 are sent; position never reaches the server and is handed back by
     * respAddUserSubscribe so the fragment knows which row changed.
     */
    public void addUserSubscribe(int userId, int position){
        view.showProgress();
        Map<String, String> requestMap = Datas.paramsOf("type", "1", "userId", userId + "");
        String json = new JSONObject(requestMap).toString();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .addUserSubscribe(SignUtilsEx.getReqRawBody(json)).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.inVisibleAll();
                view.dismissProgress();
                if(!response.isSuccessful()){
                    view.showToast(response.message());
                    return;
                }
                view.respAddUserSubscribe(position);
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.inVisibleAll();
                view.dismissProgress();
                // No resp method runs on failure, so the fragment gets only the toast.
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * Sends the same request body as addUserSubscribe to the delete endpoint; a 2xx reply returns
     * the position through respDeleteUserSubscribe, and any error shows only a toast.
     */
    public void deleteUserSubscribe(int userId, int position){
        view.showProgress();
        Map<String, String> requestMap = Datas.paramsOf("type", "1", "userId", userId + "");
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
                view.showToast(t.getMessage());
            }
        });
    }
}
