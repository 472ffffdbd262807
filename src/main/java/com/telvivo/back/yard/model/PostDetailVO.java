/*
 * Full post record with counters, flags and two typed nested lists, one for like entries and one
 * for replies; the nested entry classes implement Serializable directly.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

import java.io.Serializable;
import java.util.List;

public class PostDetailVO implements BaseModel {
    public String pic; // 封面图片
    public int replyNum; // 回复数量
    public String avatar;
    public String type;
    public String updateTime;
    public boolean currentUserCollect; // 是否收藏
    public String nickName;
    public String title; // 标题
    public int likeNum;
    /**
     * tagId and circleId are Strings, although postId is an int.
     */
    public String tagId;
    public int isTop; // 是否置顶（1置顶 2不置顶）
    public String content; // 内容
    public int gender;
    public String userTags; // 用户标签
    public int createBy;
    public int postId;
    public String cityName;
    /**
     * age is an int here, while PostVO keeps age and gender as Strings.
     */
    public int age;
    public String createTime;
    public int clickNum; // 浏览量
    public String provinceName;
    public String tagName;
    public String circleName;
    public String circleId;
    public int heat; // 热度
    public boolean currentUserLike; // 是否点赞
    /**
     * Typed list, whereas PostVO holds this field as a plain String.
     */
    public List<PostLikeVoListBean> postLikeVoList;// 点赞用户列表
    public List<ReplyInfoVoListBean> replyInfoVoList;// 评论列表

    /**
     * Like entry; userMsgId is a String here but an int in PostLikeForMyPostVO.
     */
    public static class PostLikeVoListBean implements Serializable {
        public int id;
        public String createTime;
        public String avatar;
        public int createBy;
        public String userMsgId;
        public int postId;
        public String nickName;
        public String postContent;
    }

    /**
     * Reply entry where replyId is a String and blogUserId is an int, the reverse of
     * MyPostReplyListVO.
     */
    public static class ReplyInfoVoListBean implements Serializable {
        public String createTime;
        public int id;
        public String blogUserNickName;
        public String content;
        public String targetContent;
        public int blogUserId;
        public String blogUserAvatar;
        public String replyId;
        public int replyUserId;
        public String replyUserAvatar;
        public String replyUserNickName;
        public int postId;
    }
}
