package com.telvivo.back.yard.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付
 * The pay call blocks, so it runs on a worker thread; the result is handed back on the main thread.
 */
public class AlipayUtil {

    private Activity activity;

    public AlipayUtil(Activity activity) {
        this.activity = activity;
    }

    public void payAlipay(final String orderInfo, final OnPayResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                final Map<String, String> result = payTask.payV2(orderInfo, true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(new PayResult(result));
                    }
                });
            }
        }).start();
    }

    public interface OnPayResultListener {
        void onResult(PayResult payResult);
    }
}
