/*
 * Adds the home group's two activity routes to ARouter's route map. Each route declares one extra
 * coded 8 and uses priority -1 with extras Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

import om.smartdot.mobile.platform.wk.home.ScannerResultActivity;
import om.smartdot.mobile.platform.wk.main.GestureLockActivity;

public class ARouter$$Group$$home implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // GestureLockActivity sits in the main package but is reached under the home group, taking
    // mode as its only extra.
    atlas.put("/home/GestureLockActivity", RouteMeta.build(RouteType.ACTIVITY, GestureLockActivity.class, "/home/gesturelockactivity", "home", new HashMap<String, Integer>() {{put("mode", 8); }}, -1, -2147483648));
    // This key has three segments, yet its group is still home, matching the first segment. The
    // lowercased path keeps the activity segment too.
    atlas.put("/home/activity/ScannerResultActivity", RouteMeta.build(RouteType.ACTIVITY, ScannerResultActivity.class, "/home/activity/scannerresultactivity", "home", new HashMap<String, Integer>() {{put("title", 8); }}, -1, -2147483648));
  }
}
