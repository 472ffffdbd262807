/*
 * Exposes the title and content of an agreement page through getters only, so the object is
 * read-only once built.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 协议内容
 */
public class WebViewContentVO implements BaseModel {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
