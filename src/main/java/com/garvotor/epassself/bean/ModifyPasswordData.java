/*
 * Request body for a password change. Note the constructor order: the new password comes first and
 * the old password second.
 */
package com.garvotor.epassself.bean;

public class ModifyPasswordData {
    public String password;
    public String oldPassword;

    public ModifyPasswordData(String password, String oldPassword) {
        this.password = password;
        this.oldPassword = oldPassword;
    }

    public String getPassword() {
        return password;
    }

    public String getOldPassword() {
        return oldPassword;
    }
}
