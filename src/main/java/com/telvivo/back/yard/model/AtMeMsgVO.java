/*
 * Message record with the creator's id, avatar and nickname, plus the related post id and post
 * content.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 评论我的消息实体
 */
public class AtMeMsgVO implements BaseModel {

    public int id;
    public int userMsgId;
    public int createBy;
    public String createByAvatar;
    public String createByNickName;
    public String createTime;
    public int postId;
    public String postContent;

}
