/*
 * Same shape as EventCashAddressSelectFragment: the action is fixed at construction, and the
 * payload is attached later through setObject and is null otherwise.
 */
package com.telvivo.back.yard.event;

/**
 * 提现页事件，type 为动作名，object 为随带的数据（CashAddressListVO.ListBean）
 */
public class EventTakeCashFragment {

    private String type;
    private Object object;

    public EventTakeCashFragment(String type) {
        this.type = type;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
