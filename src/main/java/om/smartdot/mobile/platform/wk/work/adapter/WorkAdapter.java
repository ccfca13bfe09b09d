/*
 * Binds a sectioned work list in a RecyclerView. Section headers show a group name, and app
 * entries show a name plus an icon fetched with an access_token header. Before loading an icon,
 * each app bind reads the cached token and its expiry from shared preferences. While the expiry is
 * ahead of the clock it loads straight away; otherwise it asks the server for a new token, stores
 * the token and expiry, then loads. WorkBannerAdapter reads and writes the same two preference
 * keys, so a refresh in either adapter lets the other use the cached token.
 */
package om.smartdot.mobile.platform.wk.work.adapter;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.work.entry.LiteAppInfoEntry;
import om.smartdot.mobile.platform.wk.work.entry.WorkSectionMultipleItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WorkAdapter extends BaseSectionMultiItemQuickAdapter<WorkSectionMultipleItem, BaseViewHolder> {

    /**
     * layoutResId is the section header layout; item layouts come from the addItemType calls
     * below.
     */
    public WorkAdapter(int layoutResId, List<WorkSectionMultipleItem> data) {
        super(layoutResId,data);
        /* 为每种条目类型注册布局：1 为应用，3 为横幅 */
        addItemType(WorkSectionMultipleItem.NORMAL, R.layout.item_work_app_l);
        addItemType(WorkSectionMultipleItem.BANNER, R.layout.item_work_banner_l);
    }

    /**
     * 绑定标头 加载数据
     * @param helper
     * @param item
     */
    @Override
    protected void convertHead(BaseViewHolder helper, WorkSectionMultipleItem item) {
        // Only the header that matches the first element of the data list hides its divider, so
        // the list doesn't open with a line. Views are recycled, so both branches must set
        // visibility explicitly.
        if (item.equals(mData.get(0))){
            helper.getView(R.id.divider_recycle).setVisibility(View.GONE);
        }else {
            helper.getView(R.id.divider_recycle).setVisibility(View.VISIBLE);
        }


        helper.setText(R.id.tv_work_group_name_l,item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkSectionMultipleItem item) {
        // Only NORMAL entries are bound here; a BANNER entry keeps its layout as inflated.
        if (item.getItemType() == WorkSectionMultipleItem.NORMAL) {

            // Rounded 16 px corners, decoded at 102×102.
            final RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(16)).override(102, 102);
            final ImageView iv = helper.getView(R.id.iv_work_app_l);
            // Tags the view with the item bound now. The async callbacks compare against this tag,
            // so a response that arrives after the view was recycled for another row doesn't draw
            // the wrong icon there.
            iv.setTag(R.id.iv_work_app_l, item);
            // Falls back to "0" when no token is stored, and that value is then sent as is.
            String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
            // A missing expiry reads as 0, which is always in the past, so the first bind goes to
            // the refresh branch.
            long lastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0L);

            // The stored value is compared with System.currentTimeMillis, so it is treated as an
            // absolute time in milliseconds. For example, a stored 5000 with now at 4000 loads at
            // once; with now at 6000 it refreshes first.
            if (lastTime > System.currentTimeMillis()) {
                GlideUrl sdj = new GlideUrl(item.t.getLiteAppIcon(), new Headers() {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> map = new HashMap<>();
                        map.put("access_token", token);
                        return map;
                    }
                });
                Log.i(TAG, "convert: --------"+sdj);
                // skipMemoryCache makes each bind fetch from Glide's disk cache or the network
                // instead of reusing the in-memory bitmap.
                com.bumptech.glide.Glide.with(mContext)
                        .load(sdj)
                        .skipMemoryCache(true)
                        .centerCrop()
                        .placeholder(R.mipmap.app_icon_l)
                        .error(R.mipmap.app_icon_l)
                        .apply(options)
                        .into((ImageView) helper.getView(R.id.iv_work_app_l));
            } else {
                // Each NORMAL bind that sees an expired token sends its own refresh request,
                // carrying the current token.
                RetrofitManager.getInstance()
                        .createReq(Api.class)
                        .getTokenRetrofit(token)
                        .enqueue(new Callback<RefreshEntry>() {
                            @Override
                            public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {
                                // A failed or empty response falls back to the default icon, but
                                // only if the view still shows this item.
                                if (!response.isSuccessful() || response.body() == null) {
                                    if (iv.getTag(R.id.iv_work_app_l) == item) {
                                        Glide.with(mContext).load(R.mipmap.app_icon_l).apply(options).into(iv);
                                    }
                                    return;
                                }
                                // Token and expiry are stored before the recycling check, so later
                                // binds here and in the banner adapter take the cached path even
                                // if this row is gone.
                                SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, response.body().getAccess_token());
                                SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", response.body().getExpires_in());
                                GlideUrl sdj = new GlideUrl(item.t.getLiteAppIcon(), new Headers() {
                                    @Override
                                    public Map<String, String> getHeaders() {
                                        Map<String, String> map = new HashMap<>();
                                        map.put("access_token", response.body().getAccess_token());
                                        return map;
                                    }
                                });
                                // The row was recycled while the request ran: the new token is
                                // kept, but no image is loaded.
                                if (iv.getTag(R.id.iv_work_app_l) != item) {
                                    return;
                                }
                                Log.i(TAG, "convert: --------"+sdj);
                                com.bumptech.glide.Glide.with(mContext)
                                        .load(sdj)
                                        .skipMemoryCache(true)
                                        .centerCrop()
                                        .placeholder(R.mipmap.app_icon_l)
                                        .error(R.mipmap.app_icon_l)
                                        .apply(options)
                                        .into((ImageView) helper.getView(R.id.iv_work_app_l));
                            }

                            @Override
                            public void onFailure(Call<RefreshEntry> call, Throwable t) {
                                // On a network failure, the same tag-guarded fallback applies as
                                // for an unsuccessful response.
                                if (iv.getTag(R.id.iv_work_app_l) == item) {
                                    Glide.with(mContext).load(R.mipmap.app_icon_l).apply(options).into(iv);
                                }

                            }
                        });
            }



            // The name is set synchronously on both paths, before any icon arrives.
            helper.setText(R.id.tv_work_app_name_l, item.t.getLiteAppName());
        }
    }
}
