/*
 * Loads pages of the current user's friends for AtFriendsFragment. getMyFriendUserList sends the
 * page number and size as a JSON string body, passing the SignUtilsEx token to createService. It
 * hands the returned PostUserVO list to the fragment, or shows the no-data view on a non-2xx reply
 * or a transport failure.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.AtFriendsFragment;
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

/**
 * 详情: 获取我的朋友列表
 */
public class AtFriendsAppointer extends BaseAppointer<AtFriendsFragment> {

    public AtFriendsAppointer(AtFriendsFragment view) {
        super(view);
    }


    /**
     * 获取我的朋友列表
     */
    public void getMyFriendUserList(int pageNo, int pageSize) {
        // Both numbers are stringified, so page 1 of size 10 goes out as
        // {"pageNo":"1","pageSize":"10"}, with the key order not fixed.
        Map<String, String> params = Datas.paramsOf("pageNo", pageNo + "", "pageSize", pageSize + "");
        String jsonStr = new JSONObject(params).toString();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .getMyFriendUserList(SignUtilsEx.getReqRawBody(jsonStr))
                .enqueue(new Callback<ApiResponseBody<List<PostUserVO>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<PostUserVO>>> call, Response<ApiResponseBody<List<PostUserVO>>> response) {
                        // Every loading indicator is hidden before the outcome is checked, so a
                        // failed page leaves only the no-data view showing.
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            view.visibleNoData();
                            return;
                        }
                        // The list from the envelope goes to respListData as received, with no
                        // paging state kept here.
                        view.respListData(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<List<PostUserVO>>> call, Throwable t) {
                        view.inVisibleAll();
                        view.visibleNoData();
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }
}
