/*
 * Loads the plain nearby-user list for a NearbyListFragment and unfollows users from it. Both
 * methods send token-signed JSON bodies built from string maps through APIService and enqueue
 * them. The list result goes to respListData, while the unfollow call reports only errors. Loading
 * state is cleared with inVisibleAll before either outcome is handled.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.NearbyListFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.PostUserVO;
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

public class NearbyListAppointer extends BaseAppointer<NearbyListFragment> {

    public NearbyListAppointer(NearbyListFragment view) {
        super(view);
    }


    //  附近列表
    public void nearbyUserList(int pageNo, int pageSize, String latitude, String longitude) {
        // Only paging and coordinates are sent, with no filter keys. For example, pageNo 1 and
        // pageSize 20 at latitude "30.5", longitude "114.3" give four string fields in the JSON
        // body.
        Map<String, String> params = Datas.paramsOf("pageNo", pageNo+"", "pageSize", pageSize+"",
                "latitude", latitude, "longitude", longitude);

        JSONObject gsonObject = new JSONObject(params);
        String jsonStr = gsonObject.toString();

        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .nearbyUserList(SignUtilsEx.getReqRawBody(jsonStr))
                .enqueue(new Callback<ApiResponseBody<List<PostUserVO>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<PostUserVO>>> call, Response<ApiResponseBody<List<PostUserVO>>> response) {
                        view.inVisibleAll();

                        // A non-2xx reply shows the status text and switches the view to no-data
                        // rather than passing a list.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());

                            view.visibleNoData();
                            return;
                        }


                        view.respListData(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<List<PostUserVO>>> call, Throwable t) {
                        // Failure clears loading, shows no-data and closes any open progress
                        // dialog before showing the throwable's message.
                        view.inVisibleAll();
                        view.visibleNoData();
                        view.dismissProgress();

                        view.showToast(t.getMessage());
                    }
                });
    }




     //    删除（取消关注）
    public void deleteUserSubscribe(int userId, int position ) {
        // The dialog opens before the request and is closed on both callback paths; success
        // changes nothing else in the view.
        view.showProgress();

        // 1 我的关注
        Map<String, String> params = Datas.paramsOf("userId", userId+"", "type", 1+"");

        JSONObject gsonObject = new JSONObject(params);
        String jsonStr = gsonObject.toString();

        // The body holds userId and type as strings, e.g. userId 15 gives "15" and "1".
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

}
