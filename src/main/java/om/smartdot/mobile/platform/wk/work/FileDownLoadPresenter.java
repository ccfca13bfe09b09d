/*
 * Presenter for the download screen; it adds nothing beyond what BasePresenter provides.
 */
package om.smartdot.mobile.platform.wk.work;

import om.smartdot.mobile.platform.wk.base.BasePresenter;

public class FileDownLoadPresenter extends BasePresenter<FileDownLoadView> {
    public FileDownLoadPresenter(FileDownLoadView baseView) {
        super(baseView);
    }
}
