/*
 * Pairs a code string with a UserEntry in a plain holder; without @SerializedName, Gson maps the
 * JSON keys code and userEntry by field name.
 */
package om.smartdot.mobile.platform.wk.address.entry;

public class UserEntryVo {


    private String code;
    private UserEntry userEntry;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public UserEntry getUserEntry() {
        return userEntry;
    }

    public void setUserEntry(UserEntry userEntry) {
        this.userEntry = userEntry;
    }

}
