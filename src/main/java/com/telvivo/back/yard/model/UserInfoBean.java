/*
 * Carries a user's profile as flat public fields: counts and ids as ints, and most other values,
 * even height, weight and distance, as strings, plus a nested UserInfoExtBean for contact handles.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

public class UserInfoBean implements BaseModel {
    public int                  authStatus;
    public String               avatar;
    public String               background;
    public String               birthday;
    public int                  cityId;
    public String               cityName;
    public String               distance;
    public int                  fansNum;
    public int                  flowerNum;
    public int                  friendNum;
    public int                  gender;
    public String               height;
    public int                  isVip;
    public String               marriageStatus;
    public String               nickName;
    public String               phone;
    public String               photos;
    /**
     * Despite its name, postInfoVoList is held as a String, not a List.
     */
    public String               postInfoVoList;
    public int                  provinceId;
    public String               provinceName;
    public String               sexualOrientation;
    public String               sign;
    public int                  subscribeNum;
    public String               tags;
    public String               tagsName;
    public String               token;
    public int                  userId;
    /**
     * Contact handles live in this nested object rather than among the flat fields above.
     */
    public UserInfoExtBean      userInfoExt;
    public String               userNo;
    public String               weight;

    /**
     * Extra contact handles for the user, each a string, with its own userId.
     */
    public static class UserInfoExtBean {
        public String huanxin;
        public String phone;
        public String qq;
        public int userId;
        public String wechat;
        public String xinlang;
    }
}
