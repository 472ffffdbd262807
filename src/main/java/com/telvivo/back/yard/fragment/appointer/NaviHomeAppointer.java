/*
 * Drives the home feed: it loads banners and social circles, pages posts through a search, and
 * runs per-post like, unlike, flower and share actions plus logout for the NaviHomeFragment view.
 * The banner and circle requests create APIService without a token, while the others pass
 * SignUtilsEx.getToken(). Like, unlike and flowers change the caller's PostVO in memory only after
 * a successful status, then give the view the row position to redraw. Logout resets the push-token
 * flag in AccountUtil before calling the server. A successful logout calls respLogoutSuccess, and
 * so does a failure with error code 10003.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.NaviHomeFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.LikeReq;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.BannerVO;
import com.telvivo.back.yard.model.PostVO;
import com.telvivo.back.yard.model.SharePostTokenBean;
import com.telvivo.back.yard.model.SysSocialCircleVO;
import com.telvivo.back.yard.utils.AccountUtil;
import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiException;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NaviHomeAppointer extends BaseAppointer<NaviHomeFragment> {

    public NaviHomeAppointer(NaviHomeFragment view) {
        super(view);
    }

    /**
     * Sends getReqRawBody(null), so no parameters go with the request. Unlike getSearchList, the
     * success path does not call inVisibleAll before handing the list to respBannerList. An error
     * status clears the views and shows the no-data state.
     */
    public void getBannerList() {

        ServiceUtil.createService(APIService.class)
                .getBannerList(SignUtilsEx.getReqRawBody(null))
                .enqueue(new Callback<ApiResponseBody<List<BannerVO>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<BannerVO>>> call, Response<ApiResponseBody<List<BannerVO>>> response) {
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            //刷新加载页面
                            view.inVisibleAll();
                            view.visibleNoData();
                            return;
                        }
                        view.respBannerList(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<List<BannerVO>>> call, Throwable throwable) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        view.visibleNoData();
                        view.showToast(throwable.getMessage());
                    }
                });
    }

    /**
     * Follows the same flow as getBannerList for the circle list, which is delivered through
     * respSysSocialCircleList.
     */
    public void getSysSocialCircleList() {
        ServiceUtil.createService(APIService.class)
                .getSysSocialCircleList(SignUtilsEx.getReqRawBody(null))
                .enqueue(new Callback<ApiResponseBody<List<SysSocialCircleVO>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<SysSocialCircleVO>>> call, Response<ApiResponseBody<List<SysSocialCircleVO>>> response) {
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            //刷新加载页面
                            view.inVisibleAll();
                            view.visibleNoData();
                            return;
                        }
                        view.respSysSocialCircleList(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<List<SysSocialCircleVO>>> call, Throwable throwable) {
                        view.dismissProgress();
                        view.inVisibleAll();
                        view.visibleNoData();
                        view.showToast(throwable.getMessage());
                    }
                });
    }

    /**
     * A zero orderBy or subscribed is sent as an empty string instead of "0". For example,
     * getSearchList(0, 1, 1, 10) sends orderBy "", subscribed "1", pageNo "1" and pageSize "10".
     * Any other value is sent as its decimal string.
     */
    public void getSearchList(int orderBy,int subscribed,int pageNo, int pageSize) {
        Map<String, String> params = Datas.paramsOf("pageNo", pageNo + "",
                "pageSize", pageSize + "",
                "orderBy", orderBy == 0 ?   "" : orderBy  + "",
                "subscribed", subscribed == 0 ? "" : subscribed  + "");

        String json = new JSONObject(params).toString();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .search(SignUtilsEx.getReqRawBody(json))
                .enqueue(new Callback<ApiResponseBody<List<PostVO>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<PostVO>>> call, Response<ApiResponseBody<List<PostVO>>> response) {
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            //刷新加载页面
                            view.visibleNoData();
                            return;
                        }
                        view.respListData(response.body().getResult());

                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<List<PostVO>>> call, Throwable throwable) {
                        view.inVisibleAll();
                        view.visibleNoData();
                        view.dismissProgress();
                        view.showToast(throwable.getMessage());

                    }
                });
    }

    /**
     * postId comes from id, not from bean.postId, and type is fixed at 1. The bean changes only
     * after a successful status: likeNum 5 becomes 6 and currentUserLike becomes true. Then
     * respLike(position) lets the view redraw that row from the updated bean.
     */
    public void like(int id, int position, PostVO bean) {
        view.showProgress();
        LikeReq req = new LikeReq();
        req.postId = id;
        req.type = 1;
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .like(SignUtilsEx.getReqRawBody(req))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        bean.currentUserLike = true;
                        bean.likeNum = bean.likeNum + 1;
                        view.respLike(position);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable throwable) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        view.showToast(throwable.getMessage());

                    }
                });
    }

    /**
     * Mirrors like against the notlike endpoint with the same request body. On success
     * currentUserLike becomes false and likeNum drops by one, 6 to 5, before respNotLike(position)
     * runs.
     */
    public void notlike(int id, int position, PostVO bean) {
        view.showProgress();
        LikeReq req = new LikeReq();
        req.postId = id;
        req.type = 1;
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .notlike(SignUtilsEx.getReqRawBody(req))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        bean.currentUserLike = false;
                        bean.likeNum = bean.likeNum - 1;
                        view.respNotLike(position);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable throwable) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        view.showToast(throwable.getMessage());

                    }
                });
    }

    /**
     * The body carries flowerNum, the post id as linkId, and the fixed type "postInfo". Only a
     * successful status adds flowerNum to the bean's heat; heat 10 with 3 flowers becomes 13, and
     * then respSendFlowers(position) runs.
     */
    public void sendFlowers(int position, int  flowerNum, PostVO bean) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("flowerNum", flowerNum+"",
                "linkId", bean.postId+ "",
                "type", "postInfo");

        String json = new JSONObject(params).toString();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .sendFlowers(SignUtilsEx.getReqRawBody(json))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        bean.heat = bean.heat + flowerNum ;
                        view.respSendFlowers(position);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable throwable) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        view.showToast(throwable.getMessage());

                    }
                });
    }

    /**
     * The post id is sent as a bare string, so 42 becomes "42", not a JSON object. The
     * SharePostTokenBean returned is passed to respSharePost together with the same bean.
     */
    public void sharePost(PostVO bean) {
        view.showProgress();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .share(SignUtilsEx.getReqRawBody(bean.postId+""))
                .enqueue(new Callback<ApiResponseBody<SharePostTokenBean>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<SharePostTokenBean>> call, Response<ApiResponseBody<SharePostTokenBean>> response) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respSharePost(response.body().getResult(),bean);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<SharePostTokenBean>> call, Throwable throwable) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        view.showToast(throwable.getMessage());

                    }
                });
    }

    /**
     * The push-token flag is reset before the request is made, so it stays false even if the
     * logout call fails.
     */
    public void user_logout() {
        AccountUtil.getInstance().setPushTokenHasUpdate(false);
        loginOut();
    }

    /**
     * Reached through user_logout. On a successful status the view gets respLogoutSuccess; an
     * error status only shows the toast.
     */
    private void loginOut(){
        view.showProgress();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .logout(SignUtilsEx.getReqRawBody(null))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respLogoutSuccess();
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable throwable) {
                        view.dismissProgress();
                        view.showToast(throwable.getMessage());
                        // A failure that is an ApiException with error code 10003 is still
                        // reported to the view as a logout, after the toast. Any other failure
                        // only dismisses progress and shows the toast.
                        if (throwable instanceof ApiException) {
                            ApiException exception = (ApiException) throwable;
                            if (exception.getErrorCode() == 10003) {
                                //直接退出登录
                                view.respLogoutSuccess();
                            }
                        }

                    }
                });
    }
}
