/*
 * Holds face data for an authentication request in one of two shapes: a nested user record plus
 * device fingerprint, or a bare login name. Each constructor fills its own subset of fields and
 * leaves the rest null, so readers must check which shape they have before using a field.
 */
package com.garvotor.eaccount3.bean;

public class FaceSignalAuthPara {
    public UserInfoBean userInfo;
    /**
     * Set only by the two-argument constructor or its setter; it is separate from
     * UserInfoBean.loginName, and neither value is copied into the other.
     */
    public String loginName;
    public String deviceFingerprint;
    public String faceData;

    /**
     * Fills userInfo, deviceFingerprint and faceData; loginName stays null.
     */
    public FaceSignalAuthPara(UserInfoBean userInfo, String deviceFingerprint, String faceData) {
        this.userInfo = userInfo;
        this.deviceFingerprint = deviceFingerprint;
        this.faceData = faceData;
    }

    /**
     * Argument order is faceData first, then loginName; userInfo and deviceFingerprint stay null,
     * so getUserInfo() returns null for objects built this way.
     */
    public FaceSignalAuthPara(String faceData, String loginName) {
        this.faceData = faceData;
        this.loginName = loginName;
    }

    public String getDeviceFingerprint() {
        return deviceFingerprint;
    }

    public String getFaceData() {
        return faceData;
    }

    public String getLoginName() {
        return loginName;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setDeviceFingerprint(String deviceFingerprint) {
        this.deviceFingerprint = deviceFingerprint;
    }

    public void setFaceData(String faceData) {
        this.faceData = faceData;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Leaves out loginName, so an object built with the two-argument constructor prints only
     * faceData with the other two fields as null.
     */
    @Override
    public String toString() {
        return "FaceSignalAuthPara{" +
                "userInfo=" + userInfo +
                ", deviceFingerprint='" + deviceFingerprint + '\'' +
                ", faceData='" + faceData + '\'' +
                '}';
    }

    /**
     * Static nested bean with only the all-arguments constructor, so an instance always gets all
     * four values at creation, even if some of them are null.
     */
    public static class UserInfoBean {
        public String userId;
        public String loginName;
        public String email;
        public String mobileNum;

        public UserInfoBean(String userId, String loginName, String email, String mobileNum) {
            this.userId = userId;
            this.loginName = loginName;
            this.email = email;
            this.mobileNum = mobileNum;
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

        @Override
        public String toString() {
            return "UserInfoBean{" +
                    "userId='" + userId + '\'' +
                    ", loginName='" + loginName + '\'' +
                    ", email='" + email + '\'' +
                    ", mobileNum='" + mobileNum + '\'' +
                    '}';
        }
    }
}
