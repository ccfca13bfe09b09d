/*
 * Lets the user pick a location to send. initData starts the MapView and requests one location
 * fix. On success, the fix becomes a PoiItem that is shown first while a 1 km nearby search fills
 * in the rows after it. A place returned by the search screen goes through the same path. Tapping
 * a row only moves the camera. The send action in the title bar returns the adapter's selected
 * item as a LocationData under "location". Map lifecycle calls are forwarded from each activity
 * callback.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import java.util.ArrayList;
import java.util.List;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.BaseUtils;
import om.smartdot.mobile.platform.wk.base.GetLocation;
import om.smartdot.mobile.platform.wk.model.LocationData;

/**
 * 发送位置：定位到当前位置并列出附近 1 公里的地点（第一行是当前位置），也可搜索地点；
 * 点"发送"把选中地点作为 LocationData 放在 "location" 里返回（地点文字为 名称#smartdot#地址，查看页按此拆分）
 */
@Route(path = "/chat/LocationActivity")
public class LocationActivity extends BaseActivity<BasePresenter> implements PoiListAdapter.OnPoiClickListener {
    /**
     * Request code that identifies the search screen's result in onActivityResult.
     */
    private static final int REQUEST_SEARCH = 1;
    private MapView mapView;
    private AMap aMap;
    private GetLocation location;
    private PoiListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        super.initView();
        adapter = new PoiListAdapter(this);
        RecyclerView list = findViewById(R.id.rv_location_poi);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        findViewById(R.id.tv_location_search).setOnClickListener(v ->
                ARouter.getInstance().build("/chat/SearchActivity").navigation(this, REQUEST_SEARCH));
        TitleBar titleBar = findViewById(R.id.tl_bar_l);
        titleBar.setRightTitle(getString(R.string.location_send));
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
                send();
            }
        });
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mapView = findViewById(R.id.map_location);
        // MapView must receive onCreate with the saved state before getMap is used, and it must
        // receive every later lifecycle call below.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        location = new GetLocation();
        location.initLocation(getApplicationContext(), new GetLocation.OnLocationResultListeners() {
            @Override
            public void OnLocationChange(AMapLocation amapLocation) {
            }

            @Override
            public void onLocationResult(AMapLocation amapLocation) {
                // Location is stopped on the first result or error, so each start yields a single
                // fix.
                location.stopLocation();
                LatLonPoint here = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                // The empty id marks a row built from the fix itself, with the place name and
                // address reported by the location service.
                PoiItem current = new PoiItem("", here, amapLocation.getPoiName(), amapLocation.getAddress());
                moveTo(here);
                searchNearby(here, current);
            }

            @Override
            public void onLocationError(AMapLocation amapLocation) {
                location.stopLocation();
                showtoast(amapLocation.getErrorInfo());
            }
        });
        location.startLocation();
    }

    private void moveTo(LatLonPoint point) {
        // Zoom level 16 is applied to every move, whether from the fix, a tapped row or a search
        // result.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(point.getLatitude(), point.getLongitude()), 16));
    }

    private void searchNearby(LatLonPoint center, PoiItem current) {
        // Empty keyword, type and city leave the area limit as the only filter, so the search
        // returns any places within the radius.
        PoiSearch search = new PoiSearch(this, new PoiSearch.Query("", "", ""));
        // The radius is in metres, so results lie within 1 km of the centre.
        search.setBound(new PoiSearch.SearchBound(center, 1000));
        search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int code) {
                List<PoiItem> items = new ArrayList<>();
                items.add(current);
                if (result != null && result.getPois() != null) {
                    items.addAll(result.getPois());
                }
                // The row passed in always stays first and is selected (index 0). If the search
                // returns nothing or null, only that row remains.
                adapter.setItems(items, 0);
            }

            @Override
            public void onPoiItemSearched(PoiItem item, int code) {
            }
        });
        search.searchPOIAsyn();
        // Runs before the async results arrive, so the list shows the current place right away and
        // send works even if the search never returns.
        adapter.setItems(java.util.Collections.singletonList(current), 0);
    }

    @Override
    public void onPoiClick(PoiItem item) {
        moveTo(item.getLatLonPoint());
    }

    private void send() {
        PoiItem item = adapter.getSelected();
        if (item == null) {
            // A null selection means no fix or search result has filled the list yet.
            showtoast(getString(R.string.location_not_ready));
            return;
        }
        double lat = item.getLatLonPoint().getLatitude();
        double lng = item.getLatLonPoint().getLongitude();
        // The place text joins title and snippet with the fixed separator. "Cafe" and "1 Main St"
        // become the title, separator and "1 Main St" in one string, which the viewer splits apart
        // again.
        LocationData data = new LocationData(lat, lng, item.getTitle() + "#smartdot#" + item.getSnippet(), BaseUtils.getMapUrl(lat, lng));
        setResult(RESULT_OK, new Intent().putExtra("location", data));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK && data != null) {
            // A missing lat or lng extra defaults to 0, placing the point at 0,0.
            LatLonPoint point = new LatLonPoint(data.getDoubleExtra("lat", 0), data.getDoubleExtra("lng", 0));
            // The chosen place becomes the first, selected row, and the nearby search is repeated
            // around it.
            PoiItem chosen = new PoiItem("", point, data.getStringExtra("title"), data.getStringExtra("address"));
            moveTo(point);
            searchNearby(point, chosen);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Stopping location here covers a fix still pending when the user leaves, before the map
        // is destroyed.
        location.stopLocation();
        mapView.onDestroy();
        super.onDestroy();
    }
}
