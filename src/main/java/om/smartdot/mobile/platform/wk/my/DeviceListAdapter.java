/*
 * Shows each device as one row, writing the device's deviceBrand into the row's device_name text
 * view. BaseQuickAdapter creates and reuses the rows.
 */
package om.smartdot.mobile.platform.wk.my;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.model.Device;

public class DeviceListAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {
    public DeviceListAdapter(int layoutResId, @Nullable List<Device> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Device item) {
        helper.setText(R.id.device_name, item.deviceBrand);

    }
}
