/*
 * Fetches the device list for DeviceListView after making sure it has a token to use. The cached
 * token is reused while the stored "smartlastTime" value is greater than the current time in
 * milliseconds. Otherwise a new token is requested and cached before the list request. Only a
 * successful list reaches the view, through getDeviceListSuccess.
 */
package om.smartdot.mobile.platform.wk.my;

import com.blankj.utilcode.util.SPUtils;

import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.BaseObserver;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.model.DeviceEntry;

public class DeviceListPresenter extends BasePresenter<DeviceListView> {
    public DeviceListPresenter(DeviceListView baseView) {
        super(baseView);
    }

    public void getDevieList() {
        String oldaccessToken = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        long lastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
        long currentTime = System.currentTimeMillis();


        // Example: stored 5000 and now 4000 means the list is fetched with the cached token; a
        // stored 0 always forces a refresh first.
        if (lastTime > currentTime) {
            dealGetDevieList(oldaccessToken);
        } else {
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).getToken(oldaccessToken), new BaseObserver<RefreshEntry>(baseView) {
                @Override
                public void onSuccess(RefreshEntry entry) {
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, entry.getAccess_token());
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", entry.getExpires_in());
                    dealGetDevieList(entry.getAccess_token());
                }

                // If the refresh fails, the list is never requested and the view gets no callback.
                @Override
                public void onError(String e) {
                }
            });
        }


    }

    private void dealGetDevieList(String oldaccessToken) {
        addDisposable(RetrofitManager.getInstance().createReq(MineApi.class).getDeviceList(oldaccessToken), new BaseObserver<DeviceEntry>(baseView) {
            @Override
            public void onSuccess(DeviceEntry entry) {
                // The devices from the response are passed on unchanged, with no check that the
                // response holds any.
                baseView.getDeviceListSuccess(entry.getDevices());
            }

            // If the list request fails, the screen keeps whatever rows it already shows.
            @Override
            public void onError(String e) {
            }
        });

    }
}
