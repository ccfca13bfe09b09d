/*
 * Write-only request body: callers fill it through the setters, and the nested AuthParaBean
 * carries the OTP code and login name under authPara.
 */
package om.smartdot.mobile.platform.wk.login;

/**
 * OTP 认证请求体（JSON）
 */
public class OTPReq {
    private String appId;
    private AuthParaBean authPara;
    private String authType;
    private String device;
    private String hostname;
    private String requestType;
    private String epsessionId;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAuthPara(AuthParaBean authPara) {
        this.authPara = authPara;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setEpsessionId(String epsessionId) {
        this.epsessionId = epsessionId;
    }

    /**
     * Nested object stored in the authPara field; its two strings are set without any checks.
     */
    public static class AuthParaBean {
        private String otpCode;
        private String loginName;

        public void setOtpCode(String otpCode) {
            this.otpCode = otpCode;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }
    }
}
