/*
 * Builds request signatures, Bearer authorization values and JSON request bodies for the HTTP
 * layer. createSign sorts the parameters, joins them, adds KEY and digests the result. The token
 * helpers read the current account token from AccountUtil. The body helpers serialize through
 * Gsons and log the text before wrapping it as an application/json RequestBody.
 */
package com.telvivo.back.yard.http;

import android.text.TextUtils;

import com.telvivo.back.yard.utils.AccountUtil;
import com.telvivo.base.lib.utils.Gsons;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.MsgDigests;

import java.util.Arrays;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 签名工具
 */
public class SignUtilsEx {
    /**
     * Secret appended as key=... after every other pair in the signature string.
     */
    public static final String KEY = "SIGN_KEY_PLACEHOLDER";

    /**
     * Example: {b=2, a=1, c=""} becomes a=1&b=2&key= followed by KEY, because c is dropped for its
     * empty value; the MsgDigests.md5 result of that text is then upper-cased.
     */
    public static String createSign(Map<String, String> params) {
        Object[] keys = params.keySet().toArray();
        Arrays.sort(keys);
        StringBuffer sb = new StringBuffer();
        boolean firstFlag = true;
        for (Object key : keys) {
            // Null keys and empty or null values are skipped before firstFlag changes, so no stray
            // separator is written.
            if (key == null || TextUtils.isEmpty(params.get(key))) {
                continue;
            }
            if (firstFlag) {
                firstFlag = false;
            } else {
                sb.append("&");
            }
            sb.append(key).append("=");
            Object val = params.get(key);
            sb.append(val == null ? "" : val.toString());
        }
        sb.append("&key=").append(KEY);
        return MsgDigests.md5(sb.toString()).toUpperCase();
    }

    /**
     * Returns null rather than a bare prefix when no token is stored; otherwise puts Bearer and a
     * space in front of it.
     */
    public static String getToken() {
        if (TextUtils.isEmpty(AccountUtil.getInstance().getToken()))
            return null;
        String token = "Bearer " + AccountUtil.getInstance().getToken();
        return token;
    }

    public static String getToken(String token) {
        String accessToken = "Bearer " + token;
        return accessToken;
    }

    /**
     * 获取json格式字符串
     */
    public static String getReqRawJson(Object params) {
        return Gsons.get().toJson(params);
    }

    /**
     * 获取json格式body
     */
    public static RequestBody getReqRawBody(Object params) {
        String paramsString = getReqRawJson(params);
        LogUtil.LogI("RequestBody：" + paramsString);
        return RequestBody.create(MediaType.parse("application/json"), paramsString);
    }

    /**
     * 获取json格式body
     */
    public static RequestBody getReqRawBody(String paramsString) {
        // Null or empty input is replaced by the text no_data, so the body is never empty.
        if (TextUtils.isEmpty(paramsString))
            paramsString = "no_data";
        LogUtil.LogI("RequestBody：" + paramsString);
        return RequestBody.create(MediaType.parse("application/json"), paramsString);
    }

}
