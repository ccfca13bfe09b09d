/*
 * Registers five address-book destinations, three activities and two fragments, into the route map
 * that ARouter passes to loadInto, each keyed by its mixed-case path in the address group. Each
 * entry records the target class, a lowercased path, the group name, an optional map from extra
 * names to integer type codes, priority -1 and an extras value of Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

import om.smartdot.mobile.platform.wk.address.activity.AddressBookCheckActivity;
import om.smartdot.mobile.platform.wk.address.activity.AddressFragmentActivity;
import om.smartdot.mobile.platform.wk.address.activity.AddressPersonMsgActivity;
import om.smartdot.mobile.platform.wk.address.fragment.AddressBookFragment;
import om.smartdot.mobile.platform.wk.main.AddressFragmentNew;

public class ARouter$$Group$$address implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // userEntry is coded 11 here but 8 for AddressPersonMsgActivity below, so the same extra name
    // is declared with a different type code depending on the route.
    atlas.put("/address/AddressBookCheckActivity", RouteMeta.build(RouteType.ACTIVITY, AddressBookCheckActivity.class, "/address/addressbookcheckactivity", "address", new HashMap<String, Integer>() {{put("userEntry", 11); }}, -1, -2147483648));
    atlas.put("/address/AddressBookFragment", RouteMeta.build(RouteType.FRAGMENT, AddressBookFragment.class, "/address/addressbookfragment", "address", null, -1, -2147483648));
    // The key ends in AddressFragment while the class is AddressFragmentNew, so lookups of this
    // path resolve to AddressFragmentNew.
    atlas.put("/address/AddressFragment", RouteMeta.build(RouteType.FRAGMENT, AddressFragmentNew.class, "/address/addressfragment", "address", null, -1, -2147483648));
    atlas.put("/address/AddressFragmentActivity", RouteMeta.build(RouteType.ACTIVITY, AddressFragmentActivity.class, "/address/addressfragmentactivity", "address", new HashMap<String, Integer>() {{put("addressBookChecked", 8); put("chattype", 3); put("target_id", 8); put("isAdd", 0); put("type", 3); put("parentId", 8); put("deptname", 8); put("isCheck", 0); put("messageContentList", 9); put("nick_name", 8); put("create_or_join", 3); put("audioOrVideo", 8); put("nametext", 8); put("messageContent", 10); }}, -1, -2147483648));
    atlas.put("/address/AddressPersonMsgActivity", RouteMeta.build(RouteType.ACTIVITY, AddressPersonMsgActivity.class, "/address/addresspersonmsgactivity", "address", new HashMap<String, Integer>() {{put("userEntry", 8); }}, -1, -2147483648));
  }
}
