/*
 * Callback with no arguments, invoked when the token is invalid.
 */
package com.telvivo.base.lib.impl;

/**
 *
 * Token 失效回调
 *
 */
public interface OnTokenInvalidListener {

    void onTokenInvalid();

}
