/*
 * Maps the first non-blank character of a name to a sidebar letter. ASCII letters map directly and
 * two-byte GB2312 characters by a range search over AREA_CODES; everything else, including null or
 * blank input, maps to "#".
 */
package com.telvivo.back.yard.utils;

import java.io.UnsupportedEncodingException;

/**
 * 取昵称首字母（A–Z 侧边栏用）：英文字母取大写，常用汉字按 GB2312 一级字库的拼音区间取声母，其余为 "#"。
 */
public class LetterUtil {

    // GB2312 一级汉字按拼音排序，每个首字母的起始区位码
    private static final int[] AREA_CODES = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9,
            0xD4D1, 0xD7FA};
    /**
     * Holds 23 letters, one for each range between neighbouring AREA_CODES entries (24 bounds),
     * with no I, U or V.
     */
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    public static String getFirstLetter(String str) {
        if (str == null || str.trim().length() == 0) {
            return "#";
        }
        char c = str.trim().charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(Character.toUpperCase(c));
        }
        try {
            byte[] bytes = String.valueOf(c).getBytes("GB2312");
            if (bytes.length == 2) {
                // The two bytes form one big-endian code. A code from AREA_CODES[i] up to but not
                // including AREA_CODES[i + 1] maps to LETTERS.charAt(i), so a code between entries
                // 1 and 2 gives B. Codes below the first entry, or from the last entry up, give
                // "#".
                int code = (bytes[0] & 0xff) << 8 | (bytes[1] & 0xff);
                for (int i = 0; i < LETTERS.length(); i++) {
                    if (code >= AREA_CODES[i] && code < AREA_CODES[i + 1]) {
                        return String.valueOf(LETTERS.charAt(i));
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "#";
    }
}
