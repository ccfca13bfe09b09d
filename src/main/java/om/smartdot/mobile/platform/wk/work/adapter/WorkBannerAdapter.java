/*
 * Fills each BGABanner page's ImageView with its top image, loaded through Glide with an
 * access_token header. Like WorkAdapter, it reads the token and expiry from the same
 * shared-preference keys. It then either loads at once or first fetches a new token and stores it.
 * The expiry is appended to the image URL as a v parameter, so a token refresh changes the URL
 * that Glide keys its cache on and the image is fetched again.
 */
package om.smartdot.mobile.platform.wk.work.adapter;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;
import java.util.Map;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.home.adapter.GlideRoundTransform;
import om.smartdot.mobile.platform.wk.work.entry.TopImgEntrysItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WorkBannerAdapter implements BGABanner.Adapter<ImageView, TopImgEntrysItem> {
    /**
     * Kept for the Glide calls, including the one made from the refresh callback.
     */
    private Context context;

    public WorkBannerAdapter(Context activity) {
        context = activity;
    }

    @Override
    public void fillBannerItem(BGABanner banner, ImageView itemView, @Nullable TopImgEntrysItem model, int position) {
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        long lastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0L);

        RequestOptions options = RequestOptions.bitmapTransform(new GlideRoundTransform(context, 5));
        // The expiry is still ahead of the clock, so the cached token is reused without a request.
        if (lastTime > System.currentTimeMillis()) {
            Log.i("666666666666", "onSuccess: token没过期"+lastTime);
            // For example, an image URL ending in "?id=7" with stored expiry 5000 becomes
            // "?id=7&v=5000". After a refresh to 9000 it becomes "?id=7&v=9000", which is a
            // separate cache entry.
            GlideUrl sdj = new GlideUrl(model.getLiteAppTopimgImg()+"&v="+lastTime, new Headers() {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> map = new HashMap<>();
                    map.put("access_token", token);
                    return map;
                }
            });

            Glide.with(context)
                    .load(sdj)
                    .skipMemoryCache(true)
                    .placeholder(R.mipmap.banner_default_l)
                    .error(R.mipmap.banner_default_l)
                    .apply(options)
                    .into(itemView);
        } else {
            // The token is expired or missing, so a new one is requested, sending the current
            // token.
            RetrofitManager.getInstance()
                    .createReq(Api.class)
                    .getTokenRetrofit(token)
                    .enqueue(new Callback<RefreshEntry>() {
                        @Override
                        public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {
                            // Retrofit also gives a null body for non-2xx responses, so any
                            // unsuccessful reply shows the default banner.
                            if (response.body() == null) {
                                itemView.setImageResource(R.mipmap.banner_default_l);
                                return;
                            }
                            // Stored before loading, so later banner pages and app icons take the
                            // cached path.
                            SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, response.body().getAccess_token());
                            SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", response.body().getExpires_in());
                            Log.i("666666666666", "onSuccess: token过期"+response.body().getExpires_in());
                            // The fresh expiry goes into the URL, not the old one, so this load
                            // doesn't reuse the image cached under the previous value.
                            GlideUrl sdj = new GlideUrl(model.getLiteAppTopimgImg()+"&v="+response.body().getExpires_in(), new Headers() {
                                @Override
                                public Map<String, String> getHeaders() {
                                    Map<String, String> map = new HashMap<>();
                                    map.put("access_token", response.body().getAccess_token());
                                    return map;
                                }
                            });
                            if (context!=null){
                                Glide.with(context)
                                        .load(sdj)
                                        .skipMemoryCache(true)
                                        .placeholder(R.mipmap.banner_default_l)
                                        .error(R.mipmap.banner_default_l)
                                        .apply(options)
                                        .into(itemView);
                            }

                        }

                        @Override
                        public void onFailure(Call<RefreshEntry> call, Throwable t) {
                            // On a network failure, the default banner image is set directly,
                            // without going through Glide.
                            itemView.setImageResource(R.mipmap.banner_default_l);
                        }
                    });
        }
    }
}
