/*
 * Loads and clears the message screen of a NaviMsgFragment. Each public method builds an
 * APIService with the current token, wraps its argument with SignUtilsEx.getReqRawBody, enqueues
 * the call and answers the view from the Retrofit callback. A 2xx reply goes to one of the view's
 * resp methods, while a non-2xx status or a transport failure shows a toast instead. The only
 * shared state is the view inherited from BaseAppointer, and loading indicators are cleared with
 * inVisibleAll before any outcome is handled.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.NaviMsgFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.MyMessageVO;
import com.telvivo.back.yard.utils.AccountUtil;
import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NaviMsgAppointer extends BaseAppointer<NaviMsgFragment> {

    public NaviMsgAppointer(NaviMsgFragment view) {
        super(view);
    }



    /**
     * Asks the server for the signed-in user's messages with an empty body and hands the result
     * object to respListData, so the view has one entry point for both loaded data and the
     * logged-out case.
     */
    public void getMyMessageList() {
        // 未登录时直接返回空列表
        if (!AccountUtil.getInstance().hasLogin()) {
            // Returning null here, without any request, means respListData must cope with a null
            // argument.
            view.respListData(null);
            return;
        }

        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .getMyMessageList(SignUtilsEx.getReqRawBody(null))
                .enqueue(new Callback<ApiResponseBody<MyMessageVO>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<MyMessageVO>> call, Response<ApiResponseBody<MyMessageVO>> response) {
                        view.inVisibleAll();

                        // Only the HTTP status is checked: a 2xx reply goes straight to
                        // respListData, and anything else shows the status message and the no-data
                        // state.
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());

                            view.visibleNoData();
                            return;
                        }


                        view.respListData(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<MyMessageVO>> call, Throwable t) {
                        // Failure clears loading, shows no-data and closes any progress dialog
                        // before toasting the throwable's message, so the screen never stays in a
                        // loading state.
                        view.inVisibleAll();
                        view.visibleNoData();
                        view.dismissProgress();

                        view.showToast(t.getMessage());
                    }
                });
    }


    // 删除会话列表的某人-聊天记录
    public void deleteUserChatHold(String userId, int position) {
        // The user id is sent alone as the raw body, while position stays local and is handed back
        // to respDeleteUserChatHold only after a 2xx reply.
        view.showProgress();

        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .deleteUserChatHold(SignUtilsEx.getReqRawBody(userId))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.inVisibleAll();
                        // The dialog opened before the request is closed on both callback paths,
                        // so an error never leaves it on screen.
                        view.dismissProgress();

                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                        view.respDeleteUserChatHold(position);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.inVisibleAll();
                        view.dismissProgress();

                        view.showToast(t.getMessage());
                    }
                });
    }


    //删除全部消息
    public void deleteMsg() {
        // The body is the string "0", built as "" + 0, and NewFriendAppointer calls the same
        // deleteMsg endpoint with a single message id.
        view.showProgress();

        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .deleteMsg(SignUtilsEx.getReqRawBody("" + 0))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.inVisibleAll();
                        view.dismissProgress();

                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }


                        // respDeleteMsg takes no arguments, so on success the view only learns
                        // that the delete went through.
                        view.respDeleteMsg();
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
