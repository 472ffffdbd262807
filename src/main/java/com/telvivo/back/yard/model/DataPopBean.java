/*
 * Name and String id pair with a boolean isCheck flag.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

public class DataPopBean implements BaseModel {
    public String name;
    public String id;
    public boolean isCheck;
}
