/*
 * Renders group members as rows with a name and an avatar. convert sets the name at once and loads
 * the avatar with Glide from the org user-head endpoint, sending the access token as a header.
 * When the cached token's expiry has passed, it first refreshes the token through a Retrofit call
 * and stores the new one. The avatar view's tag ties each asynchronous result to the row that
 * started it, so a recycled view does not receive another member's picture.
 */
package om.smartdot.mobile.platform.wk.chat;

import om.smartdot.mobile.platform.wk.BuildConfig;

import android.graphics.drawable.BitmapDrawable;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.DrawAvatarText;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.model.GroupUserInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupMentionAdapter extends BaseQuickAdapter<GroupUserInfo, BaseViewHolder> {

    public GroupMentionAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupUserInfo item) {
        helper.setText(R.id.tv_name, item.trueName);
        AvatarImageView avatarImageView = helper.getView(R.id.avatar);
        // Tags the view with the item it now shows; the asynchronous callbacks compare this tag by
        // identity before drawing.
        avatarImageView.setTag(R.id.avatar, item);
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        // Same expiry rule as the presenters: only a stored time later than now skips the refresh.
        if (SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0) > System.currentTimeMillis()) {
            dealGroupInfoAvatar(item, avatarImageView, token);
        } else {
            // Each bound row with a stale token starts its own refresh call, so a screen of rows
            // can send several at once.
            RetrofitManager.getInstance().createReq(Api.class).getTokenRetrofit(token).enqueue(new Callback<RefreshEntry>() {
                @Override
                public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {
                    // If the view was rebound to another item while the call ran, current is false
                    // and this item's avatar is not loaded into it.
                    boolean current = avatarImageView.getTag(R.id.avatar) == item;
                    // The new token is stored even when the view has moved on, so later rows reuse
                    // it.
                    if (response.body() != null && "000000".equals(response.body().getCode())) {
                        SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, response.body().getAccess_token());
                        SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", response.body().getExpires_in());
                        if (current) {
                            dealGroupInfoAvatar(item, avatarImageView, response.body().getAccess_token());
                        }
                    } else if (current) {
                        dealGroupInfoAvatar(item, avatarImageView, token);
                    }
                }

                @Override
                public void onFailure(Call<RefreshEntry> call, Throwable t) {
                    // On a network failure the old token is used too, but only if the view still
                    // shows this item.
                    if (avatarImageView.getTag(R.id.avatar) == item) {
                        dealGroupInfoAvatar(item, avatarImageView, token);
                    }
                }
            });
        }
    }

    private void dealGroupInfoAvatar(GroupUserInfo item, AvatarImageView avatarImageView, String token) {
        // mid and version are query parameters, so a new version yields a different URL and
        // therefore a different Glide cache key.
        GlideUrl glideUrl = new GlideUrl(BuildConfig.api + "api/org/orguser_userhead_download?mid=" + item.getUserId() + "&version=" + item.getVersion(), new Headers() {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> header = new HashMap<String, String>();
                header.put("access_token", token);
                return header;
            }
        });

        Glide.with(mContext)
                .load(glideUrl)
                .placeholder(new BitmapDrawable(DrawAvatarText.defaultAvatar(item.getUserId(), item.getTrueName(), 200)))
                .into(avatarImageView);
    }
}
