/*
 * Album entry holding two boolean flags and two image strings, with no logic.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 相册实体
 */
public class AlbumBean implements BaseModel {
    public boolean isAdd;
    public boolean isEdit;
    public String imgPath;
    public String imgHttp;
}
