package com.telvivo.back.yard.http;

import com.telvivo.base.lib.base.BaseModel;

public class UserAuthReq implements BaseModel {
    /*    actualName    string    实名认证名字
        handIdCard    string    有效：手持身份证照片地址
        idCardBack    string    有效：身份证背面照片地址
        idCardFront    string    有效：身份证正面照片地址
        idNo    string    有效：身份证号*/
    public String actualName;
    public String handIdCard;
    public String idCardBack;
    public String idCardFront;
    public String idNo;
}
