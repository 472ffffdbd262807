/*
 * Runs the network calls for the screen that publishes a post, and reports each result back to the
 * PublishPostFragment it was built with. getSysSocialCircleList loads the social circles the
 * screen offers. uploadFile sends the chosen images as one multipart request and hands the
 * returned UploadFileBean to the view. add submits a PostInfoReq. uploadFile turns the progress
 * indicator on but leaves it showing on success; add never shows it but dismisses it in both of
 * its callbacks, so the two calls share one indicator. A non-2xx response or a transport error
 * always ends in a toast carrying the message text.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.PublishPostFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.PostInfoReq;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.SysSocialCircleVO;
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

/**
 * @desc 发布帖子
 */
public class PublishPostAppointer extends BaseAppointer<PublishPostFragment> {
    /**
     * The fragment goes to BaseAppointer, and each callback below reports to it through the view
     * field.
     */
    public PublishPostAppointer(PublishPostFragment view) {
        super(view);
    }

    public void getSysSocialCircleList() {
        // This shows the loading state rather than the progress dialog. Both callbacks still call
        // dismissProgress and inVisibleAll, so either kind of indicator is cleared.
        view.visibleLoading();
        // No request object is passed, so the body carries no screen data.
        ServiceUtil.createService(APIService.class)
                .getSysSocialCircleList(SignUtilsEx.getReqRawBody(null))
                .enqueue(new Callback<ApiResponseBody<List<SysSocialCircleVO>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<SysSocialCircleVO>>> call, Response<ApiResponseBody<List<SysSocialCircleVO>>> response) {
                        view.dismissProgress();
                        // All state views are hidden first. Then exactly one outcome is shown: the
                        // no-data state with a toast on error, or the list on success.
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            view.visibleNoData();
                            return;
                        }
                        // On an HTTP 2xx, the body's result list goes to the view unchanged.
                        view.respSysSocialCircleList(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<List<SysSocialCircleVO>>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        // A transport failure shows the empty state as well as the toast, the same
                        // as a non-2xx response.
                        view.visibleNoData();
                        view.showToast(t.getMessage());
                    }
                });
    }

    /**
     * Each path becomes one part under the form name "files", built with the view's context. An
     * empty list still sends the request, just with no file parts.
     */
    public void uploadFile(List<String> images) {
        view.showProgress();
        List<MultipartBody.Part> imageParts = new ArrayList<>();
        for (String image : images) {
            imageParts.add(OkHttps.prepareFilePart(view.getContext(), "files", image));
        }
        Map<String, RequestBody> map = new HashMap<>();
        // The type field is sent as a plain text part. The other appointers send "3" and "2" to
        // the same uploadFile endpoint.
        map.put("type", OkHttps.createPartFromString("5"));
        ServiceUtil.createService(APIService.class)
                .uploadFile(imageParts, map)
                .enqueue(new Callback<ApiResponseBody<UploadFileBean>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<UploadFileBean>> call, Response<ApiResponseBody<UploadFileBean>> response) {
                        // Only the error path dismisses progress here. On success the indicator
                        // stays up until add's callbacks clear it.
                        if (!response.isSuccessful()) {
                            view.dismissProgress();
                            view.showToast(response.message());
                            return;
                        }
                        view.respUploadFile(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<UploadFileBean>> call, Throwable t) {
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }

    /**
     * No progress indicator is shown here, yet both callbacks dismiss one, along with the loading
     * state.
     */
    public void add(PostInfoReq req) {
        ServiceUtil.createService(APIService.class)
                .add(SignUtilsEx.getReqRawBody(req))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // The server's own message is toasted before the view is told the post was
                        // added.
                        view.showToast(response.body().getMessage());
                        view.respAdd();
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
