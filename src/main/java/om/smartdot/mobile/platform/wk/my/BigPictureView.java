/*
 * Callback through which a screen receives each file whose upload the server accepted.
 */
package om.smartdot.mobile.platform.wk.my;

import java.io.File;

import om.smartdot.mobile.platform.wk.base.BaseView;

public interface BigPictureView extends BaseView{
    void upLoadSuccess(File file);
}
