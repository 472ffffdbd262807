/*
 * Drives the screen of the signed-in user's own posts. It pages in posts tagged with the current
 * user id and performs like, unlike, flower-giving, sharing and deletion, each as an asynchronous
 * Retrofit call signed through SignUtilsEx. For like, unlike and flowers, the PostVO the caller
 * passes is changed in place only after a 2xx reply, and then the fragment gets the position to
 * refresh. Sharing hands the server's token result to the fragment along with the post, and
 * deletion only reports success. Any non-2xx status or transport error ends in a toast with no
 * local change.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.MineDynamicFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.LikeReq;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.PostVO;
import com.telvivo.back.yard.model.SharePostTokenBean;
import com.telvivo.back.yard.utils.AccountUtil;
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

public class MineDynamicAppointer extends BaseAppointer<MineDynamicFragment> {
    public MineDynamicAppointer(MineDynamicFragment view) {
        super(view);
    }

    /**
     * Reuses the search endpoint and adds createBy, the user id read from AccountUtil at the time
     * of the call. For example, pageNo 1, pageSize 10 and user id 42 are sent as the string fields
     * "1", "10" and "42".
     */
    public void getSearchList(int pageNo, int pageSize) {//搜索我动态
        Map<String, String> params = Datas.paramsOf("pageNo", pageNo + "", "pageSize", pageSize + "", "createBy", AccountUtil.getInstance().getUserInfo().userId + "");
        String paramString = new JSONObject(params).toString();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).search(SignUtilsEx.getReqRawBody(paramString))
                .enqueue(new Callback<ApiResponseBody<List<PostVO>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<PostVO>>> call, Response<ApiResponseBody<List<PostVO>>> response) {
                        view.inVisibleAll();
                        // On a non-2xx status the toast and the no-data state replace the list,
                        // and respListData is not called.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            view.visibleNoData();
                            return;
                        }

                        // No paging state is kept here, so the caller chooses pageNo on every
                        // call, and the posts arrive exactly as the server returned them.
                        view.respListData(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<List<PostVO>>> call, Throwable t) {
                        view.inVisibleAll();
                        view.visibleNoData();
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }

    /**
     * Only postId is sent, with type fixed at 1. position and bean are kept only for the local
     * update after success.
     */
    public void like(int postId, final int position, final PostVO bean) {
        view.showProgress();
        LikeReq req = new LikeReq();
        req.postId = postId;
        req.type = 1;
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).like(SignUtilsEx.getReqRawBody(req))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                        // After a 2xx reply the post is marked as liked and its count rises by
                        // one, for example from 3 to 4. currentUserLike is not checked first, so
                        // repeated successful calls keep adding.
                        bean.currentUserLike = true;
                        bean.likeNum = bean.likeNum + 1;
                        view.respLike(position);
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
     * Sends the same LikeReq fields as like, but to the notlike endpoint.
     */
    public void notlike(int postId, final int position, final PostVO bean) {
        view.showProgress();
        LikeReq req = new LikeReq();
        req.postId = postId;
        req.type = 1;
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).notlike(SignUtilsEx.getReqRawBody(req))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                        // After a 2xx reply, likeNum is decremented without a check, for example
                        // from 4 to 3, or from 0 to -1, and the like flag is cleared.
                        bean.currentUserLike = false;
                        bean.likeNum = bean.likeNum - 1;
                        view.respNotLike(position);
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
     * The flower count and bean.postId are sent as strings, with type fixed to postInfo, so the
     * post to credit always comes from bean.
     */
    public void sendFlowers(final int position, final int flowerNum, final PostVO bean) {
        view.showProgress();

        Map<String, String> params = Datas.paramsOf("flowerNum", flowerNum + "", "linkId", bean.postId + "", "type", "postInfo");
        String paramString = new JSONObject(params).toString();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).sendFlowers(SignUtilsEx.getReqRawBody(paramString))
                .enqueue(new Callback<ApiResponseBody>() {

                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                        // Heat rises by the number of flowers just sent, for example 12 plus 3
                        // gives 15, and only after a 2xx reply.
                        bean.heat = bean.heat + flowerNum;
                        view.respSendFlowers(position);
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
     * Requests a share token for the post. The body is just the post id as a plain string, for
     * example 17 becomes "17", rather than a key/value JSON object like the other requests.
     */
    public void sharePost(final PostVO bean) {
        view.showProgress();

        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).share(SignUtilsEx.getReqRawBody(String.valueOf(bean.postId)))
                .enqueue(new Callback<ApiResponseBody<SharePostTokenBean>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<SharePostTokenBean>> call, Response<ApiResponseBody<SharePostTokenBean>> response) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                        // The same bean is returned along with the token so the fragment has the
                        // post next to it. No PostVO field is changed.
                        view.respSharePost(response.body().getResult(), bean);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<SharePostTokenBean>> call, Throwable t) {
                        view.inVisibleAll();
                        view.dismissProgress();

                        view.showToast(t.getMessage());
                    }
                });
    }

    /**
     * The caller supplies the complete body string. Success only calls respDeletePost with no
     * position, so no list entry is removed here.
     */
    public void deletePost(String paramString) {
        view.showProgress();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).deletePost(SignUtilsEx.getReqRawBody(paramString))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                        view.respDeletePost();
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
