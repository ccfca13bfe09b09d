/*
 * Carries a phone number and a template name for sending a verification code, both set once by the
 * constructor.
 */
package com.garvotor.epassself.bean;

public class SendVerCodeByForgotPwdData {
    public String phone;
    public String template;

    public SendVerCodeByForgotPwdData(String phone, String template) {
        this.phone = phone;
        this.template = template;
    }

    public String getPhone() {
        return phone;
    }

    public String getTemplate() {
        return template;
    }
}
