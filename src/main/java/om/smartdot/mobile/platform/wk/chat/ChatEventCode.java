/*
 * Integer codes carried by EventMessage objects on the EventBus. Receivers compare
 * eventMessage.getCode() against these constants, as ChatSettingActivity does with FINISHUI to
 * close itself. Matching is by plain equality, so every value must stay distinct.
 */
package om.smartdot.mobile.platform.wk.chat;

public interface ChatEventCode {

    int CHATMSG=10001;//聊天消息

    int UPDATENUM=10002;//更新聊天消息的发送状态

    int NETSTATUS=10003;//返回的网络连接状态

    int FINISHUI=10004;//单聊关闭界面

    int REMOTENOTICE=10005;

    int RECEIPTMSG=10006;//收到已读消息

    int REACLLMSG=10007;

    int FISHFROMPUBSER=10008;//公众号主页消息刷新

    int HOMEMESSAGE=10009;//会话界面刷新

    int REDITMSG=10010;//订阅号主页订阅状态刷新

    int HOMEMESSAGESTATE=10011;//分享到好友界面刷新会话界面

    int WEBFILEDOWNLOADING=10012;

    int WEBFILEDOWMLOADED=10013;

    int WEBFILEDOWMLOADERROR=10014;

    int WEBFILEDOWNLOADPREVIEW=10015;//下载到本地直接预览

    int WEBFILEDOWNLOADSHARE=10016;//分享

    int WEBFILEDOWNLOADPREVIEWERROR=10017;//下载到本地错误

    int WEBFILEDOWNLOADSHAREERROR=10018;

    int RECEIPTMSGGROUP=10019;//群发消息

    int RESPONSEMSGGROUP=10020;//回复群发消息

    int BURNMESSGAE=10021;//群阅后即焚

    int REFRESH_RECENT_UI=10023;//单聊群聊联系人刷新未读数

    int SYNCUNREAD=10025;//同步未读数

    /**
     * This value sits outside the sequential 100xx block, and SEND_PERSONAL_CARD does too. Any new
     * code must avoid all of them, not only the next free number in the sequence.
     */
    int RECEOVEMSG=1537;

    int SEND_PERSONAL_CARD =10888; //发送个人名片

    int ON_MESSAGE_DELETE = 10026; //单聊列表删除会话事件

    int NEW_CHAT_VIEW_CLOSED = 10027;//单聊界面关闭事件
    int SYNC_PC_QUIT=10028;
    int REFRESH_RECENTUIQUIT=10029;

}
