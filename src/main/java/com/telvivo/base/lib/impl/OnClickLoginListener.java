/*
 * Callback invoked with a Context when a login action is triggered.
 */
package com.telvivo.base.lib.impl;

import android.content.Context;

/**
 *  点击登录
 *
 */
public interface OnClickLoginListener {

    void onClickLogin(Context context);

}
