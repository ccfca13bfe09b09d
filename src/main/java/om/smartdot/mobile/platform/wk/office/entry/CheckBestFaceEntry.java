/*
 * Serializable result of a sign-in face check, filled from JSON. Every value, similarity and
 * thresholds included, is kept as a String, so callers must parse numbers themselves.
 */
package om.smartdot.mobile.platform.wk.office.entry;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *  签到报道
 */
public class CheckBestFaceEntry implements Serializable {
    public String isOK;
    public String returnval;
    public String msg;
    public String image;
    public String similarity;
    /**
     * Maps the JSON key similarityStandard onto this underscore-named field.
     */
    @SerializedName("similarityStandard")
    public String similarity_standard;
    @SerializedName("certificate_info")
    public String certificateInfo;
    @SerializedName("result_time")
    public String resultTime;
    @SerializedName("result_location")
    public String resultLocation;
    @SerializedName("threshold_set")
    public String thresholdSet;
    @SerializedName("error_code")
    public String errorCode;
    @SerializedName("error_msg")
    public String errorMsg;
}
