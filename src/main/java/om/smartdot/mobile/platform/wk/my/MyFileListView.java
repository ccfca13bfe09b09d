/*
 * Callback contract through which MyFileListPresenter hands the on-disk file records to the
 * screen.
 */
package om.smartdot.mobile.platform.wk.my;

import java.util.List;

import om.smartdot.mobile.platform.wk.base.BaseView;
import om.smartdot.mobile.platform.wk.model.FileRange;

public interface MyFileListView extends BaseView {
  void getDataSuccess(List<FileRange> list);
}
