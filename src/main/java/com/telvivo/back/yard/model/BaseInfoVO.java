/*
 * Wraps a single content string plus a fixed serialization id.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

public class BaseInfoVO implements BaseModel {
	private static final long serialVersionUID = -818298150422450699L;

	public String content;

}
