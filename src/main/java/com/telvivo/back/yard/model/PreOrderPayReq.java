package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 微信支付/支付宝支付/浙商支付
 */
public class PreOrderPayReq implements BaseModel {
    public int pkgId; // 热度包ID
    public int payType; // 支付类型（1支付宝 2微信 3浙商）
}
