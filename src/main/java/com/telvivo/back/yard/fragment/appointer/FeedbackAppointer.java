/*
 * Sends user feedback and fetches customer contact details for the feedback screen. user_feedback
 * checks the login before any network work, then posts the caller's JSON with the token.
 * contactKef does no login check and passes its result to respContactKef. Both methods show
 * progress first and dismiss it in every callback.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.FeedbackFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.ContactKefVO;
import com.telvivo.back.yard.utils.AccountUtil;
import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackAppointer extends BaseAppointer<FeedbackFragment> {

    public FeedbackAppointer(FeedbackFragment view) {
        super(view);
    }

    /**
     * json is the body built by the caller, and it is passed through unchanged.
     */
    public void user_feedback(String json){
        // Without a login the request is not sent at all: the login page is shown and no progress
        // indicator appears.
        if(!AccountUtil.getInstance().hasLogin()){
            view.showLoginPage();
            return;
        }
        view.showProgress();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .user_addFeedback(SignUtilsEx.getReqRawBody(json)).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.dismissProgress();
                view.inVisibleLoading();
                if(!response.isSuccessful()){
                    view.showToast(response.message());
                    return;
                }
                // respFeedback receives no data; a 2xx status alone counts as success.
                view.respFeedback();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleLoading();
                view.showToast(t.getMessage());
            }
        });
    }

    public void contactKef(){
        view.showProgress();
        // This call is built without the token, and contactKef does no login check.
        ServiceUtil.createService(APIService.class).contactKef(SignUtilsEx.getReqRawBody(null))
                .enqueue(new Callback<ApiResponseBody<ContactKefVO>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<ContactKefVO>> call, Response<ApiResponseBody<ContactKefVO>> response) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        // An HTTP error shows a toast and skips respContactKef.
                        if(!response.isSuccessful()){
                            view.showToast(response.message());
                            return;
                        }
                        view.respContactKef(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<ContactKefVO>> call, Throwable t) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }
}
