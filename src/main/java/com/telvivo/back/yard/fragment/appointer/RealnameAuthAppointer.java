/*
 * Runs the two network calls for the real-name verification screen and reports the results to
 * RealnameAuthFragment. uploadFile sends the non-empty image paths as one multipart request and
 * passes the returned UploadFileBean to respUploadFile. userAuth posts a UserAuthReq through a
 * service created with the stored token; on success it toasts the server message and calls
 * respUserAuth. Both calls show the progress indicator and dismiss it on every callback path,
 * success or failure.
 */
package com.telvivo.back.yard.fragment.appointer;

import android.text.TextUtils;

import com.telvivo.back.yard.fragment.RealnameAuthFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.http.UserAuthReq;
import com.telvivo.back.yard.model.UploadFileBean;
import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.OkHttps;
import com.telvivo.base.lib.retrofit.ServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RealnameAuthAppointer extends BaseAppointer<RealnameAuthFragment> {
    public RealnameAuthAppointer(RealnameAuthFragment view) {
        super(view);
    }

    public void userAuth(UserAuthReq reg) {
        view.showProgress();
        // The service is created with SignUtilsEx.getToken(). The upload below creates it without
        // a token.
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .userAuth(SignUtilsEx.getReqRawBody(reg))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        // Progress and loading state are cleared before the success check, so both
                        // outcomes leave the screen idle.
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // The server's message is shown first, then the view is told verification
                        // was submitted.
                        view.showToast(response.body().getMessage());
                        view.respUserAuth();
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
     * The progress indicator goes up before the parts are built, and each callback takes it down.
     */
    public void uploadFile(List<String> images) {
        view.showProgress();
        List<MultipartBody.Part> imageParts = new ArrayList<>();
        for (String image : images) {
            // TextUtils.isEmpty is true for null as well as for "". For example, ["a.jpg", "",
            // null] yields a single part.
            if (!TextUtils.isEmpty(image)) {
                imageParts.add(OkHttps.prepareFilePart(view.getContext(), "files", image));
            }
        }
        Map<String, RequestBody> map = new HashMap<>();
        // The "type" value is sent as a text part alongside the files.
        map.put("type", OkHttps.createPartFromString("3"));
        ServiceUtil.createService(APIService.class)
                .uploadFile(imageParts, map)
                .enqueue(new Callback<ApiResponseBody<UploadFileBean>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<UploadFileBean>> call, Response<ApiResponseBody<UploadFileBean>> response) {
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // On an HTTP 2xx, the body's UploadFileBean goes to the view unchanged.
                        view.respUploadFile(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<UploadFileBean>> call, Throwable t) {
                        // On a transport error the user sees only the throwable's message;
                        // respUploadFile is not called.
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }
}
