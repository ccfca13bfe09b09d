/*
 * Outer envelope of a server reply. business holds the encrypted payload that DecodeFunction
 * decodes, while code, status and errorInfo are read directly from the public fields.
 */
package om.smartdot.mobile.platform.wk.office.entry;

import com.google.gson.annotations.SerializedName;

/**
 * @description 返回结果
 */
public class MstepResponse {
    private String encryptFlag;
    private String business;

    @SerializedName("errorinfo")
    public String errorInfo;
    public String status;
    public String code;

    public String getEncryptFlag() {
        return encryptFlag;
    }

    public void setEncryptFlag(String encryptFlag) {
        this.encryptFlag = encryptFlag;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    /**
     * Prints only encryptFlag and business; status, code and errorInfo are left out.
     */
    @Override
    public String toString() {
        return "MstepResponse{" +
                "encryptFlag='" + encryptFlag + '\'' +
                ", business='" + business + '\'' +
                '}';
    }
}
