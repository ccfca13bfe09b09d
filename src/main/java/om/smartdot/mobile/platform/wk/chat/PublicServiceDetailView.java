/*
 * Callbacks from the detail presenter: the loaded detail, and the new subscription state after a
 * change.
 */
package om.smartdot.mobile.platform.wk.chat;

import om.smartdot.mobile.platform.wk.base.BaseView;
import om.smartdot.mobile.platform.wk.model.PublicServiceInfo;

/**
 * 服务号详情与订阅结果
 */
public interface PublicServiceDetailView extends BaseView {
    void getDetailSuccess(PublicServiceInfo info);

    void subscribeChanged(boolean subscribed);
}
