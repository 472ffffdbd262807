/*
 * Holds the WeChat Pay pre-order fields; Gson maps the JSON key "package" onto packageX because
 * package is a reserved word in Java.
 */
package com.telvivo.back.yard.model;

import com.google.gson.annotations.SerializedName;
import com.telvivo.base.lib.base.BaseModel;

/**
 * 微信支付预下单
 */
public class PreOrderWXPayVo implements BaseModel {
    @SerializedName("package")
    public String packageX;
    public String sign;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
}
