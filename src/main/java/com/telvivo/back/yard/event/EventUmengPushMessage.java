/*
 * Immutable pair of an action name and a payload, both fixed at construction. getObject returns a
 * plain Object, so a receiver must cast it after checking getType.
 */
package com.telvivo.back.yard.event;

/**
 * 友盟推送事件，type 为 "UmengMessageHandler"（收到消息）或 "UmengNotificationClickHandler"（点击通知），
 * object 为 PushMessageBean
 */
public class EventUmengPushMessage {

    private String type;
    private Object object;

    public EventUmengPushMessage(String type, Object object) {
        this.type = type;
        this.object = object;
    }

    public String getType() {
        return type;
    }

    public Object getObject() {
        return object;
    }
}
