/*
 * Mutable holder for four string values, with accessors and a toString that prints all four
 * quoted. It does no validation or parsing: the list fields stay raw strings.
 */
package com.garvotor.epasswork.bean;

public class AdditionnalAuthData {
    /**
     * Fields are public as well as behind setters, so any caller can change them directly.
     */
    public String epsessionid;
    public String authList;
    public String authedList;
    public String nextAuthType;

    public String getEpsessionid() {
        return this.epsessionid;
    }

    public void setEpsessionid(String epsessionid) {
        this.epsessionid = epsessionid;
    }

    public String getAuthList() {
        return this.authList;
    }

    public void setAuthList(String authList) {
        this.authList = authList;
    }

    public String getAuthedList() {
        return this.authedList;
    }

    public void setAuthedList(String authedList) {
        this.authedList = authedList;
    }

    public String getNextAuthType() {
        return this.nextAuthType;
    }

    public void setNextAuthType(String nextAuthType) {
        this.nextAuthType = nextAuthType;
    }

    @Override
    public String toString() {
        return "AdditionnalAuthData{"
                + "epsessionid='" + epsessionid + '\''
                + ", authList='" + authList + '\''
                + ", authedList='" + authedList + '\''
                + ", nextAuthType='" + nextAuthType + '\''
                + '}';
    }
}
