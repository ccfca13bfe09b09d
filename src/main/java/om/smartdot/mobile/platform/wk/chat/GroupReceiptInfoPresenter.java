/*
 * Presenter for the group receipt view; it adds nothing to BasePresenter beyond passing the view
 * to its constructor.
 */
package om.smartdot.mobile.platform.wk.chat;

import om.smartdot.mobile.platform.wk.base.BasePresenter;

public class GroupReceiptInfoPresenter extends BasePresenter<GroupReceiptInfoView> {

    public GroupReceiptInfoPresenter(GroupReceiptInfoView baseView) {
        super(baseView);
    }
}
