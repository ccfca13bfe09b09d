/*
 * Shows the devices fetched by DeviceListPresenter in a vertical list, and is reachable through
 * the router path "/mine/DeviceListActivity". initData sets the title bar's left button to close
 * the screen and attaches an adapter over an empty list. It then asks the presenter for data,
 * which arrives later in getDeviceListSuccess.
 */
package om.smartdot.mobile.platform.wk.my;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import java.util.ArrayList;
import java.util.List;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.model.Device;

@Route(path = "/mine/DeviceListActivity")
public class DeviceListActivity extends BaseActivity<DeviceListPresenter> implements DeviceListView {
    @BindView(R.id.tl_bar_l)
    TitleBar tlBarL;
    @BindView(R.id.recycleViewList)
    RecyclerView recycleViewList;
    private List<Device> listDevice;
    private DeviceListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_list;
    }

    @Override
    protected DeviceListPresenter createPresenter() {
        return new DeviceListPresenter(this);
    }

    @Override
    public void initData() {
        super.initData();
        tlBarL.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View titleBar) {
                finish();
            }

            @Override
            public void onTitleClick(View titleBar) {

            }

            @Override
            public void onRightClick(View titleBar) {

            }
        });
        // The adapter is attached before the request below, so the result delivered through
        // getDeviceListSuccess always has an adapter to fill.
        listDevice = new ArrayList<>();
        recycleViewList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new DeviceListAdapter(R.layout.item_device_list, listDevice);
        recycleViewList.setAdapter(adapter);


        // Starts the request that ends in getDeviceListSuccess.
        presenter.getDevieList();

    }

    @Override
    public void getDeviceListSuccess(List<Device> list) {
        // Replaces the shown rows with the returned list; if the request fails, this is never
        // called and the list stays empty.
        adapter.setNewData(list);

    }
}
