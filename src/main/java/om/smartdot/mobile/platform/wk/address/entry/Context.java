/*
 * Gson model holding the session and recordId strings of a reply with plain accessors. A key
 * absent from the JSON leaves its field null, and nothing here checks or derives either value.
 */
package om.smartdot.mobile.platform.wk.address.entry;

import com.google.gson.annotations.SerializedName;

public class Context {

    /**
     * session :
     * recordId :
     */

    @SerializedName("session")
    private String mSession;

    @SerializedName("recordId")
    private String mRecordId;

    public String getSession() {
        return mSession;
    }

    public void setSession(String session) {
        mSession = session;
    }

    public String getRecordId() {
        return mRecordId;
    }

    public void setRecordId(String recordId) {
        mRecordId = recordId;
    }
}
