/*
 * Carries the fields for an account registration as public fields with no logic; gender is the
 * only numeric field and defaults to 0 when it is not set.
 */
package com.telvivo.back.yard.http;

import com.telvivo.base.lib.base.BaseModel;

public class RegisterReq implements BaseModel {

    public String appKey;
    public int gender;

    // 邀请码
    public String invitationCode;
    // 手机号
    public String phone;
    // 头像
    public String avatar;
    // 地址id
    public String provinceId;
    // 密码
    public String password;
    public String cityId;
    public String nickName;

    // 出生日期
    public String birthday;
    public String appName;
    public String tags;
}
