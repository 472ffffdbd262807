/*
 * Pairs a shown name with a submitted value; being Serializable, it can travel as an Intent or
 * Bundle extra.
 */
package com.telvivo.back.yard.model;

import java.io.Serializable;

/**
 * 选择项：name 显示，value 提交
 */
public class DataBean implements Serializable {
    public String name;
    public String value;

    public DataBean(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
