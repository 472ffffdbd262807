// Stand-in for the WeChat open SDK (not the real library). Billing stand-in, answers unpaid: by default WeChat is
// "not installed". Only test code may set appInstalled = true; then sendReq() opens the app's
// <package>.wxapi.WXPayEntryActivity with the answer payErrCode (-2, cancelled, unless a test sets another), which the
// activity reads back through handleIntent(). No main code sets these fields.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {

    public static boolean appInstalled = false;
    public static int payErrCode = -2;

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return appInstalled;
            }

            @Override
            public int getWXAppSupportAPI() {
                return appInstalled ? 0x22000001 : 0;
            }

            @Override
            public boolean sendReq(PayReq req) {
                if (!appInstalled) {
                    return false;
                }
                Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
                intent.putExtra("_wxapi_baseresp_errcode", payErrCode);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("_wxapi_baseresp_errcode")) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", -1);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
