/*
 * Holds a session id, a mobile number and an optional signature for a request; the three
 * constructors differ only in how many of these they fill, and unfilled fields stay null.
 */
package com.garvotor.eaccount3.bean;

import androidx.annotation.NonNull;

public class SendSmsData {
    public String epsessionId;
    public String mobile;
    public String signature;

    public SendSmsData(String epsessionId, String mobile, String signature) {
        this.epsessionId = epsessionId;
        this.mobile = mobile;
        this.signature = signature;
    }

    /**
     * Leaves signature null, so toString prints it as null.
     */
    public SendSmsData(String epsessionId, String mobile) {
        this.epsessionId = epsessionId;
        this.mobile = mobile;
    }

    /**
     * All three fields start null here and must be set through the setters or the public fields.
     */
    public SendSmsData() {
    }

    public String getEpsessionId() {
        return epsessionId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSignature() {
        return signature;
    }

    public void setEpsessionId(String epsessionId) {
        this.epsessionId = epsessionId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    @NonNull
    @Override
    public String toString() {
        return "SendSmsData{" +
                "epsessionId='" + epsessionId + '\'' +
                ", mobile='" + mobile + '\'' +
                ", signature='" + signature + '\'' +
                '}';
    }
}
