/*
 * Binds chat messages from the instant-messaging SDK into a sectioned, multi-type list, with one
 * layout for each message kind and direction, registered in the constructor and filled in by
 * convert. For each row, convert first fills the shared header parts (nickname, avatar, time
 * stamp), then switches on the item type to fill the content, click and long-press handlers, send
 * status and burn-after-reading marks. Sending, deleting, recalling and profile lookups are handed
 * to the ChatPresenter. Avatar loading and public-service links share one cached access token and
 * its expiry in SPUtils, and refresh the token through Retrofit once the stored expiry has passed.
 * State shared across rows lives in isVoice, which records whether a voice clip is playing, and
 * richConentUrl, which holds the link being built for the last tapped public-service card.
 */
package om.smartdot.mobile.platform.wk.chat;

import om.smartdot.mobile.platform.wk.BuildConfig;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garvotor.epasswork.EpassWorkSDK;
import com.garvotor.epasswork.callback.RequestListener;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lqr.audio.AudioPlayManager;
import com.lqr.audio.IAudioPlayListener;
import com.orhanobut.logger.Logger;

import io.realm.Realm;
import io.rong.callkit.RongCallAction;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.calllib.message.CallSTerminateMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.BaseUtils;
import om.smartdot.mobile.platform.wk.base.ClipboardUtils;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.EventBusUtils;
import om.smartdot.mobile.platform.wk.base.EventMessage;
import om.smartdot.mobile.platform.wk.base.FileUtils;
import om.smartdot.mobile.platform.wk.base.ILinkClickListener;
import om.smartdot.mobile.platform.wk.base.LinkTextViewMovementMethod;
import om.smartdot.mobile.platform.wk.base.PopupList;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.base.RongDateUtils;
import om.smartdot.mobile.platform.wk.base.RongIMForward;
import om.smartdot.mobile.platform.wk.base.SelectableRoundedImageView;
import om.smartdot.mobile.platform.wk.base.TimeUtil;
import om.smartdot.mobile.platform.wk.base.UIUtils;
import om.smartdot.mobile.platform.wk.chat.emoji.MoonUtils;
import om.smartdot.mobile.platform.wk.chat.mention.RongMentionManager;
import om.smartdot.mobile.platform.wk.home.HomeApi;
import om.smartdot.mobile.platform.wk.home.entry.HomeEntry;
import om.smartdot.mobile.platform.wk.login.UserEntry;
import om.smartdot.mobile.platform.wk.model.ForwardFileMessage;
import om.smartdot.mobile.platform.wk.model.LocalNoticeMessage;
import om.smartdot.mobile.platform.wk.model.LocationData;
import om.smartdot.mobile.platform.wk.model.MyGifMessage;
import om.smartdot.mobile.platform.wk.model.PersonalMessage;
import om.smartdot.mobile.platform.wk.model.PublicServiceExtraInfo;
import om.smartdot.mobile.platform.wk.model.RemotePubServie;
import om.smartdot.mobile.platform.wk.model.SectionMultipleItemChat;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each row's SectionMultipleItemChat wraps an SDK Message in its t field. The item type chosen for
 * it decides both the layout and which branch of convert runs. Section headers use the resource id
 * passed to the constructor.
 */
public class ChatAadpter extends BaseSectionMultiItemQuickAdapter<SectionMultipleItemChat, BaseViewHolder> {
    /**
     * Receives the actions the rows trigger: opening files, deleting, recalling, resending,
     * favourites and profile lookups.
     */
    ChatPresenter chatPresenter;
    /**
     * True while a voice clip started from any row is playing. The player's onStart sets it and
     * onStop or onComplete clear it. Because it is one field for the whole adapter, a tap on any
     * voice row can tell that something is already playing and stop it first.
     */
    boolean isVoice = false;
    /**
     * Holds the link of the public-service card tapped most recently while its placeholders are
     * replaced. It is one field for all rows. The asynchronous token callbacks read and rewrite
     * it, so they see whatever the most recent tap stored.
     */
    private String richConentUrl="";

    /**
     * Conversation type of the whole screen, fixed at construction. dealAvatar uses it to tell
     * system (public-service) chats apart from private and group ones.
     */
    Conversation.ConversationType conversationType;

    /**
     * The hosting ChatActivity, used for image loading, popups, resources and starting call
     * activities. The UIUtils.isDestroy(context) checks guard image loads against an activity that
     * has finished.
     */
    Activity context;


    /**
     * Stores the presenter, conversation type and activity, then maps each item type constant to
     * its layout. A type that convert handles but that is not registered here has no layout to
     * inflate. A new message kind therefore needs both an addItemType call and a case in convert.
     * Send and receive variants use separate layouts, which is why most kinds are registered
     * twice.
     */
    public ChatAadpter(int sectionHeadResId, List<SectionMultipleItemChat> data, ChatPresenter chatPresenter, ChatActivity mContext, Conversation.ConversationType conversationType) {
        super(sectionHeadResId, data);
        this.chatPresenter = chatPresenter;
        this.conversationType = conversationType;
        this.context = mContext;
        //文字
        addItemType(SectionMultipleItemChat.TEXT_SEND, R.layout.item_send_text_message_x);
        addItemType(SectionMultipleItemChat.TEXT_RECEIVE, R.layout.item_receive_text_message_x);
        //图片
        addItemType(SectionMultipleItemChat.IMAGE_SEND, R.layout.item_send_image_message_x);
        addItemType(SectionMultipleItemChat.IMAGE_RECEIVE, R.layout.item_receive_image_message_x);
        //语音
        addItemType(SectionMultipleItemChat.VOICE_SEND, R.layout.item_send_voice_message_x);
        addItemType(SectionMultipleItemChat.VOICE_RECEIVE, R.layout.item_receive_voice_message_x);
        //富文本
        addItemType(SectionMultipleItemChat.RICH_CONTENT_SEND, R.layout.item_send_rich_content_message_x);
        addItemType(SectionMultipleItemChat.RICH_CONTENT_RECEIVE, R.layout.item_receive_rich_content_message_x);
        //文件
        addItemType(SectionMultipleItemChat.FILE_SEND, R.layout.item_send_file_message_x);
        addItemType(SectionMultipleItemChat.FILE_RECEIVE, R.layout.item_receive_file_message_x);
        //小灰条通知
        addItemType(SectionMultipleItemChat.LOCAL_NOTICE, R.layout.item_local_notice_message);
        //撤回消息
        addItemType(SectionMultipleItemChat.RECALL_NOTICE, R.layout.item_recall_message_x);
        //send位置消息
        addItemType(SectionMultipleItemChat.LOCATION_SEND, R.layout.item_send_location_x);
        //receive位置
        addItemType(SectionMultipleItemChat.LOCATION_RECEIVE, R.layout.item_receive_location_x);
        //公众号消息
        addItemType(SectionMultipleItemChat.RICH_CONTENT_PUBLIC_SERVICE, R.layout.item_public_service_message);
        //未知消息
        addItemType(SectionMultipleItemChat.UNKNOWN_MSG, R.layout.item_unknown_message_x);
        //send 通话
        addItemType(SectionMultipleItemChat.SINGLECALL_SEND, R.layout.item_send_single_call_message_x);
        //receive 通话
        addItemType(SectionMultipleItemChat.SINGLECALL_RECEIVE, R.layout.item_receive_single_call_message_x);
        //send 视频
        addItemType(SectionMultipleItemChat.VIDEO_SEND, R.layout.item_send_video_message_x);
        //receiver视频
        addItemType(SectionMultipleItemChat.VIDEO_RECEIVE, R.layout.item_receive_video_message_x);
        //receive 名片
        addItemType(SectionMultipleItemChat.PERSONALCARD_RECEIVE, R.layout.item_receive_persional_card_l);
        //send 名片
        addItemType(SectionMultipleItemChat.PERSONALCARD_SEDND, R.layout.item_send_persional_card_l);
        //send gif message
        addItemType(SectionMultipleItemChat.GIF_SEND, R.layout.item_send_gif_message_x);
        //receive gif message
        addItemType(SectionMultipleItemChat.GIF_RECEIVE, R.layout.item_receive_gif_message_x);
    }

    @Override
    protected void convert(BaseViewHolder helper, SectionMultipleItemChat item) {
        // The layout position goes to dealTimeShow, which compares this message with the item just
        // before it. It is also passed to the popup menus, so that recall can name the row.
        int currentPosition = helper.getLayoutPosition();
        Message message = item.t;
        // The signed-in user is parsed again from the JSON stored under "user_info" on every bind.
        // dealNickName checks it for null before use.
        UserEntry userEntry = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
        TextView tv_message_time_x = helper.getView(R.id.tv_message_time_x);
        boolean isSend = (message.getMessageDirection() == Message.MessageDirection.SEND) ? true : false;
        // Header parts depend on the row kind. Local notices and public-service cards get only the
        // time stamp, and recall notices and unknown messages get nothing. Every other kind gets
        // nickname, avatar and time, so its layouts must contain those view ids.
        if (item.getItemType() == SectionMultipleItemChat.LOCAL_NOTICE || item.getItemType() == SectionMultipleItemChat.RICH_CONTENT_PUBLIC_SERVICE) {
            dealTimeShow(currentPosition, message, tv_message_time_x, isSend);
        } else if (item.getItemType() != SectionMultipleItemChat.RECALL_NOTICE && item.getItemType() != SectionMultipleItemChat.UNKNOWN_MSG) {
            dealNickName(helper, message, userEntry, isSend);
            dealAvatar(helper, message, userEntry, conversationType);
            dealTimeShow(currentPosition, message, tv_message_time_x, isSend);
        }
        switch (item.getItemType()) {
            case SectionMultipleItemChat.TEXT_SEND:
            case SectionMultipleItemChat.TEXT_RECEIVE:
                TextView tv_message_text_x = helper.getView(R.id.tv_message_text_x);
                String textContent = ((TextMessage) message.getContent()).getContent();
                // Turns the two-character sequence of a backslash followed by n into a real line
                // break, so text that arrives with escaped newlines shows on separate lines. For
                // example, a\nb written with a literal backslash renders as two lines.
                textContent = textContent.replace("\\n", "\n");
                // Renders the emoji codes in the text as images inside the TextView.
                MoonUtils.identifyFaceExpression(this.context, tv_message_text_x, textContent, 0);
                setStatus(helper, item);
                setOnLongClick(helper, item, currentPosition);
                // Intercepts link taps. A URL whose lower-cased form starts with "http", which
                // includes https, opens in the in-app WorkWebViewActivity, and the handler returns
                // true to mark the tap handled. Other links return false and are left to the
                // default handling of LinkTextViewMovementMethod.
                tv_message_text_x.setMovementMethod(new LinkTextViewMovementMethod(new ILinkClickListener() {
                    @Override
                    public boolean onLinkClick(String url) {
                        boolean repCode = false;
                        String lowWorkUrl = url.toLowerCase();
                        if (lowWorkUrl.startsWith("http")||lowWorkUrl.startsWith("https")) {
                            ARouter.getInstance().build("/work/WorkWebViewActivity").withString("url", url).navigation();

                            repCode = true;
                        }
                        return repCode;
                    }
                }));
                // Only text rows also run dealBurnMessage, which starts the burn-after-reading
                // countdown. The other kinds only show the cipher mark through dealBurnSign.
                reSendMessage(helper, item);
                dealBurnSign(helper, message);
                dealBurnMessage(helper, message);
                break;
            case SectionMultipleItemChat.IMAGE_SEND:
            case SectionMultipleItemChat.IMAGE_RECEIVE:
                ImageMessage imageMessage = (ImageMessage) message.getContent();
                SelectableRoundedImageView iv_image_x = helper.getView(R.id.iv_image_x);
                iv_image_x.setOnClickListener(new View.OnClickListener() {
                    @Override

                    public void onClick(View v) {
                        // The whole Message is passed as a Parcelable so the pager activity can
                        // show this image.
                        ARouter.getInstance().build("/chat/PicturePagerActivity").withParcelable("message", message).navigation();
                    }
                });
                if (!UIUtils.isDestroy(context)) {
                    // Uses the local file when the message still has one, for example right after
                    // sending, and falls back to the thumbnail URI otherwise. The load is sized to
                    // 160 by 240 dp and shows the launcher image on error. The isDestroy check
                    // keeps Glide from loading into a finished activity.
                    BaseUtils.displayImage(context, (imageMessage.getLocalUri() != null) ? imageMessage.getLocalUri().toString() : imageMessage.getThumUri().toString())
                            .error(R.mipmap.ic_launcher_x_two)
                            .override(SizeUtils.dp2px(160), SizeUtils.dp2px(240))
                            .into(iv_image_x);
                }
                setStatus(helper, item);
                setOnLongClick(helper, item, currentPosition);
                reSendMessage(helper, item);
                dealBurnSign(helper, message);
                break;
            case SectionMultipleItemChat.VOICE_SEND:
            case SectionMultipleItemChat.VOICE_RECEIVE:
                // Tagging the clickable container with the VoiceMessage lets code that holds only
                // the view find the clip.
                final VoiceMessage voiceMessage = (VoiceMessage) message.getContent();
                // The duration is shown as a whole number followed by "s", for example "12s".
                helper.setText(R.id.tv_duration_x, voiceMessage.getDuration() + "s");
                RelativeLayout rl_voice_x = helper.getView(R.id.rl_voice_x);
                rl_voice_x.setTag(voiceMessage);
                final ImageView iv_voice_x = helper.getView(R.id.iv_voice_x);
                rl_voice_x.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the clip that is playing only stops it. If another clip is
                        // playing, that clip is stopped and this one starts. If nothing is
                        // playing, this one starts. Each start passes a listener that runs this
                        // row's frame animation while the clip plays and resets it when playback
                        // stops or completes.
                        if (isVoice) {
                            if (voiceMessage.getUri().equals(AudioPlayManager.getInstance().getPlayingUri())) {
                                AudioPlayManager.getInstance().stopPlay();
                            } else {
                                AudioPlayManager.getInstance().stopPlay();
                                AudioPlayManager.getInstance().startPlay(context, voiceMessage.getUri(), new IAudioPlayListener() {
                                    @Override
                                    public void onStart(Uri uri) {//开始播放
                                        // The animation runs only when the icon's background is an
                                        // AnimationDrawable. isVoice is set inside this check, so
                                        // a background of another type leaves the flag as it was.
                                        if (iv_voice_x != null && iv_voice_x.getBackground() instanceof AnimationDrawable) {
                                            AnimationDrawable voiceAnimation = (AnimationDrawable) iv_voice_x.getBackground();
                                            voiceAnimation.start();
                                            isVoice = true;
                                        }
                                    }

                                    @Override
                                    public void onStop(Uri uri) {//停止播放
                                        if (iv_voice_x != null && iv_voice_x.getBackground() instanceof AnimationDrawable) {
                                            AnimationDrawable voiceAnimation = (AnimationDrawable) iv_voice_x.getBackground();
                                            voiceAnimation.stop();
                                            // Selecting frame 0 after stopping returns the icon to
                                            // its idle look instead of leaving it on whatever
                                            // frame was showing.
                                            voiceAnimation.selectDrawable(0);
                                            isVoice = false;
                                        }
                                    }

                                    @Override
                                    public void onComplete(Uri uri) {//完成播放
                                        if (iv_voice_x != null && iv_voice_x.getBackground() instanceof AnimationDrawable) {
                                            AnimationDrawable voiceAnimation = (AnimationDrawable) iv_voice_x.getBackground();
                                            voiceAnimation.stop();
                                            voiceAnimation.selectDrawable(0);
                                            isVoice = false;
                                        }
                                    }
                                });

                            }

                        } else {
                            // With nothing playing, the clip starts at once, with the same
                            // animation listener as above.
                            AudioPlayManager.getInstance().startPlay(context, voiceMessage.getUri(), new IAudioPlayListener() {
                                @Override
                                public void onStart(Uri uri) {//开始播放
                                    if (iv_voice_x != null && iv_voice_x.getBackground() instanceof AnimationDrawable) {
                                        AnimationDrawable voiceAnimation = (AnimationDrawable) iv_voice_x.getBackground();
                                        voiceAnimation.start();
                                        isVoice = true;
                                    }
                                }

                                @Override
                                public void onStop(Uri uri) {//停止播放
                                    if (iv_voice_x != null && iv_voice_x.getBackground() instanceof AnimationDrawable) {
                                        AnimationDrawable voiceAnimation = (AnimationDrawable) iv_voice_x.getBackground();
                                        voiceAnimation.stop();
                                        voiceAnimation.selectDrawable(0);
                                        isVoice = false;
                                    }
                                }

                                @Override
                                public void onComplete(Uri uri) {//完成播放
                                    if (iv_voice_x != null && iv_voice_x.getBackground() instanceof AnimationDrawable) {
                                        AnimationDrawable voiceAnimation = (AnimationDrawable) iv_voice_x.getBackground();
                                        voiceAnimation.stop();
                                        voiceAnimation.selectDrawable(0);
                                        isVoice = false;
                                    }
                                }
                            });
                        }
                    }
                });
                ViewGroup.LayoutParams params = rl_voice_x.getLayoutParams();
                // The bubble grows with the clip length: the duration in seconds times 350 dp,
                // divided by 60, plus a 65 dp minimum. At a density where 1 dp is 2 px, a 30 s
                // clip gives 30 * 700 / 60 + 130 = 480 px, and a 0 s clip gives 130 px.
                // Multiplying before dividing keeps short clips from being truncated to zero in
                // integer math.
                params.width = voiceMessage.getDuration() * SizeUtils.dp2px(350) / 60 + SizeUtils.dp2px(65);
                rl_voice_x.setLayoutParams(params);
                setStatus(helper, item);
                setOnLongClick(helper, item, currentPosition);
                reSendMessage(helper, item);
                dealBurnSign(helper, message);
                break;
            case SectionMultipleItemChat.RICH_CONTENT_SEND:
            case SectionMultipleItemChat.RICH_CONTENT_RECEIVE:
                // Rich content rows show only the title and a 40 dp image. No click or long-press
                // handler is attached in this branch.
                RichContentMessage richContentMessage = (RichContentMessage) message.getContent();
                helper.setText(R.id.tv_rich_name_x, richContentMessage.getTitle());
                if (!UIUtils.isDestroy(context))
                    BaseUtils.displayImage(context, richContentMessage.getImgUrl())
                            .override(SizeUtils.dp2px(40), SizeUtils.dp2px(40))
                            .into((ImageView) helper.getView(R.id.iv_rich_image_x));
                setStatus(helper, item);
                reSendMessage(helper, item);
                dealBurnSign(helper, message);
                break;
            case SectionMultipleItemChat.FILE_SEND:
            case SectionMultipleItemChat.FILE_RECEIVE:
                // File rows carry either the SDK FileMessage or the app's ForwardFileMessage. Only
                // the SDK one gets a tap handler, which hands the message to the presenter.
                if (message.getContent() instanceof FileMessage) {
                    FileMessage fileMessage = (FileMessage) message.getContent();
                    helper.setText(R.id.tv_file_name_x, fileMessage.getName());
                    setFileType(helper.getView(R.id.iv_file_image_x), fileMessage.getType());
                    // formateFileSize turns the byte count into display text.
                    helper.setText(R.id.tv_file_size_x, FileUtils.formateFileSize(fileMessage.getSize()) + "");
                    helper.getView(R.id.rl_file_message_x).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            chatPresenter.dealFileMessage(message);
                        }
                    });
                    setStatus(helper, item);
                    setOnLongClick(helper, item, currentPosition);
                    reSendMessage(helper, item);
                } else {
                    ForwardFileMessage forwardFileMessage = (ForwardFileMessage) message.getContent();
                    helper.setText(R.id.tv_file_name_x, forwardFileMessage.getSmartFileName());
                    setFileType(helper.getView(R.id.iv_file_image_x), forwardFileMessage.getSmartFileType());
                    // The forwarded size is stored as a string, so Long.parseLong converts it
                    // before formatting. A value that is not a whole number makes parseLong throw
                    // NumberFormatException.
                    helper.setText(R.id.tv_file_size_x, FileUtils.formateFileSize(Long.parseLong(forwardFileMessage.getSmartFileSize())) + "");
                    setStatus(helper, item);
                    setOnLongClick(helper, item, currentPosition);
                    reSendMessage(helper, item);
                }
                dealBurnSign(helper, message);
                break;
            case SectionMultipleItemChat.LOCAL_NOTICE:
                // Local notices show only their notice text under the time stamp.
                helper.setText(R.id.tv_local_notice_x, ((LocalNoticeMessage) message.getContent()).getNotiContent());
                break;
            case SectionMultipleItemChat.RECALL_NOTICE:
                // The recall notice reads differently for the person who recalled. They see a
                // fixed "you recalled a message" text and may get a re-edit button. Everyone else
                // sees the operator's name from Realm followed by "recalled a message".
                RecallNotificationMessage recallNotificationMessage = (RecallNotificationMessage) message.getContent();
                if (userEntry.getMId().equals(recallNotificationMessage.getOperatorId())) {
                    // Re-edit is offered only within two minutes (2 * 60 * 1000 = 120000 ms) of
                    // the recall, and only if the recalled text was kept, either in the message
                    // extra or in SPUtils under targetId concatenated with messageId. With
                    // BaseViewHolder.setGone, false hides the view and true shows it. For example,
                    // a recall made 90 s ago with saved text shows the button, and one made 3
                    // minutes ago hides it.
                    if (System.currentTimeMillis() - recallNotificationMessage.getRecallTime() > 2 * 60 * 1000) {
                        helper.setGone(R.id.tv_recall_redit, false);
                    } else {
                        if (TextUtils.isEmpty(message.getExtra()) && TextUtils.isEmpty(SPUtils.getInstance(Constans.SP_NAME).getString(message.getTargetId() + message.getMessageId(),"")))
                            helper.setGone(R.id.tv_recall_redit, false);
                        else
                            helper.setGone(R.id.tv_recall_redit, true);
                    }
                    helper.setText(R.id.tv_recall_notice_x, "你撤回了一条消息");
                    helper.getView(R.id.tv_recall_redit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The text kept in SPUtils wins, and the message extra is used only
                            // when that entry is empty. The text is posted as a sticky REDITMSG
                            // event so the chat input can still receive it if it subscribes after
                            // the post.
                            String redit_content = SPUtils.getInstance(Constans.SP_NAME).getString(message.getTargetId() + message.getMessageId(),"");
                            EventBusUtils.postSticky(new EventMessage<String>(ChatEventCode.REDITMSG,TextUtils.isEmpty(redit_content)?message.getExtra():redit_content));
                        }
                    });
                } else {
                    helper.setGone(R.id.tv_recall_redit, false);
                    // Opens the default Realm instance to look up the operator's display name.
                    helper.setText(R.id.tv_recall_notice_x, ChatRealmUtil.getUserName(recallNotificationMessage.getOperatorId(), Realm.getDefaultInstance()) + "撤回了一条消息");
                }
                break;
            case SectionMultipleItemChat.LOCATION_RECEIVE:
            case SectionMultipleItemChat.LOCATION_SEND:
                LocationMessage locationMessage = (LocationMessage) message.getContent();
                SelectableRoundedImageView ivLocation = helper.getView(R.id.ivLocation);
                LinearLayout ll_location = helper.getView(R.id.ll_location_show_x);
                // The map preview comes from a URL built from the coordinates, with a default map
                // image while loading and on error.
                String url = BaseUtils.getMapUrl(locationMessage.getLat(), locationMessage.getLng());
                BaseUtils.displayImage(context, url)
                        .placeholder(R.mipmap.map_default_x)
                        .error(R.mipmap.map_default_x)
                        .into(ivLocation);
                // The POI string packs a name and a description joined by the marker "#smartdot#".
                // Exactly two parts fill the two text views separately. Any other count shows the
                // whole POI string in both. For example, "Name#smartdot#Desc" gives "Name" and
                // "Desc", while a plain "Name" shows "Name" twice.
                String[] poiInfos = locationMessage.getPoi().split("#smartdot#");
                if (poiInfos.length == 2) {
                    helper.setText(R.id.tv_location_x, poiInfos[0]);
                    helper.setText(R.id.tv_location_desc_x, poiInfos[1]);
                } else {
                    helper.setText(R.id.tv_location_x, locationMessage.getPoi());
                    helper.setText(R.id.tv_location_desc_x, locationMessage.getPoi());
                }
                setStatus(helper, item);
                ll_location.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap opens the location detail screen with the LocationMessage as a
                        // Parcelable.
                        ARouter.getInstance().build("/chat/LocationShowActivity").withParcelable("location_message", locationMessage).navigation();

                    }
                });
                // setOnLongClick has no branch for LocationMessage, so the long-press menu is
                // wired here, directly on the location container.
                ll_location.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showPop(v, message, currentPosition);
                        return true;
                    }
                });
                reSendMessage(helper, item);
                dealBurnSign(helper, message);
                break;
            case SectionMultipleItemChat.RICH_CONTENT_PUBLIC_SERVICE:
                RichContentMessage pubMessage = (RichContentMessage) message.getContent();
                TextView tvTitle = helper.getView(R.id.tv_title_x);
                SelectableRoundedImageView riv = helper.getView(R.id.iv_rich_image_x);
                TextView tvAbstract = helper.getView(R.id.tv_abstract_x);
                // Public-service cards get their own long-press menu, which holds only the delete
                // entry. The chosen label is matched back by its string, so the list text and the
                // comparison must stay identical.
                helper.getView(R.id.ll_content).setOnLongClickListener(v -> {
                    List<String> listStr = new ArrayList<>();
                    listStr.add("删除");
                    new PopupList(context).showPopupListWindow(v, currentPosition, 0, 0, listStr, new PopupList.PopupListListener() {
                        @Override
                        public void onPopupListClick(View contextView, int contextPosition, int position) {
                            String checked = listStr.get(position);
                            if ("删除".equals(checked)) {
                                chatPresenter.deleteMessage(message);
                            }
                        }

                        @Override
                        public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                            return true;
                        }
                    });
                    return true;
                });

                // Each part of the card is hidden when its source is empty, so a card without a
                // title, summary or image collapses those areas.
                if (TextUtils.isEmpty(pubMessage.getTitle())) {
                    tvTitle.setVisibility(View.GONE);
                } else {
                    tvTitle.setText(pubMessage.getTitle());
                    tvTitle.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(pubMessage.getContent())) {
                    tvAbstract.setVisibility(View.GONE);
                } else {
                    tvAbstract.setText(pubMessage.getContent());
                    tvAbstract.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(pubMessage.getImgUrl())) {
                    riv.setVisibility(View.GONE);
                } else {
                    BaseUtils.displayImage(context, pubMessage.getImgUrl()).into(riv);
                }
                RelativeLayout relativeLayout = helper.getView(R.id.rl_stamp_sign);

                // A public-service record in Realm for this message id decides the stamp. When its
                // schedule type is "1", the stamp area shows its schedule text. Otherwise, or when
                // no record exists, the stamp is hidden.
                RemotePubServie pubser = RemotePubSerRealmUtil.getPublicServiceByMessageId(message.getMessageId(), Realm.getDefaultInstance());
                if (pubser != null && "1".equals(pubser.getMsg_schedule_type())) {
                    relativeLayout.setVisibility(View.VISIBLE);
                    TextView textView = helper.getView(R.id.tv_stamp_sign);
                    textView.setText(pubser.getMsg_schedule());
                } else {
                    relativeLayout.setVisibility(View.GONE);
                }

                helper.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Tapping a card opens its Android link, read from the JSON in the message
                        // extra. The link is a template whose placeholders are replaced with the
                        // access token, a token from EpassWorkSDK, a fixed host and an MD5 of the
                        // user id before it opens in WorkWebViewActivity. Which path runs depends
                        // on whether the cached token is still within its stored expiry and
                        // whether the link contains "%4A_token%". An empty extra, or one that
                        // parses to null, does nothing.
                        if (!TextUtils.isEmpty(pubMessage.getExtra())) {
                            PublicServiceExtraInfo publicServiceExtraInfo = GsonUtils.fromJson(pubMessage.getExtra(), PublicServiceExtraInfo.class);
                            if (publicServiceExtraInfo != null) {
                                richConentUrl = publicServiceExtraInfo.getMsg_android_url();
                                // The cached access token defaults to "0" when none is stored.
                                String access_token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");

                                // "smartlastTime" holds the expiry of the cached token as a
                                // millisecond time that is compared with the clock. A stored value
                                // later than now means the token is used as it is; otherwise a
                                // refresh is requested first. With the default of 0, the refresh
                                // path always runs.
                                long smartlastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
                                if (smartlastTime > System.currentTimeMillis()) {
                                    // Sends the service number id and the token, joined by "@@@",
                                    // through mobileLog before the link is opened.
                                    mobileLog(publicServiceExtraInfo.getService_no_id() + "@@@" + access_token);
                                    String token = access_token;
                                    try {
                                        // The token is URL-encoded because it goes into a query
                                        // string; for example, "+" becomes "%2B" and "/" becomes
                                        // "%2F". If the encoding is unsupported, the raw token is
                                        // kept.
                                        token = URLEncoder.encode(token, "utf-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    // The "%4A_token%" placeholder needs a second token that
                                    // EpassWorkSDK supplies asynchronously. The rest of the
                                    // substitution and the navigation therefore happen inside its
                                    // onSuccess callback, not here.
                                    if (richConentUrl.contains("%4A_token%")) {
                                        // A one-element array lets the anonymous listener store a
                                        // result, because captured locals must be effectively
                                        // final. finalToken exists for the same reason.
                                        String[] res = {""};
                                        String finalToken = token;
                                        EpassWorkSDK.Builder().getAmToken(mContext, "127.0.0.1",
                                                new RequestListener() {
                                                    @Override
                                                    public void onSuccess(Object t) {
                                                        // The SDK's result object is turned into the token
                                                        // string and URL-encoded like the access token. If
                                                        // encoding fails, the raw string is kept.
                                                        res[0] = t.toString();
                                                        String amToken = res[0];
                                                        try {
                                                            amToken = URLEncoder.encode(amToken, "utf-8");
                                                        } catch (UnsupportedEncodingException e) {
                                                            e.printStackTrace();
                                                            amToken = res[0];
                                                        }
                                                        // Replacement order: the SDK token, then "%ip%",
                                                        // then "%access_token%", then "%identity_secret%".
                                                        // The last one becomes the MD5 hex string of the
                                                        // signed-in user's MId. String.replace swaps every
                                                        // occurrence, so a placeholder used twice is filled
                                                        // twice.
                                                        richConentUrl = richConentUrl.replace("%4A_token%", amToken);
                                                        if (richConentUrl.contains("%ip%")) {
                                                            richConentUrl = richConentUrl.replace("%ip%", "127.0.0.1");
                                                        }

                                                        if (richConentUrl.contains("%access_token%")) {
                                                            richConentUrl = richConentUrl.replace("%access_token%", finalToken);
                                                        }
                                                        UserEntry uinfo = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
                                                        if (richConentUrl.contains("%identity_secret%")) {
                                                            richConentUrl = richConentUrl.replace("%identity_secret%", EncryptUtils.encryptMD5ToString(uinfo.getMId()));
                                                        }

                                                        if ((richConentUrl.contains("http://") || richConentUrl.contains("https://"))) {
                                                            ARouter.getInstance().build("/work/WorkWebViewActivity")
                                                                    .withString("url", richConentUrl)
                                                                    .withString("webJs", publicServiceExtraInfo.getMsg_system_back_js())
                                                                    .withString("isBack", publicServiceExtraInfo.getMsg_system_back())
                                                                    .withString("maxCode", publicServiceExtraInfo.getMsg_open_way())
                                                                    .navigation();
                                                        } else {
                                                            ToastUtils.showShort("链接非法");
                                                        }
                                                    }
                                                    // When the SDK reports an error, the link is not
                                                    // opened and nothing is shown to the user.
                                                    @Override
                                                    public void onCodeError(String s, String s1) {
                                                        res[0] = "";

                                                    }
                                                });
                                    }

                                    else {
                                        // Without the "%4A_token%" placeholder no SDK call is
                                        // needed, so substitution and navigation run at once.
                                        // "%ip%" is not replaced on this path.
                                        if (richConentUrl.contains("%access_token%")) {
                                            richConentUrl = richConentUrl.replace("%access_token%", token);
                                        }
                                        UserEntry uinfo = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
                                        if (richConentUrl.contains("%identity_secret%")) {
                                            richConentUrl = richConentUrl.replace("%identity_secret%", EncryptUtils.encryptMD5ToString(uinfo.getMId()));
                                        }

                                        if ((richConentUrl.contains("http://") || richConentUrl.contains("https://"))) {
                                            ARouter.getInstance().build("/work/WorkWebViewActivity")
                                                    .withString("url", richConentUrl)
                                                    .withString("webJs", publicServiceExtraInfo.getMsg_system_back_js())
                                                    .withString("isBack", publicServiceExtraInfo.getMsg_system_back())
                                                    .withString("maxCode", publicServiceExtraInfo.getMsg_open_way())
                                                    .navigation();
                                        } else {
                                            ToastUtils.showShort("链接非法");
                                        }

                                    }

                                } else {
                                    // With an expired or missing token, a new token is requested
                                    // using the old one. Once it arrives, the same substitution as
                                    // above continues.
                                    RetrofitManager.getInstance()
                                            .createReq(Api.class)
                                            .getTokenRetrofit(access_token)
                                            .enqueue(new Callback<RefreshEntry>() {
                                                @Override
                                                public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {
                                                    // An empty body ends the tap silently. For any other
                                                    // body, the token and expiry it carries are saved,
                                                    // whatever its code.
                                                    if (response.body() == null)
                                                        return;
                                                    // The new token and its expiry replace the cached
                                                    // ones, so later binds and taps reuse them until
                                                    // that expiry passes.
                                                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, response.body().getAccess_token());
                                                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", response.body().getExpires_in());
                                                    mobileLog(publicServiceExtraInfo.getService_no_id() + "@@@" + response.body().getAccess_token());
                                                    String token = response.body().getAccess_token();
                                                    try {
                                                        token = URLEncoder.encode(token, "utf-8");
                                                    } catch (UnsupportedEncodingException e) {
                                                        e.printStackTrace();
                                                        token = response.body().getAccess_token();
                                                    }
                                                    if (richConentUrl.contains("%4A_token%")) {
                                                        String[] res = {""};
                                                        String finalToken = token;
                                                        // Same SDK token flow as on the cached-token path,
                                                        // now using the freshly refreshed and encoded access
                                                        // token.
                                                        EpassWorkSDK.Builder().getAmToken(mContext, "127.0.0.1",
                                                                new RequestListener() {
                                                                    @Override
                                                                    public void onSuccess(Object t) {
                                                                        res[0] = t.toString();
                                                                        String amToken = res[0];
                                                                        try {
                                                                            amToken = URLEncoder.encode(amToken, "utf-8");
                                                                        } catch (UnsupportedEncodingException e) {
                                                                            e.printStackTrace();
                                                                            amToken = res[0];
                                                                        }
                                                                        richConentUrl = richConentUrl.replace("%4A_token%", amToken);
                                                                        if (richConentUrl.contains("%ip%")) {
                                                                            richConentUrl = richConentUrl.replace("%ip%", "127.0.0.1");
                                                                        }

                                                                        if (richConentUrl.contains("%access_token%")) {
                                                                            richConentUrl = richConentUrl.replace("%access_token%", finalToken);
                                                                        }
                                                                        UserEntry uinfo = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
                                                                        if (richConentUrl.contains("%identity_secret%")) {
                                                                            richConentUrl = richConentUrl.replace("%identity_secret%", EncryptUtils.encryptMD5ToString(uinfo.getMId()));
                                                                        }

                                                                        if ((richConentUrl.contains("http://") || richConentUrl.contains("https://"))) {
                                                                            ARouter.getInstance().build("/work/WorkWebViewActivity")
                                                                                    .withString("url", richConentUrl)
                                                                                    .withString("webJs", publicServiceExtraInfo.getMsg_system_back_js())
                                                                                    .withString("isBack", publicServiceExtraInfo.getMsg_system_back())
                                                                                    .withString("maxCode", publicServiceExtraInfo.getMsg_open_way())
                                                                                    .navigation();
                                                                        } else {
                                                                            ToastUtils.showShort("链接非法");
                                                                        }
                                                                    }
                                                                    @Override
                                                                    public void onCodeError(String s, String s1) {
                                                                        res[0] = "";

                                                                    }
                                                                });
                                                    }

                                                    else {
                                                        // Same direct substitution as on the cached-token
                                                        // path, using the refreshed token.
                                                        if (richConentUrl.contains("%access_token%")) {
                                                            richConentUrl = richConentUrl.replace("%access_token%", token);

                                                        }

                                                        UserEntry uinfo = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
                                                        if (richConentUrl.contains("%identity_secret%")) {
                                                            richConentUrl = richConentUrl.replace("%identity_secret%", EncryptUtils.encryptMD5ToString(uinfo.getMId()));
                                                        }

                                                        if ((richConentUrl.contains("http://") || richConentUrl.contains("https://"))) {
                                                            ARouter.getInstance().build("/work/WorkWebViewActivity")
                                                                    .withString("url", richConentUrl)
                                                                    .withString("webJs", publicServiceExtraInfo.getMsg_system_back_js())
                                                                    .withString("isBack", publicServiceExtraInfo.getMsg_system_back())
                                                                    .withString("maxCode", publicServiceExtraInfo.getMsg_open_way())
                                                                    .navigation();
                                                        } else {
                                                            ToastUtils.showShort("链接非法");
                                                        }

                                                    }

                                                }

                                                @Override
                                                public void onFailure(Call<RefreshEntry> call, Throwable t) {
                                                    // A network failure of the refresh shows a "token
                                                    // fetch failed" toast.
                                                    ToastUtils.showShort("token获取失败");

                                                }
                                            });

                                }
                            }
                        }
                    }
                });
                break;
            // Unknown messages show only their static layout.
            case SectionMultipleItemChat.UNKNOWN_MSG:
                break;

            case SectionMultipleItemChat.SINGLECALL_RECEIVE:
            case SectionMultipleItemChat.SINGLECALL_SEND:
                TextView info = helper.getView(R.id.tv_audio_video_x);
                // Call rows summarise a finished one-to-one call from its end message. The reason
                // picks the text, and the media type and direction pick the icon and side. A tap
                // starts a new call to the same person.
                CallSTerminateMessage callSTerminateMessage = (CallSTerminateMessage) message.getContent();


                RongCallCommon.CallMediaType mediaType = callSTerminateMessage.getMediaType();
                String direction = callSTerminateMessage.getDirection();
                String extra = callSTerminateMessage.getExtra();

                String content = "";
                // Each disconnect reason maps to a string resource. The two hang-up reasons,
                // HANGUP and REMOTE_HANGUP, append the message extra after the call-length label.
                // NO_RESPONSE and BUSY_LINE share one text, and reasons not listed leave the text
                // empty.
                switch (callSTerminateMessage.getReason()) {
                    case CANCEL:
                        content = Utils.getApp().getResources().getString(R.string.rc_voip_mo_cancel);
                        break;
                    case REJECT:
                        content = Utils.getApp().getResources().getString(R.string.rc_voip_mo_reject);
                        break;
                    case NO_RESPONSE:
                    case BUSY_LINE:
                        content = Utils.getApp().getResources().getString(R.string.rc_voip_mo_no_response);
                        break;
                    case REMOTE_BUSY_LINE:
                        content = Utils.getApp().getResources().getString(R.string.rc_voip_mt_busy);
                        break;
                    case REMOTE_CANCEL:
                        content = Utils.getApp().getResources().getString(R.string.rc_voip_mt_cancel);
                        break;
                    case REMOTE_REJECT:
                        content = Utils.getApp().getResources().getString(R.string.rc_voip_mt_reject);
                        break;
                    case REMOTE_NO_RESPONSE:
                        content = Utils.getApp().getResources().getString(R.string.rc_voip_mt_no_response);
                        break;
                    case HANGUP:
                    case REMOTE_HANGUP:
                        content = Utils.getApp().getResources().getString(R.string.rc_voip_call_time_length) + extra;
                        break;
                    case NETWORK_ERROR:
                    case REMOTE_NETWORK_ERROR:
                    case INIT_VIDEO_ERROR:
                        content = Utils.getApp().getResources().getString(R.string.rc_voip_call_interrupt);
                        break;
                    case OTHER_DEVICE_HAD_ACCEPTED:
                        content = Utils.getApp().getResources().getString(R.string.rc_voip_call_other);
                        break;
                    default:
                        break;
                }

                info.setText(content);

                // The compound drawable padding is given in pixels.
                info.setCompoundDrawablePadding(15);
                // Direction "MO" puts the icon on the right with the right-side colour; any other
                // value, including null, uses the left side. Audio calls pick a connected icon for
                // the two hang-up reasons and a cancelled icon for the rest. Video calls have one
                // icon per side.
                if (mediaType.equals(RongCallCommon.CallMediaType.VIDEO)) {
                    if (direction != null && direction.equals("MO")) {
                        Drawable drawable = Utils.getApp().getResources().getDrawable(R.drawable.rc_voip_video_right);
                        // setCompoundDrawables needs explicit bounds, so the intrinsic size is set
                        // first; without bounds the icon would draw with zero size.
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        info.setCompoundDrawables(null, null, drawable, null);
                        info.setTextColor(Utils.getApp().getResources().getColor(R.color.rc_voip_color_right));
                    } else {
                        Drawable drawable = Utils.getApp().getResources().getDrawable(R.drawable.rc_voip_video_left);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        info.setCompoundDrawables(drawable, null, null, null);
                        info.setTextColor(Utils.getApp().getResources().getColor(R.color.rc_voip_color_left));
                    }
                } else {
                    if (direction != null && direction.equals("MO")) {
                        Drawable drawable;
                        if (callSTerminateMessage.getReason().equals(RongCallCommon.CallDisconnectedReason.HANGUP) ||
                                callSTerminateMessage.getReason().equals(RongCallCommon.CallDisconnectedReason.REMOTE_HANGUP)) {
                            drawable = Utils.getApp().getResources().getDrawable(R.drawable.rc_voip_audio_right_connected);
                        } else {
                            drawable = Utils.getApp().getResources().getDrawable(R.drawable.rc_voip_audio_right_cancel);
                        }
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        info.setCompoundDrawables(null, null, drawable, null);
                        info.setTextColor(Utils.getApp().getResources().getColor(R.color.rc_voip_color_right));
                    } else {
                        Drawable drawable;
                        if (callSTerminateMessage.getReason().equals(RongCallCommon.CallDisconnectedReason.HANGUP) ||
                                callSTerminateMessage.getReason().equals(RongCallCommon.CallDisconnectedReason.REMOTE_HANGUP)) {
                            drawable = Utils.getApp().getResources().getDrawable(R.drawable.rc_voip_audio_left_connected);
                        } else {
                            drawable = Utils.getApp().getResources().getDrawable(R.drawable.rc_voip_audio_left_cancel);
                        }
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        info.setCompoundDrawables(drawable, null, null, null);
                        info.setTextColor(Utils.getApp().getResources().getColor(R.color.rc_voip_color_left));
                    }
                }

                info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Before calling, the peer's name and avatar URL, which carries the Realm
                        // avatar version, are registered with RongUserInfoManager so the call
                        // screen can show them. This runs even when the tap is then ignored below.
                        String target = message.getTargetId();
                        Long avatar_version = ChatRealmUtil.getAvatarLastVersion(target, Realm.getDefaultInstance());
                        RongUserInfoManager.getInstance().setUserInfo(new UserInfo(target, ChatRealmUtil.getUserName(target, Realm.getDefaultInstance()),
                                Uri.parse(BuildConfig.api + "api/org/orguser_userhead_download?mid=" + target + "&version=" + avatar_version)));
                        // A call that was answered on another device offers no call back.
                        if (callSTerminateMessage.getReason() == RongCallCommon.CallDisconnectedReason.OTHER_DEVICE_HAD_ACCEPTED) {
                            return;
                        }
                        RongCallSession profile = RongCallClient.getInstance().getCallSession();

                        // A call session with a positive active time means a call is already in
                        // progress. A toast matching that call's media type is shown and no new
                        // call starts.
                        if (profile != null && profile.getActiveTime() > 0) {
                            Toast.makeText(context, profile.getMediaType() == RongCallCommon.CallMediaType.AUDIO ? context.getString(R.string.rc_voip_call_audio_start_fail) : context.getString(R.string.rc_voip_call_video_start_fail), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The action string picks the SDK's single video or single audio call
                        // screen, according to the media type of the ended call.
                        String action = callSTerminateMessage.getMediaType().equals(RongCallCommon.CallMediaType.VIDEO)
                                ? "io.rong.intent.action.voip.SINGLEVIDEO"
                                : "io.rong.intent.action.voip.SINGLEAUDIO";
                        Map<String, String> extras = new HashMap<>();

                        // The caller's own id, name and avatar URL go into the extras map, which
                        // is serialized as JSON into the "extra" intent field. If no user is
                        // stored, the map stays empty and "{}" is sent.
                        UserEntry uEntry = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
                        if (uEntry != null) {
                            Long avatar_version_f = ChatRealmUtil.getAvatarLastVersion(uEntry.getMId(), Realm.getDefaultInstance());
                            extras.put("id", uEntry.getMId());
                            extras.put("name", uEntry.getTrueName());
                            extras.put("avatarUrl", BuildConfig.api + "api/org/orguser_userhead_download?mid=" + uEntry.getMId() + "&version=" + avatar_version_f);
                        }

                        Intent intent = new Intent(action);
                        // Restricting the intent to this package keeps the implicit action from
                        // resolving to another app's activity.
                        intent.setPackage(context.getPackageName());
                        // The conversation type name is lower-cased with Locale.US so the result
                        // does not depend on the device locale.
                        intent.putExtra("conversationType", message.getConversationType().getName().toLowerCase(Locale.US));
                        intent.putExtra("targetId", message.getTargetId());
                        intent.putExtra("callAction", RongCallAction.ACTION_OUTGOING_CALL.getName());
                        intent.putExtra("extra", GsonUtils.toJson(extras));
                        // The intent asks the call screen for an outgoing call to the message's
                        // target id.
                        context.startActivity(intent);

                    }
                });
                // Call rows get the long-press menu, but no send status or resend handling.
                setOnLongClick(helper, item, currentPosition);
                break;
            case SectionMultipleItemChat.VIDEO_SEND:
            case SectionMultipleItemChat.VIDEO_RECEIVE:
                // Short video rows show the formatted duration and a thumbnail. A tap opens the
                // same pager activity as images, with the whole message.
                SightMessage sightMessage = (SightMessage) message.getContent();
                SelectableRoundedImageView svideo = helper.getView(R.id.iv_image_x);
                TextView videoDutation = helper.getView(R.id.tv_duration_x);
                videoDutation.setText(TimeUtil.getSightDuration(sightMessage.getDuration()));
                svideo.setOnClickListener(new View.OnClickListener() {
                    @Override

                    public void onClick(View v) {
                        ARouter.getInstance().build("/chat/PicturePagerActivity").withParcelable("message", message).navigation();
                    }
                });
                // The thumbnail loads only when the message has a thumb URI and the activity is
                // alive, sized to 120 by 150 dp.
                if (!UIUtils.isDestroy(context) && sightMessage.getThumbUri() != null)
                    BaseUtils.displayImage(context, sightMessage.getThumbUri().toString())
                            .override(SizeUtils.dp2px(120), SizeUtils.dp2px(150))

                            .into(svideo);
                setStatus(helper, item);
                setOnLongClick(helper, item, currentPosition);
                reSendMessage(helper, item);
                dealBurnSign(helper, message);
                break;
            case SectionMultipleItemChat.PERSONALCARD_SEDND:
            case SectionMultipleItemChat.PERSONALCARD_RECEIVE:

                // Contact card rows show the card's name and position. A tap loads the card
                // owner's profile through the presenter by card id.
                PersonalMessage personalMessage = (PersonalMessage) message.getContent();
                TextView name = helper.getView(R.id.tv_name_l);
                TextView duty = helper.getView(R.id.tv_duty_l);
                name.setText(personalMessage.getName());
                duty.setText(personalMessage.getPosition());
                ConstraintLayout con = helper.getView(R.id.con_l);
                con.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chatPresenter.getUserEntry(personalMessage.getCardid(), true);
                    }
                });
                String token_avator = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
                long smartlastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
                // The avatar text is the card name with every run of digits removed, cut to its
                // last two characters; for example, "ABC12" becomes "ABC" and then "BC". Send
                // status, long press and the image load are set only inside this branch, so a card
                // with a null name gets none of them.
                if (personalMessage.getName() != null) {
                    String icon = personalMessage.getName().replaceAll("\\d+", "");
                    if (icon.length() > 2) {
                        icon = icon.substring(icon.length() - 2);
                    }
                    AvatarImageView avatarImageView = helper.getView(R.id.cv_avatar_l);
                    avatarImageView.setTextAndColorSeed(icon, icon);
                    setStatus(helper, item);
                    setOnLongClick(helper, item, currentPosition);
                    // With a valid cached token, the avatar is fetched with the token in an
                    // access_token header. GlideUrl's cache key is the URL without its headers, so
                    // under DiskCacheStrategy.ALL the disk cache is keyed on the card id alone.
                    if (smartlastTime > System.currentTimeMillis()) {
                        String finalToken_avator = token_avator;
                        GlideUrl glideUrl = new GlideUrl(BuildConfig.api + "api/org/orguser_userhead_download?mid=" + personalMessage.getCardid(), new Headers() {
                            @Override
                            public Map<String, String> getHeaders() {
                                Map<String, String> map = new HashMap<>();
                                map.put("access_token", finalToken_avator);
                                return map;
                            }
                        });

                        Glide.with(mContext).load(glideUrl).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(avatarImageView);


                    } else {
                        // Otherwise the token is refreshed first. A network failure leaves the
                        // view with only the text avatar.
                        RetrofitManager.getInstance()
                                .createReq(Api.class)
                                .getTokenRetrofit(token_avator)
                                .enqueue(new Callback<RefreshEntry>() {
                                    @Override
                                    public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {

                                        // "000000" is the response code checked here; only then
                                        // are the new token and expiry cached and used for this
                                        // load.
                                        if (response.body() != null && "000000".equals(response.body().getCode())) {
                                            SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, response.body().getAccess_token());
                                            SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", response.body().getExpires_in());
                                            GlideUrl glideUrl = new GlideUrl(BuildConfig.api + "api/org/orguser_userhead_download?mid=" + personalMessage.getCardid(), new Headers() {
                                                @Override
                                                public Map<String, String> getHeaders() {
                                                    Map<String, String> map = new HashMap<>();
                                                    map.put("access_token", response.body().getAccess_token());
                                                    return map;
                                                }
                                            });
                                            Glide.with(mContext).load(glideUrl).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(avatarImageView);


                                        } else {
                                            // Any other response still loads the avatar, using the
                                            // old token.
                                            GlideUrl glideUrl = new GlideUrl(BuildConfig.api + "api/org/orguser_userhead_download?mid=" + personalMessage.getCardid(), new Headers() {
                                                @Override
                                                public Map<String, String> getHeaders() {
                                                    Map<String, String> map = new HashMap<>();
                                                    map.put("access_token", token_avator);
                                                    return map;
                                                }
                                            });
                                            Glide.with(mContext).load(glideUrl).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(avatarImageView);

                                        }

                                    }

                                    @Override
                                    public void onFailure(Call<RefreshEntry> call, Throwable t) {


                                    }
                                });

                    }
                }
                break;
            case SectionMultipleItemChat.GIF_SEND:
            case SectionMultipleItemChat.GIF_RECEIVE:
                // GIF rows show the animated image sized to 80 by 120 dp, with the launcher image
                // on error. The tap listener has an empty body.
                MyGifMessage myGifMessage = (MyGifMessage) message.getContent();
                ImageView gif_image_x = helper.getView(R.id.iv_image_x);
                gif_image_x.setOnClickListener(new View.OnClickListener() {
                    @Override

                    public void onClick(View v) {
                    }
                });
                if (!UIUtils.isDestroy(context)) {
                    Uri imageuri = null;
                    // The local URI is used only when it is present and its text is longer than
                    // five characters; otherwise the remote URI is loaded. For example, no local
                    // URI, or one that reads "file:" (five characters), falls back to the remote
                    // one.
                    if (myGifMessage.getLocalUri() != null && myGifMessage.getLocalUri().toString().length() > 5) {
                        imageuri = myGifMessage.getLocalUri();
                    } else {
                        imageuri = myGifMessage.getRemoteUri();
                    }
                    BaseUtils.displayImageGif(context, imageuri)
                            .error(R.mipmap.ic_launcher_x_two)
                            .override(SizeUtils.dp2px(80), SizeUtils.dp2px(120))
                            .into(gif_image_x);
                }
                setStatus(helper, item);
                setOnLongClick(helper, item, currentPosition);
                reSendMessage(helper, item);
                dealBurnSign(helper, message);
                break;
        }
    }

    /**
     * Handles burn-after-reading for text rows. A received message starts its countdown as soon as
     * it is shown, while a sent message starts it only once its status is READ and it carries a
     * destruct time. Both register a DestructListener under the message UId so the countdown
     * updates this row. The countdown text starts hidden, and onTick shows it for received
     * messages.
     */
    private void dealBurnMessage(BaseViewHolder helper, Message message) {
        if (message.getMessageDirection().equals(Message.MessageDirection.RECEIVE)) {
            helper.getView(R.id.receiverFireText).setVisibility(View.GONE);
            DestructManager.getInstance().addListener(message.getUId(), new DestructListener(helper, message), "TextMessageItemProvider");
            DestructManager.getInstance().startDestruct(message);
        } else if (message.getMessageDirection().equals(Message.MessageDirection.SEND)) {
            helper.getView(R.id.receiverFireText).setVisibility(View.GONE);
            // A sent message that has not reached READ, or that has no destruct time, registers no
            // listener.
            if (message.getSentStatus().equals(Message.SentStatus.READ)) {
                if (message.getContent().getDestructTime() > 0) {
                    DestructManager.getInstance().addListener(message.getUId(), new DestructListener(helper, message), "TextMessageItemProvider");
                    DestructManager.getInstance().startSendDestruct(message);
                }
            }
        }
    }

    /**
     * Shows the cipher mark for any message with a positive destruct time and hides it otherwise,
     * which also resets recycled rows.
     */
    private void dealBurnSign(BaseViewHolder helper, Message message) {
        if (message.getContent().getDestructTime() > 0) {
            helper.getView(R.id.iv_msg_cipher_x).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.iv_msg_cipher_x).setVisibility(View.GONE);
        }
    }

    /**
     * Posts the given text to the mobileLog endpoint. The response and any failure are ignored, so
     * the result never reaches the caller.
     */
    private void mobileLog(String deata) {
        RetrofitManager.getInstance()
                .createReq(HomeApi.class)
                .mobileLog(deata)
                .enqueue(new Callback<HomeEntry>() {
                    @Override
                    public void onResponse(Call<HomeEntry> call, Response<HomeEntry> response) {

                    }

                    @Override
                    public void onFailure(Call<HomeEntry> call, Throwable t) {


                    }
                });


    }

    /**
     * Section headers get no binding.
     */
    @Override
    protected void convertHead(BaseViewHolder helper, SectionMultipleItemChat item) {
    }

    /**
     * Only the error icon starts a resend, and only after the user confirms in the resend popup.
     */
    private void reSendMessage(BaseViewHolder helper, SectionMultipleItemChat item) {
        ImageView iv_error = helper.getView(R.id.iv_error);
        iv_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResendPop(item);
            }
        });
    }

    /**
     * Resend deletes the failed message first, passing false to the presenter's delete. It then
     * sends a new message of the same kind built from the old content, so the new one appears as a
     * fresh row. Content kinds with no branch here are deleted and not sent again.
     */
    private void resendMessage(SectionMultipleItemChat item) {
        Message oldMessage = item.t;
        chatPresenter.deleteMessage(oldMessage, false);
        MessageContent mc = item.getMessage().getContent();

        if (mc instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) mc;
            // Text is resent with the content string to the old message's conversation and target.
            chatPresenter.sendTextMessage(textMessage.getContent(), oldMessage.getConversationType(), oldMessage.getTargetId());

        } else if (mc instanceof VoiceMessage) {
            VoiceMessage voiceMessage = (VoiceMessage) mc;
            chatPresenter.sendVoiceMessage(voiceMessage.getUri(), voiceMessage.getDuration(), false);
        } else if (mc instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) mc;
            // The local URI falls back to the thumbnail URI when the local reference is gone. The
            // thumbnail is passed as the first argument either way.
            Uri localUri = imageMessage.getLocalUri() != null ? imageMessage.getLocalUri() : imageMessage.getThumUri();
            chatPresenter.sendImageMessage(imageMessage.getThumUri(), localUri, true, false);
        } else if (mc instanceof FileMessage) {
            FileMessage fileMessage = (FileMessage) mc;
            chatPresenter.senFileMessage(fileMessage.getLocalPath(), false);
        } else if (mc instanceof ForwardFileMessage) {
            ForwardFileMessage forwardFileMessage = (ForwardFileMessage) mc;
            // Forwarded files are resent through RongIMForward, with the original conversation and
            // target, instead of through the presenter.
            RongIMForward.getInstance().reSendForwardFileMessage(oldMessage.getConversationType(), oldMessage.getTargetId(), forwardFileMessage);
        } else if (mc instanceof RichContentMessage) {
            RichContentMessage richContentMessage = (RichContentMessage) mc;
            chatPresenter.sendRichContentMesage(richContentMessage.getTitle(), richContentMessage.getContent(), richContentMessage.getImgUrl(), richContentMessage.getUrl());
        } else if (mc instanceof LocationMessage) {
            LocationMessage locationMessage = (LocationMessage) mc;
            // The location is rebuilt with a map URL recomputed from its coordinates.
            chatPresenter.sendLocationMessage(new LocationData(locationMessage.getLat(), locationMessage.getLng(), locationMessage.getPoi(), BaseUtils.getMapUrl(locationMessage.getLat(), locationMessage.getLng())), false);
        } else if (mc instanceof SightMessage) {
            SightMessage sightMessage = (SightMessage) mc;
            chatPresenter.sendSightMessage(sightMessage.getLocalPath(), sightMessage.getDuration(), false);
        } else if (mc instanceof MyGifMessage) {
            MyGifMessage gifMessage = (MyGifMessage) mc;
            // The GIF is resent from the path of its local URI, together with its emoji tag.
            chatPresenter.sendGifMessage(gifMessage.getEmojiTag(), gifMessage.getLocalUri().getPath(), false);
        }
    }

    /**
     * Confirmation popup centred on the screen. "ok" resends the item, and "cancel" has no action
     * of its own.
     */
    private void showResendPop(SectionMultipleItemChat item) {
        QuickPopup popup = QuickPopupBuilder.with(context)
                .contentView(R.layout.pop_resend_msg_x)
                .config(new QuickPopupConfig()
                        .gravity(Gravity.CENTER)
                        .withClick(R.id.tv_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                resendMessage(item);
                            }
                        }, true)
                        .withClick(R.id.tv_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }, true))
                .build();
        popup.setAutoLocatePopup(true);
        popup.onAnchorTop();
        popup.showPopupWindow();
    }

    /**
     * Shows a time stamp on the first row, and on any later row when RongDateUtils.isShowChatTime,
     * given 180 as its threshold, reports a large enough gap from the previous row's sent time.
     * Otherwise the stamp is hidden, so a recycled row does not keep an old one.
     */
    private void dealTimeShow(int currentPosition, Message message, TextView tv_message_time_x, boolean isSend) {

        long curTime = message.getSentTime();
        if (currentPosition == 0) {
            tv_message_time_x.setVisibility(View.VISIBLE);
            tv_message_time_x.setText(TimeUtil.chatTime(curTime));

        } else {
            // The previous row is read from getData() at currentPosition minus one, so layout
            // positions must match indices in the data list.
            if (RongDateUtils.isShowChatTime(message.getSentTime(), getData().get(currentPosition - 1).getMessage().getSentTime(), 180)) {
                tv_message_time_x.setVisibility(View.VISIBLE);
                tv_message_time_x.setText(TimeUtil.chatTime(curTime));
            } else {
                tv_message_time_x.setVisibility(View.GONE);
            }

        }
    }

    private void dealAvatar(BaseViewHolder helper, Message message, UserEntry userEntry, Conversation.ConversationType conversationType) {
        AvatarImageView iv_avatar_x = helper.getView(R.id.iv_avatar_x);
        iv_avatar_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Conversation.ConversationType.SYSTEM.equals(conversationType)) {
                    ARouter.getInstance().build("/chat/PublicServiceDetailActivity").withString("public_service_id", message.getSenderUserId()).navigation();

                } else {
                    chatPresenter.getUserEntry(message.getSenderUserId(), true);
                }
            }
        });
        iv_avatar_x.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (message.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                    RongMentionManager.getInstance().mentionMember(message.getConversationType(), message.getTargetId(), message.getSenderUserId());
                }
                return true;
            }
        });
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        // The text avatar is the sender's Realm name with digits removed, cut to its last two
        // characters. If that leaves nothing, the first two characters of the sender id are used,
        // so "u123" gives "u1". An id shorter than two characters sets no text.
        String icon = ChatRealmUtil.getUserName(message.getSenderUserId(), Realm.getDefaultInstance()).replaceAll("\\d+", "");

        // The avatar version from Realm becomes part of the image URL. Glide keys its cache on the
        // URL, so a new version fetches a new image.
        Long version = ChatRealmUtil.getAvatarLastVersion(message.getSenderUserId(), Realm.getDefaultInstance());
        if (!TextUtils.isEmpty(icon)) {
            if (icon.length() > 2) {
                icon = icon.substring(icon.length() - 2);
            }
            iv_avatar_x.setTextAndColorSeed(icon, icon);
        } else {
            if (!TextUtils.isEmpty(message.getSenderUserId())) {
                if (message.getSenderUserId().length() >= 2)
                    iv_avatar_x.setTextAndColorSeed(message.getSenderUserId().substring(0, 2), message.getSenderUserId().substring(0, 2));
            }
        }
        // The same token-expiry check as in the link code decides whether the avatar loads at once
        // or after a refresh.
        long smartlastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
        if (Conversation.ConversationType.SYSTEM.equals(conversationType)) {
            dealPubserAvatar(message, iv_avatar_x, token, smartlastTime, icon, helper);
        } else {
            dealPriAndGroupAvatar(message, iv_avatar_x, token, version, smartlastTime, icon, helper);
        }
    }

    /**
     * Public-service avatars come from the service-number file download endpoint, keyed by the
     * sender id. The cached token goes in an access_token header, and a default public-service
     * image serves as placeholder and error image.
     */
    private void dealPubserAvatar(Message message, AvatarImageView iv_avatar_x, String token, long smartlastTime, String icon, BaseViewHolder helper) {
        // The view is tagged with the message it is bound to. The refresh callback checks that the
        // tag is still the same message object, so a row that was recycled for another message
        // while the request was in flight is not overwritten.
        iv_avatar_x.setTag(R.id.iv_avatar_x, message);
        if (smartlastTime > System.currentTimeMillis()) {
            GlideUrl glideUrl = new GlideUrl(BuildConfig.api + "api/servicenumber/service_no_download_file?filepath=" + message.getSenderUserId(), new Headers() {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> map = new HashMap<>();
                    map.put("access_token", token);
                    return map;
                }
            });
            if(!UIUtils.isDestroy(context))
                Glide.with(mContext).load(glideUrl).centerCrop().error(R.mipmap.default_pub_ser_avatar).placeholder(R.mipmap.default_pub_ser_avatar).into(iv_avatar_x);
        } else {
            // With an expired token, the token is refreshed first. A response with code "000000"
            // caches and uses the new token, and any other response uses the old one. A network
            // failure loads nothing and leaves the text avatar.
            RetrofitManager.getInstance()
                    .createReq(Api.class)
                    .getTokenRetrofit(token)
                    .enqueue(new Callback<RefreshEntry>() {
                        @Override
                        public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {
                            if (response.body() != null && "000000".equals(response.body().getCode())) {
                                SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, response.body().getAccess_token());
                                SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", response.body().getExpires_in());
                                GlideUrl glideUrl = new GlideUrl(BuildConfig.api + "api/servicenumber/service_no_download_file?filepath=" + message.getSenderUserId(), new Headers() {
                                    @Override
                                    public Map<String, String> getHeaders() {
                                        Map<String, String> map = new HashMap<>();
                                        map.put("access_token", response.body().getAccess_token());
                                        return map;
                                    }
                                });
                                if(!UIUtils.isDestroy(context) && iv_avatar_x.getTag(R.id.iv_avatar_x) == message)
                                    Glide.with(mContext).load(glideUrl).centerCrop().error(R.mipmap.default_pub_ser_avatar).placeholder(R.mipmap.default_pub_ser_avatar).into(iv_avatar_x);
                            } else {
                                GlideUrl glideUrl = new GlideUrl(BuildConfig.api + "api/servicenumber/service_no_download_file?filepath=" + message.getSenderUserId(), new Headers() {
                                    @Override
                                    public Map<String, String> getHeaders() {
                                        Map<String, String> map = new HashMap<>();
                                        map.put("access_token", token);
                                        return map;
                                    }
                                });
                                if(!UIUtils.isDestroy(context) && iv_avatar_x.getTag(R.id.iv_avatar_x) == message)
                                    Glide.with(mContext).load(glideUrl).centerCrop().error(R.mipmap.default_pub_ser_avatar).placeholder(R.mipmap.default_pub_ser_avatar).into(iv_avatar_x);
                            }
                        }

                        @Override
                        public void onFailure(Call<RefreshEntry> call, Throwable t) {

                        }
                    });
        }
    }

    /**
     * Private and group avatars come from the user head endpoint, keyed by sender id and avatar
     * version. They use the same tag check and refresh flow as public-service avatars. The image
     * goes into the avatar view looked up again by its id.
     */
    private void dealPriAndGroupAvatar(Message message, AvatarImageView iv_avatar_x, String token, Long version, long smartlastTime, String icon, BaseViewHolder helper) {
        iv_avatar_x.setTag(R.id.iv_avatar_x, message);
        if (smartlastTime > System.currentTimeMillis()) {
            GlideUrl glideUrl = new GlideUrl(BuildConfig.api + "api/org/orguser_userhead_download?mid=" + message.getSenderUserId() + "&version=" + version, new Headers() {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> map = new HashMap<>();
                    map.put("access_token", token);
                    return map;
                }
            });
            // Caching both original and resized data on disk lets the avatar reappear without the
            // network when rows scroll back.
            if (!UIUtils.isDestroy(context))
                Glide.with(context).load(glideUrl).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into((ImageView) helper.getView(R.id.iv_avatar_x));

        } else {


            RetrofitManager.getInstance()
                    .createReq(Api.class)
                    .getTokenRetrofit(token)
                    .enqueue(new Callback<RefreshEntry>() {
                        @Override
                        public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {
                            if (response.body() != null && "000000".equals(response.body().getCode())) {
                                SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, response.body().getAccess_token());
                                SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", response.body().getExpires_in());

                                GlideUrl glideUrl = new GlideUrl(BuildConfig.api + "api/org/orguser_userhead_download?mid=" + message.getSenderUserId() + "&version=" + version, new Headers() {
                                    @Override
                                    public Map<String, String> getHeaders() {
                                        Map<String, String> map = new HashMap<>();
                                        map.put("access_token", response.body().getAccess_token());
                                        return map;
                                    }
                                });
                                // The view is loaded only if it is still bound to this message and
                                // the activity is alive.
                                if (!UIUtils.isDestroy(context) && iv_avatar_x.getTag(R.id.iv_avatar_x) == message)
                                    Glide.with(context).
                                            load(glideUrl).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().dontAnimate().into((ImageView) helper.getView(R.id.iv_avatar_x));

                            } else {

                                GlideUrl glideUrl = new GlideUrl(BuildConfig.api + "api/org/orguser_userhead_download?mid=" + message.getSenderUserId() + "&version=" + version, new Headers() {
                                    @Override
                                    public Map<String, String> getHeaders() {
                                        Map<String, String> map = new HashMap<>();
                                        map.put("access_token", token);
                                        return map;
                                    }
                                });

                                if (!UIUtils.isDestroy(context) && iv_avatar_x.getTag(R.id.iv_avatar_x) == message)
                                    Glide.with(context).
                                            load(glideUrl).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().dontAnimate().into((ImageView) helper.getView(R.id.iv_avatar_x));

                            }

                        }

                        @Override
                        public void onFailure(Call<RefreshEntry> call, Throwable t) {

                        }
                    });

        }
    }

    /**
     * Own messages show the signed-in user's real name. Received ones prefer the name carried in
     * the content's user info and fall back to the Realm name for the sender id. If no user is
     * stored, an own message's nickname keeps whatever text the view already had.
     */
    private void dealNickName(BaseViewHolder helper, Message message, UserEntry userEntry, boolean isSend) {
        if (isSend) {
            if (userEntry != null) {
                helper.setText(R.id.tv_nick_name_x, userEntry.getTrueName());
            }
        } else {
            if (message.getContent().getUserInfo() != null) {
                helper.setText(R.id.tv_nick_name_x, message.getContent().getUserInfo().getName());
            } else {
                helper.setText(R.id.tv_nick_name_x, ChatRealmUtil.getUserName(message.getSenderUserId(), Realm.getDefaultInstance()));
            }
        }
    }

    /**
     * Attaches the long-press menu to the view that holds each kind's content, so the layout for
     * each kind must contain that id. Rich content and location messages have no branch here; the
     * location branch of convert wires its own handler.
     */
    private void setOnLongClick(BaseViewHolder helper, SectionMultipleItemChat item, int currentPosition) {
        Message message = item.t;
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof TextMessage) {
            helper.getView(R.id.tv_message_text_x).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showPop(v, message, currentPosition);
                    return true;
                }
            });
        } else if (messageContent instanceof FileMessage) {
            helper.getView(R.id.rl_file_message_x).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showPop(v, message, currentPosition);
                    return true;
                }
            });
        } else if (messageContent instanceof ForwardFileMessage) {
            helper.getView(R.id.rl_file_message_x).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showPop(v, message, currentPosition);
                    return true;
                }
            });
        } else if (messageContent instanceof ImageMessage) {
            helper.getView(R.id.iv_image_x).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showPop(v, message, currentPosition);
                    return true;
                }
            });
        } else if (messageContent instanceof MyGifMessage) {
            helper.getView(R.id.iv_image_x).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showPop(v, message, currentPosition);
                    return true;
                }
            });
        } else if (messageContent instanceof VoiceMessage) {
            helper.getView(R.id.rl_voice_x).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showPop(v, message, currentPosition);
                    return true;
                }
            });
        } else if (messageContent instanceof CallSTerminateMessage) {
            helper.getView(R.id.tv_audio_video_x).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showPop(v, message, currentPosition);
                    return true;
                }
            });
        } else if (messageContent instanceof PersonalMessage) {
            helper.getView(R.id.con_l).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showPop(v, message, currentPosition);
                    return true;
                }
            });
        } else if (messageContent instanceof SightMessage) {
            helper.getView(R.id.iv_image_x).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showPop(v, message, currentPosition);
                    return true;
                }
            });
        }
    }


    /**
     * Builds the long-press menu for one message and dispatches the chosen entry. The touch
     * listener records raw touch coordinates into one-element arrays, which it can write to
     * because the array references are final.
     */
    private void showPop(View view, Message message, int currentPosition) {
        final float[] mRawX = new float[1];
        final float[] mRawY = new float[1];
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mRawX[0] = event.getRawX();
                mRawY[0] = event.getRawY();
                return false;
            }
        });
        MessageContent messageContent = message.getContent();

        final List<String> popupMenuItemList = new ArrayList<>();

        // Menu rules: text messages get copy before delete, and every kind gets delete. Recall
        // appears only for own messages sent less than two minutes ago, and never for calls.
        // Forward appears for all kinds except voice and calls, and favourite for all except calls
        // and GIFs. For example, a text sent one minute ago lists copy, delete, recall, forward
        // and favourite; a received voice clip lists delete and favourite.
        if (messageContent instanceof TextMessage) {
            popupMenuItemList.add("复制");

            popupMenuItemList.add("删除");
        } else {
            popupMenuItemList.add("删除");
        }

        if (Message.MessageDirection.SEND.equals(message.getMessageDirection()) && (System.currentTimeMillis() - message.getSentTime() < 2 * 60 * 1000) && !(messageContent instanceof CallSTerminateMessage)) {
            popupMenuItemList.add("撤回");
        }
        if (!(messageContent instanceof VoiceMessage) && !(messageContent instanceof CallSTerminateMessage))
            popupMenuItemList.add("转发");
        if (!(messageContent instanceof CallSTerminateMessage) && !(messageContent instanceof MyGifMessage))
            popupMenuItemList.add("收藏");
        new PopupList(context).showPopupListWindow(view, currentPosition, mRawX[0], mRawY[0], popupMenuItemList, new PopupList.PopupListListener() {
            @Override
            public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                return true;
            }

            @Override
            public void onPopupListClick(View contextView, int contextPosition, int position) {
                // Entries are matched by their label strings, so the labels added above and the
                // labels compared here must stay identical.
                String item = popupMenuItemList.get(position);
                if ("复制".equals(item)) {
                    if (messageContent instanceof TextMessage) {
                        TextMessage textMessage = (TextMessage) messageContent;
                        // Copy applies only to text content and places the raw message text on the
                        // clipboard.
                        ClipboardUtils.copyText(textMessage.getContent());
                    }
                } else if ("删除".equals(item)) {
                    chatPresenter.deleteMessage(message);
                } else if ("撤回".equals(item)) {
                    // Recall passes the row position along with the message.
                    chatPresenter.reCallMessage(message, currentPosition);

                } else if ("转发".equals(item)) {
                    // Forwarding opens the address picker in resend-message mode, rooted at parent
                    // id "-1", carrying the message content as a Parcelable.
                    ARouter.getInstance().build("/address/AddressFragmentActivity")
                            .withString("parentId", "-1")
                            .withInt("type", Constans.ADDRESS_TYPE_RESENT_MSG)
                            .withParcelable("messageContent", messageContent)
                            .navigation();
                } else if ("收藏".equals(item)) {
                    // Favourite hands the whole message to the presenter.
                    chatPresenter.postFavorites(message);

                }
            }
        });
    }

    /**
     * Picks the file badge by comparing the type, ignoring case, against type strings from
     * resources in a fixed order; the first match wins. Word has two type strings that share a
     * badge, as do Excel and xls. A null or unmatched type gets the unknown badge, because
     * equalsIgnoreCase(null) returns false.
     */
    private void setFileType(ImageView view, String type) {
        view.setBackground(context.getResources().getString(R.string.type_ppt).equalsIgnoreCase(type) ?
                context.getResources().getDrawable(R.mipmap.bg_ppt_tag_x) :
                context.getResources().getString(R.string.type_word).equalsIgnoreCase(type) ?
                        context.getResources().getDrawable(R.mipmap.bg_word_tag_x) :
                        context.getResources().getString(R.string.type_word1).equalsIgnoreCase(type) ?
                                context.getResources().getDrawable(R.mipmap.bg_word_tag_x) :
                                context.getResources().getString(R.string.type_excel).equalsIgnoreCase(type) ?
                                        context.getResources().getDrawable(R.mipmap.bg_excel_tag_x) :
                                        context.getResources().getString(R.string.type_pdf).equalsIgnoreCase(type) ?
                                                context.getResources().getDrawable(R.mipmap.bg_pdf_tag_x) :
                                                context.getResources().getString(R.string.type_zip).equalsIgnoreCase(type) ?
                                                        context.getResources().getDrawable(R.mipmap.bg_zip_tag_x) :
                                                        context.getResources().getString(R.string.type_rar).equalsIgnoreCase(type) ?
                                                                context.getResources().getDrawable(R.mipmap.bg_rar_tag_x) :
                                                                context.getResources().getString(R.string.type_xls).equalsIgnoreCase(type) ?
                                                                        context.getResources().getDrawable(R.mipmap.bg_excel_tag_x) :
                                                                        context.getResources().getDrawable(R.mipmap.bg_unkonwn_tag_x));
    }


    /**
     * Routes to a status renderer by direction and content kind. Images and GIFs use the image
     * renderer, which shows progress text; videos use the video renderer, which shows a progress
     * percentage; the rest use the plain renderer, which shows a progress bar. Sent contact cards
     * use the plain renderer. Received contact cards, calls and any other kind are left unchanged.
     */
    private void setStatus(BaseViewHolder helper, SectionMultipleItemChat item) {
        Message.SentStatus ss = item.t.getSentStatus();
        Message message = item.t;
        MessageContent mc = item.t.getContent();
        Message.MessageDirection md = message.getMessageDirection();
        if (Message.MessageDirection.SEND.equals(md)) {
            TextView tv_read_status = helper.getView(R.id.read_status);

            if (mc instanceof TextMessage) {
                dealSendViewStatus(helper, ss, message, tv_read_status);
            } else if (mc instanceof ImageMessage) {
                dealSendImageViewStatus(helper, item, ss, message, tv_read_status);
            } else if (mc instanceof MyGifMessage) {
                dealSendImageViewStatus(helper, item, ss, message, tv_read_status);
            } else if (mc instanceof FileMessage || mc instanceof ForwardFileMessage) {
                dealSendViewStatus(helper, ss, message, tv_read_status);
            } else if (mc instanceof RichContentMessage) {
                dealSendViewStatus(helper, ss, message, tv_read_status);
            } else if (mc instanceof PersonalMessage) {
                dealSendViewStatus(helper, ss, message, tv_read_status);
            } else if (mc instanceof LocationMessage) {
                dealSendViewStatus(helper, ss, message, tv_read_status);
            } else if (mc instanceof VoiceMessage) {
                dealSendViewStatus(helper, ss, message, tv_read_status);
            } else if (mc instanceof SightMessage) {
                dealSendVideoStatus(helper, ss, message, tv_read_status);
            }

        } else if (Message.MessageDirection.RECEIVE.equals(md)) {
            if (mc instanceof TextMessage) {
                dealReceiveViewStatus(helper, ss);
            } else if (mc instanceof ImageMessage) {
                dealReceiveImageViewStatus(helper, item, ss);
            } else if (mc instanceof MyGifMessage) {
                dealReceiveImageViewStatus(helper, item, ss);
            } else if (mc instanceof FileMessage || mc instanceof ForwardFileMessage) {
                dealReceiveViewStatus(helper, ss);
            } else if (mc instanceof RichContentMessage) {
                dealReceiveViewStatus(helper, ss);
            } else if (mc instanceof LocationMessage) {
                dealReceiveViewStatus(helper, ss);
            } else if (mc instanceof VoiceMessage) {
                dealReceiveViewStatus(helper, ss);
            } else if (mc instanceof SightMessage) {
                dealReceiveVideoStatus(helper, message, ss);
            }


        }
    }

    /**
     * For received images and GIFs, SENDING shows progress text taken from the message extra and
     * FAILED shows the error area. SENT and READ hide the progress text, the error area and the
     * progress bar.
     */
    private void dealReceiveImageViewStatus(BaseViewHolder helper, SectionMultipleItemChat item, Message.SentStatus ss) {
        if (ss == Message.SentStatus.SENDING) {
            helper.setGone(R.id.ll_send_error_x, false);
            TextView textView = helper.getView(R.id.tv_progress_x);
            textView.setVisibility(View.VISIBLE);
            textView.setText(item.getMessage().getExtra());
        } else if (ss == Message.SentStatus.FAILED) {
            helper.setGone(R.id.tv_progress_x, false);
            helper.setVisible(R.id.ll_send_error_x, true);
            helper.setGone(R.id.pb_send_x, false);
        } else if (ss == Message.SentStatus.SENT) {
            helper.setGone(R.id.ll_send_error_x, false);
            helper.setGone(R.id.tv_progress_x, false);
            helper.setGone(R.id.pb_send_x, false);
        } else if (ss == Message.SentStatus.READ) {
            helper.setGone(R.id.ll_send_error_x, false);
            helper.setGone(R.id.tv_progress_x, false);
            helper.setGone(R.id.pb_send_x, false);
        }
    }

    /**
     * Sent images and GIFs follow the received rules, plus a read-status label. The label is
     * hidden while sending and after a failure. When SENT, a private chat shows a blue "unread"
     * label and a group shows receipt counts. When READ, a private chat shows a grey "read" label.
     * Other conversation types hide the label.
     */
    private void dealSendImageViewStatus(BaseViewHolder helper, SectionMultipleItemChat item, Message.SentStatus ss, Message message, TextView tv_read_status) {
        if (ss == Message.SentStatus.SENDING) {
            helper.setGone(R.id.ll_send_error_x, false);
            TextView textView = helper.getView(R.id.tv_progress_x);
            textView.setVisibility(View.VISIBLE);
            textView.setText(item.getMessage().getExtra());
            tv_read_status.setVisibility(View.GONE);
        } else if (ss == Message.SentStatus.FAILED) {
            helper.setGone(R.id.tv_progress_x, false);
            helper.setVisible(R.id.ll_send_error_x, true);
            helper.setGone(R.id.pb_send_x, false);
            tv_read_status.setVisibility(View.GONE);
        } else if (ss == Message.SentStatus.SENT) {
            helper.setGone(R.id.ll_send_error_x, false);
            helper.setGone(R.id.tv_progress_x, false);
            helper.setGone(R.id.pb_send_x, false);

            if (message.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
                tv_read_status.setVisibility(View.VISIBLE);
                tv_read_status.setTextColor(Utils.getApp().getResources().getColor(R.color.un_read_blue));
                tv_read_status.setText(Utils.getApp().getResources().getString(R.string.un_read_x));
            } else if (message.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                // Tapping the group status opens the receipt detail page only while the label
                // contains "未读" (unread). The counts leave out the sender: with 10 members in
                // Realm and 3 responders, unReadNum is 10 - 3 - 1 = 6 and allNum is 9.
                tv_read_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long groupSize = ChatRealmUtil.getGroupNum(message.getTargetId(), Realm.getDefaultInstance());
                        int surSize = message.getReadReceiptInfo().getRespondUserIdList().size();
                        if (tv_read_status.getText().toString().contains("未读")) {
                            ARouter.getInstance().build("/chat/GroupReceiptInfoActivity")
                                    .withParcelable("readReceiptInfo", message.getReadReceiptInfo())
                                    .withString("targetId", message.getTargetId())
                                    .withInt("unReadNum", (int) (groupSize - surSize - 1))
                                    .withInt("allNum", (int) (groupSize - 1))
                                    .navigation();
                        }

                    }
                });

                // Group labels appear only for read-receipt messages. With no responders the label
                // shows the all-unread text. With more than one member left after the responders
                // it shows the unread count. With exactly one left, the sender, it shows a grey
                // all-read label. Any other case, such as a member count of 0 from Realm, shows
                // the fixed "receipt message" text. For example, 5 members and 4 responders give 5
                // - 4 = 1, so all read.
                if (message.getReadReceiptInfo() != null && message.getReadReceiptInfo().isReadReceiptMessage()) {
                    tv_read_status.setVisibility(View.VISIBLE);
//                        人未读回执：群里人都未读
//                        群消息已读回执：群里人都已读
//                        不确定回执：群里人其中有一部分已读
                    tv_read_status.setTextColor(Utils.getApp().getResources().getColor(R.color.un_read_blue));
                    if (message.getReadReceiptInfo().getRespondUserIdList().size() == 0) {
                        tv_read_status.setText(Utils.getApp().getResources().getString(R.string.group_all_un_read_x));
                    } else {
                        long groupSize = ChatRealmUtil.getGroupNum(message.getTargetId(), Realm.getDefaultInstance());
                        int surSize = message.getReadReceiptInfo().getRespondUserIdList().size();
                        if (groupSize > 0 && groupSize - surSize > 1) {
                            // The format string receives the member count minus responders minus
                            // the sender; for 8 members and 2 responders that is 5.
                            tv_read_status.setText(String.format(Utils.getApp().getResources().getString(R.string.group_un_read_x), groupSize - surSize - 1));

                        } else if (groupSize > 0 && groupSize - surSize == 1) {
                            tv_read_status.setTextColor(Utils.getApp().getResources().getColor(R.color.have_read_gray));
                            tv_read_status.setText(Utils.getApp().getResources().getString(R.string.group_all_read_x));
                        } else {
                            tv_read_status.setText("回执消息");
                        }
                    }
                } else
                    tv_read_status.setVisibility(View.GONE);

            } else
                tv_read_status.setVisibility(View.GONE);
        } else if (ss == Message.SentStatus.READ) {
            helper.setGone(R.id.ll_send_error_x, false);
            helper.setGone(R.id.tv_progress_x, false);
            helper.setGone(R.id.pb_send_x, false);
            if (message.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
                tv_read_status.setVisibility(View.VISIBLE);
                tv_read_status.setTextColor(Utils.getApp().getResources().getColor(R.color.have_read_gray));
                tv_read_status.setText(Utils.getApp().getResources().getString(R.string.have_read_x));
            } else {
                tv_read_status.setVisibility(View.GONE);
            }
        }
    }

    /**
     * For received videos, SENDING shows the message extra followed by "%" as progress; the other
     * states behave as for images.
     */
    private void dealReceiveVideoStatus(BaseViewHolder helper, Message message, Message.SentStatus ss) {
        if (ss == Message.SentStatus.SENDING) {
            helper.setGone(R.id.ll_send_error_x, false);
            TextView textView = helper.getView(R.id.tv_progress_x);
            textView.setVisibility(View.VISIBLE);
            textView.setText(message.getExtra() + "%");
        } else if (ss == Message.SentStatus.FAILED) {
            helper.setGone(R.id.tv_progress_x, false);
            helper.setVisible(R.id.ll_send_error_x, true);
            helper.setGone(R.id.pb_send_x, false);
        } else if (ss == Message.SentStatus.SENT) {
            helper.setGone(R.id.ll_send_error_x, false);
            helper.setGone(R.id.tv_progress_x, false);
            helper.setGone(R.id.pb_send_x, false);
        } else if (ss == Message.SentStatus.READ) {
            helper.setGone(R.id.ll_send_error_x, false);
            helper.setGone(R.id.tv_progress_x, false);
            helper.setGone(R.id.pb_send_x, false);
        }
    }

    /**
     * Sent videos follow the same rules as dealSendImageViewStatus, except that the progress text
     * gets a "%" suffix.
     */
    private void dealSendVideoStatus(BaseViewHolder helper, Message.SentStatus ss, Message message, TextView tv_read_status) {
        if (ss == Message.SentStatus.SENDING) {
            helper.setGone(R.id.ll_send_error_x, false);
            TextView textView = helper.getView(R.id.tv_progress_x);
            textView.setVisibility(View.VISIBLE);
            textView.setText(message.getExtra() + "%");
            tv_read_status.setVisibility(View.GONE);
        } else if (ss == Message.SentStatus.FAILED) {
            helper.setGone(R.id.tv_progress_x, false);
            helper.setVisible(R.id.ll_send_error_x, true);
            helper.setGone(R.id.pb_send_x, false);
            tv_read_status.setVisibility(View.GONE);
        } else if (ss == Message.SentStatus.SENT) {
            helper.setGone(R.id.ll_send_error_x, false);
            helper.setGone(R.id.tv_progress_x, false);
            helper.setGone(R.id.pb_send_x, false);

            if (message.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
                tv_read_status.setVisibility(View.VISIBLE);
                tv_read_status.setTextColor(Utils.getApp().getResources().getColor(R.color.un_read_blue));
                tv_read_status.setText(Utils.getApp().getResources().getString(R.string.un_read_x));
            } else if (message.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                // Same group receipt tap handling as for sent images.
                tv_read_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long groupSize = ChatRealmUtil.getGroupNum(message.getTargetId(), Realm.getDefaultInstance());
                        int surSize = message.getReadReceiptInfo().getRespondUserIdList().size();
                        if (tv_read_status.getText().toString().contains("未读")) {
                            ARouter.getInstance().build("/chat/GroupReceiptInfoActivity")
                                    .withParcelable("readReceiptInfo", message.getReadReceiptInfo())
                                    .withString("targetId", message.getTargetId())
                                    .withInt("unReadNum", (int) (groupSize - surSize - 1))
                                    .withInt("allNum", (int) (groupSize - 1))
                                    .navigation();
                        }

                    }
                });

                if (message.getReadReceiptInfo() != null && message.getReadReceiptInfo().isReadReceiptMessage()) {
                    tv_read_status.setVisibility(View.VISIBLE);
//                        人未读回执：群里人都未读
//                        群消息已读回执：群里人都已读
//                        不确定回执：群里人其中有一部分已读
                    tv_read_status.setTextColor(Utils.getApp().getResources().getColor(R.color.un_read_blue));
                    if (message.getReadReceiptInfo().getRespondUserIdList().size() == 0) {
                        tv_read_status.setText(Utils.getApp().getResources().getString(R.string.group_all_un_read_x));
                    } else {
                        long groupSize = ChatRealmUtil.getGroupNum(message.getTargetId(), Realm.getDefaultInstance());
                        int surSize = message.getReadReceiptInfo().getRespondUserIdList().size();
                        if (groupSize > 0 && groupSize - surSize > 1) {
                            tv_read_status.setText(String.format(Utils.getApp().getResources().getString(R.string.group_un_read_x), groupSize - surSize - 1));

                        } else if (groupSize > 0 && groupSize - surSize == 1) {
                            tv_read_status.setTextColor(Utils.getApp().getResources().getColor(R.color.have_read_gray));
                            tv_read_status.setText(Utils.getApp().getResources().getString(R.string.group_all_read_x));
                        } else {
                            tv_read_status.setText("回执消息");
                        }
                    }
                } else
                    tv_read_status.setVisibility(View.GONE);

            } else
                tv_read_status.setVisibility(View.GONE);
        } else if (ss == Message.SentStatus.READ) {
            helper.setGone(R.id.ll_send_error_x, false);
            helper.setGone(R.id.tv_progress_x, false);
            helper.setGone(R.id.pb_send_x, false);
            if (message.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
                tv_read_status.setVisibility(View.VISIBLE);
                tv_read_status.setTextColor(Utils.getApp().getResources().getColor(R.color.have_read_gray));
                tv_read_status.setText(Utils.getApp().getResources().getString(R.string.have_read_x));
            } else {
                tv_read_status.setVisibility(View.GONE);
            }
        }
    }

    /**
     * For plain received rows, the progress bar shows only while SENDING and the error area only
     * when FAILED.
     */
    private void dealReceiveViewStatus(BaseViewHolder helper, Message.SentStatus ss) {
        if (ss == Message.SentStatus.SENDING) {
            helper.setVisible(R.id.pb_send_x, true);
            helper.setGone(R.id.ll_send_error_x, false);
        } else if (ss == Message.SentStatus.FAILED) {
            helper.setGone(R.id.pb_send_x, false);
            helper.setVisible(R.id.ll_send_error_x, true);
        } else if (ss == Message.SentStatus.SENT) {
            helper.setGone(R.id.pb_send_x, false);
            helper.setGone(R.id.ll_send_error_x, false);
        } else if (ss == Message.SentStatus.READ) {
            helper.setGone(R.id.pb_send_x, false);
            helper.setGone(R.id.ll_send_error_x, false);
        }
    }

    /**
     * Plain sent rows (text, files, rich content, cards, location and voice) show a progress bar
     * while SENDING and the error area when FAILED. After that they follow the same read-status
     * rules as sent images.
     */
    private void dealSendViewStatus(BaseViewHolder helper, Message.SentStatus ss, Message message, TextView tv_read_status) {
        if (ss == Message.SentStatus.SENDING) {
            // Any exception from these visibility calls, such as one caused by a layout without
            // one of these views, is swallowed so the read-status update that follows still runs.
            try {
                helper.setVisible(R.id.pb_send_x, true);
                helper.setGone(R.id.ll_send_error_x, false);
            } catch (Exception e) {
            }
            tv_read_status.setVisibility(View.GONE);
        } else if (ss == Message.SentStatus.FAILED) {
            try {
                helper.setGone(R.id.pb_send_x, false);
                helper.setVisible(R.id.ll_send_error_x, true);
            } catch (Exception e) {
            }
            tv_read_status.setVisibility(View.GONE);
        } else if (ss == Message.SentStatus.SENT) {
            try {
                helper.setGone(R.id.ll_send_error_x, false);
                helper.setGone(R.id.pb_send_x, false);
            } catch (Exception e) {
            }

            if (message.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
                tv_read_status.setVisibility(View.VISIBLE);
                tv_read_status.setTextColor(Utils.getApp().getResources().getColor(R.color.un_read_blue));
                tv_read_status.setText(Utils.getApp().getResources().getString(R.string.un_read_x));
            } else if (message.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                // Same group receipt tap handling as for sent images, recomputing the counts at
                // the moment of the tap.
                tv_read_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long groupSize = ChatRealmUtil.getGroupNum(message.getTargetId(), Realm.getDefaultInstance());
                        int surSize = message.getReadReceiptInfo().getRespondUserIdList().size();
                        if (tv_read_status.getText().toString().contains("未读")) {
                            ARouter.getInstance().build("/chat/GroupReceiptInfoActivity")
                                    .withParcelable("readReceiptInfo", message.getReadReceiptInfo())
                                    .withString("targetId", message.getTargetId())
                                    .withInt("unReadNum", (int) (groupSize - surSize - 1))
                                    .withInt("allNum", (int) (groupSize - 1))
                                    .navigation();
                        }

                    }
                });

                if (message.getReadReceiptInfo() != null && message.getReadReceiptInfo().isReadReceiptMessage()) {
                    tv_read_status.setVisibility(View.VISIBLE);
                    tv_read_status.setTextColor(Utils.getApp().getResources().getColor(R.color.un_read_blue));
                    if (message.getReadReceiptInfo().getRespondUserIdList().size() == 0) {
                        tv_read_status.setText(Utils.getApp().getResources().getString(R.string.group_all_un_read_x));
                    } else {
                        long groupSize = ChatRealmUtil.getGroupNum(message.getTargetId(), Realm.getDefaultInstance());
                        int surSize = message.getReadReceiptInfo().getRespondUserIdList().size();
                        if (groupSize > 0 && groupSize - surSize > 1) {
                            tv_read_status.setText(String.format(Utils.getApp().getResources().getString(R.string.group_un_read_x), groupSize - surSize - 1));

                        } else if (groupSize > 0 && groupSize - surSize == 1) {
                            tv_read_status.setTextColor(Utils.getApp().getResources().getColor(R.color.have_read_gray));
                            tv_read_status.setText(Utils.getApp().getResources().getString(R.string.group_all_read_x));
                        } else {
                            tv_read_status.setText("回执消息");
                        }
                    }
                } else
                    tv_read_status.setVisibility(View.GONE);

            } else
                tv_read_status.setVisibility(View.GONE);
        } else if (ss == Message.SentStatus.READ) {
            try {
                helper.setGone(R.id.pb_send_x, false);
                helper.setGone(R.id.ll_send_error_x, false);
            } catch (Exception e) {
            }
            if (message.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
                tv_read_status.setVisibility(View.VISIBLE);
                tv_read_status.setTextColor(Utils.getApp().getResources().getColor(R.color.have_read_gray));
                tv_read_status.setText(Utils.getApp().getResources().getString(R.string.have_read_x));
            } else {
                tv_read_status.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Countdown listener for burn-after-reading messages, handed to DestructManager. It holds the
     * row only through a WeakReference, so a pending countdown does not keep a recycled or
     * destroyed row alive. Once the row has been collected, ticks do nothing.
     */
    private static class DestructListener implements RongIMClient.DestructCountDownTimerListener {
        private WeakReference<BaseViewHolder> mHolder;
        private Message message;

        public DestructListener(BaseViewHolder holder, Message message) {
            mHolder = new WeakReference<>(holder);
            this.message = message;
        }


        @Override
        public void onTick(long millisUntilFinished, String messageId) {
            // Ticks for any other message id are ignored.
            if (message.getUId().equals(messageId)) {
                BaseViewHolder holder = mHolder.get();
                if (holder != null) {
                    if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                        holder.getView(R.id.receiverFireText).setVisibility(View.VISIBLE);
                        // The remaining value is shown with an "s" suffix and never below 1, so a
                        // tick of 0 reads "1s".
                        String tip = String.valueOf(Math.max(millisUntilFinished, 1));

                        String timerText = tip + "s";
                        ((TextView) holder.getView(R.id.receiverFireText)).setText(timerText);
                    } else if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                        // Own messages never show the countdown text.
                        holder.getView(R.id.receiverFireText).setVisibility(View.GONE);
                    }

                }
            }
        }

        @Override
        public void onStop(String messageId) {
            if (message.getUId().equals(messageId)) {
                // Stopping only logs the message id.
                Logger.d("ChatAdapter1548" + messageId);
            }
        }

        /**
         * Replaces the row that later ticks update, again held weakly.
         */
        public void setHolder(BaseViewHolder holder) {
            mHolder = new WeakReference<>(holder);
        }

        /**
         * Replaces the message whose UId later ticks and stops are matched against.
         */
        public void setUIMessage(Message message) {
            this.message = message;
        }

    }

}
