/*
 * Callback returning three flags on success, or a code and message.
 */
package com.garvotor.epassself.callback;

public interface GetAuthTypeStatusListener {
    void success(boolean isVoice, boolean isFace, boolean isGesture);
    void error(String code,String message);
}
