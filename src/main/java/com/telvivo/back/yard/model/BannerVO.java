/*
 * Banner record where sort is a String and useAble is an int, so neither has a numeric or boolean
 * type of its own here.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

public class BannerVO implements BaseModel {
	private static final long serialVersionUID = -818298150422450699L;

	public String createTime;
	public String pic;
	public String sort;
	public String updateTime;
	public int id; // 库编号
	public int type; // 模块类型（首页，活动）
	public String name; // 名称
	public String url; // 跳转链接
	public int useAble;
}
