/*
 * Handles each message the IM client delivers. Remote notices are forwarded to the UI as sticky
 * events, and burn-after-reading notices are ignored. Every other message first updates local
 * caches: public-service and system messages store their last title and time in preferences and
 * Realm, other private senders are saved as User rows, and group info comes from the sender's user
 * info or the content extra. The message is then posted to the UI, and the user is alerted by a
 * system notification in the background or by sound and vibration in the foreground, using the
 * shared flag field. When no messages remain in the batch, the private and group conversation list
 * is reloaded and posted.
 */
package om.smartdot.mobile.platform.wk.base;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;

import io.realm.Realm;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.chat.ChatActivity;
import om.smartdot.mobile.platform.wk.chat.ChatRealmUtil;
import om.smartdot.mobile.platform.wk.chat.NotificationUtils;
import om.smartdot.mobile.platform.wk.chat.RemotePubSerRealmUtil;
import om.smartdot.mobile.platform.wk.login.UserEntry;
import om.smartdot.mobile.platform.wk.model.BurnNoticeMessage;
import om.smartdot.mobile.platform.wk.model.Group;
import om.smartdot.mobile.platform.wk.model.GroupExtra;
import om.smartdot.mobile.platform.wk.model.IosUserInfo;
import om.smartdot.mobile.platform.wk.model.LocalNoticeMessage;
import om.smartdot.mobile.platform.wk.model.PublicServiceExtraInfo;
import om.smartdot.mobile.platform.wk.model.RemoteNotice;
import om.smartdot.mobile.platform.wk.model.RemotePubServie;
import om.smartdot.mobile.platform.wk.model.ServiceScheduleNotice;
import om.smartdot.mobile.platform.wk.model.User;

import org.json.JSONObject;

public class SmartReceiveOffMessageListener extends RongIMClient.OnReceiveMessageWrapperListener {

    private NotificationManager mNotificationManager;

    /**
     * Used for system services, for building the ChatActivity intent and for NotificationUtils, so
     * it must stay valid for as long as the listener is registered.
     */
    private Context context;

    public SmartReceiveOffMessageListener(Context context) {
        this.context = context;
    }

    @Override
    public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {

        if (message.getContent() instanceof RemoteNotice) {
            dealRemoteNoticeMessage(message);
        } else if (message.getContent() instanceof BurnNoticeMessage) {
            //阅后即焚消息不在此处理
        } else {
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
                // A private target id of exactly 16 characters with no '@' is handled as a
                // public-service account, so it skips the User-row caching done for ordinary
                // contacts.
                if (message.getTargetId() != null && message.getTargetId().length() == 16 && !message.getTargetId().contains("@")) {//公众号
                    dealPublicServiceMessage(message);
                } else {
                    saveUserFromMessage(message);
                }

            } else if (message.getConversationType() == Conversation.ConversationType.GROUP) {
                // Group LocalNoticeMessage content may arrive without user info. A UserInfo is
                // rebuilt from its JSON so that saveGroupFromMessage and later name lookups have a
                // sender. If the JSON fails to parse, the catch leaves the message as it was.
                if (message.getContent().getUserInfo() == null && message.getContent() instanceof LocalNoticeMessage) {
                    LocalNoticeMessage localNoticeMessage = (LocalNoticeMessage) message.getContent();
                    IosUserInfo iosUserInfo = GsonUtils.fromJson(localNoticeMessage.getJsonUserInfo(), IosUserInfo.class);
                    try {
                        UserInfo user = new UserInfo(iosUserInfo.getUserId(), iosUserInfo.getName(), null);
                        user.setExtra(iosUserInfo.getExtra());
                        message.getContent().setUserInfo(user);
                        //判断是否@消息
                        if (!TextUtils.isEmpty(localNoticeMessage.getExtra()) && localNoticeMessage.getExtra().length() > 5) {
                            JSONObject jo = new JSONObject(localNoticeMessage.getExtra());
                            if (!TextUtils.isEmpty((String) jo.get("notiStatus"))) {
                                String myId = BaseUtils.getMeInfo().getMId();
                                // The message is posted as an @-mention only when the current
                                // user's id appears anywhere inside the notiStatus string.
                                if (((String) jo.get("notiStatus")).contains(myId)) {
                                    EventBusUtils.postSticky(new EventMessage<>(10028, message));
                                }
                            }

                        }
                    } catch (Exception e) {
                    }
                }
                // Group parsing failures are swallowed here so that the event posting and alerting
                // below still run for the message.
                try {
                    saveGroupFromMessage(message);
                } catch (Exception e) {
                }

            } else if (message.getConversationType() == Conversation.ConversationType.SYSTEM) {
                dealPublicServiceMessage(message);
            }
            // Runs for every message that reaches this branch, whatever its conversation type, so
            // the UI sees it even when caching failed.
            dealChatMessage(message);


            // In the background a system notification replaces sound and vibration. It is shown
            // only if the target is not muted and the sender is someone else.
            if (SystemUtils.isInBackground(Utils.getApp())) {
                if (isTargetUserNotifyOpen(message) && isNotSendByMyself(message)) {
                    sendNotify(message);
                }
            } else {
                // A live message always may alert and then clears flag. Among offline messages,
                // only the first one after a live message or after startup can alert. Example:
                // offline A, B, C then live D; A may alert and sets flag, B and C are silent, and
                // D may alert and resets flag. flag is set even when A itself was muted or
                // self-sent.
                if (!offline) {
                    if (isTargetUserNotifyOpen(message) && isNotSendByMyself(message)) {
                        UIUtils.soundAndVibrate();
                    }
                    flag = false;
                } else {
                    if (!flag) {
                        if (isTargetUserNotifyOpen(message) && isNotSendByMyself(message)) {
                            UIUtils.soundAndVibrate();
                        }

                        flag = true;
                    }
                }

            }

            // left == 0 marks the last message of the batch, so the conversation list is fetched
            // once per batch instead of once per message.
            if (left == 0) {
                RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
                    @Override
                    public void onSuccess(List<Conversation> list) {
                        List<Conversation> conversations;
                        // A null result becomes an empty list, so subscribers never receive null.
                        // On error nothing is posted.
                        if (list == null) {
                            conversations = Collections.synchronizedList(new ArrayList<>());
                        } else {
                            conversations = list;
                        }
                        EventBusUtils.postSticky(new EventMessage<>(1537, conversations));
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                }, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP);
            }

        }


        return true;
    }

    /**
     * The setting is per target id, which is the group id for group messages. A missing entry
     * defaults to 1, so notifications are on unless some other value was stored.
     */
    private boolean isTargetUserNotifyOpen(Message message) {
        return 1 == SPUtils.getInstance(Constans.SP_NAME).getInt("message_need_notify_" + message.getTargetId(), 1);
    }

    /**
     * True when the sender's id differs from the logged-in user's id. It suppresses alerts for
     * messages sent from this account on another device.
     */
    private boolean isNotSendByMyself(Message message) {
        return !RongIMClient.getInstance().getCurrentUserId().equals(message.getSenderUserId());
    }

    /**
     * Shared alert state for onReceived. It becomes true once an offline message has had its
     * chance to alert and is cleared by the next live message.
     */
    boolean flag = false;

    /**
     * Keeps a per-account "last title/last time" preview for public services in the
     * SP_NAME_PUB_SER preferences, keyed "<mId>_public_service_last_…". It mirrors the same values
     * into Realm through saveRecentLastPublicServiceInfo, even when no logged-in user can be read.
     * Content types not listed, for example voice, update only the time and the service name.
     */
    private void dealPublicServiceMessage(Message message) {
        String user_info = SPUtils.getInstance(Constans.SP_NAME).getString("user_info");
        UserEntry userEntry = GsonUtils.fromJson(user_info, UserEntry.class);
        if (message.getContent() instanceof TextMessage) {
            if (userEntry != null) {
                SPUtils.getInstance(Constans.SP_NAME_PUB_SER).put(userEntry.getMId() + "_public_service_last_title", ((TextMessage) message.getContent()).getContent());
            }
            saveRecentLastPublicServiceInfo("public_service_last_title", ((TextMessage) message.getContent()).getContent());
        } else if (message.getContent() instanceof RichContentMessage) {
            // Rich content posts its event before the preview is stored. The preference title is
            // "serviceName:title", while the Realm copy keeps only the title.
            EventBusUtils.postSticky(new EventMessage<>(10009, null));
            PublicServiceExtraInfo info = new PublicServiceExtraInfo();
            if (((RichContentMessage) message.getContent()).getExtra() != null) {
                try {
                    info = GsonUtils.fromJson(((RichContentMessage) message.getContent()).getExtra(), PublicServiceExtraInfo.class);
                } catch (Exception e) {
                }
                if (info == null) {
                    info = new PublicServiceExtraInfo();
                }
            }
            if (userEntry != null) {
                SPUtils.getInstance(Constans.SP_NAME_PUB_SER).put(userEntry.getMId() + "_public_service_last_title", info.getService_no_name() + ":" + ((RichContentMessage) message.getContent()).getTitle());
            }
            saveRecentLastPublicServiceInfo("public_service_last_title", ((RichContentMessage) message.getContent()).getTitle());
        } else if (message.getContent() instanceof FileMessage) {
            if (userEntry != null) {
                SPUtils.getInstance(Constans.SP_NAME_PUB_SER).put(userEntry.getMId() + "_public_service_last_title", "[文件]");
            }
            saveRecentLastPublicServiceInfo("public_service_last_title", "[文件]");
        } else if (message.getContent() instanceof ImageMessage) {
            if (userEntry != null) {
                SPUtils.getInstance(Constans.SP_NAME_PUB_SER).put(userEntry.getMId() + "_public_service_last_title", "[图片]");
            }
            saveRecentLastPublicServiceInfo("public_service_last_title", "[图片]");
        } else if (message.getContent() instanceof ServiceScheduleNotice) {
            ServiceScheduleNotice scheduleNotice = (ServiceScheduleNotice) message.getContent();
            // Schedule type "0" first deletes the local messages recorded under this msg_only_id,
            // and then the stored schedule state is updated.
            if ("0".equals(scheduleNotice.getMsg_schedule_type())) {
                deleteMessage(scheduleNotice.getMsg_only_id());
            }
            RemotePubSerRealmUtil.updateRemotePubFromUid(scheduleNotice.getMsg_only_id(), scheduleNotice.getMsg_schedule_type(), scheduleNotice.getMsg_schedule(), Realm.getDefaultInstance());
            if (userEntry != null) {
                // Schedule notices store the marker title "smartdotdeal" and write their own time
                // here. The block below therefore excludes them, so they get neither a second time
                // write nor a service-name update.
                SPUtils.getInstance(Constans.SP_NAME_PUB_SER).put(userEntry.getMId() + "_public_service_last_title", "smartdotdeal");
                SPUtils.getInstance(Constans.SP_NAME_PUB_SER).put(userEntry.getMId() + "_public_service_last_time", message.getSentTime());
            }
            saveRecentLastPublicServiceInfo("public_service_last_title", "smartdotdeal");
            saveRecentLastPublicServiceInfo("public_service_last_time", message.getSentTime() + "");
            EventBusUtils.postSticky(new EventMessage<>(10011, scheduleNotice));
        }
        if (!(message.getContent() instanceof ServiceScheduleNotice)) {
            if (userEntry != null) {
                SPUtils.getInstance(Constans.SP_NAME_PUB_SER).put(userEntry.getMId() + "_public_service_last_time", message.getSentTime());
            }
            saveRecentLastPublicServiceInfo("public_service_last_time", message.getSentTime() + "");
            dealPubSerName(message);
        }
    }

    /**
     * Reuses the Realm User table as a key-value store: the row id is the key, the name holds the
     * value, and the version is 0.
     */
    private void saveRecentLastPublicServiceInfo(String key, String value) {
        User user = new User();
        user.setId(key);
        user.setName(value);
        user.setVersion(0L);
        ChatRealmUtil.savaUser(user, Realm.getDefaultInstance());
    }

    /**
     * Collects the local message ids recorded for msg_only_id into an int array and asks the
     * client to delete them. The null callback means the outcome is not observed. An empty list
     * sends an empty array.
     */
    private void deleteMessage(String msg_only_id) {
        List<Integer> list = RemotePubSerRealmUtil.getMessgeIdList(msg_only_id, Realm.getDefaultInstance());
        int[] messageDeleteList = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            messageDeleteList[i] = list.get(i);
        }
        RongIMClient.getInstance().deleteMessages(messageDeleteList, null);
    }

    /**
     * Links the local message id to its schedule fields and service id and name. It is only called
     * for rich-content messages whose extra parsed.
     */
    private void savePublicService(Message message, PublicServiceExtraInfo info) {
        if (info != null) {
            RemotePubServie remotePubServie = new RemotePubServie(message.getMessageId(), info.getMsg_only_id(), info.getMsg_schedule_type(), info.getMsg_schedule(), info.getService_no_id(), info.getService_no_name(), "");
            RemotePubSerRealmUtil.savaService(remotePubServie, Realm.getDefaultInstance());
        }
    }


    /**
     * 设置公众号名称
     */
    private void dealPubSerName(Message message) {
        // Reads the service id and name from the content extra, whichever of the four content
        // types it is. Only rich content is also saved as a RemotePubServie. If there is no extra,
        // the JSON fails to parse or the content type differs, info stays null, and the target id
        // is stored as both id and name.
        PublicServiceExtraInfo info = null;
        try {
            if (message.getContent() instanceof RichContentMessage && !TextUtils.isEmpty(((RichContentMessage) message.getContent()).getExtra())) {
                info = GsonUtils.fromJson(((RichContentMessage) message.getContent()).getExtra(), PublicServiceExtraInfo.class);
                savePublicService(message, info);
            } else if (message.getContent() instanceof TextMessage && !TextUtils.isEmpty(((TextMessage) message.getContent()).getExtra())) {
                Log.i("1111111111", "dealPubSerName: " + ((TextMessage) message.getContent()).getExtra());
                info = GsonUtils.fromJson(((TextMessage) message.getContent()).getExtra(), PublicServiceExtraInfo.class);
            } else if (message.getContent() instanceof FileMessage && !TextUtils.isEmpty(((FileMessage) message.getContent()).getExtra())) {
                info = GsonUtils.fromJson(((FileMessage) message.getContent()).getExtra(), PublicServiceExtraInfo.class);
            } else if (message.getContent() instanceof ImageMessage && !TextUtils.isEmpty(((ImageMessage) message.getContent()).getExtra())) {
                info = GsonUtils.fromJson(((ImageMessage) message.getContent()).getExtra(), PublicServiceExtraInfo.class);
            }
        } catch (Exception e) {

        }

        if (info != null) {
            User user = new User();
            user.setId(info.getService_no_id());
            user.setName(info.getService_no_name());
            user.setVersion(0L);
            ChatRealmUtil.savaUser(user, Realm.getDefaultInstance());
        } else {
            User user = new User();
            user.setId(message.getTargetId());
            user.setName(message.getTargetId());
            user.setVersion(0L);
            ChatRealmUtil.savaUser(user, Realm.getDefaultInstance());
        }
    }

    /**
     * description: 消息通知
     */
    private void sendNotify(Message message) {

        // Maps content types to preview text. Any other type, such as LocalNoticeMessage, produces
        // no notification at all.
        if (message.getContent() instanceof TextMessage) {  //文本消息
            TextMessage textMessage = (TextMessage) message.getContent();
            sendNotify(message, textMessage.getContent());
        } else if (message.getContent() instanceof ImageMessage) { //图片消息
            sendNotify(message, "[图片]");
        } else if (message.getContent() instanceof FileMessage) { //文件消息
            sendNotify(message, "[文件]");
        } else if (message.getContent() instanceof VoiceMessage) { //语音消息
            sendNotify(message, "[语音]");
        } else if (message.getContent() instanceof RichContentMessage) {  //图文消息
            sendNotify(message, "[订阅号消息]");
        }
    }


    /**
     * Group metadata is read from the sender's user-info extra when present, and otherwise from
     * the content extra. If the extra is not JSON, the parse outside the try throws to the
     * caller's catch. A null GroupExtra or a missing or non-numeric version is caught below, and
     * then nothing is saved.
     */
    private void saveGroupFromMessage(io.rong.imlib.model.Message message) {
        MessageContent content = message.getContent();
        GroupExtra groupExtra;
        UserInfo userInfo = content.getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getExtra())) {
            groupExtra = GsonUtils.fromJson(userInfo.getExtra(), GroupExtra.class);
        } else {
            String extra = "";
            if (content instanceof TextMessage) {
                extra = ((TextMessage) content).getExtra();
            } else if (content instanceof ImageMessage) {
                extra = ((ImageMessage) content).getExtra();
            } else if (content instanceof VoiceMessage) {
                extra = ((VoiceMessage) content).getExtra();
            } else if (content instanceof FileMessage) {
                extra = ((FileMessage) content).getExtra();
            } else if (content instanceof RichContentMessage) {
                extra = ((RichContentMessage) content).getExtra();
            }
            groupExtra = GsonUtils.fromJson(extra, GroupExtra.class);
        }
        try {
            long version = Long.parseLong(groupExtra.version);
            if (userInfo != null) {
                ChatRealmUtil.updateUserAvatar(userInfo.getUserId(), userInfo.getName(), version, Realm.getDefaultInstance());
            }
            // An empty member count is stored as 0. Either way the group's existing avatar number
            // is read first and written back, so saving does not reset it.
            if (!TextUtils.isEmpty(groupExtra.getGroupMemberNum())) {
                ChatRealmUtil.saveGroup(new Group(message.getTargetId(), groupExtra.groupname, Long.valueOf(Long.parseLong(groupExtra.getGroupMemberNum())), ChatRealmUtil.getGroupAvatarNum(message.getTargetId(), Realm.getDefaultInstance())), Realm.getDefaultInstance());
            } else {
                ChatRealmUtil.saveGroup(new Group(message.getTargetId(), groupExtra.groupname, 0L, ChatRealmUtil.getGroupAvatarNum(message.getTargetId(), Realm.getDefaultInstance())), Realm.getDefaultInstance());
            }
        } catch (Exception e) {
        }

    }


    /**
     * Treats the whole content extra as a plain version number; non-numeric or empty extras become
     * 0. Returns true when that version is newer than the one stored for the target id. The user
     * is saved with an empty portrait, and nothing is saved when the message has no user info.
     */
    private boolean saveUserFromMessage(Message message) {
        boolean isRefreshConact = false;
        Realm realm = null;
        Long oldUserVersion = 0L;
        realm = Realm.getDefaultInstance();
        MessageContent content = message.getContent();
        UserInfo userInfo = content.getUserInfo();
        // The old version is looked up by the conversation target id, while the row written below
        // uses the user-info id.
        oldUserVersion = ChatRealmUtil.getAvatarLastVersion(message.getTargetId(), Realm.getDefaultInstance());

        if (userInfo != null) {
            try {
                User user = new User();
                user.setId(userInfo.getUserId());
                user.setName(userInfo.getName());
                Long version = 0L;
                try {
                    if (content instanceof TextMessage) {
                        version = Long.parseLong(((TextMessage) content).getExtra());
                    } else if (content instanceof ImageMessage) {
                        version = Long.parseLong(((ImageMessage) content).getExtra());
                    } else if (content instanceof FileMessage) {
                        version = Long.parseLong(((FileMessage) content).getExtra());
                    } else if (content instanceof VoiceMessage) {
                        version = Long.parseLong(((VoiceMessage) content).getExtra());
                    } else if (content instanceof RichContentMessage) {
                        version = Long.parseLong(((RichContentMessage) content).getExtra());
                    }
                } catch (NumberFormatException e) {
                    version = 0L;
                }
                // Example: stored version 3 and extra "5" give true. An extra of "abc" gives 0,
                // which is not newer, so the result is false.
                if (version > oldUserVersion) {
                    isRefreshConact = true;
                }

                user.setUserPortrait("");
                user.setVersion(version);
                ChatRealmUtil.savaUser(user, realm);
            } catch (Exception e) {
            }
        } else {
            realm.close();
        }
        return isRefreshConact;

    }

    /**
     * Opens ChatActivity for the conversation. target_type defaults to private for conversation
     * types other than group and system.
     */
    private void sendNotify(Message message, String msg) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("target_id", message.getTargetId());
        String chattype = Constans.CHAT_PRIVATE;
        if (message.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
            chattype = Constans.CHAT_PRIVATE;
        } else if (message.getConversationType().equals(Conversation.ConversationType.GROUP)) {
            chattype = Constans.CHAT_GROUP;
        } else if (message.getConversationType().equals(Conversation.ConversationType.SYSTEM)) {
            chattype = Constans.CHAT_SYSTEM;
        }
        intent.putExtra("target_type", chattype);
        // Request code 2 and FLAG_UPDATE_CURRENT reuse one PendingIntent for every notification,
        // so tapping any of them opens the conversation of the latest message.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationUtils notificationUtils = new NotificationUtils(context);
        // Group notifications use the group name as title and "senderName:text" as body. Other
        // chats use the sender's name from the message's user info, or the cached name for the
        // target id when there is none.
        if (chattype.equals(Constans.CHAT_GROUP)) {
            notificationUtils.setContentIntent(pendingIntent).sendNotificationCompat(2, ChatRealmUtil.getGroupName(message.getTargetId(), Realm.getDefaultInstance()), ChatRealmUtil.getUserName(message.getSenderUserId(), Realm.getDefaultInstance()) + ":" + msg, R.mipmap.ic_launcher_x_two);
        } else {
            if (message.getContent().getUserInfo() == null) {
                notificationUtils.setContentIntent(pendingIntent).sendNotificationCompat(2, ChatRealmUtil.getUserName(message.getTargetId(), Realm.getDefaultInstance()), msg, R.mipmap.ic_launcher_x_two);
            } else {
                notificationUtils.setContentIntent(pendingIntent).sendNotificationCompat(2, message.getContent().getUserInfo().getName(), msg, R.mipmap.ic_launcher_x_two);
            }
        }
    }

    /**
     * 处理消息：通过EventBus转发给界面
     */
    private void dealChatMessage(Message message) {
        // Sticky posting keeps the latest message for subscribers that register after it arrived.
        EventBusUtils.postSticky(new EventMessage<>(10001, message));
    }


    /**
     * Remote notices are only forwarded: no caching, no alert, and no conversation-list refresh.
     */
    private void dealRemoteNoticeMessage(io.rong.imlib.model.Message message) {
        EventBusUtils.postSticky(new EventMessage<>(10005, message));


    }

}
