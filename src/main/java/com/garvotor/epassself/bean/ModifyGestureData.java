/*
 * Carries the current and the replacement gesture password as one request body. The constructor
 * takes the old value first, then the new one.
 */
package com.garvotor.epassself.bean;

public class ModifyGestureData {
    public String oldGesturePassword;
    public String newGesturePassword;

    public ModifyGestureData(String oldGesturePassword, String newGesturePassword) {
        this.oldGesturePassword = oldGesturePassword;
        this.newGesturePassword = newGesturePassword;
    }

    public String getOldGesturePassword() {
        return oldGesturePassword;
    }

    public String getNewGesturePassword() {
        return newGesturePassword;
    }
}
