/*
 * Gson target for a response whose "code" key fills mCode and whose "userEntry" object is mapped
 * into a UserEntry.
 */
package om.smartdot.mobile.platform.wk.model;

import com.google.gson.annotations.SerializedName;

import om.smartdot.mobile.platform.wk.address.entry.UserEntry;

public class UserEntryInfo {
	
	@SerializedName("code")
	private String mCode;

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
