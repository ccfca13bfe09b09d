/*
 * View contract for FileDownLoadActivity; it declares no methods of its own.
 */
package om.smartdot.mobile.platform.wk.work;

import om.smartdot.mobile.platform.wk.base.BaseView;

public interface FileDownLoadView extends BaseView {
}
