/*
 * Plain data holder for a social circle; id is its one int field, while sort, useAble and both
 * times stay strings.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

public class SysSocialCircleVO implements BaseModel {
    public String announcement;
    public String createTime;
    public String icon;
    public int    id;
    public String name;
    public String profile;
    public String sort;
    public String updateTime;
    public String useAble;
}
