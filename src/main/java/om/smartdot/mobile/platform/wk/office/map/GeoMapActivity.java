/*
 * Shows whether the current location lies inside any clock-in area, and starts the liveness
 * clock-in screen when it does. On create it asks the presenter for the areas and starts location
 * updates. Both results arrive asynchronously and in either order, and each one calls checkFences,
 * which rebuilds the per-area results from the latest fix and the loaded areas. After the areas
 * load it requests the punch times and shows their count. The clock button reads only canClocks,
 * so its outcome depends on the last checkFences run.
 */
package om.smartdot.mobile.platform.wk.office.map;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.location.AMapLocation;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import java.util.ArrayList;
import java.util.List;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.AppManager;
import om.smartdot.mobile.platform.wk.base.GetLocation;
import om.smartdot.mobile.platform.wk.office.CommonAouter;
import om.smartdot.mobile.platform.wk.office.Loading;
import om.smartdot.mobile.platform.wk.office.entry.ClockEnclosure;
import om.smartdot.mobile.platform.wk.office.entry.PunchTime;
import om.smartdot.mobile.platform.wk.office.map.persenter.GeoFenceRoundPresenter;
import om.smartdot.mobile.platform.wk.office.map.view.GeoFenceRoundView;
import om.smartdot.mobile.platform.wk.office.utils.ToastUtil;

/**
 * 打卡地图：按定位判断是否在打卡范围（圆形围栏）内，在范围内才可拍照打卡
 */
@Route(path = CommonAouter.GEO_FENCE_ROUND_ACTIVITY)
public class GeoMapActivity extends AppCompatActivity implements GeoFenceRoundView, GetLocation.OnLocationResultListeners {
    /**
     * Areas from the last successful scope response; empty until then.
     */
    private final List<ClockEnclosure> fences = new ArrayList<>();
    /**
     * One entry per area from the last checkFences run, in fences order. It stays empty while
     * there is no location or no area.
     */
    private final List<CanClock> canClocks = new ArrayList<>();
    private final GetLocation location = new GetLocation();
    private GeoFenceRoundPresenter presenter;
    private TextView tvFence, tvAddress, tvPunchTimes;
    private String appCode;
    /**
     * Most recent successful fix, null until the first onLocationResult. toClock uses it to choose
     * its message.
     */
    private AMapLocation lastLocation;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geo_map);
        AppManager.getInstance().addActivity(this);
        appCode = getIntent().getStringExtra("appCode");
        tvFence = findViewById(R.id.tv_geo_fence);
        tvAddress = findViewById(R.id.tv_geo_address);
        tvPunchTimes = findViewById(R.id.tv_geo_punch_times);
        ((TitleBar) findViewById(R.id.tl_bar_l)).setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
            }
        });
        findViewById(R.id.btn_geo_clock).setOnClickListener(v -> toClock());
        presenter = new GeoFenceRoundPresenter(this);
        presenter.reqSiteScope(Loading.init(this), appCode);
        location.initLocation(getApplicationContext(), this);
        location.startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates once the screen is destroyed.
        location.stopLocation();
    }

    /** 在某个打卡范围内时去活体检测打卡 */
    private void toClock() {
        // Acts on the first area marked reachable. canClocks is only filled when lastLocation is
        // set, and lastLocation is never reset to null, so it is non-null inside this branch.
        for (CanClock canClock : canClocks) {
            if (canClock.canClock) {
                // Sends the coordinates as strings built with String.valueOf, together with the
                // address of the last fix and the appCode.
                startActivity(new Intent(this, ClockLivenessActivity.class)
                        .putExtra("appCode", appCode)
                        .putExtra("lastLongitude", String.valueOf(lastLocation.getLongitude()))
                        .putExtra("lastLatitude", String.valueOf(lastLocation.getLatitude()))
                        .putExtra("lastAddress", lastLocation.getAddress()));
                return;
            }
        }
        // Shows the no-location message when there is no fix yet. Otherwise the user is outside
        // every area, which also covers the case where no areas loaded.
        ToastUtil.showToast(getString(lastLocation == null ? R.string.geo_no_location : R.string.geo_out_of_fence));
    }

    /** 当前位置与每个打卡地点的距离是否在其打卡范围（米）内 */
    private void checkFences() {
        // Cleared first so an old result never survives a recomputation, even when there is no
        // location.
        canClocks.clear();
        if (lastLocation == null) {
            return;
        }
        String inside = null;
        float[] distance = new float[1];
        for (ClockEnclosure fence : fences) {
            // Area coordinates and radius are strings parsed here, and a non-numeric value throws
            // NumberFormatException. distanceBetween writes the distance in meters into
            // distance[0].
            Location.distanceBetween(lastLocation.getLatitude(), lastLocation.getLongitude(),
                    Double.parseDouble(fence.getLocationLatitude()), Double.parseDouble(fence.getLocationLongitude()), distance);
            // The check is inclusive: a fix exactly 200 m from an area whose scope is 200 counts
            // as inside.
            boolean canClock = distance[0] <= Double.parseDouble(fence.getPunchScope());
            canClocks.add(new CanClock(fence.getPunchLocation(), canClock));
            // Keeps the first inside area, in list order, for the label, even when several match.
            if (canClock && inside == null) {
                inside = fence.getPunchLocation();
            }
        }
        tvFence.setText(inside == null ? getString(R.string.geo_out_of_fence) : getString(R.string.geo_in_fence, inside));
    }

    @Override
    public void onReqSiteScopeSuccess(List<ClockEnclosure> mlist) {
        // Replaces rather than appends, so a repeated response does not duplicate areas.
        fences.clear();
        fences.addAll(mlist);
        checkFences();
        // Punch times are requested only after the areas succeed, so an area error skips them.
        presenter.reqPunchTime(appCode);
    }

    @Override
    public void onReqSiteScopeError(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void opReqPunchTimeSuccess(PunchTime data) {
        // Shows only the number of entries in the punch time list, not their contents.
        tvPunchTimes.setText(getString(R.string.geo_punch_times, data.getPunchTime().size()));
    }

    @Override
    public void opReqPunchTimeError(String msg) {
        ToastUtil.showToast(msg);
    }

    /**
     * Intermediate changes are ignored; only onLocationResult updates state.
     */
    @Override
    public void OnLocationChange(AMapLocation amapLocation) {
    }

    /**
     * Every fix updates the address line and checks the areas again. Moving across a boundary
     * therefore changes both the label and what the button does.
     */
    @Override
    public void onLocationResult(AMapLocation amapLocation) {
        lastLocation = amapLocation;
        tvAddress.setText(amapLocation.getAddress());
        checkFences();
    }

    @Override
    public void onLocationError(AMapLocation amapLocation) {
        // An error keeps the previous lastLocation, so clock-in still uses the last good fix.
        tvAddress.setText(amapLocation.getErrorInfo());
    }
}
