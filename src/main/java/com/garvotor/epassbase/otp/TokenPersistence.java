/*
 * Stores TOTP tokens as one JSON array under a single key in SharedPreferences. Each read parses
 * the whole array again, and save rewrites it. A token with the same issuer:label replaces the old
 * one, and the new token goes to the front, so the newest is first.
 */
package com.garvotor.epassbase.otp;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 令牌的本地存储：按顺序保存在SharedPreferences中，同一issuer:label只留一个
 */
public class TokenPersistence {
    public static final String NAME = "bambooclound_tokens";
    public static final String KEY = "tokens";
    public final SharedPreferences prefs;

    public TokenPersistence(Context context) {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** 由otpauth地址添加令牌；地址无效时提示并返回null */
    public static Token addWithToast(Context context, String uri) {
        try {
            Token token = new Token(uri);
            new TokenPersistence(context).save(token);
            return token;
        } catch (IllegalArgumentException e) {
            Toast.makeText(context, "OTP: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    public final List<Token> tokens() {
        // Parses the stored array on every call, so length and get each read storage again. A
        // missing key is read as an empty array.
        List<Token> list = JSON.parseArray(prefs.getString(KEY, "[]"), Token.class);
        // Guards against the parser returning null, so callers always get a list they can add to.
        return list == null ? new ArrayList<Token>() : list;
    }

    public int length() {
        return tokens().size();
    }

    public Token get(int position) {
        return tokens().get(position);
    }

    /**
     * Removes at most one entry with the same id and inserts the new token at index 0. For
     * example, saving "ISS:user" again moves it to the front with its new secret.
     */
    public void save(Token token) {
        List<Token> list = tokens();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().equals(token.getId())) {
                list.remove(i);
                break;
            }
        }
        list.add(0, token);
        // apply writes to disk asynchronously, but a following tokens() call through the same
        // preferences already sees the new value.
        prefs.edit().putString(KEY, JSON.toJSONString(list)).apply();
    }
}
