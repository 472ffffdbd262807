/*
 * Request model holding a phone and a password as public strings.
 */
package com.telvivo.back.yard.http;

import com.telvivo.base.lib.base.BaseModel;

public class LoginReq implements BaseModel {
    public String phone;
    public String password;
}
