/*
 * Personal centre record close to HomeVO, but with age and postInfoVoList as Strings and a flag
 * named friend rather than friends.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 我的-个人中心
 */
public class MyInfoCenterVO implements BaseModel {

    public int userId;
    public String userNo;
    public String nickName;
    public String avatar;
    public int gender;
    public String birthday;
    public String age;
    public String tagsName;
    public String sign;
    public String distance;
    public int provinceId;
    public String provinceName;
    public int authStatus;
    public String marriageStatus;
    public int isVip;
    public String height;
    public String weight;
    public int fansNum;
    public int friendNum;
    public String phone;
    public String photos;
    public String postInfoVoList;
    public String sexualOrientation;
    public String tags;
    public boolean friend;
    public boolean subscribed;
    public String background;
    /**
     * Typed as UserInfoBean, not as HomeVO's nested UserInfoExtBean.
     */
    public UserInfoBean userInfoExt;
    public int flowerNum;
    public int subscribeNum;


}
