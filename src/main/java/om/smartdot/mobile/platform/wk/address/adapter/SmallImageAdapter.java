/*
 * Binds each UserEntry row to an AvatarImageView. It first draws a text avatar from the person's
 * name, then loads the head picture from the server with Glide. The access token and its expiry
 * are read from shared preferences. When the stored expiry is still in the future, the picture is
 * requested at once; otherwise the token is refreshed through Retrofit, saved back, and the
 * picture is loaded afterwards. The view tag holds the bound item, so a late reply for a reused
 * row is dropped.
 */
package om.smartdot.mobile.platform.wk.address.adapter;

import om.smartdot.mobile.platform.wk.BuildConfig;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SmallImageAdapter extends BaseQuickAdapter<UserEntry, BaseViewHolder> {


    public SmallImageAdapter(int layoutResId, @Nullable List<UserEntry> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, UserEntry item) {
        // Digits are stripped and only the last two characters are kept as avatar text, e.g. "Wang
        // Xiaoming2" becomes "Wang Xiaoming" and then "ng"; a name of two characters or fewer is
        // used whole.
        String iconName=item.getTrueName().replaceAll("\\d+","");
        if(iconName.length()>2) {
            iconName =iconName.substring(iconName.length() - 2);
        }
        String mToken = (String) SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");//获取原有的token
        // Compared directly against System.currentTimeMillis(). It defaults to 0, so when nothing
        // is stored the refresh branch is taken.
        long lastMills = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0L);
        AvatarImageView imageView = helper.getView(R.id.iv_small_iamge_l);
        imageView.setTextAndColorSeed(iconName, iconName);//使用往下没头像就使用此头像
        // Keyed by the view id, the tag records which item this recycled view currently shows; the
        // callbacks compare it by identity before loading.
        imageView.setTag(R.id.iv_small_iamge_l, item);
        if(lastMills > System.currentTimeMillis()){
            // The version parameter changes the URL when the avatar changes, so Glide's URL-keyed
            // cache does not return an older picture.
            GlideUrl url=new GlideUrl(BuildConfig.api + "api/org/orguser_userhead_download?mid=" + item.getMId() + "&version=" + item.getUpVersion(), new Headers() {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("access_token",mToken);
                    return headers;
                }
            });
            ((RequestBuilder) BaseUtils.displayImage(mContext,url).centerCrop()).into(imageView);
        }else {
            // Each row bound while the stored time is not in the future starts its own refresh
            // call. Retrofit delivers the reply on the Android main thread, so the view can be
            // touched inside it.
            RetrofitManager.getInstance().createReq(Api.class).getTokenRetrofit(mToken).enqueue(new Callback<RefreshEntry>() {
                @Override
                public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {
                    // Only a non-null body whose code equals "000000" counts as a refresh; the
                    // token and expiry are then stored so later binds take the direct branch.
                    if(response.body() != null && "000000".equals(response.body().getCode())) {
                        SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, response.body().getAccess_token());
                        SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", response.body().getExpires_in());
                        // The row may have been rebound to another item while the call was in
                        // flight; loading now would put this picture in someone else's row.
                        if (imageView.getTag(R.id.iv_small_iamge_l) != item) {
                            return;
                        }
                        GlideUrl url=new GlideUrl(BuildConfig.api + "api/org/orguser_userhead_download?mid=" + item.getMId() + "&version=" + item.getUpVersion(), new Headers() {
                            @Override
                            public Map<String, String> getHeaders() {
                                Map<String, String> headers = new HashMap<>();
                                headers.put("access_token",response.body().getAccess_token());
                                return headers;
                            }
                        });
                        ((RequestBuilder) BaseUtils.displayImage(mContext,url).centerCrop()).into(imageView);
                    }else {
                        // When the refresh is not accepted, the same reuse check runs and the
                        // picture is loaded with the old token.
                        if (imageView.getTag(R.id.iv_small_iamge_l) != item) {
                            return;
                        }
                        GlideUrl url=new GlideUrl(BuildConfig.api + "api/org/orguser_userhead_download?mid=" + item.getMId() + "&version=" + item.getUpVersion(), new Headers() {
                            @Override
                            public Map<String, String> getHeaders() {
                                Map<String, String> headers = new HashMap<>();
                                headers.put("access_token",mToken);
                                return headers;
                            }
                        });
                        ((RequestBuilder) BaseUtils.displayImage(mContext,url).centerCrop()).into(imageView);
                    }
                }
                @Override
                public void onFailure(Call<RefreshEntry> call, Throwable t) {
                }
            });
        }
    }
}
