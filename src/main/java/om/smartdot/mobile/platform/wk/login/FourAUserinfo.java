/*
 * Read-only holder for the user info JSON; both values are plain strings and can only be filled by
 * parsing, since there are no setters.
 */
package om.smartdot.mobile.platform.wk.login;

/**
 * 身份服务返回的用户信息（JSON）：data 里的手机号和认证方式（age：0 OTP，1 短信，2 免认证）
 */
public class FourAUserinfo {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String phone;
        private String age;

        public String getPhone() {
            return phone;
        }

        public String getAge() {
            return age;
        }
    }
}
