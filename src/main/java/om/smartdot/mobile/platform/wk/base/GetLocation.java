/*
 * Wraps one AMap location client. initLocation creates it, sets high accuracy with addresses, and
 * installs the listener, and startLocation and stopLocation drive it. Calls must follow that
 * order, because start and stop do nothing while the client is null. The client also stays null if
 * its creation throws.
 */
package om.smartdot.mobile.platform.wk.base;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

/**
 * 高德定位：每次定位结果交给监听，成功（错误码 0）再回调 onLocationResult，否则 onLocationError
 */
public class GetLocation {
    /**
     * Null until initLocation creates the client.
     */
    private AMapLocationClient locationClient;

    public interface OnLocationResultListeners {
        void OnLocationChange(AMapLocation amapLocation);

        void onLocationResult(AMapLocation amapLocation);

        void onLocationError(AMapLocation amapLocation);
    }

    public void initLocation(Context context, OnLocationResultListeners listener) {
        try {
            locationClient = new AMapLocationClient(context);
        } catch (Exception e) {
            // the location service can't start: no location reaches the listener
            android.util.Log.e("GetLocation", "location client", e);
            return;
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setNeedAddress(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(location -> {
            if (location == null) {
                return;
            }
            // Every non-null result goes first to OnLocationChange, then to exactly one of
            // onLocationResult or onLocationError.
            listener.OnLocationChange(location);
            if (location.getErrorCode() == 0) {
                listener.onLocationResult(location);
            } else {
                listener.onLocationError(location);
            }
        });
    }

    public void startLocation() {
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }

    public void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }
}
