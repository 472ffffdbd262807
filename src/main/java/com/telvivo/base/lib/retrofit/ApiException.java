/*
 * Holds the server's numeric failure code next to its message; because it is an IOException, a
 * response converter can throw it directly.
 */
package com.telvivo.base.lib.retrofit;

import java.io.IOException;

/**
 * 服务器返回的 key 不是成功时的异常，由 Retrofit 交给 Callback.onFailure
 */
public class ApiException extends IOException {

    private int errorCode;

    public ApiException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
