/*
 * Screen callbacks for transferring group ownership: group details loaded, and transfer completed.
 */
package om.smartdot.mobile.platform.wk.chat;

import om.smartdot.mobile.platform.wk.base.BaseView;
import om.smartdot.mobile.platform.wk.model.GroupDetailInfo;

/**
 * 转让群主：群信息与转让结果
 */
public interface GroupCreatorTransferView extends BaseView {
    void getGroupInfoSuccess(GroupDetailInfo groupDetailInfo);

    void transferUserSuccess();
}
