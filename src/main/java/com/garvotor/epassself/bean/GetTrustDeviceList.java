/*
 * Request fields for listing trusted devices: user id, device id and type id.
 */
package com.garvotor.epassself.bean;

public class GetTrustDeviceList {
    public String userId;
    public String outDeviceId;
    public String typeId;

    public GetTrustDeviceList(String userId, String outDeviceId, String typeId) {
        this.userId = userId;
        this.outDeviceId = outDeviceId;
        this.typeId = typeId;
    }

    public String getUserId() {
        return userId;
    }

    public String getOutDeviceId() {
        return outDeviceId;
    }

    public String getTypeId() {
        return typeId;
    }
}
