/*
 * Gson-mapped response holding a client upgrade record under the key clientUpgradeEntry, read
 * through ClientEntry, next to a code string; both stay null when their keys are missing from the
 * JSON.
 */
package om.smartdot.mobile.platform.wk.model;

import com.google.gson.annotations.SerializedName;

/**
 * 描述：客户端升级信息
 */
public class ApkInfoEntry {
    @SerializedName("clientUpgradeEntry")
    private ClientEntry clientUpgradeEntry;

    @SerializedName("code")
    private String code;

    public ClientEntry getClientUpgradeEntry() {
        return clientUpgradeEntry;
    }

    public void setClientUpgradeEntry(ClientEntry clientUpgradeEntry) {
        this.clientUpgradeEntry = clientUpgradeEntry;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
