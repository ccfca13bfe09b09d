/*
 * Declares an activity that gives BaseActivity layout id 0 and no presenter.
 */
package om.smartdot.mobile.platform.wk.my;

import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.BasePresenter;

public class CropImageActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
