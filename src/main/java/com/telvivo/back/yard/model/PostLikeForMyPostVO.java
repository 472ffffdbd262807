/*
 * Like record with the creator's id, avatar and nickname, the post id and content, and userMsgId
 * as an int.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 首页 - 我的帖子点赞列表实体
 */
public class PostLikeForMyPostVO implements BaseModel {

    public int id;
    public String createTime;
    public String avatar;
    public int createBy;
    public int userMsgId;
    public int postId;
    public String nickName;
    public String postContent;

}
