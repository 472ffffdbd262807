/*
 * Validates and sends the fragment's requests to add a bank card and to insert or update a cash
 * address, reporting each outcome to the CashAddressAddFragment held in the view field.
 * addMyBankCard sends its fields without local checks, through a service built with
 * SignUtilsEx.getToken(). The two cash-address methods first check their inputs, then put
 * AccountUtil's token into the body and use a service built without a token argument. Every
 * request is enqueued, so results come back later through callbacks. These dismiss progress, hide
 * loading, and then either toast the HTTP message or call the fragment's success method.
 */
package com.telvivo.back.yard.fragment.appointer;

import android.text.TextUtils;

import com.telvivo.back.yard.fragment.CashAddressAddFragment;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.utils.AccountUtil;
import com.telvivo.base.lib.base.BaseAppointer;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CashAddressAddAppointer extends BaseAppointer<CashAddressAddFragment> {
    public CashAddressAddAppointer(CashAddressAddFragment view) {
        super(view);
    }

    /**
     * Like the list calls, this service is built with the user token.
     */
    public void addMyBankCard(String USER_REAL_NAME,String PHONE,String BANK_NAME,String BANK_CODE) {
        // Argument names map to different JSON keys: USER_REAL_NAME to realName, PHONE to phone,
        // BANK_NAME to bankName and BANK_CODE to cardNo.
        view.showProgress();
        Map<String, String> params = Datas.paramsOf("realName", USER_REAL_NAME,
                "phone", PHONE,
                "bankName", BANK_NAME,
                "cardNo", BANK_CODE);
        String paramsJson = new JSONObject(params).toString();

        ServiceUtil.createService(APIService.class, SignUtilsEx.getToken())
                .addMyBankCard(SignUtilsEx.getReqRawBody(paramsJson))
                .enqueue(new Callback<ApiResponseBody<String>>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody<String>> call
                            , Response<ApiResponseBody<String>> response) {
                        // Progress and loading are cleared before the status check, so both
                        // outcomes leave the screen idle. Only a 2xx status reaches
                        // respAddCardSuccess.
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                       view.respAddCardSuccess();
                    }

                    @Override
                    public void onFailure(Call<ApiResponseBody<String>> call, Throwable t) {
                        view.dismissProgress();
                        view.inVisibleLoading();
                        view.showToast(t.getMessage());
                    }
                });
    }


    /**
     * Checks run in the order name, bank name, account. The first empty one shows a toast and
     * returns before showProgress, so no dialog is left open. The bank name is required only when
     * type is 2: type 1 with an empty bankName passes, while type 2 with one stops here.
     * TextUtils.isEmpty treats only null or zero length as empty, so a value of spaces passes.
     */
    public void user_insertCashAddress(int type, String userName, String bankName, String account){
        if(TextUtils.isEmpty(userName)){
            view.showToast("名字不能为空");
            return;
        }
        if(type == 2 && TextUtils.isEmpty(bankName)){
            view.showToast("银行名称不能为空");
            return;
        }
        if(TextUtils.isEmpty(account)){
            view.showToast("账号不能为空");
            return;
        }

        view.showProgress();

        // type is sent as a string, so 2 becomes "2". The token is read from AccountUtil at call
        // time and travels in the body, because this service is created without one.
        Map<String, String> params = Datas.paramsOf("type", type+"", "name", userName,
                "account", account ,"bankName", bankName,
                "token", AccountUtil.getInstance().getToken());

        // The params map built above is sent as the JSON request body.
        ServiceUtil.createService(APIService.class)
                .user_insertCashAddress(SignUtilsEx.getReqRawBody(new JSONObject(params).toString()))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        // Uses the same ordering as addMyBankCard: the indicators are cleared
                        // first, and respInsertCashAddress runs only on a 2xx status.
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                        view.respInsertCashAddress();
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
     * Applies the same three checks as user_insertCashAddress, in the same order, before anything
     * is shown or sent.
     */
    public void user_updateCashAddress(int addrId, int type, String userName, String bankName, String account){
        if(TextUtils.isEmpty(userName)){
            view.showToast("名字不能为空");
            return;
        }
        if(type == 2 && TextUtils.isEmpty(bankName)){
            view.showToast("银行名称不能为空");
            return;
        }
        if(TextUtils.isEmpty(account)){
            view.showToast("账号不能为空");
            return;
        }

        view.showProgress();


        // Identical to the insert body plus addrId. For example, addrId 15 and type 1 become "15"
        // and "1".
        Map<String, String> params = Datas.paramsOf("addrId", addrId+"", "type", type+"", "name", userName,
                "account", account ,"bankName", bankName,
                "token", AccountUtil.getInstance().getToken());

        // Here too the params map, addrId included, is sent as the JSON request body.
        ServiceUtil.createService(APIService.class)
                .user_updateCashAddress(SignUtilsEx.getReqRawBody(new JSONObject(params).toString()))
                .enqueue(new Callback<ApiResponseBody>() {
                    @Override
                    public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                        // Only a 2xx response calls respUpdateCashAddress; a non-2xx status toasts
                        // the HTTP reason phrase instead.
                        view.dismissProgress();
                        view.inVisibleLoading();
                        if (!response.isSuccessful()) {
                            view.showToast(response.message());
                            return;
                        }

                        view.respUpdateCashAddress();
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
