/*
 * Callbacks the presenter uses to deliver the unsubscribed public service list and the result of a
 * subscribe or unsubscribe.
 */
package om.smartdot.mobile.platform.wk.chat;

import om.smartdot.mobile.platform.wk.base.BaseView;
import om.smartdot.mobile.platform.wk.model.PublicServiceListInfo;

/**
 * 可订阅的服务号列表，以及订阅、取消订阅的结果
 */
public interface PublicServiceAllListView extends BaseView {
    void getSubscribedAllListSuccess(PublicServiceListInfo publicServiceListInfo);

    /**
     * @param status 该服务号新的订阅状态（"1" 已订阅，"0" 未订阅）
     */
    void modifyPubSerList(boolean isSubSuccess, int position, String status);
}
