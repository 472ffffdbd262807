/*
 * Measures and empties the app's internal cache directory and, when it exists, its external cache
 * directory. Both are walked recursively. init must run before getCacheSize or clearCache, because
 * both read the stored context.
 */
package com.telvivo.base.lib.utils;

import android.content.Context;

import java.io.File;

/**
 * 应用缓存（内部和外部缓存目录，包括 Glide 的图片缓存）
 */
public class FileUtils {

    private static Context sContext;

    /**
     * 由 Application 启动时调用一次
     */
    public static void init(Context context) {
        // Only the application context is kept, so the static field never holds on to an Activity.
        sContext = context.getApplicationContext();
    }

    public static long getCacheSize() {
        long size = 0;
        for (File dir : getCacheDirs()) {
            size += getSize(dir);
        }
        return size;
    }

    public static void clearCache() {
        for (File dir : getCacheDirs()) {
            // Only the contents are removed; the cache directories themselves stay in place.
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
    }

    private static File[] getCacheDirs() {
        File external = sContext.getExternalCacheDir();
        // getExternalCacheDir can return null when shared storage is unavailable, and then only
        // the internal directory is used.
        return external == null ? new File[]{sContext.getCacheDir()}
                : new File[]{sContext.getCacheDir(), external};
    }

    private static long getSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            // listFiles returns null for a plain file, and then the file's own length is counted.
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }

    /**
     * Children are deleted first because File.delete cannot remove a directory that is not empty.
     * Failed deletions are ignored.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
