/*
 * Presenter for the hot-rank filter screen: each method turns its arguments into a request body,
 * sends it asynchronously through the APIService built by ServiceUtil, and in the Retrofit
 * callback hides the fragment's status views before passing either the parsed result or an error
 * message back to the fragment. The only state shared by the methods is the fragment held as
 * `view` by BaseAppointer. heatUserList and deleteUserSubscribe build the service with the session
 * token, while provinceList, cityList and getLabels build it without one. The class does not
 * enforce any order between calls.
 */
package com.telvivo.back.yard.fragment.appointer;

import android.support.v7.widget.RecyclerView;

import com.telvivo.back.yard.fragment.HotrankFilterFragment;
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

public class HotrankFilterAppointer extends BaseAppointer<HotrankFilterFragment> {

    /**
     * Hands the fragment to BaseAppointer, which exposes it as `view`; every callback below calls
     * methods on that same fragment.
     */
    public HotrankFilterAppointer(HotrankFilterFragment view) {
        super(view);
    }

    /**
     * 请求list列表
     *
     */
    public void heatUserList(int pageNo, int pageSize, String gender, String labels, String provinceId,
                             String cityId, String marriageStatus) {
        // Keys and values are paired in argument order, and the int page values become decimal
        // strings by concatenation, so pageNo 2 and pageSize 20 are sent as "2" and "20"; the
        // labels argument travels under the key "tags".
        Map<String, String> map = Datas.paramsOf("pageNo", pageNo +  "","pageSize",pageSize +"",
                "gender",gender,
                "tags",labels,"provinceId", provinceId,"cityId",cityId,"marriageStatus",marriageStatus);
        // Building a JSONObject from the map gives JSON text whose values are all strings, for
        // example {"pageNo":"2","pageSize":"20",...}.
        JSONObject jsonObject = new JSONObject(map);
        String content = jsonObject.toString();

        // Uses the token-bearing service, and the JSON text is wrapped by getReqRawBody before it
        // is sent.
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).heatUserList(SignUtilsEx.getReqRawBody(content))
                .enqueue(new Callback<ApiResponseBody<List<PostUserVO>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<PostUserVO>>> call, Response<ApiResponseBody<List<PostUserVO>>> response) {
                        // All status views are hidden before the result is checked, so both the
                        // error branch and the data branch start from a cleared screen.
                        view.inVisibleAll();
                        // isSuccessful only holds for HTTP 2xx codes; any other code shows the
                        // HTTP reason phrase and switches to the no-data view.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            view.visibleNoData();
                            return;
                        }
                        // The list inside the response wrapper's result goes straight to the
                        // fragment, which decides how to render it.
                        view.respListData(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<List<PostUserVO>>> call, Throwable t) {
                        // Retrofit calls onFailure when the request could not be made or the
                        // response could not be processed; this path also dismisses the progress
                        // dialog and shows the no-data view.
                        view.inVisibleAll();
                        view.visibleNoData();
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }

    /**
     * 取消关注
     */
    public void deleteUserSubscribe(int subUserId, int position) {
        // Progress is shown before the request is built, and both callbacks dismiss it.
        view.showProgress();
        // Sends the user id as a string together with a fixed "type" value of "1".
        Map<String, String> map = Datas.paramsOf("userId", subUserId + "","type","1");
        JSONObject jsonObject = new JSONObject(map);
        String content = jsonObject.toString();

        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).deleteUserSubscribe(SignUtilsEx.getReqRawBody(content))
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

    /**
     * 查询所有地域列表
     */
    public void provinceList() {
        Datas.paramsOf("appName","appName");

        // Creates the service without a token and sends getReqRawBody(null) as the body.
        ServiceUtil.createService(APIService.class).provinceList(SignUtilsEx.getReqRawBody(null))
                .enqueue(new Callback<ApiResponseBody<List<ProvinceVO>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<ProvinceVO>>> call, Response<ApiResponseBody<List<ProvinceVO>>> response) {
                        // Only the progress dialog and the loading view are cleared here, not
                        // every status view.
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

    /**
     * The province id is passed to getReqRawBody as a plain string rather than inside a JSON map;
     * cityView is final so that the callback can hand it back to the fragment along with the
     * cities.
     */
    public void cityList(String pid,final RecyclerView cityView) {
        ServiceUtil.createService(APIService.class).cityList(SignUtilsEx.getReqRawBody(pid))
                .enqueue(new Callback<ApiResponseBody<List<CityVO>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<CityVO>>> call, Response<ApiResponseBody<List<CityVO>>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // Passing cityView back lets the fragment fill the list that requested the
                        // cities.
                        view.showCityList(response.body().getResult(),cityView);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<List<CityVO>>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.showToast(t.getMessage());
                    }
                });
    }

    /**
     * 查询标签列表
     *
     */
    public void getLabels() {
        Map<String, String> map = Datas.paramsOf("page","1","pageSize","10");

        // The request carries getReqRawBody(null), and the service is created without a token.
        ServiceUtil.createService(APIService.class).getLabels(SignUtilsEx.getReqRawBody(null))
                .enqueue(new Callback<ApiResponseBody<List<LabelsVO>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<LabelsVO>>> call, Response<ApiResponseBody<List<LabelsVO>>> response) {
                        // Errors are handled as in heatUserList: all views are hidden, and a
                        // non-2xx response or a failure switches the screen to the no-data view.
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
