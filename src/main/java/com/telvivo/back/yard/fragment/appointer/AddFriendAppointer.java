/*
 * Drives the add-friend screen's network calls. Each public method wraps its input with
 * SignUtilsEx.getReqRawBody, enqueues it on an APIService built by ServiceUtil, and updates the
 * bound AddFriendFragment from the Retrofit callback. There are four operations on one pattern:
 * look up a user by number, load a page of friends, block a friend and delete a friend. A non-2xx
 * HTTP reply or a transport failure ends in a toast with the status message or the exception
 * message. Only a 2xx reply reaches the fragment's resp methods.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.AddFriendFragment;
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
 * 详情: 添加朋友
 */
public class AddFriendAppointer extends BaseAppointer<AddFriendFragment> {

    /**
     * Hands the fragment to BaseAppointer; the callbacks below reach it through the inherited view
     * reference.
     */
    public AddFriendAppointer(AddFriendFragment view) {
        super(view);
    }


    /**
     * 根据用户编号查找新朋友
     */
    public void getNewFriendByUserNo(String userNo) {
        // The progress shown before the asynchronous call is dismissed in both callbacks, so it
        // clears on success, on an HTTP error status and on a transport failure alike.
        view.showProgress();
        // No token is passed to createService here, unlike the other three methods, and the user
        // number itself is the whole request payload.
        ServiceUtil.createService(APIService.class)
                .getNewFriendByUserNo(SignUtilsEx.getReqRawBody(userNo))
                .enqueue(new Callback<ApiResponseBody<PostUserVO>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<PostUserVO>> call, Response<ApiResponseBody<PostUserVO>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        // isSuccessful holds only for HTTP 2xx; any other status shows the reason
                        // phrase from the status line and skips the view update.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // The PostUserVO carried in the ApiResponseBody envelope is handed
                        // unchanged to the fragment.
                        view.respNewFriendByUserNo(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<PostUserVO>> call, Throwable t) {
                        // onFailure covers network errors and exceptions raised while making or
                        // parsing the call, so the spinner and loading state are cleared here too.
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.showToast(t.getMessage());
                    }
                });
    }


    /**
     * 获取我的朋友列表
     */
    public void getMyFriendUserList(int pageNo, int pageSize) {
        // Page number and size become strings, so pageNo 2 and pageSize 20 are sent as the JSON
        // text values "2" and "20", not as numbers.
        Map<String, String> params = Datas.paramsOf("pageNo", pageNo + "", "pageSize", pageSize + "");
        String jsonStr = new JSONObject(params).toString();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .getMyFriendUserList(SignUtilsEx.getReqRawBody(jsonStr))
                .enqueue(new Callback<ApiResponseBody<List<PostUserVO>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<PostUserVO>>> call, Response<ApiResponseBody<List<PostUserVO>>> response) {
                        // All loading states are hidden first; on a non-2xx reply the no-data view
                        // then takes the list's place.
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            view.visibleNoData();
                            return;
                        }
                        // This method keeps no paging state, so the caller must pass the right
                        // pageNo for each request; the page's list goes straight to respListData.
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
     * 拉黑
     */
    public void addUserFriendBlack(String userNo, int position) {
        // position is not sent to the server; the callback keeps it only so the fragment knows
        // which row was blocked.
        view.showProgress();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .addUserFriendBlack(SignUtilsEx.getReqRawBody(userNo))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // The row position comes back to the fragment only after a 2xx reply.
                        view.respAddUserFriendBlack(position);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.showToast(t.getMessage());
                    }
                });
    }

    /**
     * 删除好友
     */
    public void deleteFriend(String userNo, int position) {
        // Same flow as blocking, against the deleteFriend endpoint: the user number is the body,
        // and position returns to respDeleteFriend on success.
        view.showProgress();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .deleteFriend(SignUtilsEx.getReqRawBody(userNo))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respDeleteFriend(position);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.showToast(t.getMessage());
                    }
                });
    }
}
