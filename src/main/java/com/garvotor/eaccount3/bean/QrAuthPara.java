/*
 * Holds a QR number with an optional nested user record and device bind type for one
 * authentication request.
 */
package com.garvotor.eaccount3.bean;

import androidx.annotation.NonNull;

public class QrAuthPara {

    public UserInfoBean userInfo;
    public String qrNum;
    /**
     * Unlike the other parameter classes here, this has no "" initializer, so it stays null unless
     * the setter is called.
     */
    public String deviceBindType;

    public String getDeviceBindType() {
        return deviceBindType;
    }

    public String getQrNum() {
        return qrNum;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setDeviceBindType(String deviceBindType) {
        this.deviceBindType = deviceBindType;
    }

    public void setQrNum(String qrNum) {
        this.qrNum = qrNum;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Prints userInfo and qrNum only; deviceBindType is not included.
     */
    @NonNull
    @Override
    public String toString() {
        return "GestureAuthPara{" +
                "userInfo=" + userInfo +
                ", qrNum='" + qrNum + '\'' +
                '}';
    }

    public QrAuthPara() {
    }

    /**
     * Sets userInfo and qrNum; deviceBindType stays null, since no constructor takes it.
     */
    public QrAuthPara(UserInfoBean userInfo, String qrNum) {
        this.userInfo = userInfo;
        this.qrNum = qrNum;
    }

    /**
     * Static nested bean with the same four fields as the other user beans in this package, but it
     * is a distinct type and cannot be swapped for them.
     */
    public static class UserInfoBean {
        public String userId;
        public String loginName;
        public String email;
        public String mobileNum;


        @NonNull
        @Override
        public String toString() {
            return "UserInfoBean{" +
                    "userId='" + userId + '\'' +
                    ", loginName='" + loginName + '\'' +
                    ", email='" + email + '\'' +
                    ", mobileNum='" + mobileNum + '\'' +
                    '}';
        }

        /**
         * The third argument goes to mobileNum; email stays null.
         */
        public UserInfoBean(String userId, String loginName, String mobileNum) {
            this.userId = userId;
            this.loginName = loginName;
            this.mobileNum = mobileNum;
        }

        public UserInfoBean() {
        }

        public String getEmail() {
            return email;
        }

        public String getLoginName() {
            return loginName;
        }

        public String getMobileNum() {
            return mobileNum;
        }

        public String getUserId() {
            return userId;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public void setMobileNum(String mobileNum) {
            this.mobileNum = mobileNum;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
