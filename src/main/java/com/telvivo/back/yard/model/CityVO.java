/*
 * City record whose fields match ProvinceVO exactly; it also matches DistrictVO and StreetVO
 * except for the isCheck flag, which those two lack.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

public class CityVO implements BaseModel {
    public int id;
    public String name;
    public int isDeleted;
    public String shortName;
    public String remark;
    public String firstChar;
    public String mergerShortName;
    public String gmtCreate;
    public String gmtModified;
    public String jianpin;
    public String pinyin;
    public boolean isCheck;
}
