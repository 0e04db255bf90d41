/*
 * Reads back a JSON list stored under a key in one named, private SharedPreferences file, parsing
 * it with a new Gson on each call.
 */
package com.miribex.business.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 以 JSON 保存列表的 SharedPreferences
 */
public class SharedPreferencesHelper {

    private final SharedPreferences mPreferences;

    public SharedPreferencesHelper(Context context, String prefsName) {
        mPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * 没有时返回 null; 元素为 Gson 的通用类型(对象为 LinkedTreeMap)
     */
    public <T> List<T> getDataList(String key) {
        String json = mPreferences.getString(key, null);
        // Invalid JSON under the key makes Gson throw, and nothing here catches it.
        return json == null ? null : new Gson().fromJson(json, new TypeToken<List<T>>() {
        }.getType());
    }
}
