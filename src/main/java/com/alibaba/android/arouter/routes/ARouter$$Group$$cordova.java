/*
 * Registers one route, /cordova/CordovaWebViewActivity, into ARouter's map under group cordova,
 * declaring a single extra named url with type code 8, priority -1 and extras Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

import om.smartdot.mobile.platform.wk.cordova.CordovaWebViewActivity;

public class ARouter$$Group$$cordova implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/cordova/CordovaWebViewActivity", RouteMeta.build(RouteType.ACTIVITY, CordovaWebViewActivity.class, "/cordova/cordovawebviewactivity", "cordova", new HashMap<String, Integer>() {{put("url", 8); }}, -1, -2147483648));
  }
}
