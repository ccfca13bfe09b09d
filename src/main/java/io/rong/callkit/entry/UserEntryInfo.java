/*
 * Wraps a response holding a code string and one nested UserEntry, both filled by Gson from the
 * keys code and userEntry.
 */
package io.rong.callkit.entry;

import com.google.gson.annotations.SerializedName;

public class UserEntryInfo {

    @SerializedName("code")
    private  String mCode;

    @SerializedName("userEntry")
    private UserEntry userEntry;

    public String getmCode() {
        return mCode;
    }

    public void setmCode(String mCode) {
        this.mCode = mCode;
    }

    public UserEntry getUserEntry() {
        return userEntry;
    }

    public void setUserEntry(UserEntry userEntry) {
        this.userEntry = userEntry;
    }
}
