/* The SDK's key-value store: a SharedPreferences file of the application set by init. */
package cn.rongcloud.rtc.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class RongRTCSessionManager {
    /**
     * One store for the whole process, and init must be called on it before any read or write.
     */
    private static final RongRTCSessionManager INSTANCE = new RongRTCSessionManager();
    private SharedPreferences preferences;

    public static RongRTCSessionManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Holds a preferences handle from the application context, not the caller's context;
        // calling init again replaces the handle but keeps the same file name.
        preferences = context.getApplicationContext().getSharedPreferences("rongcloud_rtc", Context.MODE_PRIVATE);
    }

    private SharedPreferences prefs() {
        if (preferences == null) {
            // Every get and put goes through this check, so a call made before init throws instead
            // of failing silently.
            throw new IllegalStateException("RongRTCSessionManager: init first");
        }
        return preferences;
    }

    public String getString(String key) {
        // Returns null when the key was never stored.
        return prefs().getString(key, null);
    }

    public String getString(String key, String fallback) {
        return prefs().getString(key, fallback);
    }

    public int getInt(String key, int fallback) {
        // As with SharedPreferences, reading a key that was stored under another type throws
        // ClassCastException.
        return prefs().getInt(key, fallback);
    }

    public float getFloat(String key, float fallback) {
        return prefs().getFloat(key, fallback);
    }

    public boolean getBool(String key, boolean fallback) {
        return prefs().getBoolean(key, fallback);
    }

    public void put(String key, String value) {
        // Same as putString.
        putString(key, value);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes them to disk in the background, so
        // a read right after this call already sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void putFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    public void putBool(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
