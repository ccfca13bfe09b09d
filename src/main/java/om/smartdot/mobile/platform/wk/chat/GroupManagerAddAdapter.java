/*
 * Binds one group member per row: the name, a checkbox whose drawable follows the member's manager
 * flag and isCheck, and an avatar fetched through Glide with an access_token header. Before each
 * avatar load it reads the cached token and its smartlastTime from SPUtils. If that time is not
 * ahead of now, it asks Api for a new token, saves the token and expires_in under the same keys,
 * and loads the avatar only if the row still shows the same member.
 */
package om.smartdot.mobile.platform.wk.chat;

import om.smartdot.mobile.platform.wk.BuildConfig;

import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Rows are GroupUserInfo items, and the caller supplies the row layout id.
 */
public class GroupManagerAddAdapter  extends BaseQuickAdapter<GroupUserInfo, BaseViewHolder> {
    public GroupManagerAddAdapter(int layoutResId, @Nullable List<GroupUserInfo> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(@NonNull BaseViewHolder helper, GroupUserInfo item) {
        helper.setText(R.id.tv_name, item.trueName);
        AvatarImageView avatar = helper.getView(R.id.avatar);
        // RecyclerView reuses row views, so the tag records which item this avatar currently
        // belongs to. The token callbacks compare it with item so a late reply never draws into a
        // row rebound to another member.
        avatar.setTag(R.id.avatar, item);
        CheckBox checkBox = helper.getView(R.id.cb_check);
        // A member whose getManager() is 1 gets its own drawable, and setChecked is not called for
        // that row here.
        if (1==item.getManager()){
            checkBox.setButtonDrawable(R.mipmap.address_dischecked_l);
        }else {
            if (item.isCheck) {
                checkBox.setButtonDrawable(R.mipmap.address_checked_l);
                checkBox.setChecked(true);
            } else {
                checkBox.setButtonDrawable(R.mipmap.address_unchecked_l);
                checkBox.setChecked(false);
            }
        }
        // The token defaults to "0" when none is cached.
        String token = SPUtils.getInstance(Constans.SP_NAME)
                .getString(Constans.Cache_Token, "0");
        // With nothing stored, the default 0 is never ahead of the clock, so the first bind always
        // takes the refresh branch.
        long lastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0L);
        // The cached token is used as is only while the stored smartlastTime is greater than
        // System.currentTimeMillis().
        if (lastTime>System.currentTimeMillis()) {
            dealGroupInfoAvatar(item,avatar,token);
        }else {
            RetrofitManager.getInstance().createReq(Api.class)
                    .getTokenRetrofit(token)
                    .enqueue(new Callback<RefreshEntry>() {
                        @Override
                        public void onResponse(@NotNull Call<RefreshEntry> call, @NotNull Response<RefreshEntry> response) {
                            // Only a body with code "000000" counts as a new token. Its token and
                            // expires_in overwrite the shared cache keys that the presenters below
                            // also read.
                            if (response.body() != null && "000000".equals(response.body().getCode())){
                                SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, response.body().getAccess_token());
                                SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", response.body().getExpires_in());
                                if (avatar.getTag(R.id.avatar) == item) dealGroupInfoAvatar(item,avatar,response.body().getAccess_token());
                            }else if (avatar.getTag(R.id.avatar) == item) {
                                dealGroupInfoAvatar(item,avatar,token);
                            }

                        }

                        @Override
                        public void onFailure(@NotNull Call<RefreshEntry> call, Throwable t) {
                            // A failed refresh call likewise falls back to the token read before
                            // the request.
                            if (avatar.getTag(R.id.avatar) == item) dealGroupInfoAvatar(item,avatar,token);
                        }
                    });
        }
    }
    /**
     * Builds the download URL from BuildConfig.api, the member's userId and version, and sends
     * token as the access_token header. Glide keys its cache on the URL string, so a changed
     * version gives a separate cache entry while the header does not.
     */
    private void dealGroupInfoAvatar(GroupUserInfo info, AvatarImageView avatar, String token) {
        GlideUrl mGlideUrl = new GlideUrl(BuildConfig.api + "api/org/orguser_userhead_download?mid="
                + info.getUserId() + "&version=" + info.getVersion(), new Headers() {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                map.put("access_token", token);
                return map;
            }
        });

        // Until the download finishes, the placeholder is a bitmap that DrawAvatarText makes from
        // the user id and name at size 200.
        Glide.with(mContext).load(mGlideUrl)
                .placeholder(new BitmapDrawable(DrawAvatarText.defaultAvatar(info.getUserId(),
                info.getTrueName(), 200)))
                .into(avatar);
        }
}
