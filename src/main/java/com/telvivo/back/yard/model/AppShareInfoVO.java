/*
 * Share content record made of an int id and two strings, with no behaviour.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * APP炫耀内容
 */
public class AppShareInfoVO implements BaseModel {
    public int id; // 库编号
    public String show; // 炫耀内容
    public String downUrl; // APP下载地址
}
