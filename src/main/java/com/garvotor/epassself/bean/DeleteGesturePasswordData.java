/*
 * Request body holding the gesture password and the user id.
 */
package com.garvotor.epassself.bean;

public class DeleteGesturePasswordData {
    public String gesturePassword;
    public String userId;

    public DeleteGesturePasswordData(String gesturePassword, String userId) {
        this.gesturePassword = gesturePassword;
        this.userId = userId;
    }

    public String getGesturePassword() {
        return gesturePassword;
    }

    public String getUserId() {
        return userId;
    }
}
