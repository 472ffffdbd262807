/*
 * Pin package record; expireDays and costFlower are ints while price is a String, so price needs
 * parsing before arithmetic.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 获取帖子置顶包接口
 */
public class PostTopPackageVO implements BaseModel {

	public String updateTime;
	public int pkgId; // 主键标识
	public int expireDays;
	public int useAble; // 是否可用
	public int costFlower; // 支付鲜花数量
	public String name; // 置顶天数
	public int isDelete;
	public String createTime;
	public String deleteTime;
	public String price; // 价格

}
