/*
 * Builds the emoji panel's pages on each getFileText call and keeps them in a lazily created
 * single instance. getEmojiLists returns an empty list until getFileText has run, and
 * getExpressionString returns the emoji text as it is.
 */
package com.telvivo.back.yard.utils;

import android.content.Context;

import com.telvivo.back.yard.R;
import com.telvivo.back.yard.model.ChatEmoji;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情数据：从 raw/emoji 读取表情（每行一个 Unicode 码点，十六进制，如 1F600），按页分组，
 * 每页末尾加一个删除键（id 为 R.drawable.face_del_icon）。表情以字符本身显示和输入。
 */
public class FaceConversionUtil {

    /**
     * 每页表情数，加上删除键正好 3 行 × 7 列
     */
    private static final int PAGE_SIZE = 20;

    private static FaceConversionUtil mFaceConversionUtil;

    /**
     * Replaced as a whole at the end of getFileText, so a load that throws keeps the previous
     * pages.
     */
    private List<List<ChatEmoji>> emojiLists = new ArrayList<>();

    private FaceConversionUtil() {
    }

    public static FaceConversionUtil getInstace() {
        if (mFaceConversionUtil == null) {
            mFaceConversionUtil = new FaceConversionUtil();
        }
        return mFaceConversionUtil;
    }

    public void getFileText(Context context) {
        List<ChatEmoji> emojis = new ArrayList<>();
        for (String line : FaceFileUtils.getEmojiFile(context)) {
            line = line.trim();
            if (line.length() == 0) {
                continue;
            }
            ChatEmoji emoji = new ChatEmoji();
            // Each non-blank line is parsed as a hex code point. A line that is not hex throws
            // NumberFormatException and aborts the whole load.
            emoji.setCharacter(new String(Character.toChars(Integer.parseInt(line, 16))));
            emojis.add(emoji);
        }

        List<List<ChatEmoji>> pages = new ArrayList<>();
        for (int i = 0; i < emojis.size(); i += PAGE_SIZE) {
            // The sublist is copied so that adding the delete key does not insert into emojis
            // itself. For example, 45 emojis give pages of 20, 20 and 5, which hold 21, 21 and 6
            // entries once the delete key is added.
            List<ChatEmoji> page = new ArrayList<>(emojis.subList(i, Math.min(i + PAGE_SIZE, emojis.size())));
            ChatEmoji delete = new ChatEmoji();
            delete.setId(R.drawable.face_del_icon);
            page.add(delete);
            pages.add(page);
        }
        emojiLists = pages;
    }

    public List<List<ChatEmoji>> getEmojiLists() {
        return emojiLists;
    }

    /**
     * 表情即字符本身，原样作为输入文本
     */
    public CharSequence getExpressionString(Context context, String str) {
        return str == null ? "" : str;
    }
}
