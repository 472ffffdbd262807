/*
 * Module record with content, images, icon, an int type and an int sort order.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

public class MuduleBean implements BaseModel {
    public String content;
    public String pic;
    public String createTime;
    public String icon;
    public int id; // 库编号
    public int type; // 模块类型（模块分类（1PC 2APP））
    public String substance;
    public int sort;
}
