/*
 * Fills the member grid of a group settings screen. Items whose manager value is 1000 or 1001 are
 * the add and remove buttons: they get a "+" or "-" text avatar and an empty name, and they return
 * before any network image load. Other items show the member's real name. After a token arrives,
 * Glide loads the avatar from the server with that token sent as an access_token header, showing a
 * drawn default avatar until the load finishes.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.Nullable;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.DrawAvatarText;
import om.smartdot.mobile.platform.wk.base.SmartDotApplication;
import om.smartdot.mobile.platform.wk.base.TokenUtil;
import om.smartdot.mobile.platform.wk.model.GroupUserInfo;

/**
 * 聊天设置页的成员格子：头像和姓名；成员类型 1000、1001 的两格是"加人"（+）和"减人"（-）按钮
 */
public class GroupChatSetttingAdapter extends BaseQuickAdapter<GroupUserInfo, BaseViewHolder> {

    /**
     * The list is untyped, so the compiler does not check that it holds GroupUserInfo items.
     */
    public GroupChatSetttingAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupUserInfo item) {
        AvatarImageView avatar = helper.getView(R.id.avatar);
        if (item.getManager() == 1000 || item.getManager() == 1001) {
            String sign = item.getManager() == 1000 ? "+" : "-";
            // The sign doubles as the colour seed, so each button keeps the same colour on every
            // bind.
            avatar.setTextAndColorSeed(sign, sign);
            helper.setText(R.id.tv_name, "");
            return;
        }
        helper.setText(R.id.tv_name, item.getTrueName());
        // The image URL includes the member id and avatar version, so a new version yields a new
        // Glide cache key and the fresh image loads. The header token is not part of that key.
        TokenUtil.getToken((success, token) -> Glide.with(mContext)
                .load(new GlideUrl(SmartDotApplication.getServerBase() + "admin_api/api/org/orguser_userhead_download?mid="
                        + item.getUserId() + "&version=" + item.getVersion(),
                        new LazyHeaders.Builder().addHeader("access_token", token).build()))
                .placeholder(new BitmapDrawable(mContext.getResources(), DrawAvatarText.defaultAvatar(item.getUserId(), item.getTrueName(), 200)))
                .into(avatar));
    }
}
