/*
 * Describes one VIP package: id, price as text, valid days, heat, sort order, an availability flag
 * and create and update times.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

public class VipPkgVO implements BaseModel {

    /**
     * createTime :
     * heat : 1
     * name :
     * pkgId : 1
     * price :
     * sort : 1
     * updateTime :
     * useAble : 1
     * validDays : 1
     */

    public String createTime;
    public int heat;
    public String name;
    public int pkgId;
    public String price;
    public int sort;
    public String updateTime;
    public int useAble;
    public int validDays;
}
