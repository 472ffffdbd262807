/*
 * Device helpers: reads the ANDROID_ID from secure settings and passes dp-to-pixel conversion on
 * to ScreenUtils.
 */
package com.telvivo.base.lib.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtil {

    /**
     * 设备号（ANDROID_ID）
     */
    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int dp2px(Context context, int dp) {
        return ScreenUtils.dp2px(context, dp);
    }
}
