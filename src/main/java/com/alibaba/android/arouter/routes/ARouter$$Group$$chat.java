/*
 * Registers the chat group's thirty routes, all activities, into ARouter's route map. Each put
 * keys the entry by its mixed-case path and stores a RouteMeta with the class, the lowercased
 * path, group chat, a map of extra names to type codes or null, priority -1 and Integer.MIN_VALUE
 * as extras. target_id, coded 8, is the most common extra and is declared by fifteen routes, often
 * alongside nick_name and target_type. Extras are matched by exact name, so callers must spell
 * each key exactly as it appears on the route they open.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

import om.smartdot.mobile.platform.wk.chat.ChatActivity;
import om.smartdot.mobile.platform.wk.chat.ChatSettingActivity;
import om.smartdot.mobile.platform.wk.chat.FindHistoryCalendarActivity;
import om.smartdot.mobile.platform.wk.chat.FindHistoryDefaultMsgActivity;
import om.smartdot.mobile.platform.wk.chat.FindHistoryFileMsgActivity;
import om.smartdot.mobile.platform.wk.chat.FindHistoryPicMsgActivity;
import om.smartdot.mobile.platform.wk.chat.GroupAllUserInfoActivity;
import om.smartdot.mobile.platform.wk.chat.GroupChatSettingActivity;
import om.smartdot.mobile.platform.wk.chat.GroupListActivity;
import om.smartdot.mobile.platform.wk.chat.GroupManagerAddActivity;
import om.smartdot.mobile.platform.wk.chat.GroupManagerRemoveActivity;
import om.smartdot.mobile.platform.wk.chat.GroupManagerSettingActivity;
import om.smartdot.mobile.platform.wk.chat.GroupMentionActivity;
import om.smartdot.mobile.platform.wk.chat.GroupNoticeDetailActivity;
import om.smartdot.mobile.platform.wk.chat.GroupReceiptInfoActivity;
import om.smartdot.mobile.platform.wk.chat.GroupTransferActivity;
import om.smartdot.mobile.platform.wk.chat.GroupUsersRemoveActivity;
import om.smartdot.mobile.platform.wk.chat.LocalPublicServiceListActivity;
import om.smartdot.mobile.platform.wk.chat.LocationActivity;
import om.smartdot.mobile.platform.wk.chat.LocationShowActivity;
import om.smartdot.mobile.platform.wk.chat.ModifyChatGroupNameActivity;
import om.smartdot.mobile.platform.wk.chat.PicturePagerActivity;
import om.smartdot.mobile.platform.wk.chat.PublicServiceActivity;
import om.smartdot.mobile.platform.wk.chat.PublicServiceAllListActivity;
import om.smartdot.mobile.platform.wk.chat.PublicServiceDetailActivity;
import om.smartdot.mobile.platform.wk.chat.SearchActivity;
import om.smartdot.mobile.platform.wk.chat.SimplePlayActivity;
import om.smartdot.mobile.platform.wk.chat.TakePhotoActivity;
import om.smartdot.mobile.platform.wk.chat.TakePhotoNewActivity;
import om.smartdot.mobile.platform.wk.chat.TestActivity;

/**
 * Carries no state, and its only work is done in loadInto.
 */
public class ARouter$$Group$$chat implements IRouteGroup {
  /**
   * Adds thirty entries to atlas and removes none. If another group puts the same key string,
   * Map.put keeps only whichever value is put last.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // message_sent_time alone uses code 4 while the other three extras use 8, so opening a chat at
    // a given time needs that extra declared differently from the id and name.
    atlas.put("/chat/ChatActivity", RouteMeta.build(RouteType.ACTIVITY, ChatActivity.class, "/chat/chatactivity", "chat", new HashMap<String, Integer>() {{put("nick_name", 8); put("target_type", 8); put("target_id", 8); put("message_sent_time", 4); }}, -1, -2147483648));
    atlas.put("/chat/ChatSettingActivity", RouteMeta.build(RouteType.ACTIVITY, ChatSettingActivity.class, "/chat/chatsettingactivity", "chat", new HashMap<String, Integer>() {{put("target_id", 8); }}, -1, -2147483648));
    atlas.put("/chat/FindHistoryCalendarActivity", RouteMeta.build(RouteType.ACTIVITY, FindHistoryCalendarActivity.class, "/chat/findhistorycalendaractivity", "chat", new HashMap<String, Integer>() {{put("target_type", 8); put("target_id", 8); }}, -1, -2147483648));
    // Adds nick_name to the target_type and target_id pair that the other history routes take,
    // with all three coded 8.
    atlas.put("/chat/FindHistoryDefaultMsgActivity", RouteMeta.build(RouteType.ACTIVITY, FindHistoryDefaultMsgActivity.class, "/chat/findhistorydefaultmsgactivity", "chat", new HashMap<String, Integer>() {{put("nick_name", 8); put("target_type", 8); put("target_id", 8); }}, -1, -2147483648));
    atlas.put("/chat/FindHistoryFileMsgActivity", RouteMeta.build(RouteType.ACTIVITY, FindHistoryFileMsgActivity.class, "/chat/findhistoryfilemsgactivity", "chat", new HashMap<String, Integer>() {{put("target_type", 8); put("target_id", 8); }}, -1, -2147483648));
    atlas.put("/chat/FindHistoryPicMsgActivity", RouteMeta.build(RouteType.ACTIVITY, FindHistoryPicMsgActivity.class, "/chat/findhistorypicmsgactivity", "chat", new HashMap<String, Integer>() {{put("target_type", 8); put("target_id", 8); }}, -1, -2147483648));
    atlas.put("/chat/GroupAllUserInfoActivity", RouteMeta.build(RouteType.ACTIVITY, GroupAllUserInfoActivity.class, "/chat/groupalluserinfoactivity", "chat", new HashMap<String, Integer>() {{put("nick_name", 8); put("target_id", 8); }}, -1, -2147483648));
    atlas.put("/chat/GroupChatSettingActivity", RouteMeta.build(RouteType.ACTIVITY, GroupChatSettingActivity.class, "/chat/groupchatsettingactivity", "chat", new HashMap<String, Integer>() {{put("nick_name", 8); put("target_id", 8); }}, -1, -2147483648));
    // messageContentList is coded 9, the same code used for that name under
    // /address/AddressFragmentActivity.
    atlas.put("/chat/GroupListActivity", RouteMeta.build(RouteType.ACTIVITY, GroupListActivity.class, "/chat/grouplistactivity", "chat", new HashMap<String, Integer>() {{put("messageContentList", 9); }}, -1, -2147483648));
    atlas.put("/chat/GroupManagerAddActivity", RouteMeta.build(RouteType.ACTIVITY, GroupManagerAddActivity.class, "/chat/groupmanageraddactivity", "chat", new HashMap<String, Integer>() {{put("target_id", 8); }}, -1, -2147483648));
    atlas.put("/chat/GroupManagerRemoveActivity", RouteMeta.build(RouteType.ACTIVITY, GroupManagerRemoveActivity.class, "/chat/groupmanagerremoveactivity", "chat", new HashMap<String, Integer>() {{put("target_id", 8); }}, -1, -2147483648));
    atlas.put("/chat/GroupManagerSettingActivity", RouteMeta.build(RouteType.ACTIVITY, GroupManagerSettingActivity.class, "/chat/groupmanagersettingactivity", "chat", new HashMap<String, Integer>() {{put("target_id", 8); }}, -1, -2147483648));
    atlas.put("/chat/GroupMentionActivity", RouteMeta.build(RouteType.ACTIVITY, GroupMentionActivity.class, "/chat/groupmentionactivity", "chat", new HashMap<String, Integer>() {{put("target_type", 8); put("target_id", 8); }}, -1, -2147483648));
    // Every extra here is coded 8 except isGroupManager, which uses 0. This route names its group
    // groupId rather than target_id, so extras built for the other chat routes must be renamed
    // before opening it.
    atlas.put("/chat/GroupNoticeDetailActivity", RouteMeta.build(RouteType.ACTIVITY, GroupNoticeDetailActivity.class, "/chat/groupnoticedetailactivity", "chat", new HashMap<String, Integer>() {{put("groupNoticeTime", 8); put("groupManagerId", 8); put("groupManagerName", 8); put("groupNotice", 8); put("upVersion", 8); put("groupId", 8); put("isGroupManager", 0); }}, -1, -2147483648));
    // targetId is camel-case here, unlike target_id elsewhere, so a bundle built for the other
    // routes would leave it unset. unReadNum and allNum are coded 3 and readReceiptInfo is coded
    // 10.
    atlas.put("/chat/GroupReceiptInfoActivity", RouteMeta.build(RouteType.ACTIVITY, GroupReceiptInfoActivity.class, "/chat/groupreceiptinfoactivity", "chat", new HashMap<String, Integer>() {{put("unReadNum", 3); put("targetId", 8); put("readReceiptInfo", 10); put("allNum", 3); }}, -1, -2147483648));
    atlas.put("/chat/GroupTransferActivity", RouteMeta.build(RouteType.ACTIVITY, GroupTransferActivity.class, "/chat/grouptransferactivity", "chat", new HashMap<String, Integer>() {{put("target_id", 8); }}, -1, -2147483648));
    atlas.put("/chat/GroupUsersRemoveActivity", RouteMeta.build(RouteType.ACTIVITY, GroupUsersRemoveActivity.class, "/chat/groupusersremoveactivity", "chat", new HashMap<String, Integer>() {{put("nick_name", 8); put("target_id", 8); }}, -1, -2147483648));
    // A null parameter map declares no typed extras for this route. The same holds for
    // LocationActivity, PublicServiceAllListActivity, SearchActivity, both TakePhoto routes and
    // publicServiceActivity.
    atlas.put("/chat/LocalPublicServiceListActivity", RouteMeta.build(RouteType.ACTIVITY, LocalPublicServiceListActivity.class, "/chat/localpublicservicelistactivity", "chat", null, -1, -2147483648));
    atlas.put("/chat/LocationActivity", RouteMeta.build(RouteType.ACTIVITY, LocationActivity.class, "/chat/locationactivity", "chat", null, -1, -2147483648));
    // strLng and strLat carry the coordinates and share code 8 with strPoi, so positions are
    // declared with the same code as the point-of-interest text.
    atlas.put("/chat/LocationShowActivity", RouteMeta.build(RouteType.ACTIVITY, LocationShowActivity.class, "/chat/locationshowactivity", "chat", new HashMap<String, Integer>() {{put("strLng", 8); put("strLat", 8); put("strPoi", 8); }}, -1, -2147483648));
    // group_num is coded 3, while the id and name use 8.
    atlas.put("/chat/ModifyChatGroupNameActivity", RouteMeta.build(RouteType.ACTIVITY, ModifyChatGroupNameActivity.class, "/chat/modifychatgroupnameactivity", "chat", new HashMap<String, Integer>() {{put("group_num", 3); put("nick_name", 8); put("target_id", 8); }}, -1, -2147483648));
    // PicturePagerActivity and SimplePlayActivity each take a single extra named message with code
    // 10. TestActivity's messageContent and readReceiptInfo above use the same code.
    atlas.put("/chat/PicturePagerActivity", RouteMeta.build(RouteType.ACTIVITY, PicturePagerActivity.class, "/chat/picturepageractivity", "chat", new HashMap<String, Integer>() {{put("message", 10); }}, -1, -2147483648));
    atlas.put("/chat/PublicServiceAllListActivity", RouteMeta.build(RouteType.ACTIVITY, PublicServiceAllListActivity.class, "/chat/publicservicealllistactivity", "chat", null, -1, -2147483648));
    atlas.put("/chat/PublicServiceDetailActivity", RouteMeta.build(RouteType.ACTIVITY, PublicServiceDetailActivity.class, "/chat/publicservicedetailactivity", "chat", new HashMap<String, Integer>() {{put("public_service_id", 8); }}, -1, -2147483648));
    atlas.put("/chat/SearchActivity", RouteMeta.build(RouteType.ACTIVITY, SearchActivity.class, "/chat/searchactivity", "chat", null, -1, -2147483648));
    atlas.put("/chat/SimplePlayActivity", RouteMeta.build(RouteType.ACTIVITY, SimplePlayActivity.class, "/chat/simpleplayactivity", "chat", new HashMap<String, Integer>() {{put("message", 10); }}, -1, -2147483648));
    atlas.put("/chat/TakePhotoActivity", RouteMeta.build(RouteType.ACTIVITY, TakePhotoActivity.class, "/chat/takephotoactivity", "chat", null, -1, -2147483648));
    atlas.put("/chat/TakePhotoNewActivity", RouteMeta.build(RouteType.ACTIVITY, TakePhotoNewActivity.class, "/chat/takephotonewactivity", "chat", null, -1, -2147483648));
    atlas.put("/chat/TestActivity", RouteMeta.build(RouteType.ACTIVITY, TestActivity.class, "/chat/testactivity", "chat", new HashMap<String, Integer>() {{put("messageContent", 10); }}, -1, -2147483648));
    // This key starts its last segment in lower case, unlike every other key here. Map lookups
    // compare String keys with equals, so /chat/PublicServiceActivity would not match it. Its
    // stored path is lowercased like the rest.
    atlas.put("/chat/publicServiceActivity", RouteMeta.build(RouteType.ACTIVITY, PublicServiceActivity.class, "/chat/publicserviceactivity", "chat", null, -1, -2147483648));
  }
}
