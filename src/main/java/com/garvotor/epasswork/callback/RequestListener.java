/*
 * Generic callback: success passes an untyped Object the caller must cast.
 */
package com.garvotor.epasswork.callback;

public interface RequestListener {
    void onSuccess(Object result);

    void onCodeError(String code, String reason);
}
