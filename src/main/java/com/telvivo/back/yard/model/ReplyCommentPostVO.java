/*
 * Reply record close to ReplyListForMyPostVO, but with blogUserId, replyId and userMsgId all as
 * Strings, while id, postId and replyUserId are ints.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

//回复评论的帖子

public class ReplyCommentPostVO implements BaseModel {
    public String createTime;
    public int id;
    public int postId;
    public String blogUserNickName;
    public String content;
    public String targetContent;
    public String blogUserId;
    public String blogUserAvatar;
    public String replyId;
    public int replyUserId;
    public String replyUserAvatar;
    public String replyUserNickName;
    public String userMsgId;
}
