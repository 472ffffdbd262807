/*
 * Package record whose price stays a String while heat and heatGift are ints, so price must be
 * parsed before any arithmetic.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 首页热度体系-热度包列表
 */
public class HeatPkgVO implements BaseModel {

    public int pkgId;
    public String name;
    public String price;
    public int heat;
    public int heatGift; // 赠送
    public int useAble;
    public String sort;
    public String createTime;
    public String updateTime;

}
