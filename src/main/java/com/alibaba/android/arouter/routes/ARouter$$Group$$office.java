/*
 * Registers the two activity routes of the "office" group: a web view page and a map page. Each
 * route has its own map of extra names to type codes, and the group name is the first path
 * segment.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

import om.smartdot.mobile.platform.wk.office.OfficeWebViewActivity;
import om.smartdot.mobile.platform.wk.office.map.GeoMapActivity;

public class ARouter$$Group$$office implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The extras url, webJs and maxCode also appear on the work group's web view route, all with
    // code 8.
    atlas.put("/office/OfficeWebViewActivity", RouteMeta.build(RouteType.ACTIVITY, OfficeWebViewActivity.class, "/office/officewebviewactivity", "office", new HashMap<String, Integer>() {{put("url", 8); put("webJs", 8); put("maxCode", 8); }}, -1, -2147483648));
    // The path has a deeper segment, /map, but it stays in group "office" because the group
    // argument is given explicitly.
    atlas.put("/office/map/GeoMapActivity", RouteMeta.build(RouteType.ACTIVITY, GeoMapActivity.class, "/office/map/geomapactivity", "office", new HashMap<String, Integer>() {{put("appCode", 8); put("subURL", 8); }}, -1, -2147483648));
  }
}
