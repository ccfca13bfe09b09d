/*
 * Holds the result of an authentication step as plain mutable fields: flags, several strings, and
 * a nested bean with extra values. The class does no parsing, checking or defaulting, so each
 * field keeps whatever the code filling it assigns. Fields are public and also mirrored by getters
 * and setters, so either path reads and writes the same storage.
 */
package com.garvotor.eaccount3.bean;

public class DoAuthResponse {

    /**
     * Stays null until assigned; nothing in this class creates the nested bean, so callers must
     * check for null before reading its fields.
     */
    public AddtionalInfoBean addtionalInfo;
    /**
     * Primitive flag: if it is never assigned it reads as false, so "false" and "not provided"
     * look the same to a caller.
     */
    public boolean authConsumption;
    /**
     * Kept as one raw string; any list format inside it is up to whoever fills it, and nothing
     * here splits it.
     */
    public String authedList;
    public String nextAuthType;
    /**
     * Also a primitive boolean, so it defaults to false when left unset.
     */
    public boolean lastauthResult;
    public String epsessionId;
    public String jwt;
    public String devBindExpectAuthType;
    public String authList;
    /**
     * Stored apart from AddtionalInfoBean.otpKey; the two fields are set and read on their own,
     * and neither copies the other.
     */
    public String optkey;


    public AddtionalInfoBean getAddtionalInfo() {
        return addtionalInfo;
    }

    public String getAuthList() {
        return authList;
    }

    public String getAuthedList() {
        return authedList;
    }

    public String getDevBindExpectAuthType() {
        return devBindExpectAuthType;
    }

    public String getEpsessionId() {
        return epsessionId;
    }

    public String getJwt() {
        return jwt;
    }

    public String getNextAuthType() {
        return nextAuthType;
    }

    public String getOptkey() {
        return optkey;
    }

    public boolean isAuthConsumption() {
        return authConsumption;
    }

    public boolean isLastauthResult() {
        return lastauthResult;
    }

    public void setAddtionalInfo(AddtionalInfoBean addtionalInfo) {
        this.addtionalInfo = addtionalInfo;
    }

    public void setAuthConsumption(boolean authConsumption) {
        this.authConsumption = authConsumption;
    }

    public void setAuthList(String authList) {
        this.authList = authList;
    }

    public void setAuthedList(String authedList) {
        this.authedList = authedList;
    }

    public void setDevBindExpectAuthType(String devBindExpectAuthType) {
        this.devBindExpectAuthType = devBindExpectAuthType;
    }

    public void setEpsessionId(String epsessionId) {
        this.epsessionId = epsessionId;
    }

    public void setJwt(String jwt) {
        this.jwt = jwt;
    }

    public void setLastauthResult(boolean lastauthResult) {
        this.lastauthResult = lastauthResult;
    }

    public void setNextAuthType(String nextAuthType) {
        this.nextAuthType = nextAuthType;
    }

    public void setOptkey(String optkey) {
        this.optkey = optkey;
    }

    /**
     * Static nested class, so it can be built without a DoAuthResponse instance; it has only the
     * implicit no-arg constructor, so every field starts null.
     */
    public static class AddtionalInfoBean {

        public String mobileNum;
        public String voiceModelId;
        public String faceModelId;
        public String otpKey;

        public String getFaceModelId() {
            return faceModelId;
        }

        public String getMobileNum() {
            return mobileNum;
        }

        public String getOtpKey() {
            return otpKey;
        }

        public String getVoiceModelId() {
            return voiceModelId;
        }

        public void setFaceModelId(String faceModelId) {
            this.faceModelId = faceModelId;
        }

        public void setMobileNum(String mobileNum) {
            this.mobileNum = mobileNum;
        }

        public void setOtpKey(String otpKey) {
            this.otpKey = otpKey;
        }

        public void setVoiceModelId(String voiceModelId) {
            this.voiceModelId = voiceModelId;
        }

        /**
         * Prints voiceModelId, otpKey and faceModelId; mobileNum is not part of the output.
         */
        @Override
        public String toString() {
            return "AddtionalInfoBean{" +
                    "voiceModelId='" + voiceModelId + '\'' +
                    ", otpKey='" + otpKey + '\'' +
                    ", faceModelId='" + faceModelId + '\'' +
                    '}';
        }
    }
}
