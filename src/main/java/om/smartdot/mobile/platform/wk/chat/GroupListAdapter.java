/*
 * Adapter that binds each group row: it shows the group name and loads the group avatar from the
 * server with an access_token header. Before loading, it compares the cached token expiry with the
 * current time. A live token is used straight away; otherwise the token is refreshed over the
 * network, the new token and expiry are cached, and the avatar is requested afterwards. Rows are
 * recycled, so each avatar view carries its item as a tag, and async callbacks drop their result
 * when the view has since been bound to another group.
 */
package om.smartdot.mobile.platform.wk.chat;

import om.smartdot.mobile.platform.wk.BuildConfig;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.realm.Realm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.BaseUtils;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.model.GroupInfoBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupListAdapter extends BaseQuickAdapter<GroupInfoBean, BaseViewHolder> {

    public GroupListAdapter(int layoutResId, @Nullable List<GroupInfoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GroupInfoBean item) {
        String groupName = item.getGroupName().replaceAll("\\d+", "");

        String shortName = groupName;
        if (groupName.length() > 2) {
             shortName = groupName.substring(groupName.length() - 2);
        }
        // Token and expiry are read fresh for every row, so a refresh done while binding one row
        // lets later rows use the new token; "0" and 0 are the defaults when nothing is stored,
        // and an expiry of 0 forces a refresh.
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        long smartlastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);

        ((TextView)helper.getView(R.id.tv_group_name_x)).setText(item.getGroupName());
        // The avatar version from Realm goes into the URL's version parameter, so a changed
        // version gives a new URL and therefore a different Glide cache key.
        int groupAvatarNum=ChatRealmUtil.getGroupAvatarNum(item.getGroupId(), Realm.getDefaultInstance());
        AvatarImageView imageView=helper.getView(R.id.avatar_x);
        // The tag marks which item this view currently shows; the callbacks below compare it by
        // identity before touching the view.
        imageView.setTag(R.id.avatar_x, item);

        // The token is still valid, so the avatar loads immediately with the cached token.
        if ( smartlastTime> System.currentTimeMillis()) {
            GlideUrl url = new GlideUrl(BuildConfig.api + "api/group/group_head_download?groupid=" + item.getGroupId()+"&version="+groupAvatarNum,new Headers() {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headerMap = new HashMap<>();
                    headerMap.put("access_token", token);
                    return headerMap;
                }
            });
        BaseUtils.displayImage(mContext,url).centerCrop().error(R.mipmap.address_group)
                .placeholder(R.mipmap.address_group).into(imageView);
        }else {
            RetrofitManager.getInstance().createReq(Api.class).getTokenRetrofit(token).enqueue(new Callback<RefreshEntry>() {
                @Override
                public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {
                    // Success requires a body whose code is "000000"; the new token and its expiry
                    // are cached before the tag check, so they are kept even if the row was
                    // rebound meanwhile.
                    if (response.body() != null && response.body().getCode().equals("000000")) {
                        final String newToken = response.body().getAccess_token();
                        SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, newToken);
                        SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", response.body().getExpires_in());
                        if (imageView.getTag(R.id.avatar_x) != item) {
                            return;
                        }
                        GlideUrl url = new GlideUrl(BuildConfig.api + "api/group/group_head_download?groupid=" + item.getGroupId()+"&version="+groupAvatarNum, new Headers() {

                            @Override
                            public Map<String, String> getHeaders() {
                                Map<String, String> headerMap = new HashMap<>();
                                headerMap.put("access_token", newToken);
                                return headerMap;
                            }
                        });
                        BaseUtils.displayImage(mContext,url).centerCrop().error(R.mipmap.address_group)
                                .placeholder(R.mipmap.address_group).into(imageView);
                    } else {
                        // When the refresh is rejected, the avatar is still tried with the old
                        // token, and the group placeholder is shown if that load fails.
                        if (imageView.getTag(R.id.avatar_x) != item) {
                            return;
                        }
                        GlideUrl url = new GlideUrl(BuildConfig.api + "api/group/group_head_download?groupid=" + item.getGroupId()+"&version="+groupAvatarNum, new Headers() {

                            @Override
                            public Map<String, String> getHeaders() {
                                Map<String, String> headerMap = new HashMap<>();
                                headerMap.put("access_token", token);
                                return headerMap;
                            }
                        });
                        BaseUtils.displayImage(mContext,url).centerCrop().error(R.mipmap.address_group)
                                .placeholder(R.mipmap.address_group).into(imageView);
                    }
                }

                @Override
                public void onFailure(Call<RefreshEntry> call, Throwable t) {
                    if (imageView.getTag(R.id.avatar_x) != item) {
                        return;
                    }
                    // A network failure skips the download and shows the default group image
                    // directly.
                    imageView.setImageResource(R.mipmap.address_group);
                }
            });
        }

    }
}
