/*
 * Uploads the stored Umeng push token to the server, retrying on a timer until the server accepts
 * it. Each start reads the token and type from AccountUtil, replaces any running Timer and
 * schedules SendDevTokenTask one second later and then every five seconds. Each run stops the
 * service once AccountUtil reports the token updated. Otherwise it posts the login token, device
 * id and push token, and a successful HTTP response marks the token updated and stops the service.
 */
package com.telvivo.back.yard.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.utils.AccountUtil;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;
import com.telvivo.base.lib.utils.Datas;
import com.telvivo.base.lib.utils.DeviceUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 向服务器发送推送 token
 */
public class PushTokenService extends Service {

    private String umengToken = "";

    private int mPushType = 2;

    public PushTokenService() {

    }

    interface DevTokenListener {
        public void onDevTokenSendSuccess();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Ends the retry loop when the service is destroyed, including after stopSelf.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        umengToken = AccountUtil.getInstance().getPushToken();
        mPushType = AccountUtil.getInstance().getPushTokenType();
        // Cancelling the old timer stops repeated starts from running two upload loops at once.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();

        SendDevTokenTask sendDevTokenTask = new SendDevTokenTask();
        // Delay 1000 ms, then every 5000 ms: the task runs at about 1 s, 6 s and 11 s until
        // cancelled.
        timer.schedule(sendDevTokenTask, 1000, 5000);
        return super.onStartCommand(intent, flags, startId);
    }


    private Timer timer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    class MyBinder extends Binder implements DevTokenListener {

        @Override
        public void onDevTokenSendSuccess() {


        }
    }

    public class SendDevTokenTask extends TimerTask {
        @Override
        public void run() {
            // Checked first so a success from an earlier request ends the loop on the next tick.
            if (AccountUtil.getInstance().isPushTokenUpdate()) {
                timer.cancel();
                stopSelf();
                cancel();
            } else {
                if (umengToken == null) {
                    umengToken = AccountUtil.getInstance().getPushToken();
                }
                sedDevToken();
            }
        }
    }


    /**
     * 发送token 到服务器
     */
    private void sedDevToken() {
        String userToken = AccountUtil.getInstance().getToken();
        // Without both tokens this tick does nothing and the next tick tries again.
        if (TextUtils.isEmpty(umengToken) || TextUtils.isEmpty(userToken)) {
            return;
        }

        // dev_type is sent as the fixed value 2 here, whatever mPushType holds.
        Map<String, String> params = Datas.paramsOf("token", userToken, "dev_type", "2",
                "dev_id", DeviceUtil.getDeviceID(this), "dev_token", umengToken);

        ServiceUtil.createService(APIService.class).user_upUmeng(SignUtilsEx.getReqRawBody(params)).enqueue(new Callback<ApiResponseBody>() {
            @Override
            public void onResponse(Call<ApiResponseBody> call, Response<ApiResponseBody> response) {
                // Only the HTTP status is checked; a failure leaves the flag unset, so the timer
                // retries.
                if (!(response.isSuccessful())) return;
                AccountUtil.getInstance().setPushTokenHasUpdate(true);
                stopSelf();
            }

            @Override
            public void onFailure(Call<ApiResponseBody> call, Throwable t) {
            }

        });

    }

}
