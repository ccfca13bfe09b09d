/*
 * Shows one shared chat location on a 2D map and offers to hand it to an installed navigation app.
 * initData takes the coordinates and place text from a LocationMessage extra or from the three
 * injected string fields. It fills lat, lng, poi and desc_location, places a marker and centers
 * the camera. The click handler and the three jump methods read those fields, so initData must run
 * before any of them. The MapView gets the activity's lifecycle callbacks through the overridden
 * methods.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import io.rong.message.LocationMessage;

import java.util.ArrayList;
import java.util.List;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.BasePresenter;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

@Route(path = "/chat/LocationShowActivity")
public class LocationShowActivity extends BaseActivity<BasePresenter> {

    @BindView(R.id.tl_bar_l)
    TitleBar tlBarL;
    @BindView(R.id.map)
    MapView map;
    @BindView(R.id.iv_location)
    ImageView ivLocation;
    @BindView(R.id.iv_center_location)
    ImageView ivCenterLocation;
    @BindView(R.id.tv_location_x)
    TextView tvLocationX;
    @BindView(R.id.tv_location_desc_x)
    TextView tvLocationDescX;
    @BindView(R.id.ll_location_x)
    LinearLayout llLocationX;
    @BindView(R.id.iv_navigation_x)
    ImageView ivNavigationX;
    /**
     * Map controller taken from the MapView in initData; null until then.
     */
    AMap mAMap;
    /**
     * Filled from same-named intent extras by the Autowired injector and read only when no
     * location_message extra is present.
     */
    @Autowired(name = "strLat")
    String strLat;
    @Autowired(name = "strLng")
    String strLng;
    @Autowired(name = "strPoi")
    String strPoi;

    /**
     * Resolved coordinates and place text shared by the marker, the recenter button and the
     * navigation intents.
     */
    double lat;
    double lng;
    String poi;


    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The MapView needs onCreate with the saved state before getMap is used, and the later
        // lifecycle overrides continue this forwarding.
        map.onCreate(savedInstanceState);
        mAMap = map.getMap();
        mAMap.setMyLocationEnabled(true);
        //缩放按钮
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        //定位按钮
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);
        // A LocationMessage extra, when present, takes precedence over the three injected string
        // fields.
        LocationMessage locationMessage = getIntent().getParcelableExtra("location_message");
        if (locationMessage != null) {
            lat = locationMessage.getLat();
            lng = locationMessage.getLng();
            poi = locationMessage.getPoi();
        } else {
            // This branch needs strLat and strLng to hold decimal text such as "31.23", because
            // Double.parseDouble throws on null or malformed text.
            lat = Double.parseDouble(strLat);
            lng = Double.parseDouble(strLng);
            poi = strPoi;
        }

        // The place text may join a title and a description with "#smartdot#".
        // "Office#smartdot#Floor 3" splits into "Office" and "Floor 3" for the two text views.
        // "Office" alone, or text with two separators, gives a length other than 2, and the whole
        // string goes to the first view.
        desc_location = poi.split("#smartdot#");
        if(desc_location.length == 2){
            tvLocationX.setText(desc_location[0]);
            tvLocationDescX.setText(desc_location[1]);
        }else {
            tvLocationX.setText(poi);
        }

        // The 0.5, 0.5 anchor centers the pin image on the point, and the snippet shows the raw
        // coordinates, e.g. "31.23,121.47".
        mAMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(new LatLng(lat, lng))
                .title(poi)
                .snippet(lat + "," + lng)
                .draggable(false)
                .icon(BitmapDescriptorFactory
                        .fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.mark_pin_x))));
        // Centers on the point at zoom 16, bearing 0 and a 30-degree tilt.
        mAMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(lat, lng)).zoom(16).bearing(0).tilt(30).build()));

        tlBarL.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                // The back arrow just closes the screen.
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location_show;
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returns null, so the base presenter reference stays empty; nothing in this class uses
        // it.
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        map.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        map.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        map.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Releases the map before the base class finishes destruction.
        map.onDestroy();
        super.onDestroy();
    }

    /**
     * Split result of poi from initData; element 0 is the place name sent to each navigation app.
     */
    String[] desc_location;

    @OnClick({R.id.iv_location, R.id.iv_navigation_x})
    public void onViewClicked(View view) {
        // Clicks on the two bound image views arrive here through the ViewBinding listeners.
        switch (view.getId()) {
            case R.id.iv_location:
                // Jumps the camera back to the shared point at zoom 16, e.g. after the user has
                // panned away.
                mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 16));
                break;
            case R.id.iv_navigation_x:
                new ArrayList<>();
                showPop();

                break;
        }
    }

    /**
     * Returns true only when packageName exactly matches an entry of the installed package list. A
     * null list leaves the name list empty, so the result is false. Flag 0 asks only for basic
     * info, which includes the package names.
     */
    public boolean isAvilible(Context context, String packageName) {
        // 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        // 用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        // 判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }

    /**
     * Builds a bottom popup with one row per navigation app, hides each row whose package is not
     * installed and counts the hidden rows. If only one of the three packages is found, count ends
     * at 2 and the popup opens with a single row. If none is found, count is 3 and a toast
     * replaces the popup.
     */
    private void showPop() {
        QuickPopup pop = QuickPopupBuilder.with(context)
                .contentView(R.layout.item_pop_show_nav_x)
                .config(new QuickPopupConfig()
                        .gravity(Gravity.BOTTOM)
                        .withClick(R.id.tv_tencent_x, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                jumpTecentMap();
                            }
                        }, true)
                        .withClick(R.id.tv_gaode_x, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                jumpGaodeMap();
                            }
                        }, true)
                        .withClick(R.id.tv_baidu_x, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                jumpBaiduMap();
                            }
                        }, true)
                )
                .build();

        // Row visibility is set on the built popup's content view before it is shown.
        View contentView = pop.getContentView();
        TextView tv_gaode_x = contentView.findViewById(R.id.tv_gaode_x);
        TextView tv_baidu_x = contentView.findViewById(R.id.tv_baidu_x);
        TextView tv_tencent_x = contentView.findViewById(R.id.tv_tencent_x);
        int count = 0;
        if (isAvilible(this, "com.autonavi.minimap")) {
            tv_gaode_x.setVisibility(View.VISIBLE);
        } else {
            tv_gaode_x.setVisibility(View.GONE);
            count++;
        }
        if (isAvilible(this, "com.baidu.BaiduMap")) {
            tv_baidu_x.setVisibility(View.VISIBLE);
        } else {
            tv_baidu_x.setVisibility(View.GONE);
            count++;
        }
        if (isAvilible(this, "com.tencent.map")) {
            tv_tencent_x.setVisibility(View.VISIBLE);
        } else {
            tv_tencent_x.setVisibility(View.GONE);
            count++;
        }


        if(count == 3){
            ToastUtils.showShort("您的手机暂无地图应用");
        }else {
            // The back key and taps outside close the popup.
            pop.setBackPressEnable(true);
            pop.setAllowDismissWhenTouchOutside(true);
            pop.showPopupWindow();
        }
    }


    /**
     * Opens a geocoder URI for the point in the app pinned by setPackage, declaring the
     * coordinates as gcj02. The name is URL-encoded, e.g. "A B" becomes "A%20B". Any exception,
     * including no activity for the URI, is caught and the screen stays as it is.
     */
    private  void jumpBaiduMap(){
        try {
            String uriString = "baidumap://map/geocoder?" +
                    "location=" + lat + "," + lng +
                    "&name=" + Uri.encode(desc_location[0]) +
                    "&coord_type=gcj02";
            Uri uri = Uri.parse(uriString);
            Intent intent = new Intent();
            intent.setPackage("com.baidu.BaiduMap");
            intent.setData(uri);
            context.startActivity(intent); //启动调用
        } catch (Exception e) {

        }
    }
    /**
     * Builds a route URI with the point as destination (dlat from lat, dlon from lng) and the app
     * label as sourceApplication. It sends the URI as an ACTION_VIEW intent without pinning a
     * package, so the system picks the handler. Exceptions are caught as in jumpBaiduMap.
     */
    private void jumpGaodeMap() {
        try {
            String uriString = "androidamap://route?" +
                    "sourceApplication=" + getResources().getString(R.string.app_name) +
                    "&dlat=" + lat +
                    "&dlon=" + lng +
                    "&dname=" + Uri.encode(desc_location[0]) +
                    "&dev=0&m=0&t=0";
            Uri uri = Uri.parse(uriString);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Builds a driving route-plan URI whose target text is the encoded name and whose tocoord is
     * "lat,lng". The intent carries only this data, and exceptions are caught.
     */
    private void jumpTecentMap() {
        try {
            String uriString = "qqmap://map/routeplan?" +
                    "type=drive" +
                    "&to=" + Uri.encode(desc_location[0]) +
                    "&tocoord=" + lat + "," + lng;
            Uri uri = Uri.parse(uriString);
            Intent intent = new Intent();
            intent.setData(uri);
            context.startActivity(intent); //启动调用
        } catch (Exception e) {
        }
    }
}
