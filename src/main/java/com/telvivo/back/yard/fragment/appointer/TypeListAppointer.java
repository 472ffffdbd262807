/*
 * Drives TypeListFragment: a circle list request, a filtered and paged post search, and like,
 * unlike, send-flowers and share actions on a single post. Every request is asynchronous, and all
 * but the circle list pass the user's token. like, notlike and sendFlowers change the PostVO they
 * receive in place, and only after a 2xx reply. They then give the fragment the row position to
 * redraw, so the caller must pass the same object the list shows. Errors end in a toast, and the
 * list requests also show the no-data state.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.TypeListFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.LikeReq;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.PostVO;
import com.telvivo.back.yard.model.SharePostTokenBean;
import com.telvivo.back.yard.model.SysSocialCircleVO;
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

public class TypeListAppointer extends BaseAppointer<TypeListFragment> {

    public TypeListAppointer(TypeListFragment fragment) {
        super(fragment);
    }

    /**
     * The body is getReqRawBody of null and no token argument is passed to createService.
     */
    public void getSysSocialCircleList() {
        ServiceUtil.createService(APIService.class).getSysSocialCircleList(SignUtilsEx.getReqRawBody(null)).enqueue(new Callback<ApiResponseBody<List<SysSocialCircleVO>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<SysSocialCircleVO>>> call, Response<ApiResponseBody<List<SysSocialCircleVO>>> response) {
                // Only the HTTP error path changes the view here: it shows a toast, clears the
                // states and shows the no-data state.
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    view.inVisibleAll();
                    view.visibleNoData();
                    return;
                }
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<SysSocialCircleVO>>> call, Throwable t) {
                view.dismissProgress();
                view.inVisibleAll();
                view.visibleNoData();
                view.showToast(t.getMessage());
            }
        });
    }


    public void getSearchList(int circleId, int orderBy,int subscribed, int pageNo, int pageSize) {
        // orderBy and subscribed use 0 to mean "not set" and are then sent as empty strings, not
        // "0". For example, orderBy 0 and subscribed 1 give "orderBy":"" and "subscribed":"1",
        // while circleId is always sent as its number.
        Map<String, String> map = Datas.paramsOf("pageNo", pageNo + "", "pageSize", pageSize + "",
                "circleId", circleId + "",
                "orderBy", orderBy == 0 ? "" : "" + orderBy
                , "subscribed", subscribed == 0 ? "" : "" + subscribed
        );
        String s = new JSONObject(map).toString();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).search(SignUtilsEx.getReqRawBody(s))
                .enqueue(new Callback<ApiResponseBody<List<PostVO>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<PostVO>>> call, Response<ApiResponseBody<List<PostVO>>> response) {
                        // States are cleared before the branch, so each reply leaves either the
                        // delivered list or the no-data state.
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            view.visibleNoData();
                            return;
                        }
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
     * Only id reaches the server; posi and bean are held for the success callback.
     */
    public void like(int id, int posi, PostVO bean) {
        view.showProgress();
        LikeReq req = new LikeReq();
        req.postId = id;
        // type is fixed at 1 for both like and notlike, so the two differ only in the endpoint
        // they call.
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
                        // The local copy is updated only after a 2xx reply, so likeNum 5 becomes 6
                        // and currentUserLike turns true, and then the fragment redraws row posi.
                        bean.currentUserLike = true;
                        bean.likeNum = bean.likeNum + 1;
                        view.respLike(posi);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }

    public void notlike(int id, int posi, PostVO bean) {
        view.showProgress();
        LikeReq req = new LikeReq();
        req.postId = id;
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
                        // This mirrors like: likeNum 6 becomes 5, currentUserLike turns false, and
                        // row posi is redrawn.
                        bean.currentUserLike = false;
                        bean.likeNum = bean.likeNum - 1;
                        view.respNotLike(posi);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }


    public void sendFlowers(int posi, int flowerNum, PostVO bean) {
        view.showProgress();
        // linkId comes from bean.postId, not from a separate argument, and type is always
        // "postInfo". For example, 3 flowers on post 42 send "flowerNum":"3","linkId":"42".
        Map<String, String> map = Datas.paramsOf("flowerNum", flowerNum + "", "linkId", bean.postId + "", "type", "postInfo");
        String s = new JSONObject(map).toString();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).sendFlowers(SignUtilsEx.getReqRawBody(s))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // heat goes up by the number of flowers sent, so 100 plus 5 gives 105,
                        // with no fresh fetch from the server.
                        bean.heat = bean.heat + flowerNum;
                        view.respSendFlowers(posi);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }

    public void sharePost(PostVO bean) {
        view.showProgress();
        // The body is the post id as a plain string, not a JSON object.
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).share(SignUtilsEx.getReqRawBody(bean.postId + ""))
                .enqueue(new Callback<ApiResponseBody<SharePostTokenBean>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<SharePostTokenBean>> call, Response<ApiResponseBody<SharePostTokenBean>> response) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // bean is passed back with the server's SharePostTokenBean, so the
                        // fragment gets both the post and the share result in one call.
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


}
