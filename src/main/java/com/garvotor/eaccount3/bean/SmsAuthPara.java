/*
 * Carries a mobile number and SMS code for authentication, with a device bind type that starts as
 * "". Constructors fill different subsets: the one-argument form sets only the bind type and
 * leaves mobileNum and smsCode null, and the no-arg form leaves all but the bind type null.
 */
package com.garvotor.eaccount3.bean;

import androidx.annotation.NonNull;

public class SmsAuthPara {
    public String mobileNum;
    public String smsCode;
    public String deviceBindType = "";
    /**
     * Order is mobileNum, then smsCode; deviceBindType keeps its "" default.
     */
    public SmsAuthPara(String mobileNum, String smsCode) {
        this.mobileNum = mobileNum;
        this.smsCode = smsCode;
    }

    public SmsAuthPara(String mobileNum, String smsCode, String deviceBindType) {
        this.mobileNum = mobileNum;
        this.smsCode = smsCode;
        this.deviceBindType = deviceBindType;
    }

    /**
     * A lone String argument goes to deviceBindType, not to mobileNum or smsCode.
     */
    public SmsAuthPara(String deviceBindType) {
        this.deviceBindType = deviceBindType;
    }

    public SmsAuthPara() {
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
     * Prints mobileNum and smsCode; deviceBindType is left out.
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
