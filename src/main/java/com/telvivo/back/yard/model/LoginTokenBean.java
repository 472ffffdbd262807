/*
 * Login result holding the user id, the token and a huanxin string.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

public class LoginTokenBean implements BaseModel {
	public int userId;// 用户编号
	public String token;// 用户身份凭证
	public String huanxin;
}
