/*
 * Holds the route path strings for the chat screens, one constant per screen, all under the /chat
 * group. Interface fields are implicitly public static final, so callers read them as plain
 * constants and must use exactly these strings to reach a screen.
 */
package om.smartdot.mobile.platform.wk.chat;

public interface ChatAouter {
    /**
     * Path of the chat screen, whose launch extras fill ChatActivity's nickname, target id, chat
     * type and message time fields.
     */
    String CHATACTIVITY = "/chat/ChatActivity";//聊天页面
    String CHATSETTING = "/chat/ChatSettingActivity";//单聊设置页面
    String GROUPCHATSETTINGACTIVITY = "/chat/GroupChatSettingActivity";//群组会话设置界面
    String GROUPLISTACTIVITY = "/chat/GroupListActivity";//群列表
    String SUBSCRIBEDPUBSERLIST = "/chat/publicServiceActivity";//公众号
    String PUBLICSERVICEDETAILACTIVITY = "/chat/PublicServiceDetailActivity";//公众号详情
    String PUBLICSERVICEALLLISTACTIVITY = "/chat/PublicServiceAllListActivity";//所有公众号列表
    String LOCALSYSTEMACTIVITYLIST = "/chat/LocalPublicServiceListActivity";//本地单体限定公共号列表
    String PICTUREACTIVITY = "/chat/PicturePagerActivity";//图片预览
    String SIMPLEPLAYACTIVITY = "/chat/SimplePlayActivity";//调用第三方视频
    String TAKEPHOTOACTIVITY = "/chat/TakePhotoActivity";//拍照照片
    String TAKEPHOTONEWACTIVITY = "/chat/TakePhotoNewActivity";//新拍照照片
    String MODIFYCHATGROUPNAME = "/chat/ModifyChatGroupNameActivity";//单聊修改群名称Activity
    /**
     * The forward route resolves to a path named TestActivity, not to one named after forwarding.
     */
    String FORWARDACTIVITY = "/chat/TestActivity";//转发
    String LOCATIONACTIVITY = "/chat/LocationActivity";//定位
    String LOCATIONSHOWACTIVITY = "/chat/LocationShowActivity";//定位展示
    /**
     * Location search uses the generic path /chat/SearchActivity, so no other chat screen can
     * register under that name.
     */
    String SEARCHLOCATIONACTIVITY = "/chat/SearchActivity";//搜索位置
    String GROUPUSERSREMOVEACTIVITY = "/chat/GroupUsersRemoveActivity";//群人员移除
    String GROUPNOTICEDETAILACTIVITY = "/chat/GroupNoticeDetailActivity";//群公告编辑
    String GROUPRECEIPTINFOACTIVITY = "/chat/GroupReceiptInfoActivity";//消息详情
    String GROUP_MANAGER_SETTING_ACTIVITY = "/chat/GroupManagerSettingActivity";//群管理界面
    String GROUP_MANAGER_ADD_ACTIVITY = "/chat/GroupManagerAddActivity";//群管理界面 添加群管理员
    String GROUP_MANAGER_REMOVE_ACTIVITY = "/chat/GroupManagerRemoveActivity";//群管理界面 移除群管理员
    String GROUP_TRANSFER_ACTIVITY = "/chat/GroupTransferActivity";//群管管理员 转让群主
    
    //搜索界面
    String FIND_HISTORY_CALENDAR_ACTIVITY = "/chat/FindHistoryCalendarActivity";//日历查找
    String FIND_HISTORY_DEFAULT_MSG_ACTIVITY = "/chat/FindHistoryDefaultMsgActivity";//聊天记录
    String FIND_HISTORY_FILE_MSG_ACTIVITY = "/chat/FindHistoryFileMsgActivity";//文件
    String FIND_HISTORY_PIC_MSG_ACTIVITY = "/chat/FindHistoryPicMsgActivity";//图片与视频
    /**
     * This constant and the next use mixed-case names instead of the upper-case style above, so
     * callers must spell them exactly as declared.
     */
    String GroupMentionActivity = "/chat/GroupMentionActivity";

    String GroupAllUserInfoActivity = "/chat/GroupAllUserInfoActivity";//群成员
}
