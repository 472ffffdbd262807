/*
 * Sends the album screen's three requests and reports each result back to the fragment given to
 * the constructor. The three requests load the info-center record, post photo data as a JSON
 * string, and upload local files as multipart parts. Each method enqueues an asynchronous Retrofit
 * call and returns at once, so the fragment is driven later from onResponse or onFailure. A
 * non-2xx HTTP reply and a transport failure both end in a toast, and only a 2xx reply reaches the
 * fragment's resp methods.
 */
package com.telvivo.back.yard.fragment.appointer;

import android.text.TextUtils;

import com.telvivo.back.yard.fragment.MineAlbumFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.MyInfoCenterVO;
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

public class MineAlbumAppointer extends BaseAppointer<MineAlbumFragment> {
    public MineAlbumAppointer(MineAlbumFragment view) {
        super(view);
    }

    /**
     * Fetches the info record, with null passed as the body content of the signed request. No
     * progress indicator is shown here, but both callbacks call dismissProgress.
     */
    public void getMyInfoCenter(){
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).getMyInfoCenter(SignUtilsEx.getReqRawBody(null))
                .enqueue(new Callback<ApiResponseBody<MyInfoCenterVO>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<MyInfoCenterVO>> call, Response<ApiResponseBody<MyInfoCenterVO>> response) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        // isSuccessful is true only for 2xx codes. Any other status shows the
                        // no-data state and uses the HTTP reason phrase from response.message() as
                        // the toast text.
                        if (!response.isSuccessful()) {
                            view.visibleNoData();
                            view.showToast(response.message());
                            return;
                        }

                        // The result inside the response wrapper is handed to the fragment
                        // unchanged.
                        view.respMyInfoCenter(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<MyInfoCenterVO>> call, Throwable t) {
                        view.inVisibleAll();
                        view.visibleNoData();

                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }

    /**
     * Sends the caller's JSON string as the signed raw body. Nothing in the reply is read except
     * whether the status was 2xx.
     */
    public void uploadPhoto(String json) {
        view.showProgress();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).uploadPhoto(SignUtilsEx.getReqRawBody(json))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        // Both callbacks hide the loading state, so the screen leaves it whichever
                        // way the call ends.
                        view.inVisibleLoading();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                        view.respUploadPhoto();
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
     * Builds one multipart part for each non-empty path, all under the form field name files, adds
     * a text part named type with the value 3, and uploads everything in one request.
     * TextUtils.isEmpty treats null and "" alike, so ["a.jpg", "", null] gives one part. A list
     * with only empty entries still sends a request, with no file parts.
     */
    public void uploadFile(List<String> filePaths) {
        view.showProgress();

        List<MultipartBody.Part> parts = new ArrayList<>();

        MultipartBody.Part part = null;
        for (String filePath : filePaths) {
            if (!TextUtils.isEmpty(filePath)) {
                part = OkHttps.prepareFilePart(view.getContext(), "files", filePath);
                parts.add(part);
            }
        }

        Map<String, RequestBody> requestBodyMap = new HashMap<>();
        requestBodyMap.put("type", OkHttps.createPartFromString("3"));

        // Unlike every other call in these classes, the service here is built without
        // SignUtilsEx.getToken(), and the parts are sent directly rather than through
        // getReqRawBody.
        ServiceUtil.createService(APIService.class).uploadFile(parts, requestBodyMap)
                .enqueue(new Callback<ApiResponseBody<UploadFileBean>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<UploadFileBean>> call, Response<ApiResponseBody<UploadFileBean>> response) {
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                        // On a 2xx reply, the UploadFileBean result goes to respUploadFile as
                        // returned.
                        view.respUploadFile(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<UploadFileBean>> call, Throwable t) {
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }
}
