/*
 * Callback whose success returns a content string plus code and message.
 */
package com.garvotor.epassself.callback;

public interface GetUserInfoByMessageListener {
    void success(String content,String code,String message);
    void error(String code,String message);
}
