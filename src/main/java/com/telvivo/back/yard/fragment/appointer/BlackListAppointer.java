/*
 * Sends the fragment's requests for a paged list, for row deletions, for answering a friend
 * application and for deleting a message, and reports each outcome back to the BlackListFragment
 * held in the inherited view field. Every method builds an APIService with SignUtilsEx.getToken(),
 * wraps its payload with SignUtilsEx.getReqRawBody and enqueues it, so the method returns before
 * any result arrives. Each callback first clears the fragment's loading indicators. It then either
 * shows the HTTP message in a toast or, for three of the five calls, hands the result or the
 * caller's row position back to the fragment.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.BlackListFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.MyUserFriendBlackVO;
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

public class BlackListAppointer extends BaseAppointer<BlackListFragment>{
    public BlackListAppointer(BlackListFragment view) {
        super(view);
    }

    /**
     * Requests one page. The ints become strings before JSON encoding, so page 2 and pageSize 20
     * are sent as the string values "2" and "20". No progress dialog is opened for this request.
     */
    public void getMyUserFriendBlackList(int page, int pageSize) {
        Map<String, String> params = Datas.paramsOf("pageNo", "" + page, "pageSize", "" + pageSize);
        String paramsJson = new JSONObject(params).toString();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .getMyUserFriendBlackList(SignUtilsEx.getReqRawBody(paramsJson))
                .enqueue(new Callback<ApiResponseBody<List<MyUserFriendBlackVO>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<MyUserFriendBlackVO>>> call
                            , Response<ApiResponseBody<List<MyUserFriendBlackVO>>> response) {
                        // inVisibleAll runs before the status check so the loading state is
                        // cleared on both paths. A non-2xx status shows the HTTP reason phrase and
                        // the no-data view, while a 2xx status passes the body's result list to
                        // the fragment.
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            view.visibleNoData();
                            return;
                        }

                        view.respListData(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<List<MyUserFriendBlackVO>>> call, Throwable t) {
                        // Network or conversion errors arrive here instead of in onResponse. The
                        // list area switches to the no-data view and the throwable's message is
                        // shown.
                        view.inVisibleAll();
                        view.visibleNoData();
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }

    /**
     * The token parameter is the request body itself, separate from the stored token used to build
     * the service. position is not sent; it is only passed to respDeleteUserFriendBlack on a 2xx
     * response.
     */
    public void deleteUserFriendBlack(final String token, final int position) {
        view.showProgress();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .deleteUserFriendBlack(SignUtilsEx.getReqRawBody(token))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call
                            , Response<ApiResponseBody> response) {
                        // Progress is dismissed before the status check, so a failed delete does
                        // not leave the dialog up.
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respDeleteUserFriendBlack(position);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.showToast(t.getMessage());
                    }
                });

    }

    /**
     * Follows the same flow as deleteUserFriendBlack. data goes out unchanged as the raw body, and
     * position is reported back only on a 2xx response. A non-2xx status or a network failure just
     * shows a toast.
     */
    public void deleteFriend(final String data, final int position) {
        view.showProgress();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .deleteFriend(SignUtilsEx.getReqRawBody(data))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call
                            , Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        view.respDeleteFriend(position);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.showToast(t.getMessage());
                    }
                });
    }

    /**
     * Builds agree, remark and userFriendId with the two ints as strings. For example,
     * userFriendId 7, agree 1 and remark "ok" become the string values "7", "1" and "ok".
     */
    public void agreeNewFriendApply(int userFriendId, int agree, String remark) {
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("agree", "" + agree, "remark", remark,
                "userFriendId", "" + userFriendId);
        String paramsJson = new JSONObject(params).toString();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .agreeNewFriendApply(SignUtilsEx.getReqRawBody(paramsJson))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call
                            , Response<ApiResponseBody> response) {
                        // On a 2xx response this callback only clears the indicators and the
                        // progress dialog; nothing is reported back to the fragment.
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
     * msgId alone, converted to its decimal string such as "42", is the request body.
     */
    public void deleteMsg(int msgId, int position) {
        view.showProgress();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .deleteMsg(SignUtilsEx.getReqRawBody("" + msgId))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call
                            , Response<ApiResponseBody> response) {
                        // As in agreeNewFriendApply, a 2xx response only resets the indicators and
                        // dismisses progress.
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
