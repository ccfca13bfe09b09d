/*
 * Registers the two activity routes of the "work" group. One is a web view that takes four extras
 * and the other is a file download page that takes none.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

import om.smartdot.mobile.platform.wk.work.FileDownLoadActivity;
import om.smartdot.mobile.platform.wk.work.WorkWebViewActivity;

public class ARouter$$Group$$work implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // This shares url, webJs and maxCode with the office web view and adds isBack. All four carry
    // code 8.
    atlas.put("/work/WorkWebViewActivity", RouteMeta.build(RouteType.ACTIVITY, WorkWebViewActivity.class, "/work/workwebviewactivity", "work", new HashMap<String, Integer>() {{put("url", 8); put("webJs", 8); put("isBack", 8); put("maxCode", 8); }}, -1, -2147483648));
    // The extra "activity" segment is part of the path only, and the route still belongs to group
    // "work".
    atlas.put("/work/activity/FileDownLoadActivity", RouteMeta.build(RouteType.ACTIVITY, FileDownLoadActivity.class, "/work/activity/filedownloadactivity", "work", null, -1, -2147483648));
  }
}
