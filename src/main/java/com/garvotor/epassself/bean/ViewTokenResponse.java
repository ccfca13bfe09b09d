/*
 * Response model holding the session list, filled through the setter and read by the getter.
 */
package com.garvotor.epassself.bean;

import java.util.List;

/**
 * 当前用户的会话（令牌）列表
 */
public class ViewTokenResponse {
    public List<SessionListBean> sessionList;

    public List<SessionListBean> getSessionList() {
        return sessionList;
    }

    public void setSessionList(List<SessionListBean> sessionList) {
        this.sessionList = sessionList;
    }

    /**
     * One session: token key, application identifier, device fingerprint and login time, all kept
     * as strings.
     */
    public static class SessionListBean {
        public String tokenKey;
        public String appId;
        public String deviceFingerprint;
        public String loginTime;
    }
}
