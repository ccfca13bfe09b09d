/*
 * Callback for a request whose success, like its error, returns a code and message.
 */
package com.garvotor.epassself.callback;

public interface CommonResultByMessageListener {
    void success(String code,String message);
    void error(String code,String message);
}
