/*
 * Holds one emoji-panel entry. FaceConversionUtil sets only the text for an emoji key and only the
 * drawable id for the delete key, so the other field stays at its default.
 */
package com.telvivo.back.yard.model;

/**
 * 表情：id 是表情图片的资源 id，character 是表情对应的文字
 */
public class ChatEmoji {
    private int id;
    private String character;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }
}
