/*
 * Wraps one data string and has no other fields.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

public class SharePostTokenBean implements BaseModel {
    public String data;
}
