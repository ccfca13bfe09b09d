/*
 * Fills each banner page with a remote image loaded through Glide with an access_token header and
 * rounded corners. It reads the cached token and expiry from SPUtils under the same keys as the
 * home adapters. When the expiry value is greater than the current time it loads at once;
 * otherwise it first requests a new token, stores it with its expiry, and loads with that token. A
 * rounded local default image serves as placeholder, error image and thumbnail.
 */
package om.smartdot.mobile.platform.wk.home.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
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
import om.smartdot.mobile.platform.wk.home.entry.TopImgEntry;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeBannerAdapter implements BGABanner.Adapter<ImageView, TopImgEntry> {

    /**
     * Used for every Glide request and for building the rounding transforms.
     */
    private Context context;

    public HomeBannerAdapter(Context context) {
        this.context = context;
    }
    @Override
    public void fillBannerItem(BGABanner banner, ImageView itemView, @Nullable TopImgEntry model, int position) {
        // With nothing stored the token is "0" and lastTime is 0, which sends the first fill down
        // the refresh path.
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token,"0");
        long lastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
        // Radius 15 matches the corner passed to loadTransform, so the thumbnail and the final
        // image get the same rounding.
        RequestOptions options = RequestOptions.bitmapTransform(new GlideRoundTransform(context, 15));
        if ( lastTime > System.currentTimeMillis()){
            Log.i("666666666666", "onSuccess: token没过期"+lastTime);
            // dontAnimate makes the loaded image replace the rounded thumbnail with no transition.
            Glide.with(context)
                    .load(new GlideUrl(model.getLiteAppTopimgImg(), new Headers() {
                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> map = new HashMap<>();
                            map.put("access_token", token);
                            return map;
                        }
                    }))
                    .skipMemoryCache(true)
                    .centerCrop()
                    .placeholder(R.mipmap.banner_default_l)
                    .dontAnimate()
                    .error(R.mipmap.banner_default_l)
                    .thumbnail(loadTransform(context, R.mipmap.banner_default_l, 15))
                    .apply(options)
                    .into(itemView);
        }else {
            // Each fill in this state sends its own refresh call, and the result is drawn into the
            // itemView captured here.
            RetrofitManager.getInstance().createReq(Api.class).getTokenRetrofit(token).enqueue(
                    new Callback<RefreshEntry>() {
                        @Override
                        public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {
                            // An HTTP error or an empty body leaves the stored token as it was and
                            // loads nothing.
                            if (!response.isSuccessful() || response.body() == null) {
                                return;
                            }
                            SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, response.body().getAccess_token());
                            SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime",response.body().getExpires_in());
                            Log.i("666666666666", "onSuccess: token过期"+response.body().getExpires_in());
                            Glide.with(context)
                                    .load(new GlideUrl(model.getLiteAppTopimgImg(), new Headers() {
                                        @Override
                                        public Map<String, String> getHeaders() {
                                            Map<String, String> map = new HashMap<>();
                                            // The header value is read from the response body when
                                            // Glide asks for headers, which is the same token just
                                            // saved.
                                            map.put("access_token", response.body().getAccess_token());
                                            return map;
                                        }
                                    }))
                                    .skipMemoryCache(true)
                                    .centerCrop()
                                    .placeholder(R.mipmap.banner_default_l)
                                    .dontAnimate()
                                    .error(R.mipmap.banner_default_l)
                                    .thumbnail(loadTransform(context, R.mipmap.banner_default_l, 15))
                                    .apply(options)
                                    .into(itemView);
                        }

                        @Override
                        public void onFailure(Call<RefreshEntry> call, Throwable t) {
                            // When the call fails, the static default image is set directly,
                            // without Glide and without rounding.
                            itemView.setImageResource(R.mipmap.banner_default_l);
                        }
                    }
            );

        }
    }
    /**
     * 生成RequestBuilder
     */
    private RequestBuilder<Drawable> loadTransform(Context context, int resourceId, int corner) {
        // Builds the thumbnail request: the given local drawable, center-cropped and rounded to
        // the given radius, shown until the main image is ready.
        return Glide.with(context)
                .load(resourceId)
                .apply(new RequestOptions().centerCrop()
                        .transform(new GlideRoundTransform(context, corner)));
    }
}
