/*
 * Paging request model with an integer page number and page size.
 */
package com.telvivo.back.yard.http;

import com.telvivo.base.lib.base.BaseModel;

public class PostListReq implements BaseModel {
    public int pageNo;
    public int pageSize;
}
