/*
 * Registers the login group's four activity routes into ARouter's route map, each with priority -1
 * and extras Integer.MIN_VALUE. Three of the four declare typed extras, and SplashActivity
 * declares none.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

import om.smartdot.mobile.platform.wk.login.LoginActivity;
import om.smartdot.mobile.platform.wk.login.SplashActivity;
import om.smartdot.mobile.platform.wk.main.MainActivity;
import om.smartdot.mobile.platform.wk.office.LoginActivityTwo;

public class ARouter$$Group$$login implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Five extras are coded 8, and workfragment alone is coded 11, so it is declared with a
    // different type code from the other five.
    atlas.put("/login/LoginActivityTwo", RouteMeta.build(RouteType.ACTIVITY, LoginActivityTwo.class, "/login/loginactivitytwo", "login", new HashMap<String, Integer>() {{put("ldapUser", 8); put("appCode", 8); put("userName", 8); put("ldapUserName", 8); put("clearCookingTag", 8); put("workfragment", 11); }}, -1, -2147483648));
    atlas.put("/login/SplashActivity", RouteMeta.build(RouteType.ACTIVITY, SplashActivity.class, "/login/splashactivity", "login", null, -1, -2147483648));
    // The last two keys are all lower case and match their stored paths, while the first two keep
    // mixed case. /login/mainactivity reaches MainActivity from the main package and declares
    // tab_index with code 3.
    atlas.put("/login/loginactivity", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/login/loginactivity", "login", new HashMap<String, Integer>() {{put("userpass", 8); put("userid", 8); }}, -1, -2147483648));
    atlas.put("/login/mainactivity", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/login/mainactivity", "login", new HashMap<String, Integer>() {{put("tab_index", 3); }}, -1, -2147483648));
  }
}
