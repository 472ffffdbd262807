/*
 * Holds a single shared Gson instance; Gson is thread-safe, so every caller can reuse it.
 */
package com.telvivo.base.lib.utils;

import com.google.gson.Gson;

public class Gsons {

    private static final Gson GSON = new Gson();

    public static Gson get() {
        return GSON;
    }
}
