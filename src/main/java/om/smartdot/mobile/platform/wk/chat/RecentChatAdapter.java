/*
 * Binds each row of the recent-conversation list, turning one Conversation into a pinned-aware
 * background, an unread badge, a title, a text or image avatar, a time and a one-line preview of
 * the latest message. Private and group rows load avatars through Glide with an access token read
 * from SPUtils; when the stored expiry time has passed, the token is refreshed first, and the new
 * token and expiry are written back before loading. Because those refreshes and the system-row
 * lookup finish asynchronously, callbacks check the avatar view's tag so that a recycled row is
 * not drawn with another conversation's avatar. getNameFromNet and dealNameFromNet follow the same
 * refresh-then-request order to fetch and cache a user's name.
 */
package om.smartdot.mobile.platform.wk.chat;

import om.smartdot.mobile.platform.wk.BuildConfig;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.Headers;
import com.chad.library.adapter.base.BaseQuickAdapter;

import io.realm.Realm;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.message.CallSTerminateMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.address.entry.UserEntry;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.BaseUtils;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.base.TimeUtil;
import om.smartdot.mobile.platform.wk.chat.emoji.MoonUtils;
import om.smartdot.mobile.platform.wk.model.ForwardFileMessage;
import om.smartdot.mobile.platform.wk.model.LocalNoticeMessage;
import om.smartdot.mobile.platform.wk.model.MyGifMessage;
import om.smartdot.mobile.platform.wk.model.PersonalMessage;
import om.smartdot.mobile.platform.wk.model.User;
import om.smartdot.mobile.platform.wk.model.UserEntryInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecentChatAdapter extends BaseQuickAdapter<Conversation, MyViewHolder> {
    /**
     * Holds the private conversation chosen in the system-row callback; it is reset to null at the
     * start of every successful callback, so it only holds that lookup's latest match.
     */
    Conversation conversation;
    /**
     * Takes the row layout resource and the backing list, both passed straight to
     * BaseQuickAdapter, which calls convert once for each visible row.
     */
    public RecentChatAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }
    /**
     * Fills one row in a fixed order: background, token, type-specific badge, title and avatar,
     * then the time, then the preview and the at-me or draft label. Every field is set on each
     * call, so a recycled holder does not keep values from the row it showed before.
     */
    @Override
    protected void convert(MyViewHolder helper, Conversation item) {
        FrameLayout flRoot = helper.getView(R.id.flRoot);
        TextView tvRecentMessage = helper.getView(R.id.tv_recent_message_x);
        TextView tvRecentMessageStatus = helper.getView(R.id.tv_recent_message_status_x);
        // Pinned conversations get one background color and all others get the other, and one of
        // the two is always set because rows are reused.
        if (item.isTop()) {
            flRoot.setBackgroundColor(ColorUtils.getColor(R.color.bg_itemSelectedWhlite_l));
        } else {
            flRoot.setBackgroundColor(ColorUtils.getColor(R.color.mine_title_x));
        }

        // The token is read once per bind. The default "0" is only a fallback value and is still
        // sent as the header when nothing is stored.
        SPUtils instance = SPUtils.getInstance(Constans.SP_NAME);
        String Token = instance.getString(Constans.Cache_Token, "0");

        AvatarImageView mHeadImage = helper.getView(R.id.cv_avatar_l);
        // Tags the avatar with this row's Conversation object. The refresh callbacks compare
        // against this tag by identity, so a late response is dropped if the holder was rebound to
        // another item in the meantime.
        mHeadImage.setTag(R.id.cv_avatar_l, item);
        TextView tvRecentNickname = helper.getView(R.id.tv_recent_nickname_x);
        if (item.getConversationType() == Conversation.ConversationType.PRIVATE) {
            // The unread count is shown as a number with text size 10 whenever the holder has a
            // badge; private rows never show the status view.
            if (helper.badge != null) {
                helper.badge.setBadgeTextSize(10, true);
                helper.badge.setBadgeNumber(item.getUnreadMessageCount());
            }
            tvRecentMessageStatus.setVisibility(View.INVISIBLE);
            String nickName = "";

            try {
                // The full name is shown as the title before digits are removed. The stripped copy
                // only feeds the text avatar. If the lookup throws, nickName stays empty and the
                // title is left unchanged.
                nickName = ChatRealmUtil.getUserName(item.getTargetId(), Realm.getDefaultInstance());
                tvRecentNickname.setText(nickName);
                nickName = nickName.replaceAll("\\d+","");
            } catch (Exception e) {
            }
            // The avatar version from Realm goes into the download URL's version parameter, and
            // smartlastTime is compared with the current time in milliseconds to decide whether
            // the stored token can be used.
            Long userVersion = ChatRealmUtil.getAvatarLastVersion(item.getTargetId(), Realm.getDefaultInstance());
            long smartlastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
            // The text avatar uses the last two characters of the digit-stripped name. For
            // example, "Alice99" becomes "Alice" and then "ce", and "Bo" is used as is. With no
            // name, the first two characters of the target id are used, which needs an id of at
            // least two characters.
            if (!TextUtils.isEmpty(nickName)) {
                if(nickName.length()>2){
                    nickName=nickName.substring(nickName.length()-2);
                }
                mHeadImage.setTextAndColorSeed(nickName, nickName);
            } else {
                mHeadImage.setTextAndColorSeed(item.getTargetId().substring(0, 2), item.getTargetId().substring(0, 2));
            }

            // Cached token still valid: load directly, otherwise refresh the token first
            if (smartlastTime > System.currentTimeMillis()) {
                // Direct path: the header map returns the token captured at bind time. The image
                // goes into the same view that already shows the text avatar, so the text stays
                // visible until Glide draws over it.
                MyGlideUrl myGlideUrl = new MyGlideUrl(BuildConfig.api + "api/org/orguser_userhead_download?mid=" + item.getTargetId() + "&version=" + userVersion, new Headers() {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> map = new HashMap<>();
                        map.put("access_token", Token);
                        return map;
                    }
                });
                Glide.with(mContext).load(myGlideUrl).skipMemoryCache(false).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(mHeadImage);
            } else {
                // Refresh path: the avatar is only requested after the token call returns. If the
                // call fails, onFailure does nothing and the row keeps its text avatar.
                RetrofitManager.getInstance().createReq(Api.class).getTokenRetrofit(Token).enqueue(new Callback<RefreshEntry>() {
                    @Override
                    public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {
                        // On the success code, the new token and expiry are saved before the
                        // stale-row check. The next bind of any row can then skip the refresh even
                        // if this row was recycled.
                        if (response.body() != null && "000000".equals(response.body().getCode())) {
                            SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, response.body().getAccess_token());
                            SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", response.body().getExpires_in());
                            if (mHeadImage.getTag(R.id.cv_avatar_l) != item) {
                                return;
                            }
                            MyGlideUrl myGlideUrl = new MyGlideUrl(BuildConfig.api + "api/org/orguser_userhead_download?mid=" + item.getTargetId() + "&version=" + userVersion, new Headers() {
                                @Override
                                public Map<String, String> getHeaders() {
                                    Map<String, String> map = new HashMap<>();
                                    // The header reads the refreshed token from the response, not
                                    // the bind-time token, which the store may now have replaced.
                                    map.put("access_token", response.body().getAccess_token());
                                    return map;
                                }
                            });
                            Glide.with(mContext).load(myGlideUrl).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(mHeadImage);

                        } else {
                            // When the refresh does not report success, the avatar is still
                            // requested with the old token after the same stale-row check.
                            if (mHeadImage.getTag(R.id.cv_avatar_l) != item) {
                                return;
                            }
                            MyGlideUrl myGlideUrl = new MyGlideUrl(BuildConfig.api + "api/org/orguser_userhead_download?mid=" + item.getTargetId() + "&version=" + userVersion, new Headers() {
                                @Override
                                public Map<String, String> getHeaders() {
                                    Map<String, String> map = new HashMap<>();
                                    map.put("access_token", Token);
                                    return map;
                                }
                            });
                            Glide.with(mContext).load(myGlideUrl).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(mHeadImage);

                        }
                    }

                    @Override
                    public void onFailure(Call<RefreshEntry> call, Throwable t) {

                    }
                });
            }


        } else if (item.getConversationType() == Conversation.ConversationType.SYSTEM) {
            // System rows show the plain unread count, a fixed title and a fixed mipmap avatar. No
            // network request is made for them.
            if (helper.badge != null) {
                helper.badge.setBadgeTextSize(10, true);
                helper.badge.setBadgeNumber(item.getUnreadMessageCount());
            }
            tvRecentMessageStatus.setVisibility(View.INVISIBLE);
            tvRecentNickname.setText("订阅号消息");
            mHeadImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.address_service));
        } else if (item.getConversationType() == Conversation.ConversationType.GROUP) {
            if (helper.badge != null) {
                // With do-not-disturb set, the status view is shown and the badge shrinks to size
                // 6. A single space is set as badge text when there are unread messages, so a
                // count is never shown. Otherwise the count is set to 0. Normal groups show the
                // count at size 10.
                if (Conversation.ConversationNotificationStatus.DO_NOT_DISTURB.equals(item.getNotificationStatus())) {
                    tvRecentMessageStatus.setVisibility(View.VISIBLE);
                    helper.badge.setBadgeTextSize(6, true);
                    if (item.getUnreadMessageCount() > 0) {
                        helper.badge.setBadgeText(" ");
                    } else {
                        helper.badge.setBadgeNumber(0);
                    }
                } else {
                    helper.badge.setBadgeTextSize(10, true);
                    tvRecentMessageStatus.setVisibility(View.INVISIBLE);
                    helper.badge.setBadgeNumber(item.getUnreadMessageCount());
                }
            }
            String nickName = "";
            try {
                // Same name lookup as for private rows: the title shows the raw group name, and a
                // lookup failure leaves nickName empty.
                nickName = ChatRealmUtil.getGroupName(item.getTargetId(), Realm.getDefaultInstance());
                tvRecentNickname.setText(nickName);
                nickName = nickName.replaceAll("\\d+","");
            } catch (Exception e) {
            }
            int avatarNum = ChatRealmUtil.getGroupAvatarNum(item.getTargetId(), Realm.getDefaultInstance());
            String substring = "";
            if (!TextUtils.isEmpty(nickName) && nickName.length() > 2) {
                substring = nickName.substring(nickName.length() - 2);
            }
            // The default group icon is set first. It is what remains if the token refresh fails,
            // and error(...) falls back to it when the download fails.
            mHeadImage.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.address_group));

            // Same token-expiry check as the private branch, but the URL uses the group id and the
            // avatar number from Realm as its version.
            long smartlastTime1 = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
            if (smartlastTime1 > System.currentTimeMillis()) {
                MyGlideUrl myGlideUrl = new MyGlideUrl(BuildConfig.api + "api/group/group_head_download?groupid=" + item.getTargetId() + "&version=" + avatarNum, new Headers() {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> map = new HashMap<>();
                        map.put("access_token", Token);
                        return map;
                    }
                });

                Glide.with(mContext).load(myGlideUrl).skipMemoryCache(false).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.address_group).into(mHeadImage);
            } else {

                RetrofitManager.getInstance().createReq(Api.class).getTokenRetrofit(Token).enqueue(new Callback<RefreshEntry>() {
                    @Override
                    public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {
                        // Same order as the private refresh: store the new token and expiry, drop
                        // the result if the tag now points at another item, and otherwise load
                        // with the new token. A non-success reply falls back to the bind-time
                        // token.
                        if (response.body() != null && "000000".equals(response.body().getCode())) {
                            SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, response.body().getAccess_token());
                            SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", response.body().getExpires_in());
                            if (mHeadImage.getTag(R.id.cv_avatar_l) != item) {
                                return;
                            }
                            MyGlideUrl myGlideUrl = new MyGlideUrl(BuildConfig.api + "api/group/group_head_download?groupid=" + item.getTargetId() + "&version=" + avatarNum, new Headers() {
                                @Override
                                public Map<String, String> getHeaders() {
                                    Map<String, String> map = new HashMap<>();
                                    map.put("access_token", response.body().getAccess_token());
                                    return map;
                                }
                            });

                            Glide.with(mContext).load(myGlideUrl).skipMemoryCache(false).dontAnimate().centerCrop().error(R.mipmap.address_group).into(mHeadImage);
                        } else {
                            if (mHeadImage.getTag(R.id.cv_avatar_l) != item) {
                                return;
                            }
                            MyGlideUrl myGlideUrl = new MyGlideUrl(BuildConfig.api + "api/group/group_head_download?groupid=" + item.getTargetId() + "&version=" + avatarNum, new Headers() {
                                @Override
                                public Map<String, String> getHeaders() {
                                    Map<String, String> map = new HashMap<>();
                                    map.put("access_token", Token);
                                    return map;
                                }
                            });

                            Glide.with(mContext).load(myGlideUrl).skipMemoryCache(false).dontAnimate().centerCrop().error(R.mipmap.address_group).into(mHeadImage);

                        }
                    }

                    @Override
                    public void onFailure(Call<RefreshEntry> call, Throwable t) {

                    }
                });
            }
        }

        // The sent time is used when it is positive, and the received time otherwise. For example,
        // a sent time of 0 with a received time of 1700 shows 1700.
        helper.setText(R.id.tv_recent_message_time, TimeUtil.messageTime(item.getSentTime() > 0 ? item.getSentTime() : item.getReceivedTime()));



        // Private and group rows share the preview logic. The at-me label wins over the draft
        // label, and the label view is hidden when there is neither.
        if (Conversation.ConversationType.PRIVATE.equals(item.getConversationType()) ||
                Conversation.ConversationType.GROUP.equals(item.getConversationType())) {
            TextView content = helper.getView(R.id.de_at_me_x);
            if (item.getMentionedCount() > 0 || !TextUtils.isEmpty(item.getDraft())) {
                if (item.getMentionedCount() > 0) {
                    content.setText(R.string.de_message_at_me_x);
                } else {
                    content.setText(R.string.draft_x);
                }
                content.setVisibility(View.VISIBLE);
            } else {
                content.setVisibility(View.GONE);
            }

            // The instanceof chain picks the first type that matches, so its order matters. A null
            // latest message fails every instanceof test and can only match the title check, or
            // else the final fallback text.
            if (item.getLatestMessage() instanceof TextMessage) {
                // A self-destructing text with a zero destruct time shows the fixed no-message
                // text. A text with a positive destruct time shows a fixed placeholder instead of
                // its content. Other texts go through MoonUtils so emoji codes are rendered.
                if (item.getLatestMessage().getDestructTime() == 0L && item.getLatestMessage().isDestruct()) {
                    tvRecentMessage.setText("暂无消息");
                } else {
                    MoonUtils.identifyFaceExpression(mContext, tvRecentMessage, ((TextMessage) item.getLatestMessage()).getDestructTime() <= 0L ? ((TextMessage) item.getLatestMessage()).getContent() : "[阅后即焚消息]", 0);
                }
            } else if (item.getLatestMessage() instanceof ImageMessage) {
                tvRecentMessage.setText("[" + mContext.getResources().getString(R.string.image_x) + "]");
            } else if (item.getLatestMessage() instanceof VoiceMessage) {
                tvRecentMessage.setText("[" + mContext.getResources().getString(R.string.voice_x) + "]");
            } else if (item.getLatestMessage() instanceof FileMessage) {
                tvRecentMessage.setText("[" + mContext.getResources().getString(R.string.file_x) + "]");
            } else if (item.getLatestMessage() instanceof ForwardFileMessage) {
                tvRecentMessage.setText("[" + mContext.getResources().getString(R.string.file_x) + "]");
            } else if (item.getLatestMessage() instanceof LocalNoticeMessage) {
                tvRecentMessage.setText(((LocalNoticeMessage) item.getLatestMessage()).getNotiContent());
            } else if (item.getLatestMessage() instanceof RecallNotificationMessage) {
                // Recall notices name the operator. When the operator id matches the current
                // user's id, a fixed second-person word is shown; otherwise the name comes from
                // Realm.
                String nickName = ((RecallNotificationMessage) item.getLatestMessage()).getOperatorId().equals(BaseUtils.getMeInfo().getMId()) ? "你" : ChatRealmUtil.getUserName(((RecallNotificationMessage) item.getLatestMessage()).getOperatorId(), Realm.getDefaultInstance());
                tvRecentMessage.setText(nickName + "撤回了一条消息");
            } else if (item.getLatestMessage() instanceof LocationMessage) {
                tvRecentMessage.setText("[" + mContext.getResources().getString(R.string.chat_location_x) + "]");
            } else if (item.getLatestMessage() instanceof MyGifMessage) {
                tvRecentMessage.setText("[" + ((MyGifMessage) item.getLatestMessage()).getEmojiTag() + "]");
            } else if (item.getLatestMessage() == null && !TextUtils.isEmpty(item.getConversationTitle())) {
                tvRecentMessage.setText(item.getConversationTitle());
            } else if (item.getLatestMessage() instanceof CallSTerminateMessage) {
                CallSTerminateMessage callSTerminateMessage = (CallSTerminateMessage) item.getLatestMessage();
                // Call-end messages show the audio label when the media type is AUDIO. Every other
                // media type shows the video label.
                if (RongCallCommon.CallMediaType.AUDIO.equals(callSTerminateMessage.getMediaType())) {
                    tvRecentMessage.setText("[" + mContext.getResources().getString(R.string.chat_audio_x) + "]");
                } else {
                    tvRecentMessage.setText("[" + mContext.getResources().getString(R.string.chat_video_x) + "]");
                }
            } else if (item.getLatestMessage() instanceof SightMessage) {
                tvRecentMessage.setText("[" + mContext.getResources().getString(R.string.video_x) + "]");
            } else if (item.getLatestMessage() instanceof PersonalMessage) {
                tvRecentMessage.setText("[个人名片]");
            } else if (item.getLatestMessage() instanceof UnknownMessage) {
                tvRecentMessage.setText("[" + mContext.getResources().getString(R.string.unknown) + "]");
            } else {
                tvRecentMessage.setText("暂无消息");
            }
            // A draft replaces the preview built above, but only when there is no mention. This
            // matches the label choice, so a mention never shows draft text.
            if (item.getMentionedCount() < 1 && !TextUtils.isEmpty(item.getDraft()))
                MoonUtils.identifyFaceExpression(mContext, tvRecentMessage, item.getDraft(), 0);
        } else if (Conversation.ConversationType.SYSTEM.equals(item.getConversationType())) {
            TextView content = helper.getView(R.id.de_at_me_x);
            content.setVisibility(View.GONE);
            // A system row with no latest message but a non-empty title builds its preview from
            // private conversations. The preview is filled in asynchronously after convert has
            // returned.
            if (item.getLatestMessage() == null && !TextUtils.isEmpty(item.getConversationTitle())) {
                RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
                    @Override
                    public void onSuccess(List<Conversation> conversations) {
                        // An empty or null list leaves the preview as it was. Otherwise the first
                        // private conversation whose target id is exactly 16 characters long and
                        // has no "@" is chosen, and the loop stops at that first match.
                        if (conversations != null && conversations.size() > 0) {
                            conversation = null;
                            for (int i = 0; i < conversations.size(); i++) {
                                if(conversations.get(i).getTargetId().length() == 16 && !conversations.get(i).getTargetId().contains("@")) {
                                    conversation = conversations.get(i);
                                    break;
                                }
                            }

                            if (conversation != null) {
                                MessageContent messageContent = conversation.getLatestMessage();
                                String targetId1 = conversation.getTargetId();

                                // The preview is the sender's Realm name, a colon, and a summary
                                // of the message. Message types not listed here leave the text
                                // unchanged, and a conversation with no latest message gets the
                                // name followed by the fixed no-message text.
                                if (messageContent != null) {
                                    if (messageContent instanceof TextMessage) {
                                        tvRecentMessage.setText(ChatRealmUtil.getUserName(targetId1, Realm.getDefaultInstance()) + ":" + ((TextMessage) messageContent).getContent());
                                    } else if (messageContent instanceof ImageMessage) {
                                        tvRecentMessage.setText(ChatRealmUtil.getUserName(targetId1, Realm.getDefaultInstance()) + ":[" + mContext.getResources().getString(R.string.image_x) + "]");
                                    } else if (messageContent instanceof VoiceMessage) {
                                        tvRecentMessage.setText(ChatRealmUtil.getUserName(targetId1, Realm.getDefaultInstance()) + ":[" + mContext.getResources().getString(R.string.voice_x) + "]");
                                    } else if (messageContent instanceof FileMessage) {
                                        tvRecentMessage.setText(ChatRealmUtil.getUserName(targetId1, Realm.getDefaultInstance()) + ":[" + mContext.getResources().getString(R.string.file_x) + "]");
                                    } else if (messageContent instanceof RichContentMessage) {
                                        tvRecentMessage.setText(ChatRealmUtil.getUserName(targetId1, Realm.getDefaultInstance()) + ":" + ((RichContentMessage) messageContent).getTitle());
                                    }
                                } else {
                                    tvRecentMessage.setText(ChatRealmUtil.getUserName(targetId1, Realm.getDefaultInstance()) + ":暂无消息");
                                }
                            }else{
                                tvRecentMessage.setText("暂无消息");
                            }
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                }, Conversation.ConversationType.PRIVATE);
            }

            // Only system rows store their adapter position on the root view's tag; other
            // conversation types leave the tag as it was.
            flRoot.setTag(helper.getAdapterPosition());
        }
    }

    /**
     * Fetches and caches a user's name. If the stored expiry is later than now, the given token is
     * used directly. Otherwise the token is refreshed, the new token and expiry are stored, and
     * then the lookup runs with the new token. A non-success reply or a failed call stops here
     * without a lookup.
     */
    private void getNameFromNet(String Token, long smartlastTime, String mid, AvatarImageView mHeadImage, TextView tvRecentNickname) {
        if (smartlastTime > System.currentTimeMillis()) {
            dealNameFromNet(Token, mid, mHeadImage, tvRecentNickname);
        } else {
            RetrofitManager.getInstance().createReq(Api.class).getTokenRetrofit(Token).enqueue(new Callback<RefreshEntry>() {
                @Override
                public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {
                    if (response.body() != null && "000000".equals(response.body().getCode())) {
                        SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, response.body().getAccess_token());
                        SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", response.body().getExpires_in());
                        dealNameFromNet(response.body().getAccess_token(), mid, mHeadImage, tvRecentNickname);
                    }
                }

                @Override
                public void onFailure(Call<RefreshEntry> call, Throwable t) {

                }
            });
        }

    }

    /**
     * Requests the user entry for mid. On the success code, the true name is saved to Realm as a
     * User with that id, so later Realm lookups in convert find it. When the name is not empty, it
     * becomes the title, and its last two characters become the text avatar.
     */
    private void dealNameFromNet(String userToken, String mid, AvatarImageView mHeadImage, TextView tvRecentNickname) {
        RetrofitManager.getInstance().createReq(UserEntryApi.class).getUserEntryInfo(mid, userToken).enqueue(new Callback<UserEntryInfo>() {
            @Override
            public void onResponse(Call<UserEntryInfo> call, Response<UserEntryInfo> response) {
                if ("000000".equals(response.body().getmCode())) {
                    UserEntry userEntry = response.body().getUserEntry();
                    String trueName = userEntry.getTrueName();
                    User friendInfo = new User();
                    friendInfo.setId(mid);
                    friendInfo.setName(userEntry.getTrueName());
                    // The version is set from the new User's own getter, so it keeps whatever
                    // value a new User starts with.
                    friendInfo.setVersion(friendInfo.getVersion());
                    ChatRealmUtil.savaUser(friendInfo, Realm.getDefaultInstance());
                    if (!TextUtils.isEmpty(trueName)) {
                        tvRecentNickname.setText(trueName);
                        if (trueName.length() > 2) {
                            trueName = trueName.substring(trueName.length() - 2);
                        }
                        mHeadImage.setTextAndColorSeed(trueName, trueName);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserEntryInfo> call, Throwable t) {

            }
        });
    }
}
