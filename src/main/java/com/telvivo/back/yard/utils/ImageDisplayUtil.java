/*
 * Loads images into ImageView widgets. Relative paths are prefixed with F.BASE_IMAGE_URL before
 * going to the Glides helpers or straight to Glide, while absolute URLs are passed unchanged.
 */
package com.telvivo.back.yard.utils;

import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.telvivo.back.yard.R;
import com.telvivo.base.lib.F;
import com.telvivo.base.lib.utils.Glides;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageDisplayUtil {

    public static final int DISPLAY_HEADER = 0x001;//头像
    public static final int DISPLAY_ROUND_IMAGE = 0x002;//圆角图片
    public static final int DISPLAY_COMMON_IMAGE = 0x003;//普通图片


    public static void displayImage(String url, ImageView imageView) {
        // The prefix is always added, so a full address should go through displayImageAbsolute
        // instead.
        Glides.loadPicForLocalUrl(F.BASE_IMAGE_URL + url, imageView);
    }


    public static void displayImageV2(String url, ImageView imageView) {
        Glides.loadFormUrl2(F.BASE_IMAGE_URL + url, imageView);
    }

    public static void displayImageAbsolute(String url, ImageView imageView) {
        Glides.loadPicForLocalUrl(url, imageView);
    }


    public static void displayAvatarFormUrl(@NonNull String imgUrl, @NonNull final ImageView img) {

        // Decodes as a bitmap, shows the default avatar drawable while loading, caches both source
        // and resized images on disk, and skips the fade-in animation.
        Glide.with(img.getContext())
                .load(F.BASE_IMAGE_URL + imgUrl)
                .asBitmap()
                .placeholder(R.drawable.touxiang_moren2x)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(img);
    }


    public static void displayImageAbsoluteUrl(String absoluteUrl, ImageView img) {
    }
}
