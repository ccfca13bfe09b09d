/*
 * Binds group members for a removal list: the name, a check box driven by isCheck, and a
 * token-authenticated avatar loaded with Glide. The token flow matches the transfer list: the
 * cached token is used while its stored time is after now, otherwise a refresh runs first and its
 * result is saved for later rows. Each avatar view is tagged with its item, so a refresh reply
 * that arrives after the row was reused for another member does not overwrite it.
 */
package om.smartdot.mobile.platform.wk.chat;

import om.smartdot.mobile.platform.wk.BuildConfig;

import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;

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

public class GroupUserRemoveAdapter extends BaseQuickAdapter<GroupUserInfo, BaseViewHolder> {

    /**
     * The raw List is unchecked; its elements must be GroupUserInfo, or convert fails with a cast
     * error.
     */
    public GroupUserRemoveAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupUserInfo item) {
        helper.setText(R.id.tv_name, item.trueName);
        AvatarImageView avatarView = helper.getView(R.id.avatar);
        CheckBox cb=helper.getView(R.id.cb_check);
        // Both branches set the drawable and state fully, since a recycled row carries the last
        // item's check state.
        if(item.isCheck){
            cb.setButtonDrawable(R.mipmap.address_checked_l);
            cb.setChecked(true);
        }else{
            cb.setButtonDrawable(R.mipmap.address_unchecked_l);
            cb.setChecked(false);
        }
        // With no cached value the time defaults to 0, so the refresh branch runs.
        String tokenCache = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        long lastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
        long currentTime = System.currentTimeMillis();
        // The tag is set before the async request, so the callbacks can tell whether this row
        // still shows item.
        avatarView.setTag(R.id.avatar, item);
        if (lastTime > currentTime) {
            dealGroupInfoAvatar(item, avatarView, tokenCache);
        } else {
            // The refresh happens per row, so several rows bound while the token is stale each
            // send their own request.
            RetrofitManager.getInstance().createReq(Api.class).getTokenRetrofit(tokenCache).enqueue(new Callback<RefreshEntry>() {
                @Override
                public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {
                    boolean current = avatarView.getTag(R.id.avatar) == item;
                    // Only code "000000" replaces the cached token and time; otherwise the row
                    // still loads with the old token.
                    if (response.body() != null && "000000".equals(response.body().getCode())) {
                        SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, response.body().getAccess_token());
                        SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", response.body().getExpires_in()); // 有效时间
                        if (current) {
                            dealGroupInfoAvatar(item, avatarView, response.body().getAccess_token());
                        }
                    } else if (current) {
                        dealGroupInfoAvatar(item, avatarView, tokenCache);
                    }
                }
                @Override
                public void onFailure(Call<RefreshEntry> call, Throwable t) {
                    // A network failure also falls back to the old token, but only if the row
                    // still holds item.
                    if (avatarView.getTag(R.id.avatar) == item) {
                        dealGroupInfoAvatar(item, avatarView, tokenCache);
                    }
                }
            });
        }
    }

    private void dealGroupInfoAvatar(GroupUserInfo userInfo, AvatarImageView avatarView, String token) {
        // The version parameter changes the URL, and so Glide's cache key, when the head image
        // changes; the token travels in an access_token header, not in the URL.
        GlideUrl avatarImg = new GlideUrl(BuildConfig.api + "api/org/orguser_userhead_download?mid=" + userInfo.getUserId() + "&version=" + userInfo.getVersion(), new Headers() {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> header = new HashMap<>();
                header.put("access_token", token);
                return header;
            }
        });
        // mContext comes from BaseQuickAdapter; the placeholder built from id and name at size 200
        // shows while the image loads.
        Glide.with(mContext)
                .load(avatarImg)
                .placeholder(new BitmapDrawable(DrawAvatarText.defaultAvatar(userInfo.getUserId(),userInfo.getTrueName(), 200)))
                .into(avatarView);
    }

}
