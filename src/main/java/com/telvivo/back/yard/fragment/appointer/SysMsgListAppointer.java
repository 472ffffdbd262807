/*
 * Loads one page of the user's system messages and deletes single messages, and reports each
 * outcome to the SysMsgListFragment held as view by the base class. Both requests build a service
 * with the current token from SignUtilsEx and wrap their body with getReqRawBody. Retrofit's
 * enqueue runs them asynchronously, so the fragment hears of a result only through the callbacks.
 * The list request sends page number and size as a JSON object of string values, and the delete
 * request sends the bare message id. A non-2xx HTTP status shows the response's status message as
 * a toast, and a transport failure shows the throwable's message.
 */
package com.telvivo.back.yard.fragment.appointer;

import com.telvivo.back.yard.fragment.SysMsgListFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.SysMsgListVO;
import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SysMsgListAppointer extends BaseAppointer<SysMsgListFragment> {

    public SysMsgListAppointer(SysMsgListFragment fragment) {
        super(fragment);
    }

    /**
     * Both numbers are turned into strings before they go into the map, so pageNo 2 and pageSize
     * 20 are sent as "pageNo":"2" and "pageSize":"20" inside one JSON object.
     */
    public void getMySysMsgList(int pageNo, int pageSize) {
        Map<String, String> map = Datas.paramsOf("pageNo", pageNo + "", "pageSize", pageSize + "");
        String s = new JSONObject(map).toString();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken()).getMySysMsgList(SignUtilsEx.getReqRawBody(s))
                .enqueue(new Callback<ApiResponseBody<SysMsgListVO>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<SysMsgListVO>> call, Response<ApiResponseBody<SysMsgListVO>> response) {
                        // Visible states are cleared first so that what stays on screen afterwards
                        // is either the no-data state or the list handed over below.
                        view.inVisibleAll();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            view.visibleNoData();
                            return;
                        }
                        // Only the result payload is passed on and the wrapper's other fields are
                        // not checked here, so any 2xx reply counts as success.
                        view.respListData(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<SysMsgListVO>> call, Throwable t) {
                        view.inVisibleAll();
                        view.visibleNoData();
                        view.dismissProgress();
                        view.showToast(t.getMessage());
                    }
                });
    }


    /**
     * posi never goes to the server; it is kept for the success callback so the fragment knows
     * which row the deleted message belongs to.
     */
    public void deleteMsg(int posi,String msgId) {
        // The progress shown here is dismissed in both callbacks, whether the reply is a success,
        // an HTTP error or a transport failure.
        view.showProgress();
        ServiceUtil.createService(APIService.class,SignUtilsEx.getToken()).deleteMsg(SignUtilsEx.getReqRawBody(msgId))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.inVisibleAll();
                        view.dismissProgress();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }
                        // The fragment is told of the deletion only on a 2xx reply; on an error it
                        // gets just the toast, and the row is left to the fragment.
                        view.respDeleteMsg(posi);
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
