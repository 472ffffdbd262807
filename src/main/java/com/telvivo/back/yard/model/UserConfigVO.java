/*
 * User settings: a password, two int show flags for heat and nearby, and the user id.
 */
package com.telvivo.back.yard.model;

import com.telvivo.base.lib.base.BaseModel;

/**
 * 用户配置
 */
public class UserConfigVO implements BaseModel {
    public String password;
    public int showHeat;
    public int showNearby;
    public int userId;
}
