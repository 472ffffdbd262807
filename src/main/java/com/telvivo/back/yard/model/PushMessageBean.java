/*
 * Push payload of a message id, an int type and loginKey; the explicit no-arg constructor keeps
 * argument-free creation available.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

public class PushMessageBean implements BaseModel {
    public String msgId;
    public int type;
    public String loginKey;

    public PushMessageBean() {
    }

    public PushMessageBean(String msgId, int type, String loginKey) {
        this.msgId = msgId;
        this.type = type;
        this.loginKey = loginKey;
    }
}
