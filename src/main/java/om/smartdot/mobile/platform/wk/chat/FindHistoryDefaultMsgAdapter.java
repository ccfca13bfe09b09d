/*
 * Binds each keyword search hit to a row showing the sender's avatar and name, the message time,
 * and a trimmed snippet with the keyword colored. Each row's container carries its Message as a
 * view tag. One shared click listener reads that tag back, hides the keyboard and opens the chat
 * for the conversation given at construction, positioned by that message's sent time. The avatar
 * is loaded only after TokenUtil returns a token, which goes into the image request's access_token
 * header.
 */
package om.smartdot.mobile.platform.wk.chat;

import om.smartdot.mobile.platform.wk.BuildConfig;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.KeyboardUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.realm.Realm;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.DrawAvatarText;
import om.smartdot.mobile.platform.wk.base.StringUtils;
import om.smartdot.mobile.platform.wk.base.TimeUtil;
import om.smartdot.mobile.platform.wk.base.TokenUtil;
import om.smartdot.mobile.platform.wk.base.UIUtils;
import om.smartdot.mobile.platform.wk.model.ModelWrapper;

public class FindHistoryDefaultMsgAdapter extends BaseQuickAdapter<ModelWrapper<Message>, BaseViewHolder> {

    private final Activity mActivity;
    private final View.OnClickListener onClickListener;

    public FindHistoryDefaultMsgAdapter(Activity activity, String targetId, String chatType) {
        super(R.layout.item_find_history_default_msg, null);
        this.mActivity = activity;
        // Built once and shared by all rows; it relies on convert having set the Message as the
        // clicked view's tag.
        onClickListener = v -> {
            // 隐藏输入法
            KeyboardUtils.hideSoftInput(activity);

            long sentTime = ((Message) v.getTag()).getSentTime();
            // The chat is opened with message_sent_time one millisecond before the hit's sent
            // time, so a sent time of 1000 is passed as 999.
            ARouter.getInstance().build("/chat/ChatActivity")
                    .withString("target_id", targetId)
                    .withString("target_type", chatType)
                    .withLong("message_sent_time", sentTime - 1)
                    .navigation(activity);
        };
    }

    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        return super.getItemView(layoutResId, parent);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder viewHolder, ModelWrapper<Message> wrapper) {
        AvatarImageView ivAvatar = viewHolder.getView(R.id.iv_user_header);
        TextView tvUserName = viewHolder.getView(R.id.tv_user_name);
        TextView tvMessage = viewHolder.getView(R.id.tv_msg);
        TextView tvTime = viewHolder.getView(R.id.tv_time);
        View vgContainer = viewHolder.getView(R.id.vg_container);

        Message message = wrapper.data;
        // Rows are recycled, so the tag and listener are set on every bind to point at the current
        // message.
        vgContainer.setTag(message);
        vgContainer.setOnClickListener(onClickListener);
        tvTime.setText(TimeUtil.chatTime(message.getSentTime()));
        tvUserName.setText(message.getContent().getUserInfo().getName());
        tvMessage.setText(dealKeyword(wrapper, message.getContent()));

        // The avatar request waits for the token callback; dealGroupInfoAvatar runs with whatever
        // token that callback supplies.
        TokenUtil.getToken((code, token) -> {
            dealGroupInfoAvatar(message, ivAvatar, token);
        });
    }

    /**
     * Returns the first searchable word that contains the keyword, ignoring case, with the match
     * colored. It returns an empty string when the content has no searchable word list, and null
     * when no word matches.
     */
    private CharSequence dealKeyword(ModelWrapper<Message> wrapper, MessageContent content) {
        SpannableStringBuilder span = null;
        String keyword = wrapper.tag;
        int index = -1;

        List<String> list = content.getSearchableWord();
        if (list != null) {
            for (String s : list) {
                index = StringUtils.indexOfIgnoreCase(s, wrapper.tag);
                if (index >= 0) {
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(0xff3295f9);
                    span = new SpannableStringBuilder(s);
                    span.setSpan(redSpan, index, index + keyword.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
                }
            }
        } else {
            return "";
        }

        // Only matches starting past index 16 are trimmed. The kept window is 16 characters
        // starting 8 before the match, shifted left when the word ends within 8 characters.
        // Example: length 40 and index 20 give start 12; 12 characters are deleted, the rest is
        // cut to 16, and an ellipsis is added at both ends. Length 22 and index 18 give end 26,
        // which exceeds 22, so start becomes 6; 16 characters remain, with a leading ellipsis
        // only.
        if (span != null && index > 16) {
            int len = span.length();
            int start = index - 8;
            int end = index + 8;
            if (end > len) {
                start = len - 16;
            }

            if (start > 0) {
                span.delete(0, start);
            }

            if (span.length() > 16) {
                span.delete(16, span.length());
                span.append("…");
            }
            if (start > 0) {
                span.insert(0, "…");
            }
        }

        return span;
    }

    private void dealGroupInfoAvatar(Message messageInfo, AvatarImageView imageView, String token) {
        // The sender's last avatar version from Realm goes into the URL, so a new version changes
        // the URL Glide requests.
        Long version = ChatRealmUtil.getAvatarLastVersion(messageInfo.getSenderUserId(), Realm.getDefaultInstance());
        String imgUrl = BuildConfig.api + "api/org/orguser_userhead_download?mid=" + messageInfo.getSenderUserId() + "&version=" + version;
        // GlideUrl supplies the access_token header with each request for this URL.
        GlideUrl o = new GlideUrl(imgUrl, () -> {
            Map<String, String> headers = new HashMap<>();
            headers.put("access_token", token);
            return headers;
        });

        // Loading is skipped when UIUtils.isDestroy reports the activity destroyed, because
        // Glide.with rejects a destroyed activity and the token callback can arrive late.
        if (!UIUtils.isDestroy(mActivity)) {
            String userId = messageInfo.getSenderUserId();
            String userName = messageInfo.getContent().getUserInfo().getName();
            Glide.with(mActivity).load(o)
                    .placeholder(new BitmapDrawable(DrawAvatarText.defaultAvatar(userId, userName, 200)))
                    .into((imageView));
        }
    }
}
