/*
 * Serves the screen for adding one new friend. home loads a HomeVO for a user id, and addNewFriend
 * sends a friend request with a remark. addNewFriend checks the login state in AccountUtil before
 * any network work and sends the fragment to its login page when there is no login. Both calls
 * pass the SignUtilsEx token to createService. Both report back to AddNewFriendFragment from the
 * Retrofit callbacks, and non-2xx replies and transport failures end in a toast.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.AddNewFriendFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.HomeVO;
import com.telvivo.back.yard.utils.AccountUtil;
import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 详情: 添加一个新朋友(用于跳转登录)
 */
public class AddNewFriendAppointer extends BaseAppointer<AddNewFriendFragment> {

    public AddNewFriendAppointer(AddNewFriendFragment view) {
        super(view);
    }

    /**
     * 首页
     */
    public void home(int userId) {
        // The integer id is turned into decimal text before wrapping, so 42 becomes "42".
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .home(SignUtilsEx.getReqRawBody(userId + ""))
                .enqueue(new Callback<ApiResponseBody<HomeVO>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<HomeVO>> call, Response<ApiResponseBody<HomeVO>> response) {
                        // On a non-2xx reply the no-data view stands in for the home content; a
                        // 2xx reply hands the HomeVO result to respHome.
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            view.visibleNoData();
                            return;
                        }
                        view.respHome(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<HomeVO>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        view.visibleNoData();
                        view.showToast(t.getMessage());
                    }
                });
    }

    /**
     * 添加好友
     *
     * @param userNo userNo
     * @param remark remark
     */
    public void addNewFriend(String userNo, String remark) {
        // Returning here means no progress is shown and no request is made while nobody is logged
        // in.
        if(!AccountUtil.getInstance().hasLogin()){
            view.showLoginPage();
            return;
        }

        view.showProgress();
        // userNo and remark travel in one JSON object, for example userNo "u1" and remark "hi"
        // become {"userNo":"u1","remark":"hi"}, with the key order not fixed.
        Map<String, String> params = Datas.paramsOf("userNo", userNo, "remark", remark);
        String jsonStr = new JSONObject(params).toString();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .addNewFriend(SignUtilsEx.getReqRawBody(jsonStr))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // The server's own message from the envelope is toasted before the
                        // fragment is told the request went through.
                        view.showToast(response.body().getMessage());
                        view.respAddNewFriend();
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
