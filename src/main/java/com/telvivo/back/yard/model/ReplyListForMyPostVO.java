/*
 * Reply record for a post; replyId and blogUserId are Strings, while id, postId, userMsgId and
 * replyUserId are ints.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 获取我的帖子评论列表响应实体
 */
public class ReplyListForMyPostVO implements BaseModel {

    public String createTime;
    public int id;
    public int postId;
    public String blogUserNickName;
    public String replyId;
    public String blogUserId;
    public String blogUserAvatar;
    public String content;
    public String targetContent;
    public int userMsgId;
    public String replyUserAvatar;
    public int replyUserId;
    public String replyUserNickName;

}
