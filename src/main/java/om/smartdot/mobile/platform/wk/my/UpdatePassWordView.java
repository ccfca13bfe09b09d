/*
 * Callback through which the presenter hands each response's message and code back to the
 * activity.
 */
package om.smartdot.mobile.platform.wk.my;

import om.smartdot.mobile.platform.wk.base.BaseView;

public interface UpdatePassWordView extends BaseView {

    void upDateSuccess(String message,String code);
}
