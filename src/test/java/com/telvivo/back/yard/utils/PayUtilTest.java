/*
 * Drives PayUtil's WeChat and Alipay paths against the static answers held by WXAPIFactory and
 * PayTask, collecting every outcome the shared listener receives, in order, and comparing the
 * whole list at the end. The listener records a success as "成功" and a failure by its message.
 * After each test the static fields return to their unpaid defaults (no WeChat, code -2, status
 * "6001"), so no test sees another's answers.
 */
package com.telvivo.back.yard.utils;

import com.alipay.sdk.app.PayTask;
import com.telvivo.back.yard.AppTestBase;
import com.telvivo.back.yard.activity.NavigationActivity;
import com.telvivo.back.yard.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class PayUtilTest extends AppTestBase {

    private final List<String> results = new ArrayList<>();
    private final PayUtil.OnPayResultListener listener = new PayUtil.OnPayResultListener() {
        @Override
        public void onSuccess() {
            results.add("成功");
        }

        @Override
        public void onError(String msg) {
            results.add(msg);
        }
    };

    @After
    public void unpaid() {
        WXAPIFactory.appInstalled = false;
        WXAPIFactory.payErrCode = -2;
        PayTask.resultStatus = "6001";
    }

    /** WeChat's answer codes: -2 cancelled, 0 paid, any other a failure; no WeChat, no payment. */
    @Test
    public void weChatAnswerCodes() {
        NavigationActivity nav = start();
        PayUtil pay = new PayUtil(nav);
        // This call runs before appInstalled is set, so it gives the install prompt and opens no
        // entry screen.
        pay.payWxApi(new PayUtil.WxpayData(), listener);
        WXAPIFactory.appInstalled = true;
        for (int code : new int[]{-2, -1, -5, 0}) {
            WXAPIFactory.payErrCode = code;
            pay.payWxApi(new PayUtil.WxpayData(), listener);
            // sendReq starts WXPayEntryActivity with payErrCode as an extra; opening it lets the
            // activity read the code back, so each loop pass adds one result.
            open(nav, WXPayEntryActivity.class);
        }
        assertEquals(Arrays.asList("请安装微信客户端", "支付取消", "支付失败", "支付失败", "成功"), results);
    }

    /** Alipay: only result status 9000 is a payment. */
    @Test
    public void alipayStatus() {
        NavigationActivity nav = start();
        PayUtil pay = new PayUtil(nav);
        pay.aliPay("order", listener);
        // Waits on the result count rather than assuming the listener fires before aliPay returns.
        waitUntil("alipay answer", () -> results.size() == 1);
        PayTask.resultStatus = "9000";
        pay.aliPay("order", listener);
        waitUntil("alipay answer", () -> results.size() == 2);
        assertEquals(Arrays.asList("支付失败", "成功"), results);
    }
}
