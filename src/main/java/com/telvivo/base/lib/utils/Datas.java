/*
 * Builds a map that keeps insertion order from alternating key and value arguments. With an odd
 * count the last key is dropped. A repeated key keeps its first position but takes the later
 * value.
 */
package com.telvivo.base.lib.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数
 */
public class Datas {

    /**
     * paramsOf("k1", v1, "k2", v2, ...)，按传入顺序组成 Map
     */
    public static Map<String, String> paramsOf(String... keyValues) {
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }
}
