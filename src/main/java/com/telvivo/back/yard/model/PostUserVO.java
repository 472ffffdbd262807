/*
 * User list entry that sorts by nickname through Comparable.
 */
package com.telvivo.back.yard.model;

import android.support.annotation.NonNull;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 首页-撩-获取用户列表
 */
public class PostUserVO implements BaseModel , Comparable<PostUserVO> {
    public String nickName;
    public String province; // 省份
    public String huanxin;
    public String birthday; // 出生日期
    public String avatar; // 头像路径
    public int userId;
    public int gender; // 性别
    public String tags; // 标签
    public String age; // 年龄
    public String outLineTime;
    public boolean subscribed;
    public String city; // 城市
    public String distance; // 距离
    public int isOnline;
    public boolean friends;
    public int isVip;

    /**
     * Uses String.compareTo, so the order is case-sensitive by character code: Bob sorts before
     * alice because B is 66 and a is 97. A null nickName on either side throws
     * NullPointerException.
     */
    @Override
    public int compareTo(@NonNull PostUserVO o) {
        return nickName.compareTo(o.nickName);
    }
}
