/*
 * User entry with the same fields as NewFriendByUserNoVO; age is an int here, while
 * MySubscribeUserVO and PostUserVO hold it as a String.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

public class MyUserFriendBlackVO implements BaseModel {

    public int age;
    public String avatar;
    public String outLineTime;
    public int userId;
    public String province;
    public String birthday;
    public String huanxin;
    public int gender;
    public String city;
    public String distance; // 距离
    public int isVip;
    public String nickName;
    public String tags;
    public int isOnline; // 是否在线（1在线 2不在线）
    public boolean friends; // 是否好友（true是 false否）
}
