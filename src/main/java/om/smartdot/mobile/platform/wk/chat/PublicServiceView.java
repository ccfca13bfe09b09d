/*
 * Callback the presenter uses to deliver a subscribed public service list.
 */
package om.smartdot.mobile.platform.wk.chat;

import om.smartdot.mobile.platform.wk.base.BaseView;
import om.smartdot.mobile.platform.wk.model.PublicServiceListInfo;

public interface PublicServiceView extends BaseView {

    void getSubscribedListSuccess(PublicServiceListInfo publicServiceListInfo);
}
