/*
 * Withdrawal record counted in flowerNum as an int, with audit time and remark strings.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 我的提现记录实体
 */
public class MyWithDrawVO implements BaseModel {
	public String createTime;
	public int flowerNum;
	public int status; // 状态(1通过 2拒绝 3待处理)
	public String auditRemark; // 审核驳回原因
	public String auditTime; // 审核时间
	public String title;
}
