/*
 * Handles the friend screen's requests: looking up a user by number, paging the friend list,
 * blacklisting a friend and deleting one, each reporting back to the MyFriendFragment view. Every
 * method wraps its body with SignUtilsEx.getReqRawBody and enqueues the call. The lookup creates
 * its APIService without a token, while the other three pass SignUtilsEx.getToken(). The callbacks
 * clear progress and loading views before checking the status, show a toast on an error status or
 * a transport failure, and on success pass the result or the caller's position to the view.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.MyFriendFragment;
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

public class MyFriendAppointer extends BaseAppointer<MyFriendFragment> {

    public MyFriendAppointer(MyFriendFragment view) {
        super(view);
    }

    /**
     * The user number string goes straight to getReqRawBody, not wrapped in a JSON object like the
     * paging request below. The user that is found is handed to respNewFriendByUserNo.
     */
    public void getNewFriendByUserNo(String  no) {
        view.showProgress();
        ServiceUtil.createService(APIService.class)
                .getNewFriendByUserNo(SignUtilsEx.getReqRawBody(no))
                .enqueue(new Callback<ApiResponseBody<PostUserVO>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<PostUserVO>> call, Response<ApiResponseBody<PostUserVO>> response) {
                        // Progress and the loading placeholder are both cleared before the status
                        // check, so neither stays on screen whichever branch runs.
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respNewFriendByUserNo(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<PostUserVO>> call, Throwable throwable) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.showToast(throwable.getMessage());
                    }
                });
    }

    /**
     * Requests one page of friends, with the numbers sent as strings; page 1 of 15 gives pageNo
     * "1" and pageSize "15". No progress is shown first. An error status and a transport failure
     * both end in visibleNoData, while success passes the list to respListData unchecked.
     */
    public void getMyFriendUserList(int pageNo, int pageSize) {
        Map<String, String> params = Datas.paramsOf("pageNo", pageNo + "",
                "pageSize", pageSize + "");

        String json = new JSONObject(params).toString();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .getMyFriendUserList(SignUtilsEx.getReqRawBody(json))
                .enqueue(new Callback<ApiResponseBody<List<PostUserVO>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<PostUserVO>>> call, Response<ApiResponseBody<List<PostUserVO>>> response) {
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            //刷新加载页面
                            view.visibleNoData();
                            return;
                        }
                        view.respListData(response.body().getResult());

                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<List<PostUserVO>>> call, Throwable throwable) {
                        view.inVisibleAll();
                        view.visibleNoData();
                        view.dismissProgress();
                        view.showToast(throwable.getMessage());

                    }
                });
    }

    /**
     * The caller builds the JSON body. The position is echoed to respAddUserFriendBlack only after
     * a successful status, so the view can find the affected row. An error status or a transport
     * failure only clears the indicators and shows a toast.
     */
    public void addUserFriendBlack(String json, int  position) {
        view.showProgress();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .addUserFriendBlack(SignUtilsEx.getReqRawBody(json))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respAddUserFriendBlack(position );
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable throwable) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.showToast(throwable.getMessage());
                    }
                });
    }

    /**
     * Follows the same flow as addUserFriendBlack against the deleteFriend endpoint. The position
     * reaches respDeleteFriend only on success.
     */
    public void deleteFriend(String json, int position) {
        view.showProgress();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .deleteFriend(SignUtilsEx.getReqRawBody(json))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respDeleteFriend(position );
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable throwable) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.showToast(throwable.getMessage());
                    }
                });
    }

}
