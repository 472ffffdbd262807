/*
 * Consumption order record; orderFee and totalFee are Strings, so compare or sum them only after
 * parsing, while payType, status, orderType and the ids are ints.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 消费订单记录
 */
public class MyConsumeOrderVO implements BaseModel {

    public String createTime;
    public String orderFee;
    public String payTime;
    public String orderNo;
    public int payType;
    public int status; // 状态（1已支付 2未支付）
    public int orderId;
    public String closeTime;
    public String updateTime;
    public String title;
    public int orderType;
    public String totalFee; // 物品总额
    public String succeed; // 折扣
    public String transationId; // 流水号
    public int userId;

}
