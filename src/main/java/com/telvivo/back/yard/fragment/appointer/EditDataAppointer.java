/*
 * Drives the profile edit screen: it loads the current user info, saves the edited fields, uploads
 * photos and background images, and fetches province and city lists. Each public method shows a
 * progress indicator and enqueues an asynchronous Retrofit call built through ServiceUtil, with a
 * body made by SignUtilsEx. Its callback then dismisses progress and hands the result to a
 * matching method on the fragment held in view. No state is kept here between calls, and cityList
 * needs a province id from the caller.
 */
package com.telvivo.back.yard.fragment.appointer;

import android.text.TextUtils;

import com.telvivo.back.yard.fragment.EditDataFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.CityVO;
import com.telvivo.back.yard.model.ProvinceVO;
import com.telvivo.back.yard.model.UploadFileBean;
import com.telvivo.back.yard.model.UserInfoBean;
import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.OkHttps;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment passed in is reached through the inherited view field, which every callback below
 * uses. Callbacks fire after the request completes, so the fragment is called after the public
 * method has already returned.
 */
public class EditDataAppointer extends BaseAppointer<EditDataFragment> {

    public EditDataAppointer(EditDataFragment view) {
        super(view);
    }

    /**
     * 获取个人信息
     */
    public void getMyInfo() {
        // Progress is shown before each request and dismissed in both callbacks, so every exit
        // path of a callback has to keep its dismissProgress call.
        view.showProgress();
        // The token goes to the service factory and a null body to getReqRawBody, since this
        // request carries no fields of its own.
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .getMyInfo(SignUtilsEx.getReqRawBody(null)).enqueue(new Callback<ApiResponseBody<UserInfoBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UserInfoBean>> call, Response<ApiResponseBody<UserInfoBean>> response) {
                view.dismissProgress();
                view.inVisibleAll();
                // Only the HTTP status is checked here; a non-2xx reply shows its reason phrase as
                // a toast, and respMyInfo is not called.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respMyInfo(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UserInfoBean>> call, Throwable t) {
                // A network or conversion failure leaves the screen in its no-data state rather
                // than showing an empty form.
                view.inVisibleLoading();
                view.visibleNoData();
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * 修改个人信息
     */
    public void updateMyInfo(UserInfoBean bean) {
        view.showProgress();
        // Every field of the bean is sent, not only the changed ones, with arguments alternating
        // name then value; gender, provinceId and cityId are concatenated with an empty string so
        // that every value is a String.
        Map<String, String> requestMap = Datas.paramsOf("nickName",
                bean.nickName,
                "avatar",
                bean.avatar,
                "background",
                bean.background,
                "birthday",
                bean.birthday,
                "gender",
                bean.gender+"",
                "height",
                bean.height,
                "marriageStatus",
                bean.marriageStatus,
                "photos",
                bean.photos,
                "provinceId",
                bean.provinceId+"",
                "cityId",
                bean.cityId+"",
                "sexualOrientation",
                bean.sexualOrientation,
                "sign",
                bean.sign,
                "tags",
                bean.tags,
                "weight",
                bean.weight);
        // The map becomes a JSON object string, which is handed to getReqRawBody as the request
        // body.
        String json = new JSONObject(requestMap).toString();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .updateMyInfo(SignUtilsEx.getReqRawBody(json)).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.inVisibleAll();
                view.dismissProgress();
                // An HTTP error shows a toast and never calls respUpdateMyInfo, so only a 2xx
                // reply reports true to the fragment.
                if(!response.isSuccessful()){
                    view.showToast(response.message());
                    return;
                }
                view.respUpdateMyInfo(true);
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                view.inVisibleAll();
                view.dismissProgress();
                // A transport failure reports false to the fragment instead of showing a toast.
                view.respUpdateMyInfo(false);
            }
        });
    }

    /**
     * 上传照片
     */
    public void uploadFile(List<String> files) {
        view.showProgress();
        List<MultipartBody.Part> partList = new ArrayList<>();
        // Null or empty paths are skipped, so the part list can hold fewer entries than files, or
        // none at all; files itself must not be null.
        for (String e : files) {
            if (!TextUtils.isEmpty(e)) {
                // Every part uses the same form field name, files, so the server receives them as
                // one repeated field.
                MultipartBody.Part part = OkHttps.prepareFilePart(view.getContext(), "files", e);
                partList.add(part);
            }
        }
        Map<String, RequestBody> requestMap = new HashMap<>();
        // The type value is sent as its own multipart part; uploadBg is the same request with type
        // 4 and reports through respUploadFileBg instead.
        requestMap.put("type", OkHttps.createPartFromString("2"));
        // This service is created without the token argument, unlike the profile calls above.
        ServiceUtil.createService(APIService.class)
                .uploadFile(partList, requestMap).enqueue(new Callback<ApiResponseBody<UploadFileBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UploadFileBean>> call, Response<ApiResponseBody<UploadFileBean>> response) {
                view.dismissProgress();

                if (!response.isSuccessful()) {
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
     * 上传背景图片
     */
    public void uploadBg(List<String> files) {
        // Mirrors uploadFile step for step; only the type value and the fragment callback differ,
        // so keep the two in step when the request shape changes.
        view.showProgress();
        List<MultipartBody.Part> partList = new ArrayList<>();
        for (String e : files) {
            if (!TextUtils.isEmpty(e)) {
                MultipartBody.Part part = OkHttps.prepareFilePart(view.getContext(), "files", e);
                partList.add(part);
            }
        }
        Map<String, RequestBody> requestMap = new HashMap<>();
        requestMap.put("type", OkHttps.createPartFromString("4"));
        ServiceUtil.createService(APIService.class)
                .uploadFile(partList, requestMap).enqueue(new Callback<ApiResponseBody<UploadFileBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<UploadFileBean>> call, Response<ApiResponseBody<UploadFileBean>> response) {
                view.dismissProgress();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respUploadFileBg(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<UploadFileBean>> call, Throwable t) {
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * Loads the province list with a null signed body and passes it to showArea; both error paths
     * only show a toast and hide the loading view.
     */
    public void provinceList(){
        view.showProgress();
        Datas.paramsOf("appName", "appName");
        ServiceUtil.createService(APIService.class).provinceList(SignUtilsEx.getReqRawBody(null))
                .enqueue(new Callback<ApiResponseBody<List<ProvinceVO>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<ProvinceVO>>> call, Response<ApiResponseBody<List<ProvinceVO>>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if(!response.isSuccessful()){
                            view.showToast(response.message());
                            return;
                        }
                        view.showArea(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<List<ProvinceVO>>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.showToast(t.getMessage());
                    }
                });
    }

    /**
     * The province id string itself is handed to getReqRawBody as the body, not wrapped in a JSON
     * object, and the cities go to showCityList.
     */
    public void cityList(String provinceId){
        view.showProgress();
        ServiceUtil.createService(APIService.class).cityList(SignUtilsEx.getReqRawBody(provinceId))
                .enqueue(new Callback<ApiResponseBody<List<CityVO>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<CityVO>>> call, Response<ApiResponseBody<List<CityVO>>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if(!response.isSuccessful()){
                            view.showToast(response.message());
                            return;
                        }
                        view.showCityList(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<List<CityVO>>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.showToast(t.getMessage());
                    }
                });
    }
}
