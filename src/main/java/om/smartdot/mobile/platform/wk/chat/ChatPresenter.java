/*
 * Drives a chat screen for one conversation. It pages history out of the RongIMClient local store
 * ten messages at a time, turns each message into a list item with a view type, and keeps the
 * private list mData in the same positions as the adapter's data. getData must run first. It
 * stores the adapter, refresh layout, conversation type and target, and builds the sender UserInfo
 * objects that the send methods later attach. Most send methods append an item when the message is
 * attached and replace it by message id on progress, success or error. Server lookups first check
 * a cached token expiry and fetch a fresh token when it has passed.
 */
package om.smartdot.mobile.platform.wk.chat;

import om.smartdot.mobile.platform.wk.BuildConfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.download.Callback;

import io.realm.Realm;
import io.rong.calllib.message.CallSTerminateMessage;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongCommonDefine;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.ReadReceiptInfo;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.BaseObserver;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.FileUtils;
import om.smartdot.mobile.platform.wk.base.ImageBase64Converter;
import om.smartdot.mobile.platform.wk.base.MessageUtil;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.chat.emoji.StickerItem;
import om.smartdot.mobile.platform.wk.chat.emoji.StickerResult;
import om.smartdot.mobile.platform.wk.chat.flowcamera.util.LogUtil;
import om.smartdot.mobile.platform.wk.chat.mention.RongMentionManager;
import om.smartdot.mobile.platform.wk.download.FileRealmUtil;
import om.smartdot.mobile.platform.wk.login.SysParamConfig;
import om.smartdot.mobile.platform.wk.login.UserEntry;
import om.smartdot.mobile.platform.wk.model.BurnNoticeMessage;
import om.smartdot.mobile.platform.wk.model.FavoriteContentInfo;
import om.smartdot.mobile.platform.wk.model.FileRange;
import om.smartdot.mobile.platform.wk.model.ForwardFileMessage;
import om.smartdot.mobile.platform.wk.model.Group;
import om.smartdot.mobile.platform.wk.model.GroupInfo;
import om.smartdot.mobile.platform.wk.model.JoinFavoriteInfo;
import om.smartdot.mobile.platform.wk.model.LocalNoticeMessage;
import om.smartdot.mobile.platform.wk.model.LocationData;
import om.smartdot.mobile.platform.wk.model.MyGifMessage;
import om.smartdot.mobile.platform.wk.model.PersonalMessage;
import om.smartdot.mobile.platform.wk.model.PublicServiceInfo;
import om.smartdot.mobile.platform.wk.model.SectionMultipleItemChat;
import om.smartdot.mobile.platform.wk.model.User;
import om.smartdot.mobile.platform.wk.model.UserEntryInfo;
import om.smartdot.mobile.platform.wk.office.utils.ToastUtil;

public class ChatPresenter extends BasePresenter<ChatView> {
    /**
     * Items on screen, kept index-for-index with the adapter's data. Index 0 is read as the oldest
     * message when paging back, and the last index as the newest when paging forward. Every remove
     * or replace below changes this list and the adapter at the same position, so the two must not
     * drift apart.
     */
    private final List<SectionMultipleItemChat> mData = new ArrayList<>();
    /**
     * Keys and values that are serialised with Gson into groupUserInfo's extra. The LinkedHashMap
     * keeps insertion order, so the JSON keys stay in a stable order when dealGroupInfo later
     * overwrites "groupname".
     */
    private final Map<String, String> userMap = new LinkedHashMap<>();
    /**
     * Sender identities attached to outgoing content. Both are built from the cached login user.
     * userInfo's extra is the avatar version as text, and groupUserInfo's extra is the userMap
     * JSON. Both stay null until getData finds a stored user.
     */
    private UserInfo userInfo, groupUserInfo;
    /**
     * Defaults to a private chat until getData supplies the real type. The send, mention and
     * receipt paths all branch on this field.
     */
    private Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
    private String targetId = "";
    private ChatAadpter adpter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Page size for every history query, and also the end-of-data signal. A page of exactly 10
     * starts another load. A shorter page switches off the pull gesture that fetched it.
     */
    private final int mMessageCount = 10;
    /**
     * Re-read from preferences on each burn-after-reading text send, so that send uses the latest
     * destroy time.
     */
    private SysParamConfig sysParamConfig;
    /**
     * Push content and push data handed to the text, image and GIF sends. The other send paths
     * pass empty strings or null directly.
     */
    private String mPushCotent = "";
    private String mPushData = "";
    private String userName = "";
    private String userId = "";
    /**
     * Message types used for the sent-time history query. The list is filled once on first use and
     * reused for every later query.
     */
    private ArrayList<String> filterTypeList;


    /**
     * Passes the view to BasePresenter, whose baseView field every callback here checks or calls.
     */
    public ChatPresenter(ChatView baseView) {
        super(baseView);
    }

    /**
     * Entry point that binds this presenter to one conversation and its views. It builds the
     * sender identities, wires the pull gestures, and then starts the first load, optionally
     * located at a sent time. It must run before any send, delete or recall call, because those
     * read adpter, targetId, conversationType and the UserInfo fields stored here.
     */
    public void getData(SmartRefreshLayout refreshLayout, final ChatAadpter adpter, final RecyclerView recyclerView, String targetId, Conversation.ConversationType conversationType, final long locateSentTime) {
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.adpter = adpter;
        // When no "user_info" entry is stored, fromJson gives null and both UserInfo objects stay
        // unset. Later sends then have no sender to attach.
        final UserEntry userEntry = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
        if (userEntry != null) {
            userInfo = new UserInfo(userEntry.getUserId(), userEntry.getTrueName(), null);
            groupUserInfo = new UserInfo(userEntry.getUserId(), userEntry.getTrueName(), null);
            // The private-chat extra is only the avatar version, turned into a string. For
            // example, version 3 becomes "3".
            userInfo.setExtra("" + ChatRealmUtil.getAvatarLastVersion(userEntry.getMId(), Realm.getDefaultInstance()));
            // Group name and member count are looked up in Realm under targetId. With the avatar
            // version, they give an extra such as
            // {"groupname":"Team","groupMemberNum":"12","version":"3"}.
            userMap.put("groupname", ChatRealmUtil.getGroupName(targetId, Realm.getDefaultInstance()));
            userMap.put("groupMemberNum", "" + ChatRealmUtil.getGroupNum(targetId, Realm.getDefaultInstance()));
            userMap.put("version", "" + ChatRealmUtil.getAvatarLastVersion(userEntry.getMId(), Realm.getDefaultInstance()));
            groupUserInfo.setExtra(GsonUtils.toJson(userMap));
        }
        // Pull-up loads messages newer than the last item: isMore is true and the query runs
        // forward from the newest shown sent time. Pull-down loads messages older than the first
        // item through the message-id query. Neither gesture uses a locate time.
        this.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                Log.e(initTag(), "onLoadMore...........");
                getLocalHistoryMessage(false, true, 0);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                Log.e(initTag(), "onRefresh...................");
                getLocalHistoryMessage(false, false, 0);
            }
        });
        //代码主动 lcoate 时可以调用消息定位
        getLocalHistoryMessage(true, false, locateSentTime);
    }

    /**
     * @param firstTime 请求会话界面消息
     * @param isMore    true:加载更多
     */
    public void getLocalHistoryMessage(final boolean firstTime, final boolean isMore, final long locateSentTime) {
        Log.i(initTag(), "getLocalHistoryMessage(" + this + ")...firstTime:" + firstTime + ", isMore:" + isMore + ", locateSentTime:" + locateSentTime);
        RongIMClient.ResultCallback<List<Message>> callback = new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> list) {
                // Both finishing calls run whichever gesture started the request, so whichever
                // spinner is showing stops.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
                if (null != list && list.size() > 0) {
                    Log.e(initTag(), "onSuccess-------->>>>size:" + list.size());
                    // A located load is marked by a positive locateSentTime. filterData then
                    // appends instead of prepending, so the located message comes first.
                    filterData(list, firstTime, isMore, locateSentTime > 0);
                    //整页返回时继续加载下一页
                    if (list.size() >= mMessageCount && baseView != null) {
                        getLocalHistoryMessage(false, true, 0);
                    }
                } else {
                    Log.e(initTag(), "onSuccess-------->>>>empty");
                }
                //listView到底的判断
                if ((list == null || list.size() < mMessageCount) && refreshLayout != null) {
                    if (isMore) {
                        refreshLayout.setEnableLoadMore(false);
                    } else {
                        if (locateSentTime == 0) {
                            refreshLayout.setEnableRefresh(false);
                        }
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // A failed query only stops the spinners. mData, the adapter and the enabled
                // gestures stay as they were.
                Log.e(initTag(), "onError--->>>>" + errorCode.getMessage());
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }
        };

        // This branch pages backwards by message id. The sent-time branch below handles load-more
        // and located loads.
        if (!isMore && locateSentTime <= 0) {
            // With nothing shown yet, -1 is passed, which starts from the newest end of the
            // conversation. Otherwise the first item's id marks where the older page ends.
            int oldestMessageId = -1;
            if (mData.size() > 0) {
                oldestMessageId = mData.get(0).getMessage().getMessageId();
            }

            RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, oldestMessageId, mMessageCount, callback);
        } else {
            // The sent-time query with direction BEHIND returns messages sent after sentTime, in
            // the types listed in filterTypeList.
            long sentTime = locateSentTime;
            if (isMore) {
                if (mData.isEmpty()) {
                    // With an empty list there is no newest item to page after, so the query
                    // starts from the current time.
                    sentTime = System.currentTimeMillis();
                } else
                    sentTime = mData.get(mData.size() - 1).getMessage().getSentTime();
            }

            if (filterTypeList == null) {
                filterTypeList = new ArrayList<>();
                MessageUtil.addAllMessageType(filterTypeList);
            }
            RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, filterTypeList, sentTime, mMessageCount, RongCommonDefine.GetMessageDirection.BEHIND, callback);
        }
    }

    /**
     * 过滤处理返回的消息列表集合 List
     */
    private void filterData(List<Message> list, boolean firstTime, boolean isMore, boolean isLocate) {
        ArrayList<SectionMultipleItemChat> mDataTmp = new ArrayList<>();
        final ArrayList<Message> receiptMessages = new ArrayList<>();//已读回执的消息

        if (null != list && list.size() > 0) {
            for (Message item : list) {
                // Only group chats collect messages that ask for a read receipt and have not been
                // answered. Private messages are never added here.
                if (Conversation.ConversationType.GROUP.equals(conversationType)) {
                    if (item.getReadReceiptInfo() != null
                            && !item.getReadReceiptInfo().hasRespond()
                            && item.getReadReceiptInfo().isReadReceiptMessage()) {
                        //需要回复对方
                        receiptMessages.add(item);
                    }
                }

                SectionMultipleItemChat msItem = new SectionMultipleItemChat(getViewType(item), item);
                // A message already on screen, for example one added by an event before history
                // arrived, is removed first. Without this step the same message would appear
                // twice.
                SectionMultipleItemChat early = shownCopy(item);
                if (early != null) {
                    // the history's copy takes its place
                    adpter.remove(adpter.getData().indexOf(early));
                    mData.remove(early);
                }
                // A refresh inserts each message at the front. Given [m9, m8, m7], the front
                // becomes m7, m8, m9 followed by the old items. Load-more and located loads append
                // in the order received. mDataTmp is built the same way, so the batch matches its
                // final on-screen order.
                if (!isMore && !isLocate) {
                    mData.add(0, msItem);
                    mDataTmp.add(0, msItem);
                } else {
                    mData.add(msItem);
                    mDataTmp.add(msItem);
                }
            }
        }

        // All collected messages are answered in one response call. The callback is null, so its
        // outcome is not observed.
        if (receiptMessages.size() > 0 && Conversation.ConversationType.GROUP.equals(conversationType)) {
            //发送已阅读回执
            RongIMClient.getInstance().sendReadReceiptResponse(conversationType, targetId, receiptMessages, null);
        }

        if (baseView != null) {
            baseView.getMessagesSuccess(mDataTmp, firstTime, isMore, isLocate);
        }
    }

    /** 列表里已有的同一条消息：打开会话前收到的最后一条由粘性事件先于历史加进来 */
    private SectionMultipleItemChat shownCopy(Message message) {
        for (SectionMultipleItemChat shown : mData) {
            if (message.getMessageId() > 0 && shown.t.getMessageId() == message.getMessageId()) {
                return shown;
            }
        }
        return null;
    }

    //设置当前列表显示的item的类型
    protected int getViewType(Message message) {
        boolean isSent = Message.MessageDirection.SEND == message.getMessageDirection();
        int type = SectionMultipleItemChat.UNKNOWN_MSG;
        MessageContent msg = message.getContent();
        if (msg instanceof TextMessage) {
            type = isSent ? SectionMultipleItemChat.TEXT_SEND : SectionMultipleItemChat.TEXT_RECEIVE;
        } else if (msg instanceof ImageMessage) {
            type = isSent ? SectionMultipleItemChat.IMAGE_SEND : SectionMultipleItemChat.IMAGE_RECEIVE;
        } else if (msg instanceof FileMessage) {
            type = isSent ? SectionMultipleItemChat.FILE_SEND : SectionMultipleItemChat.FILE_RECEIVE;
        } else if (msg instanceof VoiceMessage) {
            type = isSent ? SectionMultipleItemChat.VOICE_SEND : SectionMultipleItemChat.VOICE_RECEIVE;
        } else if (msg instanceof RichContentMessage) {
            type = SectionMultipleItemChat.RICH_CONTENT_PUBLIC_SERVICE;
        } else if (msg instanceof ForwardFileMessage) {
            type = isSent ? SectionMultipleItemChat.FILE_SEND : SectionMultipleItemChat.FILE_RECEIVE;
        } else if (msg instanceof LocalNoticeMessage) {
            type = SectionMultipleItemChat.LOCAL_NOTICE;
        } else if (msg instanceof RecallNotificationMessage) {
            type = SectionMultipleItemChat.RECALL_NOTICE;
        } else if (msg instanceof LocationMessage) {
            type = isSent ? SectionMultipleItemChat.LOCATION_SEND : SectionMultipleItemChat.LOCATION_RECEIVE;
        } else if (msg instanceof CallSTerminateMessage) {
            type = isSent ? SectionMultipleItemChat.SINGLECALL_SEND : SectionMultipleItemChat.SINGLECALL_RECEIVE;
        } else if (msg instanceof SightMessage) {
            type = isSent ? SectionMultipleItemChat.VIDEO_SEND : SectionMultipleItemChat.VIDEO_RECEIVE;
        } else if (msg instanceof PersonalMessage) {
            type = isSent ? SectionMultipleItemChat.PERSONALCARD_SEDND : SectionMultipleItemChat.PERSONALCARD_RECEIVE;
        } else if (msg instanceof MyGifMessage) {
            type = isSent ? SectionMultipleItemChat.GIF_SEND : SectionMultipleItemChat.GIF_RECEIVE;
        }
        return type;
    }


    /**
     * 发送文本消息类型的消息
     */
    public void sendTextMessage(String message, boolean isReadReceipt, boolean mSnapchat) {
        TextMessage textMessage = TextMessage.obtain(message);
        if (textMessage != null) {
            if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
                textMessage.setUserInfo(userInfo);
                textMessage.setExtra(userInfo.getExtra());
                if (mSnapchat) {
                    sysParamConfig = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("SYS_INFO"), SysParamConfig.class);
                    // The destruct time comes from the stored "SYS_INFO" destroy_read_time. For
                    // example, "30" gives 30. A missing config or an empty value gives 10. A
                    // non-numeric value makes parseInt throw before anything is sent.
                    textMessage.setDestructTime(sysParamConfig != null && !TextUtils.isEmpty(sysParamConfig.getDestroy_read_time()) ? Integer.parseInt(sysParamConfig.getDestroy_read_time()) : 10);
                }
            } else {
                // The mention manager returns the mentions gathered for the current input, or null
                // when nothing was mentioned. In that case the text goes out without
                // MentionedInfo.
                MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
                if (mentionedInfo != null) {
                    // A "-1" entry in the mentioned id list stands for everyone, so the type
                    // becomes ALL. Any other list becomes PART.
                    if (mentionedInfo.getMentionedUserIdList().contains("-1")) {
                        mentionedInfo.setType(MentionedInfo.MentionedType.ALL);
                    } else {
                        mentionedInfo.setType(MentionedInfo.MentionedType.PART);
                    }
                    textMessage.setMentionedInfo(mentionedInfo);
                }
                textMessage.setUserInfo(groupUserInfo);
                textMessage.setExtra(groupUserInfo.getExtra());
            }
            // The callbacks run in order. onAttached fires once the message is stored locally and
            // appends the item. onSuccess or onError then replaces that item by message id, so its
            // sent status refreshes in place.
            RongIMClient.getInstance().sendMessage(conversationType, targetId, textMessage, mPushCotent, mPushData, new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(Message message) {
                    SectionMultipleItemChat messageChat = new SectionMultipleItemChat(getViewType(message), message);
                    addNewData(messageChat);
                }

                @Override
                public void onSuccess(Message message) {
                    // The receipt request goes out only after the send succeeds. The local copy is
                    // then marked as a request that is still waiting for replies, so it shows as a
                    // receipt message without reloading.
                    if (isReadReceipt) {
                        RongIMClient.getInstance().sendReadReceiptRequest(message, null);
                        //手动更改消息的已读回执字段，实际上是存数据库和消息内容里了
                        message.setReadReceiptInfo(new ReadReceiptInfo("{hasRespond: false,isReceiptRequestMessage: true,userIdList:{}}"));
                        baseView.refreshReceipt(false);
                    }
                    if (mSnapchat) {
                        // After a burn-mode send succeeds, the view is called with false.
                        baseView.refreshBurn(false);
                    }
                    SectionMultipleItemChat messageChat = new SectionMultipleItemChat(getViewType(message), message);
                    updateMessageStatus(messageChat);
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    if (isReadReceipt) {
                        baseView.refreshReceipt(false);
                    }
                    SectionMultipleItemChat messageChat = new SectionMultipleItemChat(getViewType(message), message);
                    updateMessageStatus(messageChat);
                }
            });
        }
    }


    /**
     * 发送文本消息到指定会话
     */
    public void sendTextMessage(String message, Conversation.ConversationType conversationType, String targetId) {
        TextMessage textMessage = TextMessage.obtain(message);
        if (textMessage != null) {
            if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
                textMessage.setUserInfo(userInfo);
                textMessage.setExtra(userInfo.getExtra());
            } else {
                MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
                if (mentionedInfo != null) {
                    if (mentionedInfo.getMentionedUserIdList().contains("-1")) {
                        mentionedInfo.setType(MentionedInfo.MentionedType.ALL);
                    } else {
                        mentionedInfo.setType(MentionedInfo.MentionedType.PART);
                    }
                    textMessage.setMentionedInfo(mentionedInfo);
                }
                textMessage.setUserInfo(groupUserInfo);
                textMessage.setExtra(groupUserInfo.getExtra());
            }
        }
        // Unlike the other overload, this send call sits after the null check rather than inside
        // it.
        RongIMClient.getInstance().sendMessage(conversationType, targetId, textMessage, "", "", new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                SectionMultipleItemChat messageChat = new SectionMultipleItemChat(getViewType(message), message);
                addNewData(messageChat);
            }

            @Override
            public void onSuccess(Message message) {
                SectionMultipleItemChat messageChat = new SectionMultipleItemChat(getViewType(message), message);
                updateMessageStatus(messageChat);
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                SectionMultipleItemChat messageChat = new SectionMultipleItemChat(getViewType(message), message);
                updateMessageStatus(messageChat);
            }
        });
    }

    /**
     * Sends a picture with its thumbnail and local file. isFull chooses whether the full-size
     * original is sent. Upload progress is written into the Message's own extra during the send.
     */
    public void sendImageMessage(final Uri thumbUri, Uri localUri, boolean isFull, boolean isReadReceipt) {
        final ImageMessage message = ImageMessage.obtain(thumbUri, localUri, isFull);
        if (message != null) {
            if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
                message.setUserInfo(userInfo);
                message.setExtra(userInfo.getExtra());
            } else {
                message.setUserInfo(groupUserInfo);
                message.setExtra(groupUserInfo.getExtra());
            }
            RongIMClient.getInstance().sendImageMessage(conversationType, targetId, message, mPushCotent, mPushData, new RongIMClient.SendImageMessageCallback() {
                @Override
                public void onAttached(Message message) {
                    SectionMultipleItemChat messageChat = new SectionMultipleItemChat(getViewType(message), message);
                    addNewData(messageChat);
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    // On failure the view's receipt state is reset with false, and the IM error
                    // text is shown as a toast.
                    if (isReadReceipt) {
                        baseView.refreshReceipt(false);
                    }
                    ToastUtils.showShort(errorCode.getMessage());
                    SectionMultipleItemChat messageChat = new SectionMultipleItemChat(getViewType(message), message);
                    updateMessageStatus(messageChat);
                }

                @Override
                public void onSuccess(Message message) {
                    if (isReadReceipt) {
                        RongIMClient.getInstance().sendReadReceiptRequest(message, null);
                        //手动更改消息的已读回执字段，实际上是存数据库和消息内容里了
                        message.setReadReceiptInfo(new ReadReceiptInfo("{hasRespond: false,isReceiptRequestMessage: true,userIdList:{}}"));
                        baseView.refreshReceipt(false);
                    }
                    SectionMultipleItemChat messageChat = new SectionMultipleItemChat(getViewType(message), message);
                    updateMessageStatus(messageChat);
                }

                @Override
                public void onProgress(Message message, int i) {
                    // Progress is stored as a percentage string. For example, 40 becomes "40". The
                    // item is rebuilt so the row can redraw its progress.
                    message.setExtra(i + "");
                    SectionMultipleItemChat messageChat = new SectionMultipleItemChat(getViewType(message), message);
                    updateMessageStatus(messageChat);
                }
            });

        }
    }

    /**
     * Sends a voice clip of the given duration. A null uri, a missing file or a zero-length file
     * returns without sending or adding anything.
     */
    public void sendVoiceMessage(Uri uri, int duration, boolean isReadReceipt) {
        if (uri != null) {
            // The uri is read as a local file path, so only file-style uris pass the existence
            // check.
            File file = new File(uri.getPath());
            if (!file.exists() || file.length() == 0) {
                return;
            }

            VoiceMessage voiceMessage = VoiceMessage.obtain(uri, duration);
            if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
                voiceMessage.setUserInfo(userInfo);
                voiceMessage.setExtra(userInfo.getExtra());
            } else {
                voiceMessage.setUserInfo(groupUserInfo);
                voiceMessage.setExtra(groupUserInfo.getExtra());
            }
            // The Message is built here and sent whole, with empty push strings. Other senders
            // hand the content and target separately.
            Message message = Message.obtain(targetId, conversationType, voiceMessage);
            RongIMClient.getInstance().sendMessage(message, "", "", new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(Message message) {
                    SectionMultipleItemChat messageChat = new SectionMultipleItemChat(getViewType(message), message);
                    addNewData(messageChat);
                }

                @Override
                public void onSuccess(Message message) {
                    if (isReadReceipt) {
                        RongIMClient.getInstance().sendReadReceiptRequest(message, null);
                        //手动更改消息的已读回执字段，实际上是存数据库和消息内容里了
                        message.setReadReceiptInfo(new ReadReceiptInfo("{hasRespond: false,isReceiptRequestMessage: true,userIdList:{}}"));
                        baseView.refreshReceipt(false);
                    }
                    SectionMultipleItemChat messageChat = new SectionMultipleItemChat(getViewType(message), message);
                    updateMessageStatus(messageChat);
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    if (isReadReceipt) {
                        baseView.refreshReceipt(false);
                    }
                    SectionMultipleItemChat messageChat = new SectionMultipleItemChat(getViewType(message), message);
                    updateMessageStatus(messageChat);
                }
            });

        }
    }


    /**
     * 发送小视频
     */
    public void sendSightMessage(Uri uri, int duration, boolean isReadReceipt) {
        if (uri != null) {
            SightMessage sightMessage = SightMessage.obtain(uri, duration);
            if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
                sightMessage.setUserInfo(userInfo);
                sightMessage.setExtra(userInfo.getExtra());
            } else {
                sightMessage.setUserInfo(groupUserInfo);
                sightMessage.setExtra(groupUserInfo.getExtra());
            }
            if (sightMessage != null) {
                Message message = Message.obtain(targetId, conversationType, sightMessage);
                RongIMClient.getInstance().sendMediaMessage(message, null, null, new IRongCallback.ISendMediaMessageCallback() {
                    @Override
                    public void onProgress(Message message, int i) {
                        message.setExtra(i + "");
                        SectionMultipleItemChat messageChat = new SectionMultipleItemChat(getViewType(message), message);
                        updateMessageStatus(messageChat);
                    }

                    @Override
                    public void onCanceled(Message message) {

                    }

                    @Override
                    public void onAttached(Message message) {
                        SectionMultipleItemChat messageChat = new SectionMultipleItemChat(getViewType(message), message);
                        addNewData(messageChat);
                    }

                    @Override
                    public void onSuccess(Message message) {
                        if (isReadReceipt) {
                            RongIMClient.getInstance().sendReadReceiptRequest(message, null);
                            //手动更改消息的已读回执字段，实际上是存数据库和消息内容里了
                            message.setReadReceiptInfo(new ReadReceiptInfo("{hasRespond: false,isReceiptRequestMessage: true,userIdList:{}}"));
                            baseView.refreshReceipt(false);
                        }
                        SectionMultipleItemChat messageChat = new SectionMultipleItemChat(getViewType(message), message);
                        updateMessageStatus(messageChat);
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        if (isReadReceipt) {
                            baseView.refreshReceipt(false);
                        }
                        ToastUtils.showShort(errorCode.getMessage());
                        SectionMultipleItemChat messageChat = new SectionMultipleItemChat(getViewType(message), message);
                        updateMessageStatus(messageChat);
                    }
                });
            }
        }
    }

    public void senFileMessage(List<String> paths) {
        for (String path : paths) {
            Uri uri = Uri.parse("file://" + path);
            FileMessage fileMessage = FileMessage.obtain(uri);
            if (fileMessage == null) continue;
            if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
                fileMessage.setUserInfo(userInfo);
                fileMessage.setExtra(userInfo.getExtra());
            } else {
                fileMessage.setUserInfo(groupUserInfo);
                fileMessage.setExtra(groupUserInfo.getExtra());
            }
            if (fileMessage != null) {
                Message message = Message.obtain(targetId, conversationType, fileMessage);
                RongIMClient.getInstance().sendMediaMessage(message, null, null, new IRongCallback.ISendMediaMessageCallback() {
                    @Override
                    public void onProgress(Message message, int i) {
                        message.setExtra(i + "");
                        SectionMultipleItemChat messageChat = new SectionMultipleItemChat(getViewType(message), message);
                        updateMessageStatus(messageChat);
                    }

                    @Override
                    public void onCanceled(Message message) {

                    }

                    @Override
                    public void onAttached(Message message) {
                        SectionMultipleItemChat messageChat = new SectionMultipleItemChat(getViewType(message), message);
                        addNewData(messageChat);
                    }

                    @Override
                    public void onSuccess(Message message) {
                        SectionMultipleItemChat messageChat = new SectionMultipleItemChat(getViewType(message), message);
                        updateMessageStatus(messageChat);
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        ToastUtils.showShort(errorCode.getMessage());
                        SectionMultipleItemChat messageChat = new SectionMultipleItemChat(getViewType(message), message);
                        updateMessageStatus(messageChat);
                    }
                });
            }
        }
    }


    /**
     * Sends a single file from a ready-made uri and can request read receipts. It follows the same
     * attach, progress and result updates as the list version.
     */
    public void senFileMessage(Uri uri, boolean isReadReceipt) {
        FileMessage fileMessage = FileMessage.obtain(uri);
        if (fileMessage != null) {
            if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
                fileMessage.setUserInfo(userInfo);
                fileMessage.setExtra(userInfo.getExtra());
            } else {
                fileMessage.setUserInfo(groupUserInfo);
                fileMessage.setExtra(groupUserInfo.getExtra());
            }
            Message message = Message.obtain(targetId, conversationType, fileMessage);
            RongIMClient.getInstance().sendMediaMessage(message, null, null, new IRongCallback.ISendMediaMessageCallback() {
                @Override
                public void onProgress(Message message, int i) {
                    message.setExtra(i + "");
                    SectionMultipleItemChat messageChat = new SectionMultipleItemChat(getViewType(message), message);
                    updateMessageStatus(messageChat);
                }

                @Override
                public void onCanceled(Message message) {

                }

                @Override
                public void onAttached(Message message) {
                    SectionMultipleItemChat messageChat = new SectionMultipleItemChat(getViewType(message), message);
                    addNewData(messageChat);
                }

                @Override
                public void onSuccess(Message message) {
                    if (isReadReceipt) {
                        RongIMClient.getInstance().sendReadReceiptRequest(message, null);
                        //手动更改消息的已读回执字段，实际上是存数据库和消息内容里了
                        message.setReadReceiptInfo(new ReadReceiptInfo("{hasRespond: false,isReceiptRequestMessage: true,userIdList:{}}"));
                        baseView.refreshReceipt(false);
                    }
                    SectionMultipleItemChat messageChat = new SectionMultipleItemChat(getViewType(message), message);
                    updateMessageStatus(messageChat);
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    if (isReadReceipt) {
                        baseView.refreshReceipt(false);
                    }
                    ToastUtils.showShort(errorCode.getMessage());
                    SectionMultipleItemChat messageChat = new SectionMultipleItemChat(getViewType(message), message);
                    updateMessageStatus(messageChat);
                }
            });

        }
    }

    /**
     * 发送文章消息
     */
    public void sendRichContentMesage(String title, String content, String imageUrl, String url) {
        RichContentMessage richContentMessage = RichContentMessage.obtain(title, content, imageUrl, url);
        if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
            richContentMessage.setUserInfo(userInfo);
            richContentMessage.setExtra(userInfo.getExtra());
        } else {
            richContentMessage.setUserInfo(groupUserInfo);
            richContentMessage.setExtra(groupUserInfo.getExtra());
        }
        RongIMClient.getInstance().sendMessage(conversationType, targetId, richContentMessage, "", "", new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                SectionMultipleItemChat messageChat = new SectionMultipleItemChat(getViewType(message), message);
                addNewData(messageChat);
            }

            @Override
            public void onSuccess(Message message) {
                SectionMultipleItemChat messageChat = new SectionMultipleItemChat(getViewType(message), message);
                updateMessageStatus(messageChat);
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                SectionMultipleItemChat messageChat = new SectionMultipleItemChat(getViewType(message), message);
                updateMessageStatus(messageChat);
            }
        });
    }


    /**
     * Sends a personal card to an explicit conversation. Its list item always uses the sent-card
     * layout instead of getViewType. After success it can request receipts, sends the card's note
     * as a follow-up text, and shows a toast. On failure it only shows a toast, and the attached
     * item keeps its first state.
     */
    public void reSendCardMessage(Conversation.ConversationType conversationType, String targetId, PersonalMessage personalMessage, boolean isReadReceipt) {
        Message message = Message.obtain(targetId, conversationType, personalMessage);
        RongIMClient.getInstance().sendMessage(message, "", "", new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                //消息成功存到本地数据库的回调
                SectionMultipleItemChat messageChat = new SectionMultipleItemChat(SectionMultipleItemChat.PERSONALCARD_SEDND, message);
                addNewData(messageChat);
            }

            @Override
            public void onSuccess(Message message) {
                if (isReadReceipt) {
                    RongIMClient.getInstance().sendReadReceiptRequest(message, null);
                    //手动更改消息的已读回执字段，实际上是存数据库和消息内容里了
                    message.setReadReceiptInfo(new ReadReceiptInfo("{hasRespond: false,isReceiptRequestMessage: true,userIdList:{}}"));
                    baseView.refreshReceipt(false);
                }
                SectionMultipleItemChat messageChat = new SectionMultipleItemChat(SectionMultipleItemChat.PERSONALCARD_SEDND, message);
                updateMessageStatus(messageChat);

                // The note is sent only if it still has text after trimming. For example, "  " is
                // skipped. The untrimmed original is what gets sent.
                if (!TextUtils.isEmpty(personalMessage.getMsg().trim())) {
                    sendTextMessage(personalMessage.getMsg(), conversationType, targetId);
                }

                ToastUtils.showShort("名片发送成功");

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                ToastUtils.showShort("名片发送失败" + errorCode);
            }
        });
    }

    /**
     * Replaces the item whose message id matches, at the same index in both mData and the adapter.
     * The position is found by scanning the adapter's data, so this relies on the two lists
     * sharing positions. Only the first match changes, and no match leaves both lists untouched.
     */
    private void updateMessageStatus(SectionMultipleItemChat messageChat) {
        for (int i = 0; i < adpter.getData().size(); i++) {
            if (adpter.getData().get(i).getMessage().getMessageId() == messageChat.getMessage().getMessageId()) {
                mData.remove(i);
                mData.add(i, messageChat);

                adpter.setData(i, messageChat);
                break;
            }
        }
    }

    /**
     * Appends a newly attached message at the newest end of mData. The item is passed to the view,
     * and the adapter is not changed here.
     */
    public void addNewData(SectionMultipleItemChat messageChat) {
        mData.add(messageChat);
        if (baseView != null) {
            baseView.refresh(messageChat);
        }
    }

    /**
     * Opens a received file if its local copy exists, or starts a download otherwise. The content
     * is cast to FileMessage, so only file messages may be passed in. A toast appears when no
     * installed app opens the file.
     */
    public void dealFileMessage(Message message) {

        FileMessage fileMessage = (FileMessage) message.getContent();
        if (fileMessage.getLocalPath() != null && new File(fileMessage.getLocalPath().getPath()).exists()) {
            if (!FileUtils.openFile(Utils.getApp(), fileMessage.getLocalPath().getPath())) {
                ToastUtils.showShort("当前手机没有应用可以打开此文件");
            }
        } else {
            ToastUtils.showShort("文件开始下载,请稍后");
            downloadMediaMessage(message);
        }
    }

    /**
     * Downloads the media of file messages only. Other content types do nothing. A URL containing
     * the "%access_token%" placeholder gets the cached token substituted first, after a refresh if
     * that token has expired. Other URLs are downloaded as they are.
     */
    public void downloadMediaMessage(final Message message) {

        if (message.getContent() instanceof FileMessage) {
            if (((FileMessage) message.getContent()).getFileUrl().toString().contains("%access_token%")) {
                String fileUrl = ((FileMessage) message.getContent()).getFileUrl().toString();
                // The stored token, or "0" when none has been stored. Even "0" is sent to the
                // refresh call.
                String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
                // "smartlastTime" is saved from the refresh response and compared with the current
                // epoch milliseconds, so it is read as an absolute expiry time. The default 0 is
                // always in the past and forces a refresh. Every token-guarded method in this
                // class uses the same check.
                long lastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0L);
                if (lastTime > System.currentTimeMillis()) {

                    replaceUserToken(message, fileUrl, token);
                } else {
                    refreshToken(token, message, fileUrl);
                }

            } else {

                downLoadFile(message);
            }

        }
    }

    /**
     * Puts the URL-encoded token into every placeholder, because String.replace replaces all
     * occurrences. For example, a token "a b+c" becomes "a+b%2Bc". If encoding throws, the URL
     * stays unchanged and the download still starts.
     */
    private void replaceUserToken(Message message, String fileUrl, String access_token) {
        try {
            ((FileMessage) message.getContent()).setFileUrl(Uri.parse(fileUrl.replace("%access_token%", URLEncoder.encode(access_token, "utf-8"))));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        downLoadFile(message);
    }

    /**
     * Fetches a new token, saves it and its expiry where the guard checks read them, and then
     * continues with the substitution and download. A failed refresh shows a toast and downloads
     * nothing.
     */
    private void refreshToken(String token, Message message, String fileUrl) {
        addDisposable(RetrofitManager.getInstance().createReq(Api.class).
                getToken(token), new BaseObserver<RefreshEntry>(baseView) {
            @Override
            public void onSuccess(RefreshEntry refreshEntry) {
                SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, refreshEntry.getAccess_token());
                SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", refreshEntry.getExpires_in());
                replaceUserToken(message, fileUrl, refreshEntry.getAccess_token());

            }

            @Override
            public void onError(String e) {
                ToastUtils.showShort("文件下载失败");
            }
        });
    }


    /**
     * Runs the IM media download. On success it marks the message downloaded, refreshes its row,
     * and records the file in Realm with its URL, local path, conversation target, name and chat
     * type. Error and cancel only refresh the row. Progress is ignored.
     */
    private void downLoadFile(final Message message) {
        RongIMClient.getInstance().downloadMediaMessage(message, new IRongCallback.IDownloadMediaMessageCallback() {
            @Override
            public void onProgress(Message message, int i) {

            }

            @Override
            public void onSuccess(Message message) {
                ToastUtils.showShort("文件下载完成,点击打开");
                // The received status is flagged as downloaded before the item is rebuilt, so the
                // refreshed row shows the file as available.
                message.getReceivedStatus().setDownload();
                SectionMultipleItemChat messageChat = new SectionMultipleItemChat(getViewType(message), message);
                updateMessageStatus(messageChat);
                //记录文件和路径
                FileMessage fileMessage = (FileMessage) message.getContent();
                FileRange fileRange = new FileRange();
                fileRange.setUrl(fileMessage.getMediaUrl().toString());
                fileRange.setLocalPath(fileMessage.getLocalPath().getPath());
                fileRange.setSource(targetId);
                fileRange.setFileName(fileMessage.getName());
                // Only private and group conversations get a chat type. Any other conversation
                // type is saved with none set.
                if (Conversation.ConversationType.PRIVATE.equals(message.getConversationType())) {
                    fileRange.setChatType(Constans.CHAT_PRIVATE);
                } else if (Conversation.ConversationType.GROUP.equals(message.getConversationType())) {
                    fileRange.setChatType(Constans.CHAT_GROUP);
                }
                FileRealmUtil.savaFile(fileRange, Realm.getDefaultInstance());
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                SectionMultipleItemChat messageChat = new SectionMultipleItemChat(getViewType(message), message);
                updateMessageStatus(messageChat);
            }

            @Override
            public void onCanceled(Message message) {
                SectionMultipleItemChat messageChat = new SectionMultipleItemChat(getViewType(message), message);
                updateMessageStatus(messageChat);
            }
        });
    }

    /**
     * Looks up a user profile from the server. The token guard runs first, and a failed refresh is
     * dropped silently. isJump chooses between opening the profile page and only reporting the
     * display name.
     */
    public void getUserEntry(String userID, boolean isJump) {
        long lastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0L);
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        if (lastTime > System.currentTimeMillis()) {
            dealGetUserEntry(userID, isJump, token);
        } else {
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).
                    getToken(token), new BaseObserver<RefreshEntry>(baseView) {
                @Override
                public void onSuccess(RefreshEntry refreshEntry) {
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, refreshEntry.getAccess_token());
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", refreshEntry.getExpires_in());
                    dealGetUserEntry(userID, isJump, refreshEntry.getAccess_token());
                }

                @Override
                public void onError(String e) {
                }
            });
        }
    }


    /**
     * Saves the profile to Realm before notifying the view. In the name-only path, a missing user
     * entry throws, is caught, and is ignored, so the view gets nothing.
     */
    private void dealGetUserEntry(String userID, boolean isJump, String token) {
        addDisposable(RetrofitManager.getInstance().createReq(UserEntryApi.class).
                getUserEntry(userID, token), new BaseObserver<UserEntryInfo>(baseView) {
            @Override
            public void onSuccess(UserEntryInfo userEntryInfo) {
                saveUserFromNet(userEntryInfo);

                if (isJump) {
                    if (userEntryInfo != null && userEntryInfo.getUserEntry() != null)
                        baseView.jumpPersonInfo(userEntryInfo.getUserEntry());
                } else {
                    try {
                        baseView.getNickName(userEntryInfo.getUserEntry().getTrueName());
                    } catch (Exception e) {
                    }
                }

            }

            @Override
            public void onError(String e) {
            }
        });
    }

    /**
     * Stores the server profile as a local User keyed by its MId, with an empty portrait value. A
     * null response or a null user entry writes nothing.
     */
    private void saveUserFromNet(UserEntryInfo info) {
        if (info != null && info.getUserEntry() != null) {
            Realm realm = Realm.getDefaultInstance();
            User user = new User();
            user.setId(info.getUserEntry().getMId());
            user.setName(info.getUserEntry().getTrueName());
            user.setVersion(info.getUserEntry().getUpVersion());
            user.setUserPortrait("");
            ChatRealmUtil.savaUser(user, realm);
        }
    }


    //删除消息
    public void deleteMessage(Message mCurrentMessage) {
        int ids[] = new int[]{mCurrentMessage.getMessageId()};
        RongIMClient.getInstance().deleteMessages(ids, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                ToastUtils.showShort("删除成功");
                upDateMessageUI(mCurrentMessage);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }

    //删除消息
    public void deleteMessage(Message mCurrentMessage, boolean needToast) {
        int ids[] = new int[]{mCurrentMessage.getMessageId()};
        RongIMClient.getInstance().deleteMessages(ids, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

                upDateMessageUI(mCurrentMessage);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }


    /**
     * 消息删除监听器
     */
    public void onMessageDeleted(int messageIds[]) {
        LogUtil.i(initTag(), "onMessageDeleted....messageIds:" + Arrays.toString(messageIds));
        if (null != messageIds && messageIds.length != 0) {
            for (int messageId : messageIds) {
                for (int i = 0; i < mData.size(); i++) {
                    if (messageId == mData.get(i).getMessage().getMessageId()) {
                        mData.remove(i);
                        adpter.remove(i);
                        break;
                    }
                }
            }
            adpter.notifyDataSetChanged();
            return;
        }
        return;
    }

    /**
     * Removes the row whose id matches the deleted message from both lists at the same index and
     * notifies the adapter at that position.
     */
    private void upDateMessageUI(Message mCurrentMessage) {
        for (int i = 0; i < mData.size(); i++) {
            if (mCurrentMessage.getMessageId() == mData.get(i).getMessage().getMessageId()) {
                mData.remove(i);

                adpter.remove(i);
                adpter.notifyItemChanged(i);
            }
        }
    }


    /**
     * Recalls a sent message and swaps its row for a recall notice. position must point to the
     * same item in mData and the adapter. For text, the original wording is kept in the notice's
     * extra and in preferences. The key is targetId followed by the message id, for example "u1"
     * and 57 give "u157". A failed recall is ignored.
     */
    public void reCallMessage(final Message mCurrentMessage, final int position) {
        RongIMClient.getInstance().recallMessage(mCurrentMessage, "", new RongIMClient.ResultCallback<RecallNotificationMessage>() {
            @Override
            public void onSuccess(RecallNotificationMessage recallNotificationMessage) {
                Message recallNoticeMessage = Message.obtain(targetId, conversationType, recallNotificationMessage);
                if (mCurrentMessage.getContent() instanceof TextMessage) {
                    recallNoticeMessage.setExtra(((TextMessage) mCurrentMessage.getContent()).getContent());
                    SPUtils.getInstance(Constans.SP_NAME).put(targetId + mCurrentMessage.getMessageId(), ((TextMessage) mCurrentMessage.getContent()).getContent());
                }
                SectionMultipleItemChat messageChat = new SectionMultipleItemChat(SectionMultipleItemChat.RECALL_NOTICE, recallNoticeMessage);

                // The old item is taken out of mData, the adapter row is replaced, and the notice
                // goes back into mData at the same index. That keeps both lists the same length
                // and in step.
                mData.remove(position);
                adpter.setData(position, messageChat);

                mData.add(position, messageChat);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
    }

    /**
     * Handles a recall received from another participant. Every shown item with the recalled id is
     * replaced, at the same index in both lists, by one shared recall-notice item.
     */
    public void reCallReceiveMessage(final Message mCurrentMessage, RecallNotificationMessage recallNotificationMessage) {
        Message recallNoticeMessage = Message.obtain(targetId, conversationType, recallNotificationMessage);
        SectionMultipleItemChat messageChat = new SectionMultipleItemChat(SectionMultipleItemChat.RECALL_NOTICE, recallNoticeMessage);
        for (int i = 0; i < mData.size(); i++) {
            if (mCurrentMessage.getMessageId() == mData.get(i).getMessage().getMessageId()) {

                mData.remove(i);
                adpter.setData(i, messageChat);
                mData.add(i, messageChat);
            }
        }
    }

    /**
     * Translates text-watcher arguments into one edit for the mention manager. A deletion becomes
     * an end position and a negative count. For example, deleting 3 characters at 5 gives start 8
     * and count -3. An insertion or replacement gives the start and the new length, for example 2
     * characters at 5 gives 5 and 2. Only group chats forward the edit.
     */
    public void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
        int actionStart = start;
        int actionCount = lengthAfter;
        if (lengthAfter == 0) {
            actionStart = start + lengthBefore;
            actionCount = -lengthBefore;
        } else {
            actionStart = start;
            actionCount = lengthAfter;
        }
        if (conversationType.equals(Conversation.ConversationType.GROUP)) {
            RongMentionManager.getInstance().onTextEdit(conversationType, targetId, actionStart, actionCount, s.toString());
        }
    }

    //获取群组信息
    public void getGroupInfo(String group_id) {
        long lastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0L);
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        if (lastTime > System.currentTimeMillis()) {
            dealGroupInfo(group_id, token);
        } else {
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).
                    getToken(token), new BaseObserver<RefreshEntry>(baseView) {
                @Override
                public void onSuccess(RefreshEntry refreshEntry) {
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, refreshEntry.getAccess_token());
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", refreshEntry.getExpires_in());
                    dealGroupInfo(group_id, refreshEntry.getAccess_token());
                }

                @Override
                public void onError(String e) {
                }
            });
        }
    }


    /**
     * On a "000000" response it updates the cached group name, saves the group to Realm, and
     * retitles the screen. Any other code writes only to standard output.
     */
    private void dealGroupInfo(String group_id, String token) {

        addDisposable(RetrofitManager.getInstance().createReq(UserEntryApi.class).
                getGroupInfo(group_id, token), new BaseObserver<GroupInfo>(baseView) {
            @Override
            public void onSuccess(GroupInfo groupInfo) {
                if (groupInfo != null && "000000".equals(groupInfo.getCode())) {
                    // Rewriting userMap and re-serialising it means group messages sent after this
                    // carry the server's current group name in their extra.
                    userMap.put("groupname", groupInfo.getGroupName());
                    groupUserInfo.setExtra(GsonUtils.toJson(userMap));
                    // The member count string is parsed as a long for the stored Group. For
                    // example, "12" becomes 12L.
                    ChatRealmUtil.saveGroup(new Group(groupInfo.groupId, groupInfo.getGroupName(), Long.valueOf(groupInfo.getGroupNum()), groupInfo.getGroupAvatarNum()), Realm.getDefaultInstance());
                    baseView.refreshTitle(groupInfo.getGroupName(), groupInfo.getGroupNum());
                } else {
                    System.out.print("666666666666666666666666666");
                }
            }

            @Override
            public void onError(String e) {
            }
        });
    }


    /**
     * Sends a location from the picked latitude, longitude and place name. The map image URL is
     * used as its thumbnail uri. It uses empty push strings and the location-specific send call,
     * and can request read receipts.
     */
    public void sendLocationMessage(LocationData data, boolean isReadReceipt) {
        LocationMessage locationMessage = LocationMessage.obtain(data.getLat(), data.getLng(), data.getPoi(), Uri.parse(data.getImgUrl()));
        if (locationMessage != null) {
            if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
                locationMessage.setUserInfo(userInfo);
                locationMessage.setExtra(userInfo.getExtra());
            } else {
                locationMessage.setUserInfo(groupUserInfo);
                locationMessage.setExtra(groupUserInfo.getExtra());
            }
            Message message = Message.obtain(targetId, conversationType, locationMessage);
            RongIMClient.getInstance().sendLocationMessage(message, "", "", new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(Message message) {
                    SectionMultipleItemChat messageChat = new SectionMultipleItemChat(getViewType(message), message);
                    addNewData(messageChat);
                }

                @Override
                public void onSuccess(Message message) {
                    if (isReadReceipt) {
                        RongIMClient.getInstance().sendReadReceiptRequest(message, null);
                        //手动更改消息的已读回执字段，实际上是存数据库和消息内容里了
                        message.setReadReceiptInfo(new ReadReceiptInfo("{hasRespond: false,isReceiptRequestMessage: true,userIdList:{}}"));
                        baseView.refreshReceipt(false);
                    }
                    SectionMultipleItemChat messageChat = new SectionMultipleItemChat(getViewType(message), message);
                    updateMessageStatus(messageChat);
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    if (isReadReceipt) {
                        baseView.refreshReceipt(false);
                    }
                    SectionMultipleItemChat messageChat = new SectionMultipleItemChat(getViewType(message), message);
                    updateMessageStatus(messageChat);
                }
            });
        }
    }


    /**
     * Maps a server-side message id to its local id through Realm, then removes every shown row
     * with that id from both lists and notifies the adapter at each position.
     */
    public void deleteMessageFromServer(String messgaeId) {
        int messageId = RemotePubSerRealmUtil.getMessageId(messgaeId, Realm.getDefaultInstance());

        for (int i = 0; i < mData.size(); i++) {
            if (messageId == mData.get(i).getMessage().getMessageId()) {

                mData.remove(i);
                adpter.remove(i);
                adpter.notifyItemChanged(i);
            }
        }

    }


    /**
     * Looks up the local ids linked to one server id and removes each matching row from both
     * lists. The Integer from the list is unboxed, so the ids are compared by value.
     */
    public void deleteMessageListFromServer(String messgaeId) {
        List<Integer> messgeIdList = RemotePubSerRealmUtil.getMessgeIdList(messgaeId, Realm.getDefaultInstance());
        for (int i = 0; i < messgeIdList.size(); i++) {
            for (int j = 0; j < mData.size(); j++) {
                SectionMultipleItemChat item = mData.get(j);
                if (messgeIdList.get(i) == item.getMessage().getMessageId()) {
                    mData.remove(j);
                    adpter.remove(j);
                    adpter.notifyItemChanged(j);
                }
            }
        }
    }


    /**
     * Redraws the rows whose local ids are linked to the server id. The items themselves are not
     * replaced, so their current data is simply bound again.
     */
    public void updateMessageListFromServer(String messgaeId) {

        List<Integer> messgeIdList = RemotePubSerRealmUtil.getMessgeIdList(messgaeId, Realm.getDefaultInstance());
        for (int i = 0; i < messgeIdList.size(); i++) {
            for (int j = 0; j < mData.size(); j++) {
                SectionMultipleItemChat item = mData.get(j);
                if (messgeIdList.get(i) == item.getMessage().getMessageId()) {

                    adpter.notifyItemChanged(j);
                }
            }
        }
    }


    /**
     * 焚毁消息发送
     */
    public void sendBurnNoticeMessage(Message mReadSentMessage) {
        BurnNoticeMessage burnNoticeMessage = BurnNoticeMessage.obtain(mReadSentMessage.getUId(), "");
        Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, burnNoticeMessage);
        RongIMClient.getInstance().sendMessage(message, "", "", new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                Logger.d(message.toString());
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode e) {
            }

        });

    }


    /**
     * Adds a message to the user's favorites on the server behind the token guard. A failed
     * refresh is dropped silently.
     */
    public void postFavorites(Message message) {
        long lastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0L);
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        if (lastTime > System.currentTimeMillis()) {
            dealPostFavorites(message, token);
        } else {
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).
                    getToken(token), new BaseObserver<RefreshEntry>(baseView) {
                @Override
                public void onSuccess(RefreshEntry refreshEntry) {
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, refreshEntry.getAccess_token());
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", refreshEntry.getExpires_in());
                    dealPostFavorites(message, refreshEntry.getAccess_token());
                }

                @Override
                public void onError(String e) {
                }
            });
        }
    }

    /**
     * Builds the favorite's content from the message type, then posts it with the message's ids
     * and its source. Images and video thumbnails go up as base64, and voice goes up as base64
     * audio. Types not listed send only the common fields. A file without a local copy is not
     * posted, and a toast asks for it to be downloaded first.
     */
    private void dealPostFavorites(Message message, String token) {
        boolean fileLocal = true;
        String msgUid = message.getUId();
        String objName = message.getObjectName();
        FavoriteContentInfo favoriteContentInfo = new FavoriteContentInfo();
        if (message.getContent() instanceof TextMessage) {
            favoriteContentInfo.setMsgContext(((TextMessage) message.getContent()).getContent());

        } else if (message.getContent() instanceof ImageMessage) {
            favoriteContentInfo.setImgUrl(((ImageMessage) message.getContent()).getMediaUrl().toString());
            // The thumbnail uri is resolved to a real file path before encoding, since the encoder
            // reads from a path.
            favoriteContentInfo.setThumbnailImageBase64Str(ImageBase64Converter.imageToBase64(FileUtils.getRealFilePathFromUri(Utils.getApp(), ((ImageMessage) message.getContent()).getThumUri())));

        } else if (message.getContent() instanceof FileMessage) {
            // A file message without a local path blocks the upload further down. Its fields are
            // still filled in, but the request is never made.
            if (((FileMessage) message.getContent()).getLocalPath() == null) {
                fileLocal = false;
            }

            favoriteContentInfo.setFileName(((FileMessage) message.getContent()).getName());
            favoriteContentInfo.setFileSize(((FileMessage) message.getContent()).getSize() + "");
            favoriteContentInfo.setFileUrl(((FileMessage) message.getContent()).getMediaUrl().toString());
            if (((FileMessage) message.getContent()).getLocalPath() != null) {
                favoriteContentInfo.setLocalPath(((FileMessage) message.getContent()).getLocalPath().toString());
            }
        } else if (message.getContent() instanceof VoiceMessage) {
            favoriteContentInfo.setDuration(((VoiceMessage) message.getContent()).getDuration() + "");
            try {
                // Audio that cannot be read or encoded shows a toast and returns before any
                // request, so a voice favorite is never posted without its data.
                favoriteContentInfo.setWavAudioDataBase64Str(ImageBase64Converter.encodeBase64File(FileUtils.getRealFilePathFromUri(Utils.getApp(), ((VoiceMessage) message.getContent()).getUri())));
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast("语音收藏失败");
                return;
            }

        } else if (message.getContent() instanceof LocationMessage) {
            favoriteContentInfo.setLatitude(((LocationMessage) message.getContent()).getLat() + "");
            favoriteContentInfo.setLongitude(((LocationMessage) message.getContent()).getLng() + "");
            favoriteContentInfo.setLocationName(((LocationMessage) message.getContent()).getPoi());

        } else if (message.getContent() instanceof SightMessage) {
            favoriteContentInfo.setLocalPath(FileUtils.getRealFilePathFromUri(Utils.getApp(), ((SightMessage) message.getContent()).getLocalPath()));
            favoriteContentInfo.setSightUrl(((SightMessage) message.getContent()).getMediaUrl().toString());
            favoriteContentInfo.setSightMessageName(((SightMessage) message.getContent()).getName());
            favoriteContentInfo.setSightMessageSize(((SightMessage) message.getContent()).getSize() + "");
            favoriteContentInfo.setDuration(((SightMessage) message.getContent()).getDuration() + "");
            favoriteContentInfo.setThumbnailImageBase64Str(ImageBase64Converter.imageToBase64(FileUtils.getRealFilePathFromUri(Utils.getApp(), ((SightMessage) message.getContent()).getThumbUri())));
        }
        String contentAsJson = GsonUtils.toJson(favoriteContentInfo);
        String fromUserId = message.getSenderUserId();
        // This local targetId comes from the message itself and shadows the field for the rest of
        // the method.
        String targetId = message.getTargetId();
        // The conversation type goes up as its numeric value in text form.
        String channelType = message.getConversationType().getValue() + "";
        String sourceId = message.getTargetId();
        // A private chat is labelled with the sender's stored name, and any other type with the
        // stored group name of the target.
        String sourceName = message.getConversationType().equals(Conversation.ConversationType.PRIVATE) ? ChatRealmUtil.getUserName(message.getSenderUserId(), Realm.getDefaultInstance()) : ChatRealmUtil.getGroupName(message.getTargetId(), Realm.getDefaultInstance());
        if (fileLocal) {
            addDisposable(RetrofitManager.getInstance().createReq(ChatApi.class).
                            joinFavorite(token, msgUid, objName, contentAsJson, fromUserId, targetId, channelType, sourceId, sourceName),
                    new BaseObserver<JoinFavoriteInfo>(baseView) {
                @Override
                public void onSuccess(JoinFavoriteInfo joinFavoriteInfo) {
                    // Only a "000000" code counts as success and reaches the view. Other codes and
                    // errors are ignored.
                    if (joinFavoriteInfo != null && "000000".equals(joinFavoriteInfo.getCode())) {
                        if (baseView != null)
                            baseView.setFavoriteSuccess(joinFavoriteInfo);
                    }
                }

                @Override
                public void onError(String e) {
                }
            });
        } else {
            ToastUtil.showToast("请先选中的文件还没下载,请先进行下载再收藏");
        }

    }


    //获取公众号详情
    public void getPublicServiceInfo(String targetId) {
        long lastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0L);
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        if (lastTime > System.currentTimeMillis()) {
            dealGetPublicServiceInfo(targetId, token);
        } else {
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).
                    getToken(token), new BaseObserver<RefreshEntry>(baseView) {
                @Override
                public void onSuccess(RefreshEntry refreshEntry) {
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, refreshEntry.getAccess_token());
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", refreshEntry.getExpires_in());
                    dealGetPublicServiceInfo(targetId, refreshEntry.getAccess_token());
                }

                @Override
                public void onError(String e) {
                }
            });
        }
    }


    /**
     * Passes the details to the view only on a "000000" code. Other codes write only to standard
     * output.
     */
    private void dealGetPublicServiceInfo(String targetId, String token) {

        addDisposable(RetrofitManager.getInstance().createReq(ChatApi.class).
                getPubSerDetailInfo(targetId, token), new BaseObserver<PublicServiceInfo>(baseView) {
            @Override
            public void onSuccess(PublicServiceInfo publicServiceInfo) {
                if (publicServiceInfo != null && "000000".equals(publicServiceInfo.getCode())) {
                    baseView.getPublicServiceInfoSuccess(publicServiceInfo);
                } else {
                    System.out.print("666666666666666666666666666");
                }
            }

            @Override
            public void onError(String e) {
            }
        });
    }

    /**
     * Reads the saved draft for targetId using the presenter's stored conversation type, not the
     * conversationType argument. An empty or missing draft is not passed to the view.
     */
    public void getDraftText(String targetId, Conversation.ConversationType conversationType) {
        RongIMClient.getInstance().getTextMessageDraft(this.conversationType, targetId, new RongIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String content) {
                if (baseView != null && !TextUtils.isEmpty(content))
                    baseView.getDraftSuccess(content);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Loads the sticker packages behind the token guard. Unlike the other guarded calls, a failed
     * token refresh here also reports getStickerError to the view.
     */
    public void getStickers() {
        long lastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0L);
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        if (lastTime > System.currentTimeMillis()) {
            dealGetStickers(token);
        } else {
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).
                    getToken(token), new BaseObserver<RefreshEntry>(baseView) {
                @Override
                public void onSuccess(RefreshEntry refreshEntry) {
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, refreshEntry.getAccess_token());
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", refreshEntry.getExpires_in());
                    dealGetStickers(refreshEntry.getAccess_token());
                }

                @Override
                public void onError(String e) {
                    if (baseView != null)
                        baseView.getStickerError();
                }
            });

        }

    }


    /**
     * Hands the package list to the view only on a "000000" code. A transport error reports
     * getStickerError, and a different code reports nothing.
     */
    private void dealGetStickers(String token) {
        addDisposable(RetrofitManager.getInstance().createReq(ChatApi.class).
                getExpressionPackageListAndContent(token), new BaseObserver<StickerResult>(baseView) {
            @Override
            public void onSuccess(StickerResult stickerResult) {
                if (baseView != null && stickerResult != null && "000000".equals(stickerResult.getCode())) {
                    baseView.getStickerSuccess(stickerResult);
                }
            }

            @Override
            public void onError(String e) {
                if (baseView != null)
                    baseView.getStickerError();
            }
        });

    }


    /**
     * Downloads one sticker file behind the token guard. A failed refresh is dropped, and no error
     * reaches the view.
     */
    public void downLoadPic(StickerItem stickerItem, String downloadurl, Context context) {

        long lastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0L);
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        if (lastTime > System.currentTimeMillis()) {
            dealDownLoadPic(stickerItem, downloadurl, token, context);
        } else {
            addDisposable(RetrofitManager.getInstance().createReq(Api.class).
                    getToken(token), new BaseObserver<RefreshEntry>(baseView) {
                @Override
                public void onSuccess(RefreshEntry refreshEntry) {
                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, refreshEntry.getAccess_token());
                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", refreshEntry.getExpires_in());
                    dealDownLoadPic(stickerItem, downloadurl, refreshEntry.getAccess_token(), context);

                }

                @Override
                public void onError(String e) {

                }
            });
        }
    }


    /**
     * Downloads the sticker with Kalle, sending the token as an access_token header. The file
     * lands in a folder per package under EMIOJ_PATH and is named by its id and suffix. For
     * example, id "12", package "3" and suffix "gif" give folder EMIOJ_PATH+"3" and file "12.gif".
     * On finish, the saved path goes to the view with the sticker's tag. Exceptions are only
     * logged.
     */
    @SuppressLint("CheckResult")
    private void dealDownLoadPic(StickerItem stickerItem, String downloadurl, String token, Context context) {

        Kalle.Download.get(BuildConfig.api + "api/expression/expression_download?id="
                + stickerItem.getE_id() + "&p=e&v=" + stickerItem.getE_upversion()).addHeader("access_token", token)
                .directory(Constans.EMIOJ_PATH + stickerItem.getE_ep_id()).fileName(stickerItem.getE_id() + "." + stickerItem.getSuffix())
                .perform(new Callback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish(String s) {
                        Log.i("666666666666", "onFinish: " + s);
                        if (baseView != null)
                            baseView.getGifPathSuccess(stickerItem.getE_tag(), s);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onException(Exception e) {
                        Log.i("666666666666", "onFinish: " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onEnd() {

                    }
                });

    }

    /**
     * Sends a downloaded sticker as a GIF message from its local path turned into a file uri. The
     * emoji tag is set in both conversation branches, and the push fields are passed to the media
     * send. Progress is written into the Message extra like the other uploads, and a cancelled
     * upload changes nothing.
     */
    public void sendGifMessage(String emojiTag, String path, boolean isReadReceipt) {
        MyGifMessage myGifMessage = MyGifMessage.obtain(Uri.parse("file://" + path));
        if (myGifMessage != null) {
            if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
                myGifMessage.setUserInfo(userInfo);
                myGifMessage.setExtra(userInfo.getExtra());
                myGifMessage.setEmojiTag(emojiTag);
            } else {
                myGifMessage.setUserInfo(groupUserInfo);
                myGifMessage.setExtra(groupUserInfo.getExtra());
                myGifMessage.setEmojiTag(emojiTag);
            }
            Message message = Message.obtain(targetId, conversationType, myGifMessage);
            RongIMClient.getInstance().sendMediaMessage(message, mPushCotent, mPushData, new IRongCallback.ISendMediaMessageCallback() {
                @Override
                public void onAttached(Message message) {
                    SectionMultipleItemChat messageChat = new SectionMultipleItemChat(getViewType(message), message);
                    addNewData(messageChat);
                }

                @Override
                public void onSuccess(Message message) {

                    if (isReadReceipt) {
                        RongIMClient.getInstance().sendReadReceiptRequest(message, null);
                        //手动更改消息的已读回执字段，实际上是存数据库和消息内容里了
                        message.setReadReceiptInfo(new ReadReceiptInfo("{hasRespond: false,isReceiptRequestMessage: true,userIdList:{}}"));
                        baseView.refreshReceipt(false);
                    }
                    SectionMultipleItemChat messageChat = new SectionMultipleItemChat(getViewType(message), message);
                    updateMessageStatus(messageChat);
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    if (isReadReceipt) {
                        // On failure the receipt state is reset and the IM error's message and
                        // numeric value are logged. The row is then refreshed with its failed
                        // status.
                        baseView.refreshReceipt(false);
                    }
                    Logger.d("666666668888888" + errorCode.getMessage() + errorCode.getValue());
                    SectionMultipleItemChat messageChat = new SectionMultipleItemChat(getViewType(message), message);
                    updateMessageStatus(messageChat);
                }

                @Override
                public void onProgress(Message message, int i) {
                    message.setExtra(i + "");
                    SectionMultipleItemChat messageChat = new SectionMultipleItemChat(getViewType(message), message);
                    updateMessageStatus(messageChat);
                }

                @Override
                public void onCanceled(Message message) {

                }
            });

        }
    }
}
