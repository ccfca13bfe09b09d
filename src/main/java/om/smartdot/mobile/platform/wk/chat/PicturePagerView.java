/*
 * View contract for picture pager results; getCurrentMessageSuccess defaults to doing nothing.
 */
package om.smartdot.mobile.platform.wk.chat;

import io.rong.imlib.model.Message;

import om.smartdot.mobile.platform.wk.base.BaseView;

public interface PicturePagerView extends BaseView {
    void downLoadSuccess(Message message);
    default void getCurrentMessageSuccess(Message message){};
}
