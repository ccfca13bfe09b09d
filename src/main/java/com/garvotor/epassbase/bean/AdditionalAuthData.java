/*
 * Carries the session id the server returns when it asks for an extra auth step.
 */
package com.garvotor.epassbase.bean;

/**
 * 需要追加认证时服务器给出的会话
 */
public class AdditionalAuthData {
    public String epsessionid;

    public String getEpsessionid() {
        return epsessionid;
    }

    public void setEpsessionid(String epsessionid) {
        this.epsessionid = epsessionid;
    }
}
