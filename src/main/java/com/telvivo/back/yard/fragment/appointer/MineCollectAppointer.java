/*
 * Drives the my-collections screen. It pages in collected posts and performs like, unlike,
 * collect, uncollect and flower-giving actions, each as an asynchronous Retrofit call signed
 * through SignUtilsEx. Request data is either a LikeReq object or a string map turned into JSON,
 * and getReqRawBody wraps it in both cases. For like, unlike, collect and flowers, the PostVO the
 * caller passes is changed in place only after a 2xx reply, and then the fragment is told which
 * position to refresh. Non-2xx statuses and transport errors only show a toast and leave the
 * PostVO as it was.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.MineCollectFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.LikeReq;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.PostVO;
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

public class MineCollectAppointer extends BaseAppointer<MineCollectFragment> {
    public MineCollectAppointer(MineCollectFragment view) {
        super(view);
    }

    /**
     * Numbers are turned into strings before the JSON is built, so pageNo 2 and pageSize 20 are
     * sent as the string fields "2" and "20".
     */
    public void getMyCollectionList(int pageNo, int pageSize){
        Map<String, String> params = Datas.paramsOf("pageNo", pageNo + "", "pageSize", pageSize + "");
        String paramString = new JSONObject(params).toString();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).getMyCollectionList(SignUtilsEx.getReqRawBody(paramString))
                .enqueue(new Callback<ApiResponseBody<List<PostVO>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<PostVO>>> call, Response<ApiResponseBody<List<PostVO>>> response) {
                        view.inVisibleAll();
                        // A non-2xx page load shows the reason as a toast and switches to the
                        // no-data state without handing any list to the fragment.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            view.visibleNoData();
                            return;
                        }

                        // This class keeps no paging state, so the caller must supply the right
                        // pageNo on every call. The posts are passed on exactly as the server
                        // returned them.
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
     * Only postId goes to the server; position and bean are used only to update the local copy
     * afterwards. type is fixed at 1 here and in notlike, so both calls send the same request
     * shape and differ only in the endpoint.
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

                        // Local fields change only after a 2xx reply. For example, likeNum 7
                        // becomes 8 and currentUserLike turns true, and then the row at position
                        // is refreshed. currentUserLike is not checked first, so two successful
                        // calls add 2.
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
     * Collects the post identified by id, sent as targetId together with the fixed type string
     * "2". Both values are strings in the JSON body. The id is a separate argument, so it is not
     * read from bean.
     */
    public void addMyCollection(final int position, int id, final PostVO bean) {
        view.showProgress();

        Map<String, String> params = Datas.paramsOf("targetId", id + "", "type", "2");
        String paramString = new JSONObject(params).toString();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).addMyCollection(SignUtilsEx.getReqRawBody(paramString))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                        // Only the collected flag on the local post changes before the row at
                        // position is refreshed.
                        bean.currentUserCollect = true;
                        view.respAddMyCollection(position);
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
     * The caller builds the whole JSON body string. Unlike addMyCollection, no PostVO is updated
     * and no position is passed, so success only calls respDeletePost.
     */
    public void deleteMyCollection(String paramString) {
        view.showProgress();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).deleteMyCollection(SignUtilsEx.getReqRawBody(paramString))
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

                        // After a 2xx reply, currentUserLike becomes false and likeNum drops by
                        // one, for example from 8 to 7. The count is decremented without any
                        // check, so 0 would become -1.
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
     * Gives flowerNum flowers to the post. linkId comes from bean.postId rather than from a
     * separate argument, and type is the fixed string postInfo.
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

                        // Heat grows by exactly the number of flowers sent, and only after a 2xx
                        // reply. For example, heat 40 with flowerNum 5 becomes 45.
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
}
