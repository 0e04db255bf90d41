/*
 * Stores an object under a key by Java-serializing it and Base64-encoding the bytes into the
 * private preferences file named by PREFS. getBean reverses these steps, and logOut removes only
 * the key.
 */
package com.miribex.business.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 把(可序列化的)对象以 Base64 存入 SharedPreferences
 */
public class SaveUserInfo {

    private static final String PREFS = "save_user_info";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveBean(Context context, String key, Object bean) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // The object and everything it references must be Serializable, or the write is
            // rethrown as IllegalArgumentException; a null bean is stored and reads back as null.
            out.writeObject(bean);
        } catch (IOException e) {
            throw new IllegalArgumentException("无法序列化: " + bean, e);
        }
        prefs(context).edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).apply();
    }

    public static Object getBean(Context context, String key) {
        String value = prefs(context).getString(key, null);
        if (value == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            return null;
        }
    }

    public static void logOut(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
