/*
 * Reply record for a post; blogUserId is a String while id, replyId, replyUserId and postId are
 * ints, unlike ReplyListForMyPostVO, where replyId is a String.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 我的帖子回复列表实体
 */
public class MyPostReplyListVO implements BaseModel {

    public int id;
    public String createTime;
    public String content;
    public String targetContent;
    public String blogUserId;
    public String blogUserAvatar;
    public String blogUserNickName;
    public int replyId;
    public int replyUserId;
    public String replyUserAvatar;
    public String replyUserNickName;
    public int postId;

}
