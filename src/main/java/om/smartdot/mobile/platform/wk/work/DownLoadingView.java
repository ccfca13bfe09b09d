/*
 * Callbacks DownLoadingPresenter uses to deliver the stored list, an error message, and a row to
 * remove.
 */
package om.smartdot.mobile.platform.wk.work;

import java.util.List;

import om.smartdot.mobile.platform.wk.base.BaseView;
import om.smartdot.mobile.platform.wk.model.FileRange;

public interface DownLoadingView extends BaseView {
    void getDataSuccess(List<FileRange> list);

    void getDataError(String msg);

    void refreshUI(int pos);

}
