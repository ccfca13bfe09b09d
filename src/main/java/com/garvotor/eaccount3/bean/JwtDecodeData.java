/*
 * Holds six string values as separate fields with getters and setters; nothing here decodes a
 * token or checks the values, so every field reads exactly as it was set.
 */
package com.garvotor.eaccount3.bean;

import androidx.annotation.NonNull;

public class JwtDecodeData {
    public String eptoken;
    public String appid;
    public String subtoken;
    public String userid;
    /**
     * Held as a String, so no number conversion or range check happens here; a caller that needs a
     * number must parse it.
     */
    public String iat;
    public String updt;

    public String getAppid() {
        return appid;
    }

    public String getEptoken() {
        return eptoken;
    }

    public String getIat() {
        return iat;
    }

    public String getSubtoken() {
        return subtoken;
    }

    public String getUpdt() {
        return updt;
    }

    public String getUserid() {
        return userid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setEptoken(String eptoken) {
        this.eptoken = eptoken;
    }

    public void setIat(String iat) {
        this.iat = iat;
    }

    public void setSubtoken(String subtoken) {
        this.subtoken = subtoken;
    }

    public void setUpdt(String updt) {
        this.updt = updt;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Prints all six fields; unset ones appear as null.
     */
    @NonNull
    @Override
    public String toString() {
        return "JwtDecodeData{" +
                "eptoken='" + eptoken + '\'' +
                ", appid='" + appid + '\'' +
                ", subtoken='" + subtoken + '\'' +
                ", userid='" + userid + '\'' +
                ", iat='" + iat + '\'' +
                ", updt='" + updt + '\'' +
                '}';
    }
}
