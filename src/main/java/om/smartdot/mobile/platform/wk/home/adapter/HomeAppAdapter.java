/*
 * Binds a sectioned grid of light-app cards: header rows show the group name and normal items show
 * an icon and a name. Icons are fetched with an access_token header read from SPUtils storage.
 * When the stored expiry value is not greater than the current time, a token refresh request is
 * sent first, the new token and expiry are saved, and then the icon is loaded with the new token.
 * The banner and topic bar adapters read and write the same two keys, so a refresh from any of
 * them is seen by the others.
 */
package om.smartdot.mobile.platform.wk.home.adapter;

import android.widget.ImageView;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter;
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
import om.smartdot.mobile.platform.wk.home.entry.HomeAppSectionMultipleItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *轻应用卡片视图多种类型的adapter
 *
 */

public class HomeAppAdapter extends BaseSectionMultiItemQuickAdapter<HomeAppSectionMultipleItem, BaseViewHolder> {


    /**
     * The layout passed to the base constructor serves section header rows, while the two item
     * types get their own layouts here.
     */
    public HomeAppAdapter(int layoutResId, List<HomeAppSectionMultipleItem> data) {
        super(layoutResId, data);
        addItemType(HomeAppSectionMultipleItem.NORMAL, R.layout.item_home_app_l);
        addItemType(HomeAppSectionMultipleItem.BANNER, R.layout.item_work_banner_l);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, HomeAppSectionMultipleItem item) {
        helper.setText(R.id.tv_work_group_name_l, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeAppSectionMultipleItem item) {


        if (item.getItemType() == HomeAppSectionMultipleItem.NORMAL) {
            // Rounded 16px corners and a 102x102 size apply to both the network load and the
            // fallback icon load.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(16)).override(102, 102);
            // With nothing stored the token is "0" and lastTime is 0, and since 0 is never greater
            // than the current time, the first bind always takes the refresh branch.
            String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
            long lastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
            if (lastTime> System.currentTimeMillis()){
                Logger.i("9999999999999");
                // Appending the current time gives each bind a different URL and so a different
                // Glide disk cache key; together with skipMemoryCache, the icon is fetched again
                // on every bind.
                Glide.with(mContext).load(new GlideUrl(item.t.getLiteAppIcon() + "&v=" + System.currentTimeMillis(), new Headers() {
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
            }else {
                // The holder position is captured before the asynchronous call because the holder
                // may be recycled for another item by the time the response arrives.
                final int boundPosition = helper.getAdapterPosition();
                RetrofitManager.getInstance().createReq(Api.class).getTokenRetrofit(token).enqueue(
                        new Callback<RefreshEntry>() {
                            @Override
                            public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {
                                // On an HTTP error or an empty body nothing is stored and the icon
                                // view keeps whatever it showed before.
                                if (!response.isSuccessful() || response.body() == null) {
                                    return;
                                }
                                final String accessToken = response.body().getAccess_token();
                                // The token and expiry are saved before the position check, so
                                // later binds can use them even when this row has scrolled away.
                                SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, accessToken);
                                SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime",response.body().getExpires_in());
                                // A changed position means the holder now shows another item, and
                                // drawing this item's icon into it would put the wrong image in
                                // that row.
                                if (helper.getAdapterPosition() != boundPosition) {
                                    return;
                                }
                                Glide.with(mContext)
                                        .load(new GlideUrl(item.t.getLiteAppIcon() + "&v=" + System.currentTimeMillis(), new Headers() {
                                            @Override
                                            public Map<String, String> getHeaders() {
                                                Map<String, String> map = new HashMap<>();
                                                map.put("access_token", accessToken);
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
                                // The default icon is shown only while the holder still shows this
                                // item.
                                if (helper.getAdapterPosition() == boundPosition) {
                                    Glide.with(mContext).load(R.mipmap.app_icon_l).apply(options).into((ImageView) helper.getView(R.id.iv_work_app_l));
                                }
                            }
                        }
                );
            }
            // The name is set at once, whichever icon branch was taken.
            helper.setText(R.id.tv_work_app_name_l, item.t.getLiteAppName());

        }


    }
}
