/*
 * Callbacks the presenter uses to report group results. Create success receives the new GroupInfo
 * plus the selected map, and add success echoes the map, target id and title. Both operations
 * report failures through createGroupError, often with an empty message.
 */
package om.smartdot.mobile.platform.wk.address;

import java.util.HashMap;
import java.util.Map;

import om.smartdot.mobile.platform.wk.address.entry.UserEntry;
import om.smartdot.mobile.platform.wk.base.BaseView;
import om.smartdot.mobile.platform.wk.model.GroupInfo;

public interface AddressFragmentView extends BaseView {
    void creatGroupSuccess(GroupInfo groupInfo, HashMap<String, UserEntry> userEntryMap);

    void addGroupMemberSuccess(Map<String, UserEntry> userEntryMap, String targetId, String title);

    void createGroupError(String msg);
}
