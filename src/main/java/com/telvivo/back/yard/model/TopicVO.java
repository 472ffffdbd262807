/*
 * Topic record with id, parent id, type and flag ints plus time strings; isCheck is a boolean
 * marked for temporary use.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

public class TopicVO implements BaseModel {
    public String createTime;
    public String deleteTime;
    public int id;
    public int isDelete;
    public String name;
    public int pid;
    public int type;
    public String updateTime;
    public int useAble;
    //临时使用
    public boolean isCheck;
}
