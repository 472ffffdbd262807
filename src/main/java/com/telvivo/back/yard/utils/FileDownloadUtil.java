/*
 * Resolves a "biuCache" folder under the public Downloads directory and remembers its path in a
 * static field after the first resolution. Each call makes sure the folder exists.
 */
package com.telvivo.back.yard.utils;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class FileDownloadUtil {

    private static String mDownLoadPath;

    public static String getDownloadPath(Activity context) {
        if (mDownLoadPath != null) {
            createFileDir(mDownLoadPath);
            return mDownLoadPath;
        }
        String cachePath = "";
        // When storage is unusable, "" is returned without caching, so a later call tries again.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable()) {
            // 外部存储不可用
            return "";
        }
        try {
            if (TextUtils.isEmpty(cachePath)) {
                cachePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the Downloads lookup threw, cachePath is still "" and the cached result becomes
        // "/biuCache".
        mDownLoadPath=cachePath + File.separator + "biuCache";
        createFileDir(mDownLoadPath);
        return mDownLoadPath;
    }
    public static void createFileDir(String dir) {
        try {
            File sdDir = new File(dir);
            if (!sdDir.exists()) {
                // The result of mkdirs is not checked; failures only print a stack trace.
                sdDir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
