/*
 * Request body carrying one integer id.
 */
package com.garvotor.epassself.bean;

public class GetUserInfoData {
    public int id;

    public GetUserInfoData(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
