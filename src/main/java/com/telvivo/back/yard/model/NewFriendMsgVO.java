/*
 * Friend message record with the creator's id, avatar and nickname, a remark, an int status and a
 * message id.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 消息-新朋友
 */
public class NewFriendMsgVO implements BaseModel {
    public int createBy;
    public String createByAvatar;
    public String createByNickName;
    public String createTime;
    public int id;
    public String remark;
    public int status;
    public int userMsgId;
}
