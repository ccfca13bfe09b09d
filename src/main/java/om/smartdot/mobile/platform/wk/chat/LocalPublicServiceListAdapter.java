/*
 * Binds each Conversation to a list row showing a background for pinned state, an unread badge, a
 * time, a title, an avatar, a mention or draft marker and a preview of the latest message. convert
 * fills the row and hands the avatar to dealAvatar. The title comes from a Realm name lookup, with
 * a fallback to a service name parsed from the latest message's JSON extra. dealAvatar loads the
 * avatar through Glide with an access_token header, and first refreshes the token through Retrofit
 * when the cached expiry time in SharedPreferences is not in the future. The avatar view is tagged
 * with the target id so that async callbacks can skip rows that have been rebound to another
 * conversation.
 */
package om.smartdot.mobile.platform.wk.chat;

import om.smartdot.mobile.platform.wk.BuildConfig;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.model.Headers;
import com.chad.library.adapter.base.BaseQuickAdapter;

import io.realm.Realm;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.base.TimeUtil;
import om.smartdot.mobile.platform.wk.chat.emoji.MoonUtils;
import om.smartdot.mobile.platform.wk.model.ForwardFileMessage;
import om.smartdot.mobile.platform.wk.model.LocalNoticeMessage;
import om.smartdot.mobile.platform.wk.model.MyGifMessage;
import om.smartdot.mobile.platform.wk.model.PublicServiceExtraInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 本地公众号列表适配器
 */
public class LocalPublicServiceListAdapter extends BaseQuickAdapter<Conversation, MyViewHolder> {

    public LocalPublicServiceListAdapter(int layoutResId, @Nullable List<Conversation> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(MyViewHolder helper, Conversation item) {
        FrameLayout flRoot = helper.getView(R.id.flRoot);
        TextView tvRecentMessage = helper.getView(R.id.tv_recent_message_x);
        // Both branches set a colour, so a recycled row never keeps the previous conversation's
        // background.
        if (item.isTop()){
            flRoot.setBackgroundColor(ColorUtils.getColor(R.color.bg_itemSelectedWhlite_l));
        }else{
            flRoot.setBackgroundColor(ColorUtils.getColor(R.color.mine_title_x));
        }
        AvatarImageView circleImageView = helper.getView(R.id.cv_avatar_l);
        TextView tvTitle = helper.getView(R.id.tv_recent_nickname_x);
        // The badge is optional on the holder; when it is absent the unread count is simply not
        // shown.
        if (helper.badge != null) {
            helper.badge.setBadgeNumber(item.getUnreadMessageCount());
        }
        // The sent time is used when positive, otherwise the received time; for example sentTime 0
        // and receivedTime 5000 gives 5000.
        long time = item.getSentTime()>0?item.getSentTime():item.getReceivedTime();
        helper.setText(R.id.tv_recent_message_time, TimeUtil.messageTime(time));

        // Digits are stripped after the name is displayed, so a name made only of digits (e.g.
        // "12345") becomes empty and triggers the fallback below, while "abc12" becomes "abc" and
        // the displayed title stays as is. Any exception, including a null name, is swallowed and
        // leaves nickname empty or null, which also leads to the fallback.
        String nickname = "";
        try (Realm realm = Realm.getDefaultInstance()) {
            nickname = ChatRealmUtil.getUserName(item.getTargetId(), realm);
            tvTitle.setText(nickname);
            nickname = nickname.replaceAll("\\d+","");
        }catch (Exception e){
        }
        if (TextUtils.isEmpty(nickname)) {
            MessageContent messageContent = item.getLatestMessage();
            PublicServiceExtraInfo last_bean = null;
            // Only rich, text, file and image messages with a non-empty extra are parsed; other
            // types or malformed JSON leave last_bean null.
            try {
                if (messageContent instanceof RichContentMessage&&!TextUtils.isEmpty(((RichContentMessage)messageContent).getExtra())) {
                    last_bean = GsonUtils.fromJson(((RichContentMessage) messageContent).getExtra(), PublicServiceExtraInfo.class);
                } else if (messageContent instanceof TextMessage&&!TextUtils.isEmpty(((TextMessage)messageContent).getExtra())) {
                    last_bean = GsonUtils.fromJson(((TextMessage) messageContent).getExtra(), PublicServiceExtraInfo.class);
                }else if (messageContent instanceof FileMessage&&!TextUtils.isEmpty(((FileMessage)messageContent).getExtra())) {
                    last_bean = GsonUtils.fromJson(((FileMessage) messageContent).getExtra(), PublicServiceExtraInfo.class);
                } else if (messageContent instanceof ImageMessage&&!TextUtils.isEmpty(((ImageMessage)messageContent).getExtra())) {
                    last_bean = GsonUtils.fromJson(((ImageMessage) messageContent).getExtra(), PublicServiceExtraInfo.class);
                }
            }catch (Exception e){}
            // A service name from the extra takes precedence over the stored name.
            if (last_bean != null) {
                tvTitle.setText(last_bean.getService_no_name());
            }else {
                // The name is fetched again because nickname was digit-stripped above, so a
                // digit-only name such as "12345" is shown unchanged here.
                try (Realm realm = Realm.getDefaultInstance()) {
                    nickname = ChatRealmUtil.getUserName(item.getTargetId(), realm);
                }
                tvTitle.setText(nickname);
            }
        }

        dealAvatar(item,circleImageView);

        TextView tvAtMe = helper.getView(R.id.de_at_me_x);
        if (item.getMentionedCount() > 0 || !TextUtils.isEmpty(item.getDraft())) { // 只有提到我，或者有草稿的才显示标志
            // When a message mentions the user and a draft also exists, the mention label wins.
            if (item.getMentionedCount() > 0) {
                tvAtMe.setText(R.string.de_message_at_me_x);
            } else {
                tvAtMe.setText(R.string.draft_x);
            }
            tvAtMe.setVisibility(View.VISIBLE);
        } else {
            tvAtMe.setVisibility(View.GONE);
        }
        // Only the first matching type sets the preview: text goes through
        // MoonUtils.identifyFaceExpression, media and location types get a bracketed localized
        // label, and forwarded files share the file label.
        if (item.getLatestMessage() instanceof TextMessage) {
            MoonUtils.identifyFaceExpression(mContext, tvRecentMessage, ((TextMessage) item.getLatestMessage()).getContent(), 0);
        } else if (item.getLatestMessage() instanceof ImageMessage) {
            tvRecentMessage.setText("[" + mContext.getResources().getString(R.string.image_x) + "]");
        } else if (item.getLatestMessage() instanceof RichContentMessage) {
            tvRecentMessage.setText(((RichContentMessage) item.getLatestMessage()).getTitle());
        } else if (item.getLatestMessage() instanceof VoiceMessage) {
            tvRecentMessage.setText("[" + mContext.getResources().getString(R.string.voice_x) + "]");
        } else if (item.getLatestMessage() instanceof FileMessage) {
            tvRecentMessage.setText("[" + mContext.getResources().getString(R.string.file_x) + "]");
        } else if (item.getLatestMessage() instanceof MyGifMessage) {
            tvRecentMessage.setText("["+ ((MyGifMessage) item.getLatestMessage()).getEmojiTag() +"]");
        } else if (item.getLatestMessage() instanceof ForwardFileMessage) {
            tvRecentMessage.setText("[" + mContext.getResources().getString(R.string.file_x) + "]");
        }else if (item.getLatestMessage() instanceof LocalNoticeMessage) {
            tvRecentMessage.setText((((LocalNoticeMessage) item.getLatestMessage()).getNotiContent()));
        }else if (item.getLatestMessage() instanceof RecallNotificationMessage) {
            // A recall notice names the operator through the same Realm user-name lookup used for
            // titles.
            try (Realm realm = Realm.getDefaultInstance()) {
                tvRecentMessage.setText(ChatRealmUtil.getUserName(((RecallNotificationMessage) item.getLatestMessage()).getOperatorId(), realm) + "撤回了一条消息");
            }
        }else if (item.getLatestMessage() instanceof LocationMessage) {
            tvRecentMessage.setText("[" + mContext.getResources().getString(R.string.chat_location_x) + "]");
        }else if (item.getLatestMessage() instanceof UnknownMessage) {
            tvRecentMessage.setText("[" + mContext.getResources().getString(R.string.unknown) + "]");
        } else {
            // Any other type, including a null latest message (instanceof is false for null),
            // shows this placeholder.
            tvRecentMessage.setText("暂无消息");
        }
        // This runs after the preview chain, so a draft always replaces the latest-message
        // preview.
        if (!TextUtils.isEmpty(item.getDraft())) {
            MoonUtils.identifyFaceExpression(mContext, tvRecentMessage, item.getDraft(), 0);
        }
    }

    /**
     * 处理头像加载 拼接头像地址
     *
     */
    private void dealAvatar(Conversation item, AvatarImageView circleImageView) {
        // When no token is cached, "0" is sent as the token.
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        // The target id is tagged before any async work, so the Retrofit callbacks can tell
        // whether this view still belongs to the same conversation.
        circleImageView.setTag(R.id.cv_avatar_l, item.getTargetId());
        // The stored value is compared with System.currentTimeMillis, so it acts as an
        // epoch-millisecond expiry; the default 0 means the first load always takes the refresh
        // path.
        long lastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime",0);
        if (lastTime > System.currentTimeMillis()){
            // The avatar URL passes the target id as the filepath query parameter, and the token
            // travels in an access_token header rather than in the URL.
            MyGlideUrl glideUrl = new MyGlideUrl(BuildConfig.api + "api/servicenumber/service_no_download_file?filepath="+item.getTargetId(), new com.bumptech.glide.load.model.Headers() {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put("access_token", token);
                    return hashMap;
                }
            });
            // The default service avatar is shown while loading and on error.
            Glide.with(mContext).load(glideUrl).centerCrop().error(R.mipmap.default_pub_ser_avatar).placeholder(R.mipmap.default_pub_ser_avatar).into(circleImageView);
        }else{ // 刷新token
            // The refresh is asynchronous, so the view may be recycled before a response arrives;
            // each branch below checks the tag before loading.
            RetrofitManager.getInstance().createReq(Api.class).getTokenRetrofit(token).enqueue(new Callback<RefreshEntry>() {
                @Override
                public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {
                    // A non-null body with code "000000" counts as success: the new token and
                    // expiry are stored, then the avatar is requested with the new token.
                    if(response.body() != null && "000000".equals(response.body().getCode())){
                        SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token,response.body().getAccess_token());
                        SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime",response.body().getExpires_in());
                        MyGlideUrl glideUrl = new MyGlideUrl(BuildConfig.api + "api/servicenumber/service_no_download_file?filepath="+item.getTargetId(), new com.bumptech.glide.load.model.Headers() {
                            @Override
                            public Map<String, String> getHeaders() {
                                Map<String, String> hashMap = new HashMap<>();
                                hashMap.put("access_token", response.body().getAccess_token());
                                return hashMap;
                            }
                        });
                        // The new token is stored before this check, so the refresh still takes
                        // effect even when this row has since been rebound.
                        if (!item.getTargetId().equals(circleImageView.getTag(R.id.cv_avatar_l))) {
                            return;
                        }
                        // The application context is used here instead of the adapter's context.
                        Glide.with(Utils.getApp()).load(glideUrl).centerCrop().error(R.mipmap.default_pub_ser_avatar).placeholder(R.mipmap.default_pub_ser_avatar).into(circleImageView);
                    }else {
                        // A rejected refresh still attempts the load with the previously cached
                        // token.
                        if (!item.getTargetId().equals(circleImageView.getTag(R.id.cv_avatar_l))) {
                            return;
                        }
                        MyGlideUrl glideUrl = new MyGlideUrl(BuildConfig.api + "api/servicenumber/service_no_download_file?filepath="+item.getTargetId(), new com.bumptech.glide.load.model.Headers() {
                            @Override
                            public Map<String, String> getHeaders() {
                                Map<String, String> hashMap = new HashMap<>();
                                hashMap.put("access_token", token);
                                return hashMap;
                            }
                        });
                        Glide.with(Utils.getApp()).load(glideUrl).centerCrop().error(R.mipmap.default_pub_ser_avatar).placeholder(R.mipmap.default_pub_ser_avatar).into(circleImageView);
                    }
                }
                @Override
                public void onFailure(Call<RefreshEntry> call, Throwable t) {
                    // A network failure shows only the default avatar, with no request to the
                    // server.
                    if (!item.getTargetId().equals(circleImageView.getTag(R.id.cv_avatar_l))) {
                        return;
                    }
                    Glide.with(Utils.getApp()).load(R.mipmap.default_pub_ser_avatar).centerCrop().into(circleImageView);
                }
            });
        }
    }

}
