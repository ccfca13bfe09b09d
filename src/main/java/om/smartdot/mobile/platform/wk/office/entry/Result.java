/*
 * Generic shape of a decoded reply; ResultStatusFunction reads status, errorInfo and data from it.
 */
package om.smartdot.mobile.platform.wk.office.entry;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Result<T> implements Serializable {
    @SerializedName("errorinfo")
    public String errorInfo;

    public String status;
    public String code;
    public T data;
}
