/*
 * Carries an SMS code and device bind type, plus an optional mobile number, for a bind request;
 * deviceBindType starts as "" and the other two fields start null.
 */
package com.garvotor.eaccount3.bean;

import androidx.annotation.NonNull;

public class SmsBindData {
    public String mobileNum;
    public String smsCode;
    public String deviceBindType = "";
    /**
     * The two-argument order is smsCode, then deviceBindType, with mobileNum left null;
     * SmsAuthPara's two-argument constructor instead takes mobileNum first, so swapping the
     * classes would shift the arguments.
     */
    public SmsBindData(String smsCode, String deviceBindType) {
        this.smsCode = smsCode;
        this.deviceBindType = deviceBindType;
    }

    public SmsBindData(String mobileNum, String smsCode, String deviceBindType) {
        this.mobileNum = mobileNum;
        this.smsCode = smsCode;
        this.deviceBindType = deviceBindType;
    }

    /**
     * Sets only deviceBindType; mobileNum and smsCode stay null.
     */
    public SmsBindData(String deviceBindType) {
        this.deviceBindType = deviceBindType;
    }

    public SmsBindData() {
    }

    public String getDeviceBindType() {
        return deviceBindType;
    }

    public String getMobileNum() {
        return mobileNum;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setDeviceBindType(String deviceBindType) {
        this.deviceBindType = deviceBindType;
    }

    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    /**
     * Prints mobileNum and smsCode only; deviceBindType does not appear.
     */
    @NonNull
    @Override
    public String toString() {
        return "SmsAuthPara{" +
                "mobileNum='" + mobileNum + '\'' +
                ", smsCode='" + smsCode + '\'' +
                '}';
    }
}
