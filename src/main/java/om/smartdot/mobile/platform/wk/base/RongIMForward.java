/*
 * Resends or forwards ready-made Rong IM message contents to a private or group conversation,
 * first stamping each one with the logged-in user's identity. sendMessages and sendMessage refuse
 * a private conversation with the current user. They then pass each content, by its runtime type,
 * to one reSend method. Each reSend method reads the user from SharedPreferences, builds a private
 * and a group UserInfo, attaches the one that matches the conversation type and sends
 * asynchronously. A success goes out as an EventBusUtils sticky post with code 10001, and a
 * failure mostly as a toast. The singleton's userInfo, groupUserInfo and userMap fields are
 * rewritten on every send.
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
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import om.smartdot.mobile.platform.wk.chat.ChatRealmUtil;
import om.smartdot.mobile.platform.wk.login.UserEntry;
import om.smartdot.mobile.platform.wk.model.ForwardFileMessage;
import om.smartdot.mobile.platform.wk.model.MyGifMessage;
import om.smartdot.mobile.platform.wk.model.PersonalMessage;

/**
 * @description 转发信息
 */
public class RongIMForward {
    /**
     * Lazily created singleton; volatile so a thread that passes the unlocked null check in
     * getInstance sees a fully built object.
     */
    static volatile RongIMForward defaultInstance;
    /**
     * Sender identity for private conversations, rebuilt by every reSend call; its extra holds
     * only the avatar version as text, for example "3".
     */
    UserInfo userInfo;
    /**
     * Sender identity for every non-private conversation, rebuilt by every reSend call; its extra
     * is userMap serialized to JSON.
     */
    private UserInfo groupUserInfo;
    /**
     * The map is reused across calls: its three keys are overwritten each time instead of a new
     * map being made. LinkedHashMap keeps insertion order, so the JSON always lists groupname,
     * groupMemberNum, version in that order.
     */
    private Map<String, String> userMap = new LinkedHashMap<>();

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from creating two instances.
     */
    public static RongIMForward getInstance() {
        if (defaultInstance == null) {
            synchronized (RongIMForward.class) {
                if (defaultInstance == null)
                    defaultInstance = new RongIMForward();
            }
        }
        return defaultInstance;
    }

    /**
     * 当前登录用户是否为指定targetId
     */
    private boolean isCurrentUser(String targetId) {
        // A null targetId gives false instead of throwing; comparing against the id the Rong
        // client reports for the logged-in user detects a private chat with oneself.
        return targetId != null && targetId.equals(RongIMClient.getInstance().getCurrentUserId());
    }


    //重发消息
    public boolean sendMessages(List<MessageContent> messageContents, Conversation.ConversationType conversationType, String targetId) {
        // The self-check runs once for the whole batch, so either nothing is sent or every item is
        // passed on.
        if (conversationType == Conversation.ConversationType.PRIVATE && isCurrentUser(targetId)) return false;
        for (MessageContent messageContent : messageContents) {
            // Each item's boolean result is ignored; the batch already passed the same self-check,
            // so sendMessage returns the same outcome here.
            sendMessage(messageContent, conversationType, targetId);
        }
        // True only means the sends were started; delivery results arrive later through the
        // callbacks in each reSend method.
        return true;
    }

    //重发消息
    public boolean sendMessage(MessageContent messageContent, Conversation.ConversationType conversationType, String targetId) {

        // Same guard as sendMessages, so the single-item path also refuses a private chat with the
        // current user.
        if (conversationType == Conversation.ConversationType.PRIVATE && isCurrentUser(targetId)) return false;
        // Branches are tested top to bottom and the first matching instanceof wins.
        // ForwardFileMessage is tested ahead of FileMessage, so reordering them could change which
        // sender handles a content that matches both checks.
        if (messageContent instanceof TextMessage) {

            reSendTextMessage(conversationType, targetId, (TextMessage) messageContent);

        } else if (messageContent instanceof ForwardFileMessage) {

            reSendForwardFileMessage(conversationType, targetId, (ForwardFileMessage) messageContent);

        } else if (messageContent instanceof FileMessage) {

            reSendFileMessage(conversationType, targetId, (FileMessage) messageContent);

        } else if (messageContent instanceof ImageMessage) {

            reSendImageMessage(conversationType, targetId, (ImageMessage) messageContent);

        } else if (messageContent instanceof LocationMessage) {

            reSendLocationMessage(conversationType, targetId, (LocationMessage) messageContent);

        } else if (messageContent instanceof SightMessage) {

            reSendSightMessage(conversationType, targetId, (SightMessage) messageContent);

        } else if (messageContent instanceof PersonalMessage) {

            reSendCardMessage(conversationType, targetId, (PersonalMessage) messageContent);

        } else if (messageContent instanceof MyGifMessage) {

            reSendMyGifMessage(conversationType, targetId, (MyGifMessage) messageContent);

        }
        // Returns true even when the content matched none of the branches and nothing was sent;
        // false only ever means a private self-target.
        return true;
    }


    //重发文本消息
    public void reSendTextMessage(Conversation.ConversationType conversationType, String targetId, TextMessage textMessage) {
        //从SP中找取用户信息
        String user = SPUtils.getInstance(Constans.SP_NAME).getString("user_info");
        // Requires the logged-in user stored as JSON under user_info; the entry's user id and true
        // name become the sender, and its mId keys the avatar-version lookup in Realm.
        UserEntry entry = GsonUtils.fromJson(user, UserEntry.class);
        // The private sender carries only an id and a name, with no portrait URI.
        userInfo = new UserInfo(entry.getUserId(), entry.getTrueName(), null);
        // Concatenating with "" turns the version into text, so version 3 becomes extra "3".
        userInfo.setExtra(ChatRealmUtil.getAvatarLastVersion(entry.getMId(), Realm.getDefaultInstance()) + "");
        groupUserInfo = new UserInfo(entry.getUserId(), entry.getTrueName(), null);
        // The group name and member count are looked up by targetId on every call, before the
        // conversation type is checked.
        userMap.put("groupname", ChatRealmUtil.getGroupName(targetId, Realm.getDefaultInstance()));
        userMap.put("groupMemberNum", ChatRealmUtil.getGroupNum(targetId, Realm.getDefaultInstance()) + "");
        userMap.put("version", ChatRealmUtil.getAvatarLastVersion(entry.getMId(), Realm.getDefaultInstance()) + "");
        // With a group named Sales, 5 members and avatar version 3, the extra becomes
        // {"groupname":"Sales","groupMemberNum":"5","version":"3"}.
        groupUserInfo.setExtra(GsonUtils.toJson(userMap));
        // Only PRIVATE gets the plain userInfo; GROUP and every other type get groupUserInfo. The
        // identity is set on the content before Message.obtain wraps it, so it travels with the
        // sent content.
        if (Conversation.ConversationType.PRIVATE.equals(conversationType)) {
            textMessage.setUserInfo(userInfo);
        } else {
            textMessage.setUserInfo(groupUserInfo);
        }
        // Wraps the content with its target and conversation type; the client sends this Message
        // and later hands it back to the callbacks.
        Message textMsg = Message.obtain(targetId, conversationType, textMessage);
        // The two empty strings are the push content and push data arguments, so no custom push
        // text is supplied for this message.
        RongIMClient.getInstance().sendMessage(textMsg, "", "", new IRongCallback.ISendMessageCallback() {
            // Runs before the send completes; nothing is done at that stage.
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                // Passes the sent message to EventBusUtils.postSticky wrapped with code 10001, the
                // same code every success callback in this class uses.
                EventBusUtils.postSticky(new EventMessage<Message>(10001, message));
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                // A failure is only reported to the user; the message is not queued or retried.
                ToastUtils.showShort("文本发送失败");
            }
        });
    }

    //重发文件消息
    public void reSendForwardFileMessage(Conversation.ConversationType conversationType, String targetId, ForwardFileMessage fileMessage) {
        //从SP中找取用户信息
        String user = SPUtils.getInstance(Constans.SP_NAME).getString("user_info");
        // Same identity-building steps as reSendTextMessage; only the content type and the failure
        // toast differ.
        UserEntry entry = GsonUtils.fromJson(user, UserEntry.class);
        userInfo = new UserInfo(entry.getUserId(), entry.getTrueName(), null);
        userInfo.setExtra(ChatRealmUtil.getAvatarLastVersion(entry.getMId(), Realm.getDefaultInstance()) + "");
        groupUserInfo = new UserInfo(entry.getUserId(), entry.getTrueName(), null);
        userMap.put("groupname", ChatRealmUtil.getGroupName(targetId, Realm.getDefaultInstance()));
        userMap.put("groupMemberNum", ChatRealmUtil.getGroupNum(targetId, Realm.getDefaultInstance()) + "");
        userMap.put("version", ChatRealmUtil.getAvatarLastVersion(entry.getMId(), Realm.getDefaultInstance()) + "");
        groupUserInfo.setExtra(GsonUtils.toJson(userMap));

        if (Conversation.ConversationType.PRIVATE.equals(conversationType)) {
            fileMessage.setUserInfo(userInfo);
        } else {
            fileMessage.setUserInfo(groupUserInfo);
        }
        // The forward content keeps whatever it already carried, and only its user info is
        // replaced before wrapping.
        Message forwardMessage = Message.obtain(targetId, conversationType, fileMessage);

        RongIMClient.getInstance().sendMessage(forwardMessage, "", "", new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                EventBusUtils.postSticky(new EventMessage<Message>(10001, message));
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                // Same toast text as reSendFileMessage, so the two file paths look the same to the
                // user on failure.
                ToastUtils.showShort("文件发送失败");
            }
        });
    }

    //重发文件消息
    public void reSendFileMessage(Conversation.ConversationType conversationType, String targetId, FileMessage fileMessage) {
        //从SP中找取用户信息
        String user = SPUtils.getInstance(Constans.SP_NAME).getString("user_info");
        // Only receives FileMessage contents that are not ForwardFileMessage, because sendMessage
        // tests the forward type first.
        UserEntry entry = GsonUtils.fromJson(user, UserEntry.class);
        userInfo = new UserInfo(entry.getUserId(), entry.getTrueName(), null);
        userInfo.setExtra(ChatRealmUtil.getAvatarLastVersion(entry.getMId(), Realm.getDefaultInstance()) + "");
        groupUserInfo = new UserInfo(entry.getUserId(), entry.getTrueName(), null);
        userMap.put("groupname", ChatRealmUtil.getGroupName(targetId, Realm.getDefaultInstance()));
        userMap.put("groupMemberNum", ChatRealmUtil.getGroupNum(targetId, Realm.getDefaultInstance()) + "");
        userMap.put("version", ChatRealmUtil.getAvatarLastVersion(entry.getMId(), Realm.getDefaultInstance()) + "");
        groupUserInfo.setExtra(GsonUtils.toJson(userMap));

        if (Conversation.ConversationType.PRIVATE.equals(conversationType)) {
            fileMessage.setUserInfo(userInfo);
        } else {
            fileMessage.setUserInfo(groupUserInfo);
        }
        // Apart from the content class, the steps match reSendForwardFileMessage exactly.
        Message forwardMessage = Message.obtain(targetId, conversationType, fileMessage);

        RongIMClient.getInstance().sendMessage(forwardMessage, "", "", new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                EventBusUtils.postSticky(new EventMessage<Message>(10001, message));
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                ToastUtils.showShort("文件发送失败");
            }
        });
    }

    //重发图片
    public void reSendImageMessage(Conversation.ConversationType conversationType, String targetId, ImageMessage imageMessage) {
        //从SP中找取用户信息
        String user = SPUtils.getInstance(Constans.SP_NAME).getString("user_info");
        // Same identity steps as the other senders; the image content is sent as given, with only
        // its user info replaced.
        UserEntry entry = GsonUtils.fromJson(user, UserEntry.class);
        userInfo = new UserInfo(entry.getUserId(), entry.getTrueName(), null);
        userInfo.setExtra(ChatRealmUtil.getAvatarLastVersion(entry.getMId(), Realm.getDefaultInstance()) + "");
        groupUserInfo = new UserInfo(entry.getUserId(), entry.getTrueName(), null);
        userMap.put("groupname", ChatRealmUtil.getGroupName(targetId, Realm.getDefaultInstance()));
        userMap.put("groupMemberNum", ChatRealmUtil.getGroupNum(targetId, Realm.getDefaultInstance()) + "");
        userMap.put("version", ChatRealmUtil.getAvatarLastVersion(entry.getMId(), Realm.getDefaultInstance()) + "");
        groupUserInfo.setExtra(GsonUtils.toJson(userMap));

        if (Conversation.ConversationType.PRIVATE.equals(conversationType)) {
            imageMessage.setUserInfo(userInfo);
        } else {
            imageMessage.setUserInfo(groupUserInfo);
        }

        Message imgMessage = Message.obtain(targetId, conversationType, imageMessage);
        RongIMClient.getInstance().sendMessage(imgMessage, "", "", new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                EventBusUtils.postSticky(new EventMessage<Message>(10001, message));
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                // Toast text alone, with no error code, as in the text and file senders.
                ToastUtils.showShort("图片发送失败");
            }
        });

    }

    //重发位置消息
    public void reSendLocationMessage(Conversation.ConversationType conversationType, String targetId, LocationMessage locationMessage) {
        //从SP中找取用户信息
        String user = SPUtils.getInstance(Constans.SP_NAME).getString("user_info");
        // Same identity steps; the location content is sent unchanged apart from its user info.
        UserEntry entry = GsonUtils.fromJson(user, UserEntry.class);
        userInfo = new UserInfo(entry.getUserId(), entry.getTrueName(), null);
        userInfo.setExtra(ChatRealmUtil.getAvatarLastVersion(entry.getMId(), Realm.getDefaultInstance()) + "");
        groupUserInfo = new UserInfo(entry.getUserId(), entry.getTrueName(), null);
        userMap.put("groupname", ChatRealmUtil.getGroupName(targetId, Realm.getDefaultInstance()));
        userMap.put("groupMemberNum", ChatRealmUtil.getGroupNum(targetId, Realm.getDefaultInstance()) + "");
        userMap.put("version", ChatRealmUtil.getAvatarLastVersion(entry.getMId(), Realm.getDefaultInstance()) + "");
        groupUserInfo.setExtra(GsonUtils.toJson(userMap));

        if (Conversation.ConversationType.PRIVATE.equals(conversationType)) {
            locationMessage.setUserInfo(userInfo);
        } else {
            locationMessage.setUserInfo(groupUserInfo);
        }

        Message locMsg = Message.obtain(targetId, conversationType, locationMessage);
        RongIMClient.getInstance().sendMessage(locMsg, "", "", new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                EventBusUtils.postSticky(new EventMessage<Message>(10001, message));
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                // Unlike the text, file and image senders, this toast appends the string form of
                // errorCode to the text.
                ToastUtils.showShort("位置信息发送失败" + errorCode);
            }
        });

    }

    //重发短视频
    public void reSendSightMessage(Conversation.ConversationType conversationType, String targetId, SightMessage sightMessage) {
        //从SP中找取用户信息
        String user = SPUtils.getInstance(Constans.SP_NAME).getString("user_info");
        // Same identity steps; the short-video content is sent unchanged apart from its user info.
        UserEntry entry = GsonUtils.fromJson(user, UserEntry.class);
        userInfo = new UserInfo(entry.getUserId(), entry.getTrueName(), null);
        userInfo.setExtra(ChatRealmUtil.getAvatarLastVersion(entry.getMId(), Realm.getDefaultInstance()) + "");
        groupUserInfo = new UserInfo(entry.getUserId(), entry.getTrueName(), null);
        userMap.put("groupname", ChatRealmUtil.getGroupName(targetId, Realm.getDefaultInstance()));
        userMap.put("groupMemberNum", ChatRealmUtil.getGroupNum(targetId, Realm.getDefaultInstance()) + "");
        userMap.put("version", ChatRealmUtil.getAvatarLastVersion(entry.getMId(), Realm.getDefaultInstance()) + "");
        groupUserInfo.setExtra(GsonUtils.toJson(userMap));

        if (Conversation.ConversationType.PRIVATE.equals(conversationType)) {
            sightMessage.setUserInfo(userInfo);
        } else {
            sightMessage.setUserInfo(groupUserInfo);
        }

        Message sightsMsg = Message.obtain(targetId, conversationType, sightMessage);
        RongIMClient.getInstance().sendMessage(sightsMsg, "", "", new IRongCallback.ISendMessageCallback() {

            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                EventBusUtils.postSticky(new EventMessage<Message>(10001, message));
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                // Also appends the string form of errorCode, as the location and card senders do.
                ToastUtils.showShort("视频发送失败" + errorCode);
            }
        });

    }

    //重发自定义的名片消息
    public void reSendCardMessage(Conversation.ConversationType conversationType, String targetId, PersonalMessage message) {
        //从SP中找取用户信息
        String user = SPUtils.getInstance(Constans.SP_NAME).getString("user_info");
        // Same identity steps; the custom card content named message gets the sender attached.
        UserEntry entry = GsonUtils.fromJson(user, UserEntry.class);
        userInfo = new UserInfo(entry.getUserId(), entry.getTrueName(), null);
        userInfo.setExtra(ChatRealmUtil.getAvatarLastVersion(entry.getMId(), Realm.getDefaultInstance()) + "");
        groupUserInfo = new UserInfo(entry.getUserId(), entry.getTrueName(), null);
        userMap.put("groupname", ChatRealmUtil.getGroupName(targetId, Realm.getDefaultInstance()));
        userMap.put("groupMemberNum", ChatRealmUtil.getGroupNum(targetId, Realm.getDefaultInstance()) + "");
        userMap.put("version", ChatRealmUtil.getAvatarLastVersion(entry.getMId(), Realm.getDefaultInstance()) + "");
        groupUserInfo.setExtra(GsonUtils.toJson(userMap));

        if (Conversation.ConversationType.PRIVATE.equals(conversationType)) {
            message.setUserInfo(userInfo);
        } else {
            message.setUserInfo(groupUserInfo);
        }

        Message cardMessage = Message.obtain(targetId, conversationType, message);
        RongIMClient.getInstance().sendMessage(cardMessage, "", "", new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            // Inside the callbacks, the parameter named message shadows the outer PersonalMessage,
            // so here it refers to the sent Message.
            @Override
            public void onSuccess(Message message) {
                EventBusUtils.postSticky(new EventMessage<Message>(10001, message));
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                // The card failure toast also carries the string form of errorCode.
                ToastUtils.showShort("名片发送失败" + errorCode);
            }
        });

    }


    //发送自定义Gif消息
    public void reSendMyGifMessage(Conversation.ConversationType conversationType, String targetId, MyGifMessage myGifMessage) {

        //从SP中找取用户信息
        String user = SPUtils.getInstance(Constans.SP_NAME).getString("user_info");
        // Same identity steps as the other senders, applied to the custom GIF content.
        UserEntry entry = GsonUtils.fromJson(user, UserEntry.class);
        userInfo = new UserInfo(entry.getUserId(), entry.getTrueName(), null);
        userInfo.setExtra(ChatRealmUtil.getAvatarLastVersion(entry.getMId(), Realm.getDefaultInstance()) + "");
        groupUserInfo = new UserInfo(entry.getUserId(), entry.getTrueName(), null);
        userMap.put("groupname", ChatRealmUtil.getGroupName(targetId, Realm.getDefaultInstance()));
        userMap.put("groupMemberNum", ChatRealmUtil.getGroupNum(targetId, Realm.getDefaultInstance()) + "");
        userMap.put("version", ChatRealmUtil.getAvatarLastVersion(entry.getMId(), Realm.getDefaultInstance()) + "");
        groupUserInfo.setExtra(GsonUtils.toJson(userMap));
        if (Conversation.ConversationType.PRIVATE.equals(conversationType)) {
            myGifMessage.setUserInfo(userInfo);
        } else {
            myGifMessage.setUserInfo(groupUserInfo);
        }

        Message imgMessage = Message.obtain(targetId, conversationType, myGifMessage);
        RongIMClient.getInstance().sendMessage(imgMessage, "", "", new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                EventBusUtils.postSticky(new EventMessage<Message>(10001, message));
            }

            // onError is empty: unlike the other senders, a failed GIF send shows no toast and
            // posts no event.
            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        });

    }
}
