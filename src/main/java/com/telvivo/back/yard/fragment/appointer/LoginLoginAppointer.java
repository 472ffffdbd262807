/*
 * Presenter for the login screen. It handles phone and password login, third-party login, and
 * fetching the user's profile with a supplied token. Both login paths pass the LoginTokenBean
 * result to respLoginSuccess and leave the progress dialog open on success, closing it only on the
 * error paths. Errors from phone login and from the profile call also unlock the login button, and
 * the profile call's errors switch the screen to the no-data view. Unlike the other methods,
 * third-party login sends a failure whose message marks an unregistered user to a separate
 * fragment callback.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.LoginLoginFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.LoginReq;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.LoginTokenBean;
import com.telvivo.back.yard.model.ThirdAppLoginReq;
import com.telvivo.back.yard.model.UserInfoBean;
import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginLoginAppointer extends BaseAppointer<LoginLoginFragment> {

    public LoginLoginAppointer(LoginLoginFragment view) {
        super(view);
    }

    /**
     * Shows progress before the request; only the error paths dismiss it.
     */
    public void requestLogin(String phone, String pwd) {
        view.showProgress();

        Map<String, String> map = Datas.paramsOf("phone", phone, "password", pwd);
        LoginReq req = new LoginReq();
        req.phone = phone;
        req.password = pwd;
        String content = SignUtilsEx.getReqRawJson(req);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),content);

        // The body sent is built from the LoginReq object, which holds the phone number and
        // password.
        ServiceUtil.createService(APIService.class).login(SignUtilsEx.getReqRawBody(req))
                .enqueue(new Callback<ApiResponseBody<LoginTokenBean>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<LoginTokenBean>> call, Response<ApiResponseBody<LoginTokenBean>> response) {
                        // On a non-2xx response the dialog closes and the login button is
                        // unlocked, so the user can try again.
                        if (!response.isSuccessful()) {
                            view.dismissProgress();
                            view.unlockBtnLogin();
                            view.showToast(response.message());
                            return;
                        }
                        // On success progress stays up and the token result goes straight to the
                        // fragment.
                        view.respLoginSuccess(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<LoginTokenBean>> call, Throwable t) {
                        view.unlockBtnLogin();
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }

    /**
     * This method shows no progress itself, but both error paths still call dismissProgress.
     */
    public void requestThirdAppLogin(String appkey,String type) {
        // The app key and the login type are copied onto the request object, which becomes the
        // request body.
        ThirdAppLoginReq req = new ThirdAppLoginReq();
        req.appkey = appkey;
        req.type = type;
        ServiceUtil.createService(APIService.class).loginAuthByThird(SignUtilsEx.getReqRawBody(req))
                .enqueue(new Callback<ApiResponseBody<LoginTokenBean>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<LoginTokenBean>> call, Response<ApiResponseBody<LoginTokenBean>> response) {
                        if (!response.isSuccessful()) {
                            view.dismissProgress();
                            view.showToast(response.message());
                            return;
                        }
                        // Success goes to the same respLoginSuccess method that phone login uses.
                        view.respLoginSuccess(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<LoginTokenBean>> call, Throwable t) {
                        view.dismissProgress();
                        // A failure whose message contains "用户未注册" goes to respThirdAppLoginError
                        // instead of a toast; a failure with no message goes to the toast.
                        if (t.getMessage() != null && t.getMessage().contains("用户未注册")) {
                            view.respThirdAppLoginError(t.getMessage());
                        } else {
                            view.showToast(t.getMessage());
                        }
                    }
                });
    }

    /**
     * 获取我的详情
     */
    public void getMyInfo(String token) {
        // SignUtilsEx.getToken(token) is given the token passed in, rather than using the
        // no-argument form, so the caller decides which token the request carries.
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken(token)).getMyInfo(SignUtilsEx.getReqRawBody(null))
                .enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<UserInfoBean>> call, Response<ApiResponseBody<UserInfoBean>> response) {
                        // The error path undoes everything the login flow left on screen: it
                        // closes the dialog, hides the status views, unlocks the button, toasts
                        // the message and shows the no-data view.
                        if (!response.isSuccessful()) {
                            view.dismissProgress();
                            view.inVisibleAll();
                            view.unlockBtnLogin();
                            view.showToast(response.message());
                            view.visibleNoData();
                            return;
                        }
                        // The profile in the response's result is passed to respMyInfo.
                        view.respMyInfo(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<UserInfoBean>> call, Throwable t) {
                        view.unlockBtnLogin();
                        view.dismissProgress();
                        view.inVisibleAll();
                        view.visibleNoData();
                        view.showToast(t.getMessage());
                    }
                });
    }
}
