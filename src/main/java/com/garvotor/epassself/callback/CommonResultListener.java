/*
 * Callback for a request whose success carries no data, only failures.
 */
package com.garvotor.epassself.callback;

public interface CommonResultListener {
    void success();
    void error(String code,String message);
}
