/*
 * Holds one service-number group as an id and a name, decoded by Gson from upper-case JSON keys.
 */
package om.smartdot.mobile.platform.wk.home.entry;

import com.google.gson.annotations.SerializedName;

/**
 * 服务号分组实体类
 */

public class ServiceNoInfo {

    /**
     * Keys are case-sensitive, so a lower-case service_no_id would leave these null.
     */
    @SerializedName("SERVICE_NO_ID")
    private String mSERVICENOID;
    @SerializedName("SERVICE_NO_NAME")
    private String mSERVICENONAME;

    public String getSERVICENOID() {
        return mSERVICENOID;
    }

    public void setSERVICENOID(String SERVICENOID) {
        mSERVICENOID = SERVICENOID;
    }

    public String getSERVICENONAME() {
        return mSERVICENONAME;
    }

    public void setSERVICENONAME(String SERVICENONAME) {
        mSERVICENONAME = SERVICENONAME;
    }

}
