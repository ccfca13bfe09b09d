/*
 * Binds every public service to a row with its name, avatar and a subscribe or cancel button, for
 * the full-list screen. The button's text and style follow the item's issubscribe value, and a
 * click asks the presenter to subscribe or cancel for that service id and the row's current
 * position. The avatar follows the same token-aware path as the subscribed list: the cached token
 * while its stored expiry is later than now, otherwise a token refresh first, with the view tagged
 * by item so late responses skip recycled rows.
 */
package om.smartdot.mobile.platform.wk.chat;

import om.smartdot.mobile.platform.wk.BuildConfig;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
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
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.chat.view.CircleImageView;
import om.smartdot.mobile.platform.wk.model.PublicServiceInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PublicServiceAllAdapter extends BaseQuickAdapter<PublicServiceInfo, BaseViewHolder> {

    /**
     * Set only by the three-argument constructor; the button click handler calls it.
     */
    private PublicServiceAllListPresenter presenter;

    public PublicServiceAllAdapter(int layoutResId, @Nullable List<PublicServiceInfo> data) {
        super(layoutResId, data);
    }

    public PublicServiceAllAdapter(int layoutResId, @Nullable List<PublicServiceInfo> data, PublicServiceAllListPresenter presenter) {
        super(layoutResId, data);
        this.presenter = presenter;
    }

    @Override
    protected void convert(BaseViewHolder helper, PublicServiceInfo item) {
        helper.setText(R.id.public_service_name_x, item.getSERVICE_NO_NAME());
        TextView tvSubStatus = helper.getView(R.id.submit_subscribe_status);
        // Only "0" shows the subscribe style; any other value, null included, shows the cancel
        // style.
        if ("0".equals(item.getIssubscribe())) {
            tvSubStatus.setText("订阅");
            tvSubStatus.setBackgroundResource(R.drawable.bg_subscribe);
            tvSubStatus.setTextColor(Utils.getApp().getResources().getColor(R.color.white_x));
        } else {
            tvSubStatus.setText("取消");
            tvSubStatus.setBackgroundResource(R.drawable.bg_subscribe_cancel);
            tvSubStatus.setTextColor(Utils.getApp().getResources().getColor(R.color.subscribe_x));
        }
        CircleImageView cirleImageView = helper.getView(R.id.avatar_x);
        dealAvatar(item, cirleImageView);
        // A new listener is set on every bind, replacing the one left by the previous item in a
        // recycled row.
        tvSubStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // issubscribe is read again at click time, so a status changed after binding is
                // honoured; values other than "0" and "1" show the cancel style but a click sends
                // nothing.
                if ("0".equals(item.getIssubscribe())) {
                    // getAdapterPosition is read when clicked, not when bound, so it reflects
                    // moves since binding; the presenter hands it back through modifyPubSerList.
                    presenter.subscribePublicService(item.getSERVICE_NO_ID(), helper.getAdapterPosition());
                } else if ("1".equals(item.getIssubscribe())) {
                    presenter.cancelSubscribePublicService(item.getSERVICE_NO_ID(), helper.getAdapterPosition());
                }
            }
        });
    }

    // Loads the avatar with the cached token while it is valid, otherwise refreshes the token first
    private void dealAvatar(PublicServiceInfo item, CircleImageView circleImageView) {
        // Uses "0" as the token when none is cached, and the refresh call then carries that value.
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        circleImageView.setTag(R.id.avatar_x, item);
        // The stored expiry defaults to 0, which never exceeds the current time, so with nothing
        // cached the refresh path runs.
        if (SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0) > System.currentTimeMillis()) {
            GlideUrl glideUrl = new GlideUrl(BuildConfig.api + "api/servicenumber/service_no_download_file?filepath=" + item.getSERVICE_NO_ICON(), new Headers() {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> tokenMap = new HashMap<>();
                    tokenMap.put("access_token", token);
                    return tokenMap;
                }
            });
            Glide.with(mContext).load(glideUrl).centerCrop().error(R.mipmap.default_pub_ser_avatar).placeholder(R.mipmap.default_pub_ser_avatar).into(circleImageView);
        } else {
            // The reply arrives asynchronously; the tag set above decides whether it may still
            // draw into this view.
            RetrofitManager.getInstance().createReq(Api.class).getTokenRetrofit(token)
                    .enqueue(new Callback<RefreshEntry>() {
                        @Override
                        public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {
                            // Success needs a body and code "000000"; the new token and expiry are
                            // cached before the tag check, so they are kept even when this row has
                            // moved on.
                            if (response.body() != null && "000000".equals(response.body().getCode())) {
                                SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, response.body().getAccess_token());
                                SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", response.body().getExpires_in());
                                if (circleImageView.getTag(R.id.avatar_x) != item) {
                                    return;
                                }
                                GlideUrl glideUrl = new GlideUrl(BuildConfig.api + "api/servicenumber/service_no_download_file?filepath=" + item.getSERVICE_NO_ICON(), new Headers() {
                                    @Override
                                    public Map<String, String> getHeaders() {
                                        Map<String, String> tokenMap = new HashMap<>();
                                        // The header takes the refreshed token from the response
                                        // instead of the old local copy.
                                        tokenMap.put("access_token", response.body().getAccess_token());
                                        return tokenMap;
                                    }
                                });
                                Glide.with(mContext).load(glideUrl).centerCrop().error(R.mipmap.default_pub_ser_avatar).placeholder(R.mipmap.default_pub_ser_avatar).into(circleImageView);
                            } else {
                                // A refused refresh still tries the image with the old token;
                                // Glide shows the default avatar if that request fails.
                                if (circleImageView.getTag(R.id.avatar_x) != item) {
                                    return;
                                }
                                GlideUrl glideUrl = new GlideUrl(BuildConfig.api + "api/servicenumber/service_no_download_file?filepath=" + item.getSERVICE_NO_ICON(), new Headers() {
                                    @Override
                                    public Map<String, String> getHeaders() {
                                        Map<String, String> tokenMap = new HashMap<>();
                                        tokenMap.put("access_token", token);
                                        return tokenMap;
                                    }
                                });
                                Glide.with(mContext).load(glideUrl).centerCrop().error(R.mipmap.default_pub_ser_avatar).placeholder(R.mipmap.default_pub_ser_avatar).into(circleImageView);
                            }
                        }

                        @Override
                        public void onFailure(Call<RefreshEntry> call, Throwable t) {
                            // On transport failure the default avatar is shown only if the view
                            // still belongs to this item.
                            if (circleImageView.getTag(R.id.avatar_x) == item) {
                                Glide.with(mContext).load(R.mipmap.default_pub_ser_avatar).into(circleImageView);
                            }
                        }
                    });
        }
    }
}
