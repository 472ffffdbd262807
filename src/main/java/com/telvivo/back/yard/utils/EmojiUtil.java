/*
 * emojiConvert and emojiRecovery are inverse passes over one scheme, each rebuilding the string
 * match by match with appendReplacement and appendTail. Both return null for null and copy the
 * text between matches unchanged.
 */
package com.telvivo.back.yard.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转码：服务器存不下 4 字节的 UTF-8 字符，发送前把这些字符（emoji）转成 [[%F0%9F%98%80]] 这样的
 * 纯 ASCII 文本，显示前再还原。
 */
public class EmojiUtil {

    /**
     * Java regex matches by code point, so an emoji stored as a surrogate pair is one match, not
     * two halves.
     */
    private static final Pattern EMOJI = Pattern.compile("[\\x{10000}-\\x{10FFFF}]");
    /**
     * At least one %XX pair must sit between the brackets, so text such as [[abc]] or [[]] is left
     * as it is.
     */
    private static final Pattern CODE = Pattern.compile("\\[\\[((?:%[0-9A-Fa-f]{2})+)\\]\\]");

    // 发送前：emoji → [[URL 编码]]
    public static String emojiConvert(String str) throws UnsupportedEncodingException {
        if (str == null) {
            return null;
        }
        Matcher matcher = EMOJI.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, Matcher.quoteReplacement("[[" + URLEncoder.encode(matcher.group(), "UTF-8") + "]]"));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    // 显示前：[[URL 编码]] → emoji
    public static String emojiRecovery(String str) throws UnsupportedEncodingException {
        if (str == null) {
            return null;
        }
        Matcher matcher = CODE.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // Any bracketed %XX run is decoded, even one the user typed: [[%41]] becomes A.
            // quoteReplacement keeps a decoded $ or backslash from being read as a group
            // reference.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(URLDecoder.decode(matcher.group(1), "UTF-8")));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
