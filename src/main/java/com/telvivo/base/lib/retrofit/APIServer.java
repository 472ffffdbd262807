package com.telvivo.base.lib.retrofit;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 访问服务器地址
 *
 */
public interface APIServer {

    /**
     * 获取短信验证码
     */
    @POST("app_sendMobile.do")
    @FormUrlEncoded
    Call<ApiResponseBody> app_sendMobile(@FieldMap Map<String, String> map);

}
