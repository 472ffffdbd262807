/*
 * Server root and image prefix; the prefix is fixed when the class loads.
 */
package com.telvivo.base.lib;

/**
 * 服务器地址
 */
public class F {

    public static String BASE_URL = "http://127.0.0.1:18931/";

    /**
     * 图片路径前缀，服务器返回的图片路径是相对路径
     */
    public static String BASE_IMAGE_URL = BASE_URL + "files/";
}
