/*
 * Passes its MineView to BasePresenter and adds no behavior of its own.
 */
package om.smartdot.mobile.platform.wk.my;

import om.smartdot.mobile.platform.wk.base.BasePresenter;

public class MinePresenter extends BasePresenter<MineView> {
    public MinePresenter(MineView baseView) {
        super(baseView);
    }
}
