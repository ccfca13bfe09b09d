/*
 * Callbacks the downloaded-files presenter uses to hand loaded rows and deleted positions to its
 * screen.
 */
package om.smartdot.mobile.platform.wk.work;

import java.util.List;

import om.smartdot.mobile.platform.wk.base.BaseView;
import om.smartdot.mobile.platform.wk.model.FileRange;

public interface DownLoadedView extends BaseView {

    /**
     * 请求数据成功后回调
     */
    void getDataSuccess(List<FileRange> fileRanges);
    void refreshUI(int position);
}
