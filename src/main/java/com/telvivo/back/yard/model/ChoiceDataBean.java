/*
 * Pairs a title with a list of DataBean entries.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

import java.util.List;

public class ChoiceDataBean implements BaseModel {
    public String title;
    public List<DataBean> datas;
}
