/*
 * Starts Alipay or WeChat payments from one Activity and reports the outcome to a single
 * OnPayResultListener held in a field. Each pay call replaces that field first, so a later result
 * goes to whichever listener was set most recently. WeChat results return asynchronously through
 * WXPayEntryActivity, and onWeChatPayFinish maps them to success, cancel or failure.
 */
package com.telvivo.back.yard.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.telvivo.back.yard.alipay.AlipayUtil;
import com.telvivo.back.yard.alipay.PayResult;
import com.telvivo.back.yard.wxapi.WXPayEntryActivity;
import com.google.gson.annotations.SerializedName;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 支付工具类
 */

public class PayUtil {

    private Activity activity;
    private OnPayResultListener onPayResultListener;
    private IWXAPI wechatApi;
    public PayUtil(Activity activity) {
        this.activity = activity;
    }

    public void aliPay(String alipay, final OnPayResultListener onPayResultListener) {
        // An empty order string returns without calling the listener.
        if (TextUtils.isEmpty(alipay)) {
            return;
        }
        this.onPayResultListener = onPayResultListener;
        AlipayUtil alipayUtil = new AlipayUtil(activity);
        alipayUtil.payAlipay(alipay, new AlipayUtil.OnPayResultListener() {
            @Override
            public void onResult(PayResult payResult) {
                // Only a status of exactly "9000" counts as success; any other status, including
                // null, reports "支付失败".
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    // 支付成功
                    if (PayUtil.this.onPayResultListener != null)
                        PayUtil.this.onPayResultListener.onSuccess();
                } else {
                    //支付失败
                    if (PayUtil.this.onPayResultListener != null)
                        PayUtil.this.onPayResultListener.onError("支付失败");
                }
            }
        });
    }

    public void payWxApi(WxpayData wxPay, final OnPayResultListener listener) {

        if (wxPay == null)
            return;

        this.onPayResultListener = listener;

        // Created once per PayUtil with the WeChat app id from the Umeng platform config, then
        // reused.
        if (wechatApi == null) {
            wechatApi = WXAPIFactory.createWXAPI(activity, PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).getAppid());
        }

        if (!wechatApi.isWXAppInstalled()) {
            // These early errors call the listener without a null check, so the listener passed in
            // must be non-null.
            onPayResultListener.onError("请安装微信客户端");
            return;
        }

        // 微信客户端支持支付的最低 API 版本
        final boolean isPaySupported = wechatApi.getWXAppSupportAPI() >= 570425345;
        // A reported support level below the fixed threshold ends the attempt with an error before
        // any request is built.
        if (!isPaySupported) {
            onPayResultListener.onError("微信版本过低");
            return;
        }

        // Registered before sendReq so the reply reaches onWeChatPayFinish; this is a static
        // setter, so the next payment replaces it.
        WXPayEntryActivity.setOnWxpayRespListener(new WXPayEntryActivity.OnWxpayRespListener() {
            @Override
            public void onResp(BaseResp baseResp) {
                onWeChatPayFinish(baseResp);
            }
        });

        PayReq request = new PayReq();
        request.appId = wxPay.appid;
        request.partnerId = wxPay.partnerid;
        request.prepayId = wxPay.prepayid;
        request.nonceStr = wxPay.noncestr;
        request.timeStamp = wxPay.timestamp;
        request.packageValue = wxPay.packageX;
        request.sign = wxPay.sign;

        // A false return means the request was not sent, and failure is reported at once; on true,
        // the outcome arrives only through the callback.
        if (!wechatApi.sendReq(request)) {
            onPayResultListener.onError("支付失败");
        }

    }

    /**
     * 微信支付完成之后的回调
     */
    private void onWeChatPayFinish(BaseResp baseResp) {
        // 0 is success, -2 is reported as a cancel, and -1 or any other code as a failure; with no
        // listener set, the result is dropped.
        switch (baseResp.errCode) {
            case -2:
                if (onPayResultListener != null) onPayResultListener.onError("支付取消");
                break;
            case -1:
                if (onPayResultListener != null) onPayResultListener.onError("支付失败");
                break;
            case 0:
                if (onPayResultListener != null) onPayResultListener.onSuccess();
                break;
            default:
                if (onPayResultListener != null) onPayResultListener.onError("支付失败");
                break;
        }
    }

    public static class WxpayData {

        public String appid;
        public String noncestr;
        /**
         * Maps the JSON key "package", which is a Java keyword and cannot be a field name.
         */
        @SerializedName("package")
        public String packageX;
        public String partnerid;
        public String prepayid;
        public String timestamp;
        public String sign;

    }

    public interface OnPayResultListener {
        void onSuccess();

        void onError(String msg);
    }
}
