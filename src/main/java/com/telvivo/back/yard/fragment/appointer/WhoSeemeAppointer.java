/*
 * Loads the visitor list and follows or unfollows a user for the visitor screen, passing each
 * outcome back to the fragment it was built with. Each method puts its arguments into a string
 * map, serialises it to JSON and wraps it with SignUtilsEx.getReqRawBody. It then posts the body
 * through a service built with the current token and queues the call. Results arrive later in
 * Retrofit callbacks, which first reset the view's visibility and then either pass data to a resp*
 * method or show a toast. No state is kept between calls beyond the view reference.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.WhoSeemeFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.MyVisitorVO;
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

/**
 * Presenter for WhoSeemeFragment. The view field it reads comes from BaseAppointer through the
 * constructor, so every callback below talks to that one fragment instance.
 */
public class WhoSeemeAppointer extends BaseAppointer<WhoSeemeFragment> {

    /**
     * The fragment is handed to BaseAppointer, which stores it for use inside the asynchronous
     * callbacks.
     */
    public WhoSeemeAppointer(WhoSeemeFragment view) {
        super(view);
    }

    /**
     * 我的访客
     */
    public void getMyVisitorList(int pageNo, int pageSize) {
        // Numbers become strings before they enter the map, so page 2 of size 20 is sent as "2"
        // and "20", as JSON strings rather than numbers.
        Map<String, String> map = Datas.paramsOf(
                "pageNo", pageNo + "",
                "pageSize", pageSize + ""
        );
        // JSONObject built from the map keeps one entry per key, so the request body holds exactly
        // these two fields, in no fixed order.
        JSONObject jsb = new JSONObject(map);
        // A new service is built for each request, carrying the token read now; the call then runs
        // in the background and the callback below receives its result.
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).getMyVisitorList(SignUtilsEx.getReqRawBody(jsb.toString()))
                .enqueue(new Callback<ApiResponseBody<List<MyVisitorVO>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<MyVisitorVO>>> call, Response<ApiResponseBody<List<MyVisitorVO>>> response) {
                        // Retrofit delivers this callback on the Android main thread by default,
                        // so the view can be touched directly; all states are hidden before one is
                        // chosen.
                        view.inVisibleAll();
                        // Only the HTTP status decides success here, so a 2xx reply always reaches
                        // respListData even if the body reports an error.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            view.visibleNoData();
                            return;
                        }
                        view.respListData(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<List<MyVisitorVO>>> call, Throwable t) {
                        // Reached on network or conversion errors; the empty-data state is shown
                        // so the screen does not stay blank.
                        view.inVisibleAll();
                        view.visibleNoData();
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }


    /**
     * 增加用户关注
     */
    public void addUserSubscribe(int userId, int position) {
        // The progress indicator shown here is hidden in both callbacks, on success and on
        // failure.
        view.showProgress();
        // The type is fixed to "1" for every follow sent from this screen.
        Map<String, String> map = Datas.paramsOf(
                "type", "1",
                "userId", userId + ""
        );
        JSONObject jsb = new JSONObject(map);
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).addUserSubscribe(SignUtilsEx.getReqRawBody(jsb.toString()))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // position is not part of the request; it is echoed back unchanged so the
                        // view can update the matching list row.
                        view.respAddUserSubscribe(position);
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
     * 删除用户关注
     */
    public void deleteUserSubscribe(int userId, int position) {
        // Same flow as addUserSubscribe, with the same fixed type "1", but posted to the delete
        // endpoint and reported through respDeleteUserSubscribe.
        view.showProgress();
        Map<String, String> map = Datas.paramsOf(
                "userId", userId + "",
                "type", "1"
        );
        JSONObject jsb = new JSONObject(map);
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).deleteUserSubscribe(SignUtilsEx.getReqRawBody(jsb.toString()))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // The row index from the caller is returned untouched once the server
                        // gives a 2xx reply.
                        view.respDeleteUserSubscribe(position);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }

}
