/*
 * Loads the user's bank card list and deletes a cash address after a confirmation dialog, passing
 * results back to the CashAddressSelectFragment in the view field. Deletion takes two steps.
 * showDeleteCashAddressDialog shows a two-button dialog, and only its ok button calls
 * user_deleteCashAddress. That method sends the request and, on a 2xx response, returns the row
 * position and addrId to the fragment. Both requests are enqueued, and their callbacks clear
 * progress and loading before handling the status.
 */
package com.telvivo.back.yard.fragment.appointer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.telvivo.back.yard.R;
import com.telvivo.back.yard.fragment.CashAddressSelectFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.MyBankCardVO;
import com.telvivo.back.yard.utils.AccountUtil;
import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.dialog.MessageTwoAlertDialog;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.base.lib.utils.Views;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CashAddressSelectAppointer extends BaseAppointer<CashAddressSelectFragment> {
    public CashAddressSelectAppointer(CashAddressSelectFragment view) {
        super(view);
    }

    /**
     * No parameters are sent; getReqRawBody receives null, and the service carries
     * SignUtilsEx.getToken().
     */
    public void getMyBankCardList(){
        view.showProgress();
        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .getMyBankCardList(SignUtilsEx.getReqRawBody(null))
                .enqueue(new Callback<ApiResponseBody<List<MyBankCardVO>>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<List<MyBankCardVO>>> call
                            , Response<ApiResponseBody<List<MyBankCardVO>>> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                        // A 2xx status passes the body's result list to the fragment. Any other
                        // status toasts the reason phrase without calling respListData.
                        view.respListData(response.body().getResult());
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<List<MyBankCardVO>>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.showToast(t.getMessage());
                    }
                });
    }

    /**
     * posi and addrId are captured by the listeners. They reach user_deleteCashAddress only if the
     * user presses the view with id ok_btn; a click on any other view does nothing here.
     */
    public void showDeleteCashAddressDialog(final int posi, final String addrId) {
        MessageTwoAlertDialog dialog = new MessageTwoAlertDialog();
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            // The title text is set when the dialog is shown, found by R.id.tv_title among the
            // dialog's own views.
            @Override
            public void onShow(DialogInterface dialog) {
                ((TextView) Views.find((Dialog) dialog, R.id.tv_title)).setText("确认删除地址！");
            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int dialogId) {
                if (v.getId() == R.id.ok_btn) {
                    user_deleteCashAddress(posi, addrId);
                }
            }
        });
        // The dialog is shown through the fragment's child fragment manager with a null tag.
        dialog.show(view.getChildFragmentManager(), null);
    }

    /**
     * Unlike the list call, this service is created without a token argument, and the token from
     * AccountUtil goes into params instead. The Map is passed to getReqRawBody directly rather
     * than as a JSON string.
     */
    public void user_deleteCashAddress(final int posi, final String addrId){
        view.showProgress();

        Map<String, String> params = Datas.paramsOf("addrId", addrId+"",
                "token", AccountUtil.getInstance().getToken());

        // The request body is built from params, so addrId and the token are sent.
        ServiceUtil.createService(APIService.class)
                .user_deleteCashAddress(SignUtilsEx.getReqRawBody(params))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                        // posi and addrId are echoed back unchanged, and only on a 2xx response.
                        view.respDeleteCashAddress(posi, addrId);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.showToast(t.getMessage());
                    }
                });
    }
}
