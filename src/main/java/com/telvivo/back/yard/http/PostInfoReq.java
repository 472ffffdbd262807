/*
 * Request model for a post, with circle, text, picture, title, tag, mention and link strings plus
 * isTop, isShow and isRecommend integer fields.
 */
package com.telvivo.back.yard.http;

import com.telvivo.base.lib.base.BaseModel;

public class PostInfoReq implements BaseModel {
    public String circleId;
    public String circleName;
    public String content;
    public String pic;
    public String title;
    public String tagId;
    public String atUserId;
    public int isTop;
    public int isShow;
    public int isRecommend;
    public String linkUrl;
}
