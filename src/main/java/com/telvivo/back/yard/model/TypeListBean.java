/*
 * Holds one type entry: its id, name and picture.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

public class TypeListBean implements BaseModel {
    public int id;
    public String type_name;
    public String type_pic;
}
