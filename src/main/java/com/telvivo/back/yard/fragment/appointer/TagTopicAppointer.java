/*
 * Fetches the topic list for TagTopicFragment in one asynchronous request with a null body wrapped
 * by getReqRawBody and no token argument. Success hands the result list to respListData. An HTTP
 * error or a transport failure ends in a toast plus the no-data state.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.TagTopicFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.TopicVO;
import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TagTopicAppointer extends BaseAppointer<TagTopicFragment> {

    public TagTopicAppointer(TagTopicFragment fragment) {
        super(fragment);
    }

    public void getTopicList() {
        ServiceUtil.createService(APIService.class).getTopicList(SignUtilsEx.getReqRawBody(null))
                .enqueue(new Callback<ApiResponseBody<List<TopicVO>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<TopicVO>>> call, Response<ApiResponseBody<List<TopicVO>>> response) {
                        // Clearing first means a late reply replaces whatever loading or content
                        // state was showing.
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            view.visibleNoData();
                            return;
                        }
                        // Only the result payload is read, so a 2xx reply with an empty list still
                        // takes the data path, not the no-data path.
                        view.respListData(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<List<TopicVO>>> call, Throwable t) {
                        view.inVisibleAll();
                        view.visibleNoData();
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }
}
