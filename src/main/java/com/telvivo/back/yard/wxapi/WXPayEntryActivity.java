/*
 * Receives WeChat SDK results through an IWXAPI made with the WeChat app id from Umeng's
 * PlatformConfig. Both onCreate and onNewIntent hand the incoming intent to that API, which calls
 * onResp; onResp passes the response to the static listener and closes the page. An intent the API
 * does not handle closes the page at once.
 */
package com.telvivo.back.yard.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 微信支付结果回调页
 * WeChat opens this page with its answer; the answer goes to the listener PayUtil registered, then the page closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static, so it outlives this page and stays set until another registration replaces it.
     */
    private static OnWxpayRespListener onWxpayRespListener;
    private IWXAPI api;

    public static void setOnWxpayRespListener(OnWxpayRespListener listener) {
        onWxpayRespListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).getAppid());
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the newest intent while this page is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        if (onWxpayRespListener != null) {
            onWxpayRespListener.onResp(resp);
        }
        // Closes even when no listener is registered, so the response is then dropped.
        finish();
    }

    public interface OnWxpayRespListener {
        void onResp(BaseResp baseResp);
    }
}
