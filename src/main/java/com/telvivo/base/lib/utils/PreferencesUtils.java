/*
 * Reads and writes strings, booleans and ints in one private SharedPreferences file named
 * "libbase_preferences". Each put uses commit, which writes synchronously and returns whether the
 * write succeeded.
 */
package com.telvivo.base.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

    private static final String NAME = "libbase_preferences";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // Returns null when the key was never stored.
        return get(context).getString(key, null);
    }

    public static boolean putString(Context context, String key, String value) {
        // commit blocks until the file is written, unlike apply.
        return get(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return get(context).getBoolean(key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return get(context).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return get(context).getInt(key, defaultValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        return get(context).edit().putInt(key, value).commit();
    }
}
