/*
 * Order record where orderFee is a double, whereas MyConsumeOrderVO and MyReChargeOrderVO hold the
 * fee as a String.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 我的鲜花订单列表
 */
public class FlowerOrderListVO implements BaseModel {
    public int orderId;
    public int userId;
    public String title;
    public String orderNo;
    public String payTime;
    public int payType;
    public double orderFee;
    public int status;
    public String closeTime;
    public String createTime;
    public String updateTime;
    public int orderType;
}
