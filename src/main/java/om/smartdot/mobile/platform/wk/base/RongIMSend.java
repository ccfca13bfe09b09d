/*
 * Sends a new text message to a private or group conversation, attaching the logged-in user's
 * identity both as UserInfo and as the message extra. On success it shows a toast text given by
 * the caller and, when asked, requests read receipts. It is a singleton whose userInfo,
 * groupUserInfo and userMap fields are rebuilt on each call, in the same way as in RongIMForward.
 */
package om.smartdot.mobile.platform.wk.base;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;

import io.realm.Realm;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.ReadReceiptInfo;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.LinkedHashMap;
import java.util.Map;

import om.smartdot.mobile.platform.wk.chat.ChatRealmUtil;
import om.smartdot.mobile.platform.wk.login.UserEntry;

/**
 * @description 发送信息
 */
public class RongIMSend {
    static volatile RongIMSend defaultInstance;
    UserInfo userInfo;
    UserInfo groupUserInfo;
    private Map<String, String> userMap = new LinkedHashMap<>();

    /**
     * Double-checked locking with the volatile field, so only one instance is ever created.
     */
    public static RongIMSend getInstance() {
        if (defaultInstance == null) {
            synchronized (RongIMSend.class) {
                if (defaultInstance == null)
                    defaultInstance = new RongIMSend();
            }
        }
        return defaultInstance;
    }

    //发送文本消息
    public void sendTextMessage(Conversation.ConversationType conversationType, String targetId, TextMessage textMessage, boolean readReceipt, String msg) {
        //从SP中找取用户信息
        String user = SPUtils.getInstance(Constans.SP_NAME).getString("user_info");
        UserEntry entry = GsonUtils.fromJson(user, UserEntry.class);
        userInfo = new UserInfo(entry.getUserId(), entry.getTrueName(), null);
        userInfo.setExtra(ChatRealmUtil.getAvatarLastVersion(entry.getMId(), Realm.getDefaultInstance()) + "");
        groupUserInfo = new UserInfo(entry.getUserId(), entry.getTrueName(), null);
        userMap.put("groupname", ChatRealmUtil.getGroupName(targetId, Realm.getDefaultInstance()));
        userMap.put("groupMemberNum", ChatRealmUtil.getGroupNum(targetId, Realm.getDefaultInstance()) + "");
        userMap.put("version", ChatRealmUtil.getAvatarLastVersion(entry.getMId(), Realm.getDefaultInstance()) + "");
        groupUserInfo.setExtra(GsonUtils.toJson(userMap));
        // Only PRIVATE and GROUP attach an identity; for any other conversation type the message
        // goes out with neither user info nor extra set here.
        if (Conversation.ConversationType.PRIVATE.equals(conversationType)) {
            textMessage.setUserInfo(userInfo);
            // The extra copies the user info's extra: the avatar version for private chats, the
            // group JSON for groups.
            textMessage.setExtra(userInfo.getExtra());
        } else if (Conversation.ConversationType.GROUP.equals(conversationType)) {
            textMessage.setUserInfo(groupUserInfo);
            textMessage.setExtra(groupUserInfo.getExtra());
        }
        Message message = Message.obtain(targetId, conversationType, textMessage);
        RongIMClient.getInstance().sendMessage(message, "", "", new IRongCallback.ISendMessageCallback() {

            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                // msg is shown after every successful send, whether or not a receipt is requested.
                ToastUtils.showShort(msg);
                if (readReceipt) {
                    // The receipt request is made with a null callback, so its result is not
                    // observed.
                    RongIMClient.getInstance().sendReadReceiptRequest(message, null);
                    // Assignment copies the reference, so the ReadReceiptInfo is set on the same
                    // Message object the client passed in.
                    Message messReNew = message;
                    messReNew.setReadReceiptInfo(new ReadReceiptInfo("{hasRespond: false,isReceiptRequestMessage: true,userIdList:{}}"));
                    // The success event is posted only when a receipt was requested; a plain send
                    // posts nothing.
                    EventBusUtils.postSticky(new EventMessage<Message>(10001, messReNew));
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                ToastUtils.showShort("文本发送失败");
            }
        });

    }
}
