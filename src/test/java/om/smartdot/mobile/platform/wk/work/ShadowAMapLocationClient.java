/*
 * Stand-in for the AMap location client (com.amap.api.location.AMapLocationClient) under Robolectric, where the real
 * one finds no position: it keeps the listener the code gives it; a test plays the location service with report().
 */
package om.smartdot.mobile.platform.wk.work;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(AMapLocationClient.class)
public class ShadowAMapLocationClient {
    private static AMapLocationListener listener;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setLocationOption(AMapLocationClientOption option) {
    }

    @Implementation
    protected void setLocationListener(AMapLocationListener locationListener) {
        listener = locationListener;
    }

    @Implementation
    protected void startLocation() {
    }

    @Implementation
    protected void stopLocation() {
    }

    /** The service reports a location (or a failure) to the newest client's listener. */
    public static void report(AMapLocation location) {
        listener.onLocationChanged(location);
    }

    @Resetter
    public static void reset() {
        listener = null;
    }
}
