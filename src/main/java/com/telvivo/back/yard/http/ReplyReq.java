/*
 * Reply request; postId and replyId are boxed Integers, so either can stay null instead of 0.
 */
package com.telvivo.back.yard.http;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 回复请求实体
 */
public class ReplyReq implements BaseModel {

    public String content;
    public Integer postId;
    public Integer replyId;

}
