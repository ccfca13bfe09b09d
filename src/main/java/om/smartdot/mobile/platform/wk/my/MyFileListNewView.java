/*
 * View contract for the new file list screen, adding nothing beyond BaseView.
 */
package om.smartdot.mobile.platform.wk.my;

import om.smartdot.mobile.platform.wk.base.BaseView;

public interface MyFileListNewView extends BaseView {
}
