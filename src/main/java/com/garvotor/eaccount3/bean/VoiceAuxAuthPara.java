/*
 * Holds the inputs for a voice auxiliary authentication request: the voice data plus either a
 * login name or a nested user record with a device fingerprint. Each constructor fills one of
 * these two shapes and leaves the other fields null. Because every field is public, a setter or a
 * direct field write can fill them later. The nested record type belongs to this class alone and
 * cannot be passed where the other voice bean's record type is expected.
 */
package com.garvotor.eaccount3.bean;

public class VoiceAuxAuthPara
{
    public UserInfoBean userInfo;
    public String deviceFingerprint;
    public String voiceData;
    public String loginName;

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
     * Takes voiceData first and loginName second; both are Strings, so swapping them at a call
     * site still compiles. userInfo and deviceFingerprint stay null.
     */
    public VoiceAuxAuthPara(String voiceData, String loginName)
    {
        this.voiceData = voiceData;
        this.loginName = loginName;
    }

    public VoiceAuxAuthPara(VoiceAuxAuthPara.UserInfoBean userInfo, String deviceFingerprint, String voiceData)
    {
        this.userInfo = userInfo;
        this.deviceFingerprint = deviceFingerprint;
        this.voiceData = voiceData;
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
    }

    /**
     * Leaves out loginName. userInfo is printed through Object's default toString because this
     * nested class declares none, so its fields do not appear in the text.
     */
    @Override
    public String toString()
    {
        return "VoiceAuxAuthPara{" +
                "userInfo=" + userInfo +
                ", deviceFingerprint='" + deviceFingerprint + '\'' +
                ", voiceData='" + voiceData + '\'' +
                '}';
    }
}
