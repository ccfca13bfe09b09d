/*
 * Presenter for a MyFileListNewView; the constructor hands the view to BasePresenter.
 */
package om.smartdot.mobile.platform.wk.my;

import om.smartdot.mobile.platform.wk.base.BasePresenter;

public class MyFileListNewPresenter extends BasePresenter<MyFileListNewView> {

  public MyFileListNewPresenter(MyFileListNewView baseView) {
    super(baseView);
  }

  public void getFileList(String type) {

  }
}
