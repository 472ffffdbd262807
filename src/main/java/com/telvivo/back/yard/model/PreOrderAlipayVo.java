/*
 * Pre-order result with a prepay id, a trade type and an order id.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

public class PreOrderAlipayVo implements BaseModel {
    public String prepayId;
    public String tradeType;
    public int orderId;
}
