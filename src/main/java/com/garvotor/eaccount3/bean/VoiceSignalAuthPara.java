/*
 * Carries the inputs for a single voice authentication request: voice data together with a login
 * name, a device fingerprint, a nested user record, or a mix of these. Four constructors each set
 * a different subset of fields and leave the rest null. All fields are public and also have
 * setters, so a caller can fill the gaps later. The nested user record is a separate type from the
 * one in the auxiliary voice bean, even though their fields match.
 */
package com.garvotor.eaccount3.bean;

public class VoiceSignalAuthPara
{
    public String voiceData;
    public UserInfoBean userInfo;
    public String loginName;
    public String deviceFingerprint;

    public String getDeviceFingerprint()
    {
        return deviceFingerprint;
    }

    public String getLoginName()
    {
        return loginName;
    }

    public UserInfoBean getUserInfo()
    {
        return userInfo;
    }

    public String getVoiceData()
    {
        return voiceData;
    }

    public void setDeviceFingerprint(String deviceFingerprint)
    {
        this.deviceFingerprint = deviceFingerprint;
    }

    public void setLoginName(String loginName)
    {
        this.loginName = loginName;
    }

    public void setUserInfo(UserInfoBean userInfo)
    {
        this.userInfo = userInfo;
    }

    public void setVoiceData(String voiceData)
    {
        this.voiceData = voiceData;
    }

    /**
     * Argument order is fingerprint, voice data, user record; loginName stays null.
     */
    public VoiceSignalAuthPara(String deviceFingerprint, String voiceData, UserInfoBean userInfo)
    {
        this.deviceFingerprint = deviceFingerprint;
        this.voiceData = voiceData;
        this.userInfo = userInfo;
    }

    /**
     * All three arguments are Strings, so the order loginName, deviceFingerprint, voiceData is
     * enforced only by position; userInfo stays null.
     */
    public VoiceSignalAuthPara(String loginName, String deviceFingerprint, String voiceData)
    {
        this.loginName = loginName;
        this.deviceFingerprint = deviceFingerprint;
        this.voiceData = voiceData;
    }

    /**
     * Puts loginName before voiceData, the reverse of the auxiliary voice bean's two-string
     * constructor, so code moving between the two must swap the arguments.
     */
    public VoiceSignalAuthPara(String loginName, String voiceData)
    {
        this.loginName = loginName;
        this.voiceData = voiceData;
    }

    public VoiceSignalAuthPara(String voiceData, UserInfoBean userInfo)
    {
        this.voiceData = voiceData;
        this.userInfo = userInfo;
    }

    public static class UserInfoBean{
        public String userId;
        public String loginName;
        public String email;
        public String mobileNum;

        /**
         * The first argument, number, is stored as userId.
         */
        public UserInfoBean(String number, String loginName, String email, String mobileNum)
        {
            this.userId = number;
            this.loginName = loginName;
            this.email = email;
            this.mobileNum = mobileNum;
        }

        public String getEmail()
        {
            return email;
        }

        public String getLoginName()
        {
            return loginName;
        }

        public String getMobileNum()
        {
            return mobileNum;
        }

        public String getUserId()
        {
            return userId;
        }

        public void setEmail(String email)
        {
            this.email = email;
        }

        public void setLoginName(String loginName)
        {
            this.loginName = loginName;
        }

        public void setMobileNum(String mobileNum)
        {
            this.mobileNum = mobileNum;
        }

        public void setUserId(String userId)
        {
            this.userId = userId;
        }

        /**
         * Prints every field of the record, which the auxiliary bean's record type cannot do since
         * it declares no toString.
         */
        @Override
        public String toString()
        {
            return "UserInfoBean{" +
                    "userId='" + userId + '\'' +
                    ", loginName='" + loginName + '\'' +
                    ", email='" + email + '\'' +
                    ", mobileNum='" + mobileNum + '\'' +
                    '}';
        }
    }

    /**
     * userInfo is left out of this text even when set, so the nested record's toString is never
     * reached from here.
     */
    @Override
    public String toString()
    {
        return "VoiceSignalAuthPara{" +
                "loginName='" + loginName + '\'' +
                ", deviceFingerprint='" + deviceFingerprint + '\'' +
                ", voiceData='" + voiceData + '\'' +
                '}';
    }
}
