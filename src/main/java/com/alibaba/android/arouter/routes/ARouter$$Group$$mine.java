/*
 * Registers the activity routes of the "mine" group with the router. Each call to loadInto puts
 * one RouteMeta per path into the caller's atlas map. Each entry carries the route type, the
 * target class, the path in lower case, the group name, an optional map of extra names to type
 * codes, and two int values. The class keeps no state, so a second call only rewrites the same
 * thirteen keys.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

import om.smartdot.mobile.platform.wk.my.AboutUsActivity;
import om.smartdot.mobile.platform.wk.my.AccountSafeActivity;
import om.smartdot.mobile.platform.wk.my.BigPictureActivity;
import om.smartdot.mobile.platform.wk.my.DeviceListActivity;
import om.smartdot.mobile.platform.wk.my.FontSizeSettingActivity;
import om.smartdot.mobile.platform.wk.my.ModifyPeronInfoActivity;
import om.smartdot.mobile.platform.wk.my.MsgCommonShowActivity;
import om.smartdot.mobile.platform.wk.my.MsgFavoritesActivity;
import om.smartdot.mobile.platform.wk.my.MsgFileShowActivity;
import om.smartdot.mobile.platform.wk.my.MyFileListActivity;
import om.smartdot.mobile.platform.wk.my.MyFileListNewActivity;
import om.smartdot.mobile.platform.wk.my.PersonInfoActivity;
import om.smartdot.mobile.platform.wk.my.UpdatePassWordActivity;

public class ARouter$$Group$$mine implements IRouteGroup {
  /**
   * Fills atlas with every route in the group. A later put under the same path replaces an earlier
   * one, so a path can map to only one target class.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The arguments of build, in order, are the route type, the target class, the path in lower
    // case, the group name, and the parameter map, which is null when the target declares no
    // extras. The last two are the int values -1 and -2147483648, which are the same on every
    // route in these groups.
    atlas.put("/mine/AboutUsActivity", RouteMeta.build(RouteType.ACTIVITY, AboutUsActivity.class, "/mine/aboutusactivity", "mine", null, -1, -2147483648));
    atlas.put("/mine/AccountSafeActivity", RouteMeta.build(RouteType.ACTIVITY, AccountSafeActivity.class, "/mine/accountsafeactivity", "mine", null, -1, -2147483648));
    // The parameter map is an anonymous HashMap subclass filled in its instance initializer. Each
    // key is an extra name and each value a type code, and all five codes here are 8.
    atlas.put("/mine/BigPictureActivity", RouteMeta.build(RouteType.ACTIVITY, BigPictureActivity.class, "/mine/bigpictureactivity", "mine", new HashMap<String, Integer>() {{put("user_name", 8); put("user_id", 8); put("user_token", 8); put("big_pic_show_type", 8); put("group_manager", 8); }}, -1, -2147483648));
    atlas.put("/mine/DeviceListActivity", RouteMeta.build(RouteType.ACTIVITY, DeviceListActivity.class, "/mine/devicelistactivity", "mine", null, -1, -2147483648));
    atlas.put("/mine/ModifyPeronInfoActivity", RouteMeta.build(RouteType.ACTIVITY, ModifyPeronInfoActivity.class, "/mine/modifyperoninfoactivity", "mine", new HashMap<String, Integer>() {{put("modify_perosn_title", 8); put("phoneNum", 8); put("emailNum", 8); }}, -1, -2147483648));
    atlas.put("/mine/FontSizeSettingActivity", RouteMeta.build(RouteType.ACTIVITY, FontSizeSettingActivity.class, "/mine/fontsizesettingactivity", "mine", null, -1, -2147483648));
    // favoriteInfo is given code 10 while the other seven keys are given 8. The
    // MsgFileShowActivity map below uses the same pairing.
    atlas.put("/mine/MsgCommonShowActivity", RouteMeta.build(RouteType.ACTIVITY, MsgCommonShowActivity.class, "/mine/msgcommonshowactivity", "mine", new HashMap<String, Integer>() {{put("source", 8); put("time", 8); put("msgType", 8); put("ImageUrl", 8); put("baseVoice", 8); put("content", 8); put("favoriteInfo", 10); put("msg_id", 8); }}, -1, -2147483648));
    atlas.put("/mine/MsgFavoritesActivity", RouteMeta.build(RouteType.ACTIVITY, MsgFavoritesActivity.class, "/mine/msgfavoritesactivity", "mine", null, -1, -2147483648));
    atlas.put("/mine/MsgFileShowActivity", RouteMeta.build(RouteType.ACTIVITY, MsgFileShowActivity.class, "/mine/msgfileshowactivity", "mine", new HashMap<String, Integer>() {{put("favoriteInfo", 10); put("msg_id", 8); put("msgType", 8); }}, -1, -2147483648));
    atlas.put("/mine/MyFileListActivity", RouteMeta.build(RouteType.ACTIVITY, MyFileListActivity.class, "/mine/myfilelistactivity", "mine", null, -1, -2147483648));
    // This path is separate from /mine/MyFileListActivity above, so the two activities are reached
    // by different strings.
    atlas.put("/mine/MyFileListNewActivity", RouteMeta.build(RouteType.ACTIVITY, MyFileListNewActivity.class, "/mine/myfilelistnewactivity", "mine", null, -1, -2147483648));
    atlas.put("/mine/PersonInfoActivity", RouteMeta.build(RouteType.ACTIVITY, PersonInfoActivity.class, "/mine/personinfoactivity", "mine", null, -1, -2147483648));
    atlas.put("/mine/UpdatePassWordActivity", RouteMeta.build(RouteType.ACTIVITY, UpdatePassWordActivity.class, "/mine/updatepasswordactivity", "mine", null, -1, -2147483648));
  }
}
