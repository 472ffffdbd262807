/*
 * Carries the phone number, code type and captcha token of a request to send an SMS verification
 * code, each set once by the constructor.
 */
package com.telvivo.back.yard.http;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 发送短信验证码，type：1 注册，3 找回密码
 */
public class SendValidCodeReq implements BaseModel {
    public String phone;
    public String type;
    public String captchaToken;

    public SendValidCodeReq(String phone, String type, String captchaToken) {
        this.phone = phone;
        this.type = type;
        this.captchaToken = captchaToken;
    }
}
