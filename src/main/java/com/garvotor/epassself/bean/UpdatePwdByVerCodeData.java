/*
 * Request body for resetting a password with a verification code: the phone number, the code
 * received and the new password. They are passed to the constructor in that order and are only
 * read afterwards.
 */
package com.garvotor.epassself.bean;

public class UpdatePwdByVerCodeData {
    public String phone;
    public String verificationCode;
    public String newPassword;

    public UpdatePwdByVerCodeData(String phone, String verificationCode, String newPassword) {
        this.phone = phone;
        this.verificationCode = verificationCode;
        this.newPassword = newPassword;
    }

    public String getPhone() {
        return phone;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public String getNewPassword() {
        return newPassword;
    }
}
