/*
 * View callback that receives the loaded conversation list; extends BaseView.
 */
package om.smartdot.mobile.platform.wk.chat;

import io.rong.imlib.model.Conversation;

import java.util.List;

import om.smartdot.mobile.platform.wk.base.BaseView;

public interface LocalPublicServiceListView extends BaseView {

    void getConverListSuccess(List<Conversation> result);
}
