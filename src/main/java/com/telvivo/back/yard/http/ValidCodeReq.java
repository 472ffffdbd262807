/*
 * Phone-and-code pair; the explicit no-arg constructor keeps argument-free creation possible next
 * to the two-argument one.
 */
package com.telvivo.back.yard.http;

import com.telvivo.base.lib.base.BaseModel;

public class ValidCodeReq implements BaseModel {
    public String phone;
    public String code;

    public ValidCodeReq() {
    }

    public ValidCodeReq(String phone, String code) {
        this.phone = phone;
        this.code = code;
    }
}
