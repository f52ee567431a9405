/*
 * Thin wrappers that use fastjson to parse JSON text into one object or a list of the given class.
 */
package com.obtavel.shop.util;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class JsonUtils {
    public static <T> T parseObject(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        return JSON.parseArray(json, clazz);
    }
}
