/*
 * Recharge order record with the same fields as MyConsumeOrderVO; orderFee and totalFee are
 * Strings and status is an int.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 充值账单
 */
public class MyReChargeOrderVO implements BaseModel {
	public int orderId;
	public String createTime;
	public String orderFee;
	public String payTime;
	public String orderNo;
	public int payType;
	public int status; // 状态（1已支付 2未支付）
	public String updateTime;
	public int userId;
	public String title;
	public int orderType;
	public String totalFee;
	public String succeed;
	public String transationId;
	public String closeTime;
}
