/*
 * Profile page record for one user, with counters, location, tags, relationship flags, a list of
 * posts and an extension block of contact fields.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class HomeVO implements BaseModel {
    public int userId;
    public String userNo;
    public String nickName;
    public String avatar;
    public int gender;
    public int flowerNum;
    public int authStatus;
    public int isVip;
    public int fansNum; // 总接盘（粉丝）
    public int friendNum;
    public int subscribeNum;
    public String birthday;
    public int age;
    public int provinceId;
    public String provinceName;
    public String sexualOrientation;
    public String tagsName;
    public String sign;
    public boolean subscribed;
    public String phone;
    public String height;
    public String weight;
    public String photos;
    public String marriageStatus;
    public String tags;
    public String background; // 主页背景图
    public String distance;// 距离
    public boolean friends;
    public boolean inMyBlackList;
    /**
     * Wildcard element type: entries have no static type, so callers must cast or convert them
     * before use.
     */
    public List<?> postInfoVoList;//和帖子返回列表实体一样
    public UserInfoExtBean userInfoExt;

    /**
     * Nested static class that does not implement BaseModel; it holds the extra contact fields for
     * userInfoExt.
     */
    public static class UserInfoExtBean {
        public int userId;
        public String phone;
        public String wechat;
        public String qq;
        public String xinlang;
        public String huanxin;
    }
}
