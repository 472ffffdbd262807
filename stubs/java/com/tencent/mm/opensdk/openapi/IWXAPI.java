// Stand-in for the WeChat open SDK (not the real library): the app's handle on the WeChat client (see WXAPIFactory).
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {

    boolean isWXAppInstalled();

    int getWXAppSupportAPI();

    boolean sendReq(PayReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
