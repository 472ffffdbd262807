/*
 * Request body carrying a third-party login's app key and its type.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

public class ThirdAppLoginReq implements BaseModel {
    /**
     * 第三方登录的Id
     */
    public String appkey;
    public String type;

}
