/*
 * Subscribed user entry; age and distance are Strings, isOnline and isVip are ints and friends is
 * a boolean, matching PostUserVO except that subscribed is absent.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 我订阅的用户实体模型
 */
public class MySubscribeUserVO implements BaseModel {

    public int userId;
    public String nickName;
    public String avatar;
    public String age;
    public String birthday;
    public int gender;
    public String tags;
    public String huanxin;
    public String province;
    public String city;
    public String outLineTime;
    public int isOnline;
    public int isVip;
    public boolean friends;
    public String distance;

}
