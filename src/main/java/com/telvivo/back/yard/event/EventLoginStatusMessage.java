/*
 * Immutable event; NaviMsgFragment, for one, reloads its data when it receives one.
 */
package com.telvivo.back.yard.event;

/**
 * 登录状态事件，type 为 "login" 或 "logout"
 */
public class EventLoginStatusMessage {

    private String type;

    public EventLoginStatusMessage(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
