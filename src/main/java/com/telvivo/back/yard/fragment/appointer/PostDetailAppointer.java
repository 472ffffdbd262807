/*
 * Sends the network requests behind the post-detail screen and hands each result back to the
 * PostDetailFragment stored by BaseAppointer as view. Every public method builds an APIService
 * through ServiceUtil with the SignUtilsEx token, wraps its payload with SignUtilsEx.getReqRawBody
 * and enqueues the call, so the method returns at once and the result arrives later in a callback.
 * Each callback first hides the fragment's content states, then shows either the result or a toast
 * with the error text. The like, notlike and sendFlowers methods also change the model object
 * passed in, and only after a 2xx status, before asking the view to redraw that position. No
 * method depends on another having run first.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.PostDetailFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.LikeReq;
import com.telvivo.back.yard.http.ReplyListForMyPostReq;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.PostDetailVO;
import com.telvivo.back.yard.model.PostVO;
import com.telvivo.back.yard.model.ReplyCommentPostVO;
import com.telvivo.back.yard.model.SharePostTokenBean;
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
 * Keeps no fields of its own; every callback reaches the fragment through the view passed to the
 * BaseAppointer constructor.
 */
public class PostDetailAppointer extends BaseAppointer<PostDetailFragment> {
    public PostDetailAppointer(PostDetailFragment view) {
        super(view);
    }

    /**
     * Loads one post; the id is sent as its decimal string, e.g. 42 becomes "42", rather than
     * inside a JSON object.
     */
    public void detail(int id) {
        APIService service = ServiceUtil.createService(APIService.class, SignUtilsEx.getToken());
        Call<ApiResponseBody<PostDetailVO>> respCall = service.detail(SignUtilsEx.getReqRawBody(id + ""));
        respCall.enqueue(new Callback<ApiResponseBody<PostDetailVO>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<PostDetailVO>> call, Response<ApiResponseBody<PostDetailVO>> response) {
                // A non-2xx HTTP status hides all content states, shows the status message and
                // switches to the empty-data state instead of delivering a result.
                if (!response.isSuccessful()) {
                    view.inVisibleAll();
                    view.showToast(response.message());
                    view.visibleNoData();
                    return;
                }
                // On a 2xx status the unwrapped result of the body goes straight to respDetail.
                view.respDetail(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<PostDetailVO>> call, Throwable throwable) {
                // Retrofit calls onFailure when no HTTP response is obtained or processing throws,
                // e.g. no connection or a timeout, and the throwable's message becomes the toast
                // text.
                view.dismissProgress();
                view.inVisibleAll();
                view.visibleNoData();
                view.showToast(throwable.getMessage());
            }
        });
    }

    /**
     * Fetches one page of replies; pageNo and pageSize go into the request unchanged, so the
     * caller does the paging arithmetic.
     */
    public void getReplyPageListForPost(int postId, int pageNo, int pageSize) {
        APIService service = ServiceUtil.createService(APIService.class, SignUtilsEx.getToken());
        // The request object is passed to getReqRawBody as is, whereas reply and addMyCollection
        // first build a JSON string themselves.
        ReplyListForMyPostReq req = new ReplyListForMyPostReq();
        req.postId = postId;
        req.pageNo = pageNo;
        req.pageSize = pageSize;
        Call<ApiResponseBody<List<ReplyCommentPostVO>>> respCall = service.getReplyPageListForPost(SignUtilsEx.getReqRawBody(req));
        respCall.enqueue(new Callback<ApiResponseBody<List<ReplyCommentPostVO>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<ReplyCommentPostVO>>> call, Response<ApiResponseBody<List<ReplyCommentPostVO>>> response) {
                // Content states are hidden on every response, before the branch, so whatever is
                // shown next replaces them.
                view.inVisibleAll();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    view.visibleNoData();
                    return;
                }
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<ReplyCommentPostVO>>> call, Throwable throwable) {
                view.inVisibleAll();
                // A failed load still calls respListData, passing null instead of a list, so the
                // fragment has to accept a null page.
                view.respListData(null);
                view.dismissProgress();
                view.showToast(throwable.getMessage());
            }
        });
    }

    // 点赞
    public void like(int postId, int position, PostDetailVO item) {
        // The progress indicator shown here is dismissed in both callbacks.
        view.showProgress();
        APIService service = ServiceUtil.createService(APIService.class, SignUtilsEx.getToken());
        LikeReq req = new LikeReq();
        req.postId = postId;
        // The type is fixed at 1, the same value sent by both like overloads and by notlike.
        req.type = 1;
        Call<ApiResponseBody> responseCall = service.like(SignUtilsEx.getReqRawBody(req));
        responseCall.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.inVisibleAll();
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The local model changes only after the server accepts the like, e.g. likeNum 5
                // becomes 6 and currentUserLike becomes true, and then respLike redraws the row at
                // position.
                item.currentUserLike = true;
                item.likeNum += 1;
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

    // 回复
    public void reply(int postId, String content, int replyId) {
        view.showProgress();
        APIService service = ServiceUtil.createService(APIService.class, SignUtilsEx.getToken());
        // Every value is a string because the map is String to String; a replyId of 0 is sent as
        // an empty string instead of "0", while any other value, e.g. 17, goes as "17".
        Map<String, String> map = Datas.paramsOf("postId", "" + postId, "content", content, "replyId", replyId == 0 ? "" : "" + replyId);
        // JSONObject turns the map into text such as {"postId":"8","content":"hi","replyId":""};
        // org.json does not promise any key order.
        String jsonStr = new JSONObject(map).toString();
        Call<ApiResponseBody<ReplyCommentPostVO>> responseCall = service.reply(SignUtilsEx.getReqRawBody(jsonStr));
        responseCall.enqueue(new Callback<ApiResponseBody<ReplyCommentPostVO>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<ReplyCommentPostVO>> call, Response<ApiResponseBody<ReplyCommentPostVO>> response) {
                view.inVisibleAll();
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respReply(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<ReplyCommentPostVO>> call, Throwable throwable) {
                view.inVisibleAll();
                view.dismissProgress();
                // A failure also calls respReply, passing null, so the view has to handle a
                // missing reply object.
                view.respReply(null);
                view.showToast(throwable.getMessage());
            }
        });
    }

    // 收藏 帖子
    public void addMyCollection(int targetId) {
        view.showProgress();
        APIService service = ServiceUtil.createService(APIService.class, SignUtilsEx.getToken());
        // The type is always the string "2", and targetId is sent as its decimal string.
        Map<String, String> map = Datas.paramsOf("targetId", "" + targetId, "type", "2");
        String jsonStr = new JSONObject(map).toString();
        Call<ApiResponseBody> responseCall = service.addMyCollection(SignUtilsEx.getReqRawBody(jsonStr));
        responseCall.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.inVisibleAll();
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respAddMyCollection();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable throwable) {
                view.inVisibleAll();
                view.dismissProgress();
                view.showToast(throwable.getMessage());
            }
        });
    }

    // 取消收藏 帖子
    public void deleteMyCollection(int id) {
        view.showProgress();
        APIService service = ServiceUtil.createService(APIService.class, SignUtilsEx.getToken());
        // Unlike addMyCollection, the body is just the id as a string, e.g. 9 becomes "9", with no
        // JSON wrapper.
        Call<ApiResponseBody> responseCall = service.deleteMyCollection(SignUtilsEx.getReqRawBody(id + ""));
        responseCall.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.inVisibleAll();
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respDeleteMyCollection();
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
     * Overload of like for a PostVO. The request is identical, and only the model whose
     * currentUserLike and likeNum are updated differs. Java chooses between the two overloads by
     * the static type of the third argument.
     */
    public void like(int postId, int position, PostVO data) {
        view.showProgress();
        APIService service = ServiceUtil.createService(APIService.class, SignUtilsEx.getToken());
        LikeReq req = new LikeReq();
        req.postId = postId;
        req.type = 1;
        Call<ApiResponseBody> responseCall = service.like(SignUtilsEx.getReqRawBody(req));
        responseCall.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.inVisibleAll();
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                data.currentUserLike = true;
                data.likeNum += 1;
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
     * Sends the unlike request with the same LikeReq shape and type 1 as like, but through
     * service.notlike.
     */
    public void notlike(int postId, int position, PostDetailVO data) {
        view.showProgress();
        APIService service = ServiceUtil.createService(APIService.class, SignUtilsEx.getToken());
        LikeReq req = new LikeReq();
        req.postId = postId;
        req.type = 1;
        Call<ApiResponseBody> responseCall = service.notlike(SignUtilsEx.getReqRawBody(req));
        responseCall.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.inVisibleAll();
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // Reverses a like on success, e.g. likeNum 6 becomes 5 and currentUserLike becomes
                // false, then respNotLike redraws the row at position.
                data.currentUserLike = false;
                data.likeNum -= 1;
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
     * The linked id comes from data.postId, not from an argument, and the type string is always
     * "postInfo".
     */
    public void sendFlowers(int position, int sendFlowersCount, PostDetailVO data) {
        view.showProgress();
        APIService service = ServiceUtil.createService(APIService.class, SignUtilsEx.getToken());
        // sendFlowersCount is sent as a string, e.g. 3 becomes "3", together with the post id as
        // linkId.
        Map<String, String> map = Datas.paramsOf("flowerNum", sendFlowersCount + "", "linkId", "" +
                data.postId, "type", "postInfo");
        String jsonStr = new JSONObject(map).toString();
        Call<ApiResponseBody> responseCall = service.sendFlowers(SignUtilsEx.getReqRawBody(jsonStr));
        responseCall.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.inVisibleAll();
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // heat grows by exactly the number of flowers sent, e.g. heat 40 with 3 flowers
                // gives 43, and this happens only after a 2xx status.
                data.heat += sendFlowersCount;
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

    // 分享
    public void sharePost(PostDetailVO data) {
        view.showProgress();
        APIService service = ServiceUtil.createService(APIService.class, SignUtilsEx.getToken());
        // The body is the post id as plain text; the returned token bean and the same data object
        // are both passed to respSharePost.
        Call<ApiResponseBody<SharePostTokenBean>> responseCall = service.share(SignUtilsEx.getReqRawBody(String.valueOf(data.postId)));
        responseCall.enqueue(new Callback<ApiResponseBody<SharePostTokenBean>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<SharePostTokenBean>> call, Response<ApiResponseBody<SharePostTokenBean>> response) {
                view.inVisibleAll();
                view.dismissProgress();
                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                view.respSharePost(response.body().getResult(), data);
            }

            @Override
            public void onFailure(Call<ApiResponseBody<SharePostTokenBean>> call, Throwable throwable) {
                view.inVisibleAll();
                view.dismissProgress();
                view.showToast(throwable.getMessage());
            }
        });
    }
}
