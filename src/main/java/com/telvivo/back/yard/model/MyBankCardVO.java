/*
 * Bank card entry where isDefault is a String, not a boolean.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

public class MyBankCardVO implements BaseModel {
	public String bankName;
	public String cardNo;
	public String isDefault;
	public String bankCardId;
}
