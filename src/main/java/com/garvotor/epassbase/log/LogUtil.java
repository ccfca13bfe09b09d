/*
 * A single shared logger that writes to the Android log under one tag. Each method writes only
 * after logEnable(true) has been called.
 */
package com.garvotor.epassbase.log;

import android.util.Log;

/**
 * SDK日志，logEnable打开后输出
 */
public class LogUtil {
    public static final String TAG = "EpassSDK";
    /**
     * This instance is created eagerly when the class loads, and getInstance always returns it.
     */
    public static final LogUtil instance = new LogUtil();
    /**
     * It starts as false, so nothing is logged until logEnable(true) is called.
     */
    public boolean enable;

    public static LogUtil getInstance() {
        return instance;
    }

    public void logEnable(boolean enable) {
        this.enable = enable;
    }

    public void d(String msg) {
        if (enable) Log.d(TAG, msg);
    }

    public void i(String msg) {
        if (enable) Log.i(TAG, msg);
    }

    public void w(String msg) {
        if (enable) Log.w(TAG, msg);
    }

    public void e(String msg) {
        if (enable) Log.e(TAG, msg);
    }
}
