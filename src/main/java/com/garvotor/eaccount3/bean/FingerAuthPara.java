/*
 * Holds the parameters for a finger-based authentication: a model id plus either a nested user
 * record or a login name, and an optional device bind type. Four constructors cover the
 * combinations, and each leaves the fields it does not take at their declared defaults. Those
 * defaults differ: deviceBindType and loginName start as empty strings, while userInfo and modelId
 * start null.
 */
package com.garvotor.eaccount3.bean;

import androidx.annotation.NonNull;

public class FingerAuthPara {

    public UserInfoBean userInfo;
    public String modelId;
    /**
     * Defaults to "" rather than null, so constructors that do not take it still yield an empty
     * string.
     */
    public String deviceBindType = "";
    public String loginName = "";

    public FingerAuthPara() {
    }

    /**
     * Leaves loginName as "" and deviceBindType as "". A call such as new FingerAuthPara(null,
     * "m1") matches both this and the (String, String) overload, and Java rejects it as ambiguous,
     * so a null first argument needs a cast.
     */
    public FingerAuthPara(UserInfoBean userInfo, String modelId) {
        this.userInfo = userInfo;
        this.modelId = modelId;
    }
    /**
     * Argument order is modelId, then loginName; userInfo stays null and deviceBindType stays "".
     */
    public FingerAuthPara(String modelId,String loginName) {
        this.modelId = modelId;
        this.loginName = loginName;
    }

    /**
     * The same null ambiguity applies here against the three-String overload: new
     * FingerAuthPara(null, "m", "t") does not compile without a cast.
     */
    public FingerAuthPara(UserInfoBean userInfo, String modelId, String deviceBindType) {
        this.userInfo = userInfo;
        this.modelId = modelId;
        this.deviceBindType = deviceBindType;
    }

    /**
     * Order is modelId, deviceBindType, loginName, which differs from the two-argument form where
     * loginName comes second.
     */
    public FingerAuthPara(String modelId, String deviceBindType, String loginName) {
        this.modelId = modelId;
        this.deviceBindType = deviceBindType;
        this.loginName = loginName;
    }

    public String getDeviceBindType() {
        return deviceBindType;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getModelId() {
        return modelId;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setDeviceBindType(String deviceBindType) {
        this.deviceBindType = deviceBindType;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Output covers only userInfo and modelId; deviceBindType and loginName do not appear.
     */
    @NonNull
    @Override
    public String toString() {
        return "GestureAuthPara{" +
                "userInfo=" + userInfo +
                ", modelId='" + modelId + '\'' +
                '}';
    }

    /**
     * Static nested bean holding a modelId of its own next to the outer modelId; the two are
     * stored on their own and never synced.
     */
    public static class UserInfoBean {
        public String userId;
        public String loginName;
        public String email;
        public String modelId;



        /**
         * Renders all four fields of the nested bean; email prints as null unless its setter was
         * called.
         */
        @NonNull
        @Override
        public String toString() {
            return "UserInfoBean{" +
                    "userId='" + userId + '\'' +
                    ", loginName='" + loginName + '\'' +
                    ", email='" + email + '\'' +
                    ", mobileNum='" + modelId + '\'' +
                    '}';
        }

        /**
         * Sets three fields; email is left null.
         */
        public UserInfoBean(String userId, String loginName, String modelId) {
            this.userId = userId;
            this.loginName = loginName;
            this.modelId = modelId;
        }

        public UserInfoBean() {
        }

        public String getEmail() {
            return email;
        }

        public String getLoginName() {
            return loginName;
        }

        public String getModelId() {
            return modelId;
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

        public void setModelId(String modelId) {
            this.modelId = modelId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
