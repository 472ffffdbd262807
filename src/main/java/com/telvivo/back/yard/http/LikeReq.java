/*
 * Request model with a post id and an integer type, both public.
 */
package com.telvivo.back.yard.http;

import com.telvivo.base.lib.base.BaseModel;

public class LikeReq implements BaseModel{
    public int postId;
    public int type;
}
