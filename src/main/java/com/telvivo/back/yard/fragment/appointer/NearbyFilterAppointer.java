/*
 * Supplies a NearbyFilterFragment with the data behind its nearby-user filter: the filtered user
 * list, unfollowing, province and city pickers, and labels. Every method enqueues an APIService
 * call and answers the view from the Retrofit callback. The user list and unfollow calls are
 * created with the current token, while the province, city and label lookups use createService
 * without one. Results reach the view through respListData, showArea, showCityList and respLabels,
 * and HTTP errors or failures become toasts. The city call returns the RecyclerView it was given,
 * so the cities are paired with the list the caller supplied.
 */
package com.telvivo.back.yard.fragment.appointer;

import android.support.v7.widget.RecyclerView;

import com.telvivo.back.yard.fragment.NearbyFilterFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.CityVO;
import com.telvivo.back.yard.model.LabelsVO;
import com.telvivo.back.yard.model.PostUserVO;
import com.telvivo.back.yard.model.ProvinceVO;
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

public class NearbyFilterAppointer extends BaseAppointer<NearbyFilterFragment> {

    public NearbyFilterAppointer(NearbyFilterFragment view) {
        super(view);
    }


    //  附近列表
    public void nearbyUserList(int pageNo, int pageSize, String latitude, String longitude,
                               String gender, String tags, String provinceId, String cityId, String marriageStatus) {
        // All nine fields are sent as JSON strings: numbers are converted by concatenation, so
        // pageNo 2 and pageSize 20 become "2" and "20", and the filter strings are passed as
        // given.
        Map<String, String> params = Datas.paramsOf("pageNo", pageNo + "", "pageSize", pageSize + "",
                "latitude", latitude, "longitude", longitude,
                "gender", gender, "tags", tags,
                "provinceId", provinceId, "cityId", cityId, "marriageStatus", marriageStatus);

        JSONObject gsonObject = new JSONObject(params);
        String jsonStr = gsonObject.toString();

        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .nearbyUserList(SignUtilsEx.getReqRawBody(jsonStr))
                .enqueue(new Callback<ApiResponseBody<List<PostUserVO>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<PostUserVO>>> call, Response<ApiResponseBody<List<PostUserVO>>> response) {
                        view.inVisibleAll();

                        // A non-2xx reply shows the status text and switches the view to its
                        // no-data state instead of a list.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());

                            view.visibleNoData();
                            return;
                        }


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


    //    删除（取消关注）
    public void deleteUserSubscribe(int userId, int position) {
        // Sends userId with type 1 as JSON; a successful reply only clears the loading state and
        // the dialog opened here, without any further call on the view.
        view.showProgress();

        // 1 我的关注
        Map<String, String> params = Datas.paramsOf("userId", userId + "", "type", 1 + "");

        JSONObject gsonObject = new JSONObject(params);
        String jsonStr = gsonObject.toString();

        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .deleteUserSubscribe(SignUtilsEx.getReqRawBody(jsonStr))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.inVisibleAll();
                        view.dismissProgress();

                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.inVisibleAll();
                        view.dismissProgress();

                        view.showToast(t.getMessage());
                    }
                });
    }


    //省
    public void provinceList() {
        Map<String, String> params = Datas.paramsOf("appName", "appName");

        // The province, city and label lookups pass no token to createService, unlike the list and
        // unfollow calls above.
        ServiceUtil.createService(APIService.class)
                .provinceList(SignUtilsEx.getReqRawBody(null))
                .enqueue(new Callback<ApiResponseBody<List<ProvinceVO>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<ProvinceVO>>> call, Response<ApiResponseBody<List<ProvinceVO>>> response) {
                        // Picker callbacks clear only the loading indicator and the progress
                        // dialog; on an error they show a toast but never the no-data view, unlike
                        // the list calls.
                        view.dismissProgress();
                        view.inVisibleLoading();

                        if (!response.isSuccessful()) {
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


    //市
    public void cityList(String provincesName, RecyclerView cityView) {

        // The province name itself is the raw body, and the callback captures cityView so
        // showCityList gets both the cities and the list to fill.
        ServiceUtil.createService(APIService.class)
                .cityList(SignUtilsEx.getReqRawBody(provincesName))
                .enqueue(new Callback<ApiResponseBody<List<CityVO>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<CityVO>>> call, Response<ApiResponseBody<List<CityVO>>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();

                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                        view.showCityList(response.body().getResult(), cityView);

                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<List<CityVO>>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();

                        view.showToast(t.getMessage());
                    }
                });
    }



    //  标签
    public void getLabels() {
        Map<String, String> params = Datas.paramsOf("page", "1"
                , "pageSize", "10");


        ServiceUtil.createService(APIService.class)
                .getLabels(SignUtilsEx.getReqRawBody(null))
                .enqueue(new Callback<ApiResponseBody<List<LabelsVO>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<LabelsVO>>> call, Response<ApiResponseBody<List<LabelsVO>>> response) {
                        // Label lookup follows the list pattern: a non-2xx reply or a failure also
                        // shows the no-data state, while success goes to respLabels.
                        view.inVisibleAll();

                        if (!response.isSuccessful()) {
                            view.showToast(response.message());

                            view.visibleNoData();
                            return;
                        }


                        view.respLabels(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<List<LabelsVO>>> call, Throwable t) {
                        view.inVisibleAll();
                        view.visibleNoData();
                        view.dismissProgress();

                        view.showToast(t.getMessage());
                    }
                });
    }

}
