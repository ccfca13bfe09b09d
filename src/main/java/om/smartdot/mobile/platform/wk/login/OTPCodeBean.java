/*
 * Holds an OTP verification response as plain Serializable fields: code, message and status at the
 * top, with a nested BodyBean carrying the session id, JWT, auth lists, next auth type and an
 * AddtionalInfoBean. No field has a name annotation, so any name-based mapper must find JSON keys
 * spelled exactly like these fields.
 */
package om.smartdot.mobile.platform.wk.login;

import java.io.Serializable;

public class OTPCodeBean implements Serializable {

    private String code;
    private String message;
    /**
     * Null until set. BodyBean and its nested type also implement Serializable, so Java
     * serialization of an OTPCodeBean can include the body.
     */
    private BodyBean body;
    private String status;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Its booleans default to false when never set, for example when a response omits
     * authConsumption or lastauthResult.
     */
    public static class BodyBean implements Serializable {

        /**
         * epsessionId and optkey are kept as opaque Strings.
         */
        private String epsessionId;
        private boolean authConsumption;

        private String jwt;
        private String optkey;
        private boolean lastauthResult;
        /**
         * authList and authedList are held as single Strings, not split into lists.
         */
        private String authList;
        private String authedList;
        private String nextAuthType;
        private AddtionalInfoBean addtionalInfo;

        public String getEpsessionId() {
            return epsessionId;
        }

        public void setEpsessionId(String epsessionId) {
            this.epsessionId = epsessionId;
        }

        public boolean isAuthConsumption() {
            return authConsumption;
        }

        public void setAuthConsumption(boolean authConsumption) {
            this.authConsumption = authConsumption;
        }

        public String getJwt() {
            return jwt;
        }

        public void setJwt(String jwt) {
            this.jwt = jwt;
        }

        public String getOptkey() {
            return optkey;
        }

        public void setOptkey(String optkey) {
            this.optkey = optkey;
        }

        public boolean isLastauthResult() {
            return lastauthResult;
        }

        public void setLastauthResult(boolean lastauthResult) {
            this.lastauthResult = lastauthResult;
        }

        public String getAuthList() {
            return authList;
        }

        public void setAuthList(String authList) {
            this.authList = authList;
        }

        public String getAuthedList() {
            return authedList;
        }

        public void setAuthedList(String authedList) {
            this.authedList = authedList;
        }

        public String getNextAuthType() {
            return nextAuthType;
        }

        public void setNextAuthType(String nextAuthType) {
            this.nextAuthType = nextAuthType;
        }

        public AddtionalInfoBean getAddtionalInfo() {
            return addtionalInfo;
        }

        public void setAddtionalInfo(AddtionalInfoBean addtionalInfo) {
            this.addtionalInfo = addtionalInfo;
        }

        /**
         * Declares no fields, so an instance keeps none of the addtionalInfo content; it is only a
         * typed, Serializable holder for that key.
         */
        public static class AddtionalInfoBean implements Serializable {
        }
    }
}
