/*
 * Paging request for one post's replies; all three int fields default to 0 when they are not set.
 */
package com.telvivo.back.yard.http;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 获取我的帖子评论列表请求实体
 */
public class ReplyListForMyPostReq implements BaseModel {

    public int pageNo;
    public int pageSize;
    public int postId;

}
