/*
 * Immutable event object; receivers read the action through getType.
 */
package com.telvivo.back.yard.event;

/**
 * 发帖页事件，type "close" 关闭发帖页
 */
public class EventPublishPostFragment {

    private String type;

    public EventPublishPostFragment(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
