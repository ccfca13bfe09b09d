/*
 * Reads and writes SDK values in one private SharedPreferences file. The Java type of the value
 * chooses the typed put, and the type of the default chooses the typed get. There are also helpers
 * for a JSON string map, two boolean flags, and clearing three user keys.
 */
package com.garvotor.epassbase.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK的本地存储：一个SharedPreferences文件，值按默认值的类型读写
 */
public class SPUtils {
    public static final String FILE_NAME = "bambooclound_sdk";

    public static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Boolean, Integer and Long keep their types. Anything else, such as a Float, is stored as its
     * toString, and null is stored as an empty string.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? "" : value.toString());
        }
        // apply commits asynchronously, so the method returns before the write reaches disk.
        editor.apply();
    }

    /** The stored value, of the default's type; the default when nothing is stored. */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }

    public static Map<String, String> getMap(Context context, String key) {
        String json = sp(context).getString(key, "");
        // An empty or missing value returns a new empty map and not null.
        if ("".equals(json)) {
            return new HashMap<>();
        }
        return JSON.parseObject(json, new TypeReference<HashMap<String, String>>() {
        });
    }

    public static void setMap(Context context, String key, Map<String, String> map) {
        // Stores the map as a JSON string through the String branch of put.
        put(context, key, JSON.toJSONString(map));
    }

    public static boolean isEncrytContent(Context context) {
        // Unboxes the Boolean that get returns, and it is false when the key is absent.
        return (boolean) get(context, "bambooclound_body_is_encrypt", false);
    }

    public static boolean isSignContent(Context context) {
        return (boolean) get(context, "bambooclound_body_is_sign", false);
    }

    /** 清除用户信息：JWT、会话和OTP密钥 */
    public static void clearUserInfo(Context context) {
        // Removes only these three keys in one edit, and every other stored key, such as the reply
        // key, is kept.
        sp(context).edit()
                .remove("bambooclound_jwt")
                .remove("bambooclound_request_ep_session")
                .remove("bambooclound_user_otpkey")
                .apply();
    }
}
