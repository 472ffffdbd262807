/*
 * Small file helpers: wraps a path in a File and resolves a MIME type. A content Uri asks the
 * ContentResolver; any other Uri is guessed from its file-name extension. An unknown type falls
 * back to application/octet-stream.
 */
package com.telvivo.base.lib.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.net.URLConnection;

public class Files {

    public static File getFile(String path) {
        return new File(path);
    }

    /**
     * content:// 由 ContentResolver 给出类型，文件按扩展名判断
     */
    public static String getMimeType(Context context, Uri uri) {
        String type;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            type = context.getContentResolver().getType(uri);
        } else {
            type = URLConnection.guessContentTypeFromName(uri.getPath());
        }
        return type != null ? type : "application/octet-stream";
    }
}
