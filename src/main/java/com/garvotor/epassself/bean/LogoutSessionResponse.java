/*
 * Holds one session identifier, filled by the setter and read by the getter.
 */
package com.garvotor.epassself.bean;

/**
 * 注销的会话
 */
public class LogoutSessionResponse {
    public String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
