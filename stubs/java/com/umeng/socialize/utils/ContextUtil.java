// Stand-in for the Umeng share SDK (not the real library): the application context UMShareAPI.get() was given.
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextUtil {

    private static Context context;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static String getPackageName() {
        return context.getPackageName();
    }
}
