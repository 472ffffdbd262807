/*
 * Contact entry with avatar, nickname, user id and number, and an unread message count.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

public class ContactKefVO implements BaseModel {
    public String avatar;
    public String nickName;
    public int userId;
    public String userNo;
    public int unReadMsgNum;
}
