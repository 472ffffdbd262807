package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

// 我的花朵
public class MineTaskVO implements BaseModel {
    public int status; // 状态（1已领取 2未完成 3可领取）
    public String description; // 说明
    public int type; // 类型（1每日任务 2长期任务）
    public String name; // 任务名称
    public int reward; // 奖励
    public int userTaskId;
}
