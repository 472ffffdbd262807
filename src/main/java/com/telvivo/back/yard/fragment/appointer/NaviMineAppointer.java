/*
 * Loads the signed-in user's profile for the NaviMineFragment view and delivers it through
 * respMyInfo. The request is made only when AccountUtil reports a login, and it uses an APIService
 * created with SignUtilsEx.getToken(). Both callbacks clear the views and the progress indicator,
 * and an error status or a transport failure ends in a toast.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.NaviMineFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.UserInfoBean;
import com.telvivo.back.yard.utils.AccountUtil;
import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NaviMineAppointer extends BaseAppointer<NaviMineFragment> {

    public NaviMineAppointer(NaviMineFragment view) {
        super(view);
    }

    /**
     * Returns before any request or view change when no user is logged in, so neither the views
     * nor the progress indicator are touched in that case.
     */
    public void getMyInfo() {
        if (!AccountUtil.getInstance().hasLogin()) {
            return;
        }
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .getMyInfo(SignUtilsEx.getReqRawBody(null))
                .enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<UserInfoBean>> call, Response<ApiResponseBody<UserInfoBean>> response) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // The result is passed only after a successful status; an error status
                        // returns after the toast without calling respMyInfo.
                        view.respMyInfo(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<UserInfoBean>> call, Throwable throwable) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        view.showToast(throwable.getMessage());

                    }
                });
    }
}
