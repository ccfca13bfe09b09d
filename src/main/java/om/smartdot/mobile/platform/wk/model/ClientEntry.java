/*
 * Gson-mapped client upgrade record, read from the clientUpgradeEntry key of ApkInfoEntry. Each
 * field is bound through SerializedName to a JSON key with its own snake_case name, so the
 * annotation values, not the field names, decide the mapping. The five string fields stay null
 * when their keys are absent.
 */
package om.smartdot.mobile.platform.wk.model;

import com.google.gson.annotations.SerializedName;

public class ClientEntry {
    @SerializedName("client_upgrade_desc")
    private String client_upgrade_desc;

    @SerializedName("client_upgrade_id")
    private String client_upgrade_id;

    /**
     * Kept as a primitive int, so a missing key reads as 0, which cannot be told apart from an
     * explicit 0 in the JSON.
     */
    @SerializedName("client_upgrade_mode")
    private int client_upgrade_mode;

    @SerializedName("client_upgrade_package")
    private String client_upgrade_package;

    /**
     * Same rule as the mode: an absent key leaves 0, so callers cannot tell an omitted range from
     * a zero one.
     */
    @SerializedName("client_upgrade_range")
    private int client_upgrade_range;

    /**
     * Held as the raw JSON string; no date parsing happens here.
     */
    @SerializedName("client_upgrade_time")
    private String client_upgrade_time;

    @SerializedName("client_upgrade_version")
    private String client_upgrade_version;

    public String getClient_upgrade_desc() {
        return client_upgrade_desc;
    }

    public void setClient_upgrade_desc(String client_upgrade_desc) {
        this.client_upgrade_desc = client_upgrade_desc;
    }

    public String getClient_upgrade_id() {
        return client_upgrade_id;
    }

    public void setClient_upgrade_id(String client_upgrade_id) {
        this.client_upgrade_id = client_upgrade_id;
    }

    public int getClient_upgrade_mode() {
        return client_upgrade_mode;
    }

    public void setClient_upgrade_mode(int client_upgrade_mode) {
        this.client_upgrade_mode = client_upgrade_mode;
    }

    public String getClient_upgrade_package() {
        return client_upgrade_package;
    }

    public void setClient_upgrade_package(String client_upgrade_package) {
        this.client_upgrade_package = client_upgrade_package;
    }

    public int getClient_upgrade_range() {
        return client_upgrade_range;
    }

    public void setClient_upgrade_range(int client_upgrade_range) {
        this.client_upgrade_range = client_upgrade_range;
    }

    public String getClient_upgrade_time() {
        return client_upgrade_time;
    }

    public void setClient_upgrade_time(String client_upgrade_time) {
        this.client_upgrade_time = client_upgrade_time;
    }

    public String getClient_upgrade_version() {
        return client_upgrade_version;
    }

    public void setClient_upgrade_version(String client_upgrade_version) {
        this.client_upgrade_version = client_upgrade_version;
    }
}
