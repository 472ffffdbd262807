/*
 * Backs the registration-details screen. It loads provinces and then cities for the area picker,
 * uploads a single avatar image, and submits the completed registration. provinceList and cityList
 * fill the pickers through showArea and showCityList. uploadFile returns the stored file's
 * UploadFileBean through respUploadFile. register copies its twelve arguments into a RegisterReq
 * and reports success through respRegister. Each call is asynchronous and dismisses the progress
 * indicator in both its success and failure callbacks; failures reach the user as a toast of the
 * response or throwable message.
 */
package com.telvivo.back.yard.fragment.appointer;

import android.text.TextUtils;

import com.telvivo.back.yard.fragment.RegisterInfoFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.RegisterReq;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.CityVO;
import com.telvivo.back.yard.model.ProvinceVO;
import com.telvivo.back.yard.model.UploadFileBean;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterInfoAppointer extends BaseAppointer<RegisterInfoFragment> {
    /**
     * The fragment goes to BaseAppointer, and every callback reports through the view field.
     */
    public RegisterInfoAppointer(RegisterInfoFragment view) {
        super(view);
    }

    /**
     * Unlike the other calls here, this one does not show the progress indicator, yet both
     * callbacks dismiss it and hide the loading state.
     */
    public void register(String appKey, String appName, String avatar, String birthday,
                         int gender, String nickName, String password, String phone,
                         String provinceId, String cityId,
                         String tags, String invitationCode) {
        Datas.paramsOf("appKey", appKey, "appName", appName,
                "avatar", avatar, "birthday", birthday, "gender", gender + "",
                "nickName", nickName, "password", password, "phone", phone,
                "provinceId", provinceId + "", "tags", tags);
        // Each argument is copied to the RegisterReq field of the same name. gender stays an int;
        // cityId and invitationCode are included even though nothing else in this method reads
        // them.
        RegisterReq req = new RegisterReq();
        req.appKey = appKey;
        req.appName = appName;
        req.avatar = avatar;
        req.birthday = birthday;
        req.gender = gender;
        req.nickName = nickName;
        req.password = password;
        req.phone = phone;
        req.provinceId = provinceId;
        req.cityId = cityId;
        req.tags = tags;
        req.invitationCode = invitationCode;
        // The whole RegisterReq goes through getReqRawBody, and the service is created without a
        // token.
        ServiceUtil.createService(APIService.class)
                .register(SignUtilsEx.getReqRawBody(req))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        // Progress and loading are cleared before the success check, so every
                        // response leaves the screen idle.
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // The server message is toasted before respRegister, so the user sees it
                        // even if the view navigates away.
                        view.showToast(response.body().getMessage());
                        view.respRegister();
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
     * Only one path is uploaded. A null or empty path still sends the request, with no file part
     * but with the type field.
     */
    public void uploadFile(String image) {
        view.showProgress();
        List<MultipartBody.Part> imageParts = new ArrayList<>();
        if (!TextUtils.isEmpty(image)) {
            imageParts.add(OkHttps.prepareFilePart(view.getContext(), "files", image));
        }
        Map<String, RequestBody> map = new HashMap<>();
        // The type value goes as a plain text part; the publish and real-name screens send other
        // values to the same endpoint.
        map.put("type", OkHttps.createPartFromString("2"));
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
                        // On an HTTP 2xx, the body's UploadFileBean goes to the view, which then
                        // holds the avatar result.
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
     * Loads the province list for the first level of the area picker. The body is built from null,
     * so no filter is sent.
     */
    public void provinceList() {
        view.showProgress();
        Datas.paramsOf("appName", "appName");
        ServiceUtil.createService(APIService.class)
                .provinceList(SignUtilsEx.getReqRawBody(null))
                .enqueue(new Callback<ApiResponseBody<List<ProvinceVO>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<ProvinceVO>>> call, Response<ApiResponseBody<List<ProvinceVO>>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // The full province list goes to showArea. Choosing a province then leads
                        // to cityList for that area.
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
     * The area id string itself is passed to getReqRawBody, not wrapped in a request object.
     */
    public void cityList(String areaId) {
        view.showProgress();
        ServiceUtil.createService(APIService.class)
                .cityList(SignUtilsEx.getReqRawBody(areaId))
                .enqueue(new Callback<ApiResponseBody<List<CityVO>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<CityVO>>> call, Response<ApiResponseBody<List<CityVO>>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // The returned cities replace the picker's second level through
                        // showCityList.
                        view.showCityList(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<List<CityVO>>> call, Throwable t) {
                        // On a transport error, only the toast tells the user; the city list is
                        // left as it was.
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.showToast(t.getMessage());
                    }
                });
    }
}
