package com.garvotor.epassself.bean;

import androidx.annotation.NonNull;

public class JwtDecodeData {
    public String eptoken;
    public String appid;
    public String subtoken;
    public String userid;
    public String iat;
    public String updt;

    public String getEptoken() {
        return this.eptoken;
    }

    public void setEptoken(String eptoken) {
        this.eptoken = eptoken;
    }

    public String getAppid() {
        return this.appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getSubtoken() {
        return this.subtoken;
    }

    public void setSubtoken(String subtoken) {
        this.subtoken = subtoken;
    }

    public String getUserid() {
        return this.userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getIat() {
        return this.iat;
    }

    public void setIat(String iat) {
        this.iat = iat;
    }

    public String getUpdt() {
        return this.updt;
    }

    public void setUpdt(String updt) {
        this.updt = updt;
    }

    @NonNull
    @Override
    public String toString() {
        return "JwtDecodeData{"
                + "eptoken='" + eptoken + '\''
                + ", appid='" + appid + '\''
                + ", subtoken='" + subtoken + '\''
                + ", userid='" + userid + '\''
                + ", iat='" + iat + '\''
                + ", updt='" + updt + '\''
                + '}';
    }
}
