/*
 * Post list entry where postLikeVoList, replyInfoVoList, gender and age are plain Strings;
 * PostDetailVO types the two lists and holds gender and age as ints. It adds isVip, which
 * PostDetailVO lacks.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 首页-撩-获取帖子列表
 */
public class PostVO implements BaseModel {

    public String postLikeVoList; // 点赞用户列表
    public String pic; // 封面图片
    public int replyNum; // 回复数量
    public String circleName;
    public String gender;
    public int createBy;
    public String userTags; // 用户标签
    public int isTop; // 是否置顶（1置顶 2不置顶）
    public boolean currentUserLike; // 是否点赞
    public String replyInfoVoList; // 评论列表
    public String avatar;
    public String type;
    public String tagName;
    public String content; // 内容
    public String updateTime;
    public int clickNum; // 浏览量
    public String nickName;
    public int heat; // 热度
    public String title; // 标题
    public String provinceName; // 省份
    public boolean currentUserCollect; // 是否收藏
    public String cityName; // 城市
    public String age;
    public int postId;
    public int likeNum;
    public String createTime;
    public String tagId;
    public String circleId;
    public int isVip;
}
