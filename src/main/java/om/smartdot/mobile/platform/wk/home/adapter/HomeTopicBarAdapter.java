/*
 * Binds quick topic bar entries as an icon and a name, and resolves relative icon paths against
 * the configured API address. Icons load with an access_token header. When the stored expiry is
 * not greater than the current time, the token is refreshed first, and the new token and expiry
 * are stored under the keys shared with the other home adapters. The resolved URL is tagged on the
 * icon view so that late callbacks can tell whether the view still belongs to this entry.
 */
package om.smartdot.mobile.platform.wk.home.adapter;

import om.smartdot.mobile.platform.wk.BuildConfig;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.home.entry.QuickTopicBarInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeTopicBarAdapter extends BaseQuickAdapter<QuickTopicBarInfo, BaseViewHolder> {

    public HomeTopicBarAdapter(int layoutResId, @Nullable List<QuickTopicBarInfo> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(@NonNull BaseViewHolder helper, QuickTopicBarInfo item) {
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(16)).override(102, 102);
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        long lastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
        String imageUrl;
        // Addresses starting with "http", which also matches "https", are used unchanged.
        if (item.getQuick_topic_bar_icon().startsWith("http")) {
            imageUrl = item.getQuick_topic_bar_icon();
        } else {
            // Keeps everything before the first "admin_api/": an api of "base/admin_api/rest/" and
            // an icon of "icons/a.png" give "base/icons/a.png". If the marker is absent, split
            // returns the whole api string, which then becomes the prefix.
            imageUrl = BuildConfig.api.split("admin_api/")[0] + item.getQuick_topic_bar_icon();
        }
        ImageView iconView = helper.getView(R.id.iv_work_app_l);
        // The tag uses the view id as its key, and rebinding a recycled view overwrites it, so it
        // always holds the URL of the entry the view currently shows.
        iconView.setTag(R.id.iv_work_app_l, imageUrl);
        // With no stored expiry lastTime is 0, so the first bind always refreshes.
        if (lastTime > System.currentTimeMillis()) {
            Logger.i("9999999999999");
            Glide.with(mContext).load(new GlideUrl(imageUrl, new Headers() {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> map = new HashMap<>();
                    map.put("access_token", token);
                    return map;
                }
            }))
                    .skipMemoryCache(true)
                    .centerCrop()
                    .placeholder(R.mipmap.app_icon_l)
                    .error(R.mipmap.app_icon_l)
                    .apply(options)
                    .into((ImageView) helper.getView(R.id.iv_work_app_l));
        } else {
            RetrofitManager.getInstance().createReq(Api.class).getTokenRetrofit(token).enqueue(
                    new Callback<RefreshEntry>() {
                        @Override
                        public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {
                            // On an HTTP error or an empty body nothing is stored and the icon is
                            // left as it is.
                            if (!response.isSuccessful() || response.body() == null) {
                                return;
                            }
                            // The token and expiry are stored before the tag check, so they are
                            // kept even when this view now shows another entry.
                            SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, response.body().getAccess_token());
                            SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime",response.body().getExpires_in());
                            // A recycled view carries another entry's URL tag, and loading here
                            // would put this entry's icon in the wrong row.
                            if (!imageUrl.equals(iconView.getTag(R.id.iv_work_app_l))) {
                                return;
                            }
                            Glide.with(mContext)
                                    .load(new GlideUrl(imageUrl, new Headers() {
                                        @Override
                                        public Map<String, String> getHeaders() {
                                            Map<String, String> map = new HashMap<>();
                                            map.put("access_token", response.body().getAccess_token());
                                            return map;
                                        }
                                    }))
                                    .skipMemoryCache(true)
                                    .centerCrop()
                                    .placeholder(R.mipmap.app_icon_l)
                                    .error(R.mipmap.app_icon_l)
                                    .apply(options)
                                    .into((ImageView) helper.getView(R.id.iv_work_app_l));
                        }

                        @Override
                        public void onFailure(Call<RefreshEntry> call, Throwable t) {
                            // The default icon is shown only while the view still belongs to this
                            // entry.
                            if (imageUrl.equals(iconView.getTag(R.id.iv_work_app_l))) {
                                Glide.with(mContext).load(R.mipmap.app_icon_l).apply(options).into(iconView);
                            }
                        }
                    }
            );
        }
        // The name is set at once, whatever happens with the icon.
        helper.setText(R.id.tv_work_app_name_l, item.getQuick_topic_bar_name());
    }
}
