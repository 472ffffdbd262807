/*
 * Prepares image bytes for upload. The file's size is read without decoding pixels; oversized
 * images are decoded at a reduced power-of-two sample and recompressed at quality 90. Everything
 * else is returned as the raw file bytes.
 */
package com.telvivo.base.lib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Images {

    /**
     * 读取图片文件，宽或高超过 maxWidth / maxHeight 时按 2 的倍数缩小后重新压缩；
     * 不超过的（或不是图片的）文件原样返回
     */
    public static byte[] getFile(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth, outHeight and outMimeType are filled in and
        // no bitmap is allocated. A file that is not a decodable image leaves outWidth at zero or
        // below.
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || (options.outWidth <= maxWidth && options.outHeight <= maxHeight)) {
            return readBytes(path);
        }
        int sampleSize = 1;
        // The sample size doubles until both sides fit. For 4000x3000 with a limit of 1280x1280: 1
        // gives 4000, 2 gives 2000, 4 gives 1000x750, so the sample size is 4.
        while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sampleSize;
        // A decode that still fails falls back to the original bytes rather than returning
        // nothing.
        Bitmap bitmap = BitmapFactory.decodeFile(path, decodeOptions);
        if (bitmap == null) {
            return readBytes(path);
        }
        // png 保持 png，其余按 jpeg 压缩，和按扩展名得到的 MIME 类型一致
        boolean png = "image/png".equals(options.outMimeType);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        // The pixels are released right after compression, since only the encoded bytes are
        // returned.
        bitmap.recycle();
        return out.toByteArray();
    }

    private static byte[] readBytes(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            // A read failure surfaces as an unchecked RuntimeException wrapping the IOException.
            throw new RuntimeException(e);
        }
    }
}
