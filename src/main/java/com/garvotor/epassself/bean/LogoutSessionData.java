/*
 * Pairs a user identifier with the identifier of the session to log out; both are set once by the
 * constructor and read through getters.
 */
package com.garvotor.epassself.bean;

public class LogoutSessionData {
    public String userId;
    public String sessionId;

    public LogoutSessionData(String userId, String sessionId) {
        this.userId = userId;
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
