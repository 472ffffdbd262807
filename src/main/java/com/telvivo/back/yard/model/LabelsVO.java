/*
 * Label record with a parent id in pid, delete and usable markers as ints, and a boolean isCheck
 * flag.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

public class LabelsVO implements BaseModel {
    public int id; // 标签编号
    public int pid;
    public String name; // 标签名称
    public String createTime;
    public String updateTime;
    public String deleteTime;
    public int type; // 标签类型（1标签 2话题）
    public int isDelete;
    public int useAble;
    public boolean isCheck;
}
