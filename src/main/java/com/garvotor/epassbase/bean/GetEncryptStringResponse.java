/*
 * Holds one encrypted string returned by the server.
 */
package com.garvotor.epassbase.bean;

public class GetEncryptStringResponse {
    public String encryptedString;

    public String getEncryptedString() {
        return encryptedString;
    }

    public void setEncryptedString(String encryptedString) {
        this.encryptedString = encryptedString;
    }
}
