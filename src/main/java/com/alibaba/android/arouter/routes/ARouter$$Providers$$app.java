/*
 * Maps the serialization service interface to its implementation so the router can find a provider
 * by type name. The key is the interface's full class name, and the value points to the route
 * /base/json.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import java.util.Map;

import om.smartdot.mobile.platform.wk.base.JsonServiceImpl;

public class ARouter$$Providers$$app implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // A lookup by the serialization service's type name returns this PROVIDER entry for
    // JsonServiceImpl, which sits in group "base".
    providers.put("com.alibaba.android.arouter.facade.service.SerializationService", RouteMeta.build(RouteType.PROVIDER, JsonServiceImpl.class, "/base/json", "base", null, -1, -2147483648));
  }
}
