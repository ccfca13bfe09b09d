/*
 * Holds a map of selected entries, replaced whole through the setter and returned as is by the
 * getter.
 */
package om.smartdot.mobile.platform.wk.address.entry;

import java.util.Map;

/**
 * 通讯录多选结果：用户号到姓名
 */
public class AddressBookChecked {
    private Map<String, String> ids;

    public Map<String, String> getIds() {
        return ids;
    }

    public void setIds(Map<String, String> ids) {
        this.ids = ids;
    }
}
