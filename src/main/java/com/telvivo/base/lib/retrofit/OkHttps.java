/*
 * Static helpers that turn strings and files into multipart request parts for Retrofit @Part
 * parameters. A string becomes a form body. prepareFilePart sends the bytes Images.getFile returns
 * for the path, typed by the MIME type Files.getMimeType resolves. prepareFilePartForMedia streams
 * the file itself with a fixed multipart/form-data type. Both file helpers use the file's own name
 * as the filename.
 */
package com.telvivo.base.lib.retrofit;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.telvivo.base.lib.utils.Files;
import com.telvivo.base.lib.utils.Images;
import com.telvivo.base.lib.utils.LogUtil;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class OkHttps {

    private static final String TAG = OkHttps.class.getSimpleName();

    /**
     * 创建请求主题，意思是Retrofit 中的@Part注解
     */
    @NonNull
    public static RequestBody createPartFromString(String body) {
        // The string is encoded with the platform default charset and typed as
        // multipart/form-data. A null body throws NullPointerException.
        return RequestBody.create(MultipartBody.FORM, body.getBytes());
    }

    @NonNull
    public static MultipartBody.Part prepareFilePart(Context context, String partName, String filePath) {
        File file = Files.getFile(filePath);

        // 创建RequestBody，用于封装 content Uri 和 file 结构对应的 MIME 数据类型
        LogUtil.LogD(TAG, "prepareFilePart>>" + file.getAbsolutePath());
        byte[] fileBytes = Images.getFile(file.getAbsolutePath(), 1000, 1000);
        // MediaType.parse returns null for a type it cannot parse. In that case the part is sent
        // without a content type.
        RequestBody requestFile = RequestBody.create(MediaType.parse(Files.getMimeType(context, Uri.fromFile(file))), fileBytes);

        // MultipartBody.Part 通过RequestBody 创建
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }


    public static MultipartBody.Part prepareFilePartForMedia(String partName, String filePath) {
        File file = Files.getFile(filePath);

        // The body is the file itself rather than bytes from Images.getFile, and the type is
        // fixed. So no Context is needed to look up a MIME type.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // MultipartBody.Part 通过RequestBody 创建
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }
}
