/*
 * Wraps one shared Gson instance and turns parse, state and cast failures into a null result, so
 * callers must check for null instead of catching exceptions.
 */
package com.easy.common.commonutils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Gson 解析, 格式或类型不符时返回 null
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (JsonParseException | IllegalStateException | ClassCastException e) {
            return null;
        }
    }
}
