/*
 * Validates a phone number only by requiring exactly eleven characters; null throws.
 */
package com.telvivo.back.yard.utils;

public class Utils {
    /**
     * 检测手机号码长度是否为11位
     *
     * @param phoneNum 手机号码
     */
    public static boolean isMobilePhone(String phoneNum) {
        return phoneNum.length() == 11;
    }
}
