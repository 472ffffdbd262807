/*
 * Formats a byte count by dividing by 1024 until it is below 1024 or reaches TB. For example, 1536
 * becomes 1.5 in KB and prints "1.50KB", while 512 prints "512B" with the fraction dropped.
 */
package com.telvivo.base.lib.utils;

import java.math.BigDecimal;

public class DataCleanManager {

    /**
     * 字节数转成 B / KB / MB / GB / TB 文本，保留两位小数
     */
    public static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        if (unit == 0) {
            return (long) size + units[0];
        }
        return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}
