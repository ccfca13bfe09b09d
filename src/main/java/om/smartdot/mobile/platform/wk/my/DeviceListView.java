/*
 * Callback through which DeviceListPresenter hands the fetched devices to its screen.
 */
package om.smartdot.mobile.platform.wk.my;

import java.util.List;

import om.smartdot.mobile.platform.wk.base.BaseView;
import om.smartdot.mobile.platform.wk.model.Device;

public interface DeviceListView extends BaseView {

    void getDeviceListSuccess(List<Device> list);
}
