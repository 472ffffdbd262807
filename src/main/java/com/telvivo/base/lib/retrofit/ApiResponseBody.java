/*
 * Gson model for the server's response envelope. Each field accepts several JSON key names; for
 * example, result is filled from result, object or rows. The helper methods read the key code.
 * Codes 0 and 3 count as success, 3 also means empty data, and 10005 means the token is invalid.
 */
package com.telvivo.base.lib.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * 返回的 body
 * 序列化当中key，和code一样
 */

public class ApiResponseBody<T> {
    /**
     * Gson reads either key or code into this field, but writes it back out only as key.
     */
    @SerializedName(value = "key", alternate = "code")
    private int key;

    @SerializedName(value = "message", alternate = "mMessage")
    private String message;
    @SerializedName(value = "result", alternate = {"object", "rows"})
    private T result;

    @SerializedName(value = "returntype")
    private int returntype;

    @SerializedName("status")
    private int status;

    public int getKey() {
        return key;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Empty data (3) counts as success, so callers check isDataEmpty on its own. If the JSON
     * carries neither key nor code, the field stays 0 and this returns true.
     */
    public boolean isOk(){
        return key == 0 || key == 3;
    }

    public boolean isTokenInvalid(){
        return key == 10005;
    }

    public boolean isDataEmpty(){
        return key == 3;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public int getReturntype() {
        return returntype;
    }

    public void setReturntype(int returntype) {
        this.returntype = returntype;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
