/*
 * Wraps the list of payout addresses; each nested ListBean entry holds the payout type, an address
 * id, the holder name, the account and the bank name.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

/**
 * 提现地址实体
 */
public class CashAddressListVO implements BaseModel {
    public List<ListBean> list;

    public static class ListBean implements BaseModel {
        public int type;//收款方式（0银行卡 1支付宝）
        public int addrId;
        public String name;//姓名
        public String account;//账号（银行卡账号/支付宝账号）
        public String bankName;//银行名称 类型为支付宝可不填
    }
}
