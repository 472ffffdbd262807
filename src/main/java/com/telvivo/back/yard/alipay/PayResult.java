/*
 * Keeps only the "resultStatus" entry of the raw result map; a missing entry leaves it null.
 */
package com.telvivo.back.yard.alipay;

import java.util.Map;

/**
 * 支付宝支付结果，resultStatus "9000" 为支付成功
 */
public class PayResult {

    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
