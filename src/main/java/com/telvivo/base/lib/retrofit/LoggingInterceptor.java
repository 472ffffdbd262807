/*
 * An OkHttp interceptor that logs each call through LogUtil. It logs the URL, connection, headers
 * and any form fields before the call. After the call it logs the timing, status, headers and body
 * of text-like responses. A JSON body is re-indented for the log. Because reading the body
 * consumes it, the response is rebuilt around the logged string before it is returned.
 */
package com.telvivo.base.lib.retrofit;

import com.telvivo.base.lib.utils.LogUtil;

import java.io.IOException;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * okhttp log 日志拦截器
 */
public class LoggingInterceptor implements Interceptor {

    private static final String TAG = LoggingInterceptor.class.getSimpleName();


    /**
     *  展示到 log 中的 JSON 字符串 前面空几个
     */
    private static final int JSON_INDENT = 3;

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Locking on the interceptor only around the log output keeps log lines from calls
        // running at the same time from interleaving; the network call runs outside the lock.
        Request request = chain.request();

        // The start time is taken before the request is logged. The elapsed time therefore also
        // covers the logging and the reading of the body string.
        long t1 = System.nanoTime();
        synchronized (this) {
            LogUtil.LogW(TAG, String.format(Locale.getDefault(),
                               "Sending request %s on %s%n%s%n%n", request.url(),
                               chain.connection(), request.headers()));
            RequestBody requestBody = request.body();
            if (requestBody instanceof FormBody) {
                FormBody formBody = (FormBody) requestBody;
                for (int i = 0; i < formBody.size(); i++) {
                    LogUtil.LogW(TAG,  "key=" + formBody.name(i) + ",value=" +
                            formBody.value(i) + "\n");
                }
            } else if (requestBody instanceof MultipartBody) {
                MultipartBody multipartBody = (MultipartBody) requestBody;
                for (MultipartBody.Part multipart : multipartBody.parts()) {
                }
            }

            System.out.print("\n");
            LogUtil.LogW(TAG,  "-----------------------------DIVIDER---------------------------");
            System.out.print("\n");
        }

        Response originalResponse = chain.proceed(request);
        ResponseBody responseBody = originalResponse.body();
        MediaType contentType = responseBody == null ? null : responseBody.contentType();
        // A missing body, or a body that is not text, JSON or XML, is returned untouched and is
        // not logged. This avoids reading binary data such as images into a string.
        if (contentType == null || !isText(contentType)) {
            return originalResponse;
        }

        // string() reads the whole body and consumes it, so it cannot be read again from
        // originalResponse.
        String bodyString = getJsonString(responseBody.string());

        long t2 = System.nanoTime();
        synchronized (this) {
            LogUtil.LogW(TAG, String.format(Locale.getDefault(),
                    "Received response for %s in %.1fms%n%s%n%s%n%s",
                    originalResponse.request().url(), (t2 - t1) / 1e6d, originalResponse.code(),
                    originalResponse.headers(), bodyString));


            // The returned body is the re-indented string, not the raw bytes. For example, a
            // compact {"key":0} arrives downstream spread over indented lines, which is still the
            // same JSON.
            ResponseBody newResponseBody = ResponseBody.create(responseBody.contentType(), bodyString);

            return originalResponse.newBuilder().body(newResponseBody).build();
        }
    }

    private static boolean isText(MediaType mediaType) {
        String subtype = mediaType.subtype().toLowerCase(Locale.ROOT);
        // For example, application/json; charset=utf-8 has subtype json and passes, text/html
        // passes on its type, and image/png fails.
        return "text".equalsIgnoreCase(mediaType.type()) || subtype.contains("json")
                || subtype.contains("xml");
    }

    /**
     * 将字符串转换成缩进3个字符的 JSON 字符串
     */
    private static String getJsonString(String jsonString) {
        try {
            // Only the first character is checked. A string starting with { becomes an object, [
            // becomes an array, and anything else, such as plain text or XML, is left as it was.
            if (jsonString.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(jsonString);
                jsonString = jsonObject.toString(JSON_INDENT);
            } else if (jsonString.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(jsonString);
                jsonString = jsonArray.toString(JSON_INDENT);
            }
        } catch (JSONException e) {
            // Malformed JSON falls back to the unmodified string, so a bad body never stops the
            // response from being returned.
            return jsonString;
        }
        return jsonString;
    }
}
