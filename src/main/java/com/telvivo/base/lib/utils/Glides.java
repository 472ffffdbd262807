/*
 * Loads a URL into an ImageView through Glide, bound to the view's context. The second method
 * turns off the fade and caches the original downloaded data on disk instead of only the resized
 * result.
 */
package com.telvivo.base.lib.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Glide 加载图片
 */
public class Glides {

    public static void loadPicForLocalUrl(String url, ImageView imageView) {
        Glide.with(imageView.getContext())
                .load(url)
                .into(imageView);
    }

    /**
     * 不做动画、缓存原图，适合大图浏览
     */
    public static void loadFormUrl2(String url, ImageView imageView) {
        Glide.with(imageView.getContext())
                .load(url)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }
}
