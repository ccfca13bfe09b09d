/*
 * Callback whose success returns one content string, or error code and message.
 */
package com.garvotor.epassself.callback;

public interface GetUserInfoListener {
    void success(String content);
    void error(String code,String message);
}
