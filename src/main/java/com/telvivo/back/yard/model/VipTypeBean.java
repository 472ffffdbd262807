/*
 * Display entry for a VIP type; its constructor takes a logo resource id, then title, then info.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

public class VipTypeBean implements BaseModel {
    public String info;
    public int    logoRes;
    public String title;

    public VipTypeBean(int logoRes, String title, String info) {
        this.logoRes = logoRes;
        this.title = title;
        this.info = info;
    }
}
