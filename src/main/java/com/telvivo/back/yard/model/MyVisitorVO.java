/*
 * Record about two users, one described by userId, userAvatar and userNickName and the other by
 * createBy with createAvatar, createNickName and createHuanXin, plus location, tags and
 * relationship flags.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

public class MyVisitorVO implements BaseModel {
	public int userId;
	public int createBy;
	public int cityId;
	public int provinceId;
	public String userAvatar;
	public String createHuanXin;
	public String birthday;
	public String age;
	public String createAvatar;
	public String tagsName;
	public String userNickName;
	public String sign;
	public String tags;
	public int gender;
	public String provinceName;
	public String cityName;
	public String createNickName;
	public String createTime;
	public int isVip;
	public boolean friends;
	public boolean subscribed;
}
