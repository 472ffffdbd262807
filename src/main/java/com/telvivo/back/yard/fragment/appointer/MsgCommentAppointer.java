/*
 * Loads pages of replies to the user's posts, sends unsubscribe requests and deletes messages for
 * a MsgCommentFragment. Each method builds a raw body with SignUtilsEx, creates an APIService with
 * the stored token and enqueues a Retrofit call, so the view only changes when the callback runs.
 * Every callback first clears state views with inVisibleAll, then shows a toast, the empty view or
 * a result.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.MsgCommentFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.ReplyCommentPostVO;
import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MsgCommentAppointer extends BaseAppointer<MsgCommentFragment> {


    public MsgCommentAppointer(MsgCommentFragment view) {
        super(view);
    }

    /**
     * 我的帖子的回复列表
     *
     * @param pageNo
     * @param pageSize
     */
    public void getReplyListForMyPost(int pageNo, int pageSize) {
        //_body={"pageNo": 0,"pageSize": 0 }
        Map<String, String> params = Datas.paramsOf("pageNo", "" + pageNo, "pageSize", "" + pageSize);
        // Paging values are serialised as strings: pageNo 3 and pageSize 15 produce pageNo "3" and
        // pageSize "15".
        RequestBody jsonStr = SignUtilsEx.getReqRawBody(new JSONObject(params).toString());
        Call<ApiResponseBody<List<ReplyCommentPostVO>>> call = ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).getReplyListForMyPost(jsonStr);
        call.enqueue(new Callback<ApiResponseBody<List<ReplyCommentPostVO>>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<List<ReplyCommentPostVO>>> call, Response<ApiResponseBody<List<ReplyCommentPostVO>>> response) {
                // State views are reset before the branch, and no progress was shown for this
                // request.
                view.inVisibleAll();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    view.visibleNoData();
                    return;
                }
                // The replies go to respListData as received, with no null or empty check.
                view.respListData(response.body().getResult());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<List<ReplyCommentPostVO>>> call, Throwable t) {
                // A transport or conversion failure shows the empty-data view, like a non-2xx
                // status, but with the throwable's message.
                view.inVisibleAll();
                view.visibleNoData();
                view.dismissProgress();
                view.showToast(t.getMessage());
            }
        });
    }

    /**
     * 取消关注用户
     *
     * @param authorId
     */
    public void deleteUserSubscribe(int authorId, int position) {
        view.showProgress();
        // Both values are strings in the JSON: authorId 25 gives userId "25" and type "1".
        Map<String, String> params = Datas.paramsOf("userId", authorId + "", "type", "1");
        RequestBody jsonStr = SignUtilsEx.getReqRawBody(new JSONObject(params).toString());
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).deleteUserSubscribe(jsonStr);
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.inVisibleAll();
                // A 2xx response passes the check below and ends without any further view call.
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
     * 删除消息
     */
    public void deleteMsg(String msgIds, int position) {
        view.showProgress();

        // The msgIds string becomes the raw body unchanged, without wrapping it in a JSON object.
        Call<ApiResponseBody> call = ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).deleteMsg(SignUtilsEx.getReqRawBody(msgIds));
        call.enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                view.inVisibleAll();
                view.dismissProgress();

                if (!response.isSuccessful()) {
                    view.showToast(response.message());
                    return;
                }
                // The caller's position reaches respDeleteMsg only on a 2xx response.
                view.respDeleteMsg(position);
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
