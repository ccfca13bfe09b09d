/*
 * Callbacks that ChatSettingPresenter uses to pass profile data, reminder results, the result of
 * clearing messages, and a group member entry to the screen.
 */
package om.smartdot.mobile.platform.wk.chat;

import om.smartdot.mobile.platform.wk.address.entry.UserEntry;
import om.smartdot.mobile.platform.wk.base.BaseView;
import om.smartdot.mobile.platform.wk.model.ResponseCode;

public interface ChatSettingView extends BaseView {

    void dealPersonInfo(UserEntry userEntry);

    void showTip(ResponseCode codeBean,String status);

    void clearAllSuccess();

    void jumpPersonInfo(UserEntry userEntry);
}
