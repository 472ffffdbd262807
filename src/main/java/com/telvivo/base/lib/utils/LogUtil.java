/*
 * Thin wrappers over android.util.Log that use the tag "LogUtil" unless a tag is given.
 * String.valueOf turns a null message into the text "null", so Log never receives null.
 */
package com.telvivo.base.lib.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void LogD(String msg) {
        LogD(TAG, msg);
    }

    public static void LogD(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void LogE(String msg) {
        LogE(TAG, msg);
    }

    public static void LogE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void LogI(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void LogW(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
