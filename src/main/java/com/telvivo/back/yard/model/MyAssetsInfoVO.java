/*
 * Three float totals and a fixed serialization id, with no logic.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

public class MyAssetsInfoVO implements BaseModel {
	private static final long serialVersionUID = -818298150422450699L;

	public float expend; // 总支出
	public float income; // 总收入
	public float money; // 总金额
}
