/*
 * Binds the rows of a sectioned address-book list. Section headers get their title, and each data
 * row is drawn by its item type, which picks one of six registered layouts. Contact and user rows
 * (types 2 and 1) show a selection checkbox, a name, a duty and an avatar whose text is the last
 * two letters of the name, then fetch the head image over HTTP with an access token read from
 * shared preferences. When the stored expiry has passed, the token is refreshed asynchronously
 * first and the new token and expiry are saved. The image then loads only if the avatar view still
 * belongs to the same entry. Rows of types 3, 6 and 7 show only a name and decide whether to draw
 * their divider by looking at the next row in the data list.
 */
package om.smartdot.mobile.platform.wk.address.adapter;

import om.smartdot.mobile.platform.wk.BuildConfig;

import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.address.AddressBookVO;
import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.address.entry.SectionMultipleItem;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.login.UserEntry;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each SectionMultipleItem holds either a header string or an AddressBookVO in t. Types 1 and 2
 * read the user and contact entries of that VO, and types 3, 6 and 7 read its department entry.
 */
public class AddressBookMainAdapter extends BaseSectionMultiItemQuickAdapter<SectionMultipleItem,
        BaseViewHolder> {


    /**
     * layoutResId goes to the base class as the layout for section-header rows. Each addItemType
     * call pairs an item type number with the layout inflated for rows of that type.
     */
    public AddressBookMainAdapter(int layoutResId, List<SectionMultipleItem> data) {

        super(layoutResId, data);
        addItemType(3, R.layout.item_address_dept_l);
        addItemType(2, R.layout.item_address_chang_l);
        addItemType(1, R.layout.item_address_user_l);
        addItemType(6, R.layout.item_address_server_l);
        addItemType(7, R.layout.item_address_group_x);
        addItemType(8, R.layout.item_address_newstyle_l);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionMultipleItem item) {
        // Section-header rows use item.header as their only content.
        helper.setText(R.id.tv_chang_l, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, SectionMultipleItem item) {

        // Shared by the user and contact branches to build the avatar text.
        String trueName;
        String name;
        AddressBookVO entryResponse = item.t;

        switch (item.getItemType()) {
            case 2: {
                CheckBox cb_contact_check = helper.getView(R.id.cb_check);
                // isIscheck turns selection mode on for this row. Within it, isIschecked takes
                // priority and shows the dischecked drawable as checked; otherwise the contact
                // entry's own check flag chooses the checked or unchecked drawable.
                if (item.isIscheck()) {
                    cb_contact_check.setVisibility(View.VISIBLE);
                    if (item.isIschecked()) {
                        cb_contact_check.setButtonDrawable(R.mipmap.address_dischecked_l);
                        cb_contact_check.setChecked(true);
                    } else {
                        if (entryResponse.getContactEntry().isCheck()) {
                            cb_contact_check.setButtonDrawable(R.mipmap.address_checked_l);
                            cb_contact_check.setChecked(true);
                        } else {
                            cb_contact_check.setButtonDrawable(R.mipmap.address_unchecked_l);
                            cb_contact_check.setChecked(false);
                        }

                    }


                } else {
                    cb_contact_check.setVisibility(View.GONE);
                }

                // getAdapterPosition is zero-based, so position + 1 equal to the list size means
                // this is the last row, which draws no bottom divider.
                if (mData.size() == helper.getAdapterPosition() + 1) {
                    helper.getView(R.id.tv_line_l).setVisibility(View.GONE);
                    Log.i("8888888888", "convert: -------" + entryResponse.getContactEntry().getTrueName());
                } else {
                    helper.getView(R.id.tv_line_l).setVisibility(View.VISIBLE);
                }
                helper.setText(R.id.tv_chang_name_l, entryResponse.getContactEntry().getTrueName());
                helper.setText(R.id.tv_chang_duty_l, entryResponse.getContactEntry().getDuty());
                // Digits are stripped and only the last two characters are kept as avatar text.
                // For example, "abcde3" becomes "abcde" and then "de", while a name of two
                // characters or fewer is used whole.
                trueName = entryResponse.getContactEntry().getTrueName().replaceAll("\\d+", "");
                if (trueName.length() > 2) {
                    name = trueName.substring(trueName.length() - 2);
                } else {
                    name = trueName;
                }
                // The token and its expiry are read on every bind. A missing expiry reads as 0,
                // which is never later than the current time, so the refresh path runs.
                final String contactToken = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
                long contactLastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
                AvatarImageView cv_contact_avatar = helper.getView(R.id.cv_avatar_l);
                cv_contact_avatar.setTextAndColorSeed(name, name);
                // The entry is stored on the avatar under the avatar's own view id. The
                // asynchronous callback below uses it to tell whether the view has since been
                // rebound to another row.
                cv_contact_avatar.setTag(R.id.cv_avatar_l, entryResponse);
                // An expiry later than now means the cached token is used directly. The stored
                // value is compared with System.currentTimeMillis, so it is treated as an absolute
                // time in milliseconds.
                if (contactLastTime > System.currentTimeMillis()) {


                    // The image URL carries the member id and its upload version, and the token
                    // travels in an access_token header. Glide keys its cache by the URL, so a new
                    // version gives a new cache entry while a token change does not.
                    GlideUrl url = new GlideUrl(BuildConfig.api + "api/org/orguser_userhead_download?mid="
                            + entryResponse.getContactEntry().getMId() +
                            "&version=" + entryResponse.getContactEntry().getUpVersion(), new Headers() {
                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> headers = new HashMap<>();
                            headers.put("access_token", contactToken);
                            return headers;
                        }
                    });
                    Glide.with(mContext)
                            .load(url)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(cv_contact_avatar);


                } else {


                    // The token has expired, so a refresh is sent with the old token. Its callback
                    // runs later, possibly after this row has been recycled.
                    RetrofitManager.getInstance().createReq(Api.class).getTokenRetrofit(contactToken).enqueue(new Callback<RefreshEntry>() {
                        @Override
                        public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {
                            // Only a body whose code equals "000000" takes the success path. Any
                            // other outcome, including a null body, falls to the else branch.
                            if (response.body() != null && response.body().getCode() != null && response.body().getCode().equals("000000")) {

                                // The new token and expiry are saved before the view check. Later
                                // binds therefore reuse them even when this row has moved on to
                                // another entry.
                                SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, response.body().getAccess_token());
                                SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", response.body().getExpires_in());
                                // Reference comparison with the stored tag. If the view now shows
                                // another entry, loading here would put this image on the wrong
                                // row, so the callback stops.
                                if (cv_contact_avatar.getTag(R.id.cv_avatar_l) != entryResponse) return;
                                GlideUrl url = new GlideUrl(BuildConfig.api + "api/org/orguser_userhead_download?mid="
                                        + entryResponse.getContactEntry().getMId() +
                                        "&version=" + entryResponse.getContactEntry().getUpVersion(), new Headers() {
                                    @Override
                                    public Map<String, String> getHeaders() {
                                        Map<String, String> headers = new HashMap<>();
                                        // The header uses the freshly issued token instead of the
                                        // expired one captured at bind time.
                                        headers.put("access_token", response.body().getAccess_token());
                                        return headers;
                                    }
                                });
                                Glide.with(mContext)
                                        .load(url)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .centerCrop()
                                        .into(cv_contact_avatar);


                            } else {
                                // The refresh did not succeed, but the image is still requested
                                // with the old token captured at bind time, after the same
                                // recycled-view guard.
                                if (cv_contact_avatar.getTag(R.id.cv_avatar_l) != entryResponse) return;

                                GlideUrl url = new GlideUrl(BuildConfig.api + "api/org/orguser_userhead_download?mid="
                                        + entryResponse.getContactEntry().getMId() +
                                        "&version=" + entryResponse.getContactEntry().getUpVersion(), new Headers() {
                                    @Override
                                    public Map<String, String> getHeaders() {
                                        Map<String, String> headers = new HashMap<>();
                                        headers.put("access_token", contactToken);
                                        return headers;
                                    }
                                });
                                Glide.with(mContext)
                                        .load(url)
                                        .centerCrop()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .into(cv_contact_avatar);


                            }
                        }

                        @Override
                        public void onFailure(Call<RefreshEntry> call, Throwable t) {
                            // A network failure is folded into the failed-refresh path. It passes
                            // a successful response with a null body, which the null check in
                            // onResponse routes to the else branch.
                            onResponse(call, Response.success(null));
                        }
                    });


                }

                break;
            }
            case 1:
                try {
                    // A user row shows the abc view only when the row before it holds a department
                    // entry. At position 0, get(-1) throws; a previous row with a null t throws on
                    // .t. Both are caught and treated as GONE.
                    if (mData.get(helper.getAdapterPosition() - 1).t.getDeptEntry() != null) {
                        helper.getView(R.id.abc).setVisibility(View.VISIBLE);
                    } else {
                        helper.getView(R.id.abc).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    helper.getView(R.id.abc).setVisibility(View.GONE);
                    Log.i(TAG, "convert: =" + e.getMessage());
                }

                CheckBox cb_check = helper.getView(R.id.cb_check);
                // Same selection logic as the contact branch, but the check flag comes from the
                // user entry.
                if (item.isIscheck()) {
                    cb_check.setVisibility(View.VISIBLE);
                    if (item.isIschecked()) {
                        cb_check.setButtonDrawable(R.mipmap.address_dischecked_l);
                        cb_check.setChecked(true);
                    } else {
                        if (entryResponse.getUserEntry().isCheck()) {
                            cb_check.setButtonDrawable(R.mipmap.address_checked_l);
                            cb_check.setChecked(true);
                        } else {
                            cb_check.setButtonDrawable(R.mipmap.address_unchecked_l);
                            cb_check.setChecked(false);
                        }

                    }


                } else {
                    cb_check.setVisibility(View.GONE);
                }

                if (mData.size() == helper.getAdapterPosition() + 1) {
                    helper.getView(R.id.tv_line_l).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.tv_line_l).setVisibility(View.VISIBLE);
                }
                // The avatar text is derived as in the contact branch, while the displayed name
                // keeps its digits.
                trueName = entryResponse.getUserEntry().getTrueName().replaceAll("\\d+", "");
                helper.setText(R.id.tv_chang_name_l, entryResponse.getUserEntry().getTrueName());
                helper.setText(R.id.tv_chang_duty_l, entryResponse.getUserEntry().getDuty());
                if (trueName.length() > 2) {
                    name = trueName.substring(trueName.length() - 2);
                } else {
                    name = trueName;
                }
                // From here the token read, expiry test, refresh, saving and recycled-view guard
                // mirror the contact branch, with the member id and version taken from the user
                // entry.
                final String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
                long lastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
                AvatarImageView cv_avatar_l = helper.getView(R.id.cv_avatar_l);
                cv_avatar_l.setTextAndColorSeed(name, name);
                cv_avatar_l.setTag(R.id.cv_avatar_l, entryResponse);
                if (lastTime > System.currentTimeMillis()) {


                    GlideUrl url = new GlideUrl(BuildConfig.api + "api/org/orguser_userhead_download?mid="
                            + entryResponse.getUserEntry().getMId() +
                            "&version=" + entryResponse.getUserEntry().getUpVersion(), new Headers() {
                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> headers = new HashMap<>();
                            headers.put("access_token", token);
                            return headers;
                        }
                    });
                    Glide.with(mContext)
                            .load(url)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(cv_avatar_l);


                } else {


                    RetrofitManager.getInstance().createReq(Api.class).getTokenRetrofit(token).enqueue(new Callback<RefreshEntry>() {
                        @Override
                        public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {
                            if (response.body() != null && response.body().getCode() != null && response.body().getCode().equals("000000")) {

                                SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, response.body().getAccess_token());
                                SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", response.body().getExpires_in());
                                if (cv_avatar_l.getTag(R.id.cv_avatar_l) != entryResponse) return;
                                GlideUrl url = new GlideUrl(BuildConfig.api + "api/org/orguser_userhead_download?mid="
                                        + entryResponse.getUserEntry().getMId() +
                                        "&version=" + entryResponse.getUserEntry().getUpVersion(), new Headers() {
                                    @Override
                                    public Map<String, String> getHeaders() {
                                        Map<String, String> headers = new HashMap<>();
                                        headers.put("access_token", response.body().getAccess_token());
                                        return headers;
                                    }
                                });
                                Glide.with(mContext)
                                        .load(url)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .centerCrop()
                                        .into(cv_avatar_l);


                            } else {
                                if (cv_avatar_l.getTag(R.id.cv_avatar_l) != entryResponse) return;

                                GlideUrl url = new GlideUrl(BuildConfig.api + "api/org/orguser_userhead_download?mid="
                                        + entryResponse.getUserEntry().getMId() +
                                        "&version=" + entryResponse.getUserEntry().getUpVersion(), new Headers() {
                                    @Override
                                    public Map<String, String> getHeaders() {
                                        Map<String, String> headers = new HashMap<>();
                                        headers.put("access_token", token);
                                        return headers;
                                    }
                                });
                                Glide.with(mContext)
                                        .load(url)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .centerCrop()
                                        .into(cv_avatar_l);


                            }
                        }

                        @Override
                        public void onFailure(Call<RefreshEntry> call, Throwable t) {
                            onResponse(call, Response.success(null));
                        }
                    });


                }

                break;
            case 3:
                // The divider is reset to visible because the holder may come from a row that hid
                // it. Three checks may then hide it: the next row is a user, the next row is a
                // section header, or this is the last row.
                helper.getView(R.id.tv_line_l).setVisibility(View.VISIBLE);
                try {
                    // Past the end, get throws, and a next row with a null t throws on .t. Both
                    // exceptions are swallowed, so the following checks decide.
                    if (mData.get(helper.getAdapterPosition() + 1).t.getUserEntry() != null) {
                        helper.getView(R.id.tv_line_l).setVisibility(View.GONE);
                    }


                } catch (Exception e) {


                }
                try {
                    // For example, with a department row at position 4 and a header at 5, position
                    // 4 + 1 holds a header, so the divider at 4 is hidden.
                    if (mData.get(helper.getAdapterPosition() + 1).header != null) {
                        helper.getView(R.id.tv_line_l).setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    Log.i(TAG, "convert: " + e.getMessage());
                }
                // This last-row check still hides the divider when both lookups above threw.
                if (mData.size() == helper.getAdapterPosition() + 1) {
                    helper.getView(R.id.tv_line_l).setVisibility(View.GONE);
                }
                helper.setText(R.id.tv_chang_dept_name, entryResponse.getDeptEntry().getDeptName());
                break;
            case 6:
                // Same divider rules as type 3 on the same view ids; the row shows the department
                // entry's name.
                helper.getView(R.id.tv_line_l).setVisibility(View.VISIBLE);
                try {
                    if (mData.get(helper.getAdapterPosition() + 1).t.getUserEntry() != null) {
                        helper.getView(R.id.tv_line_l).setVisibility(View.GONE);
                    }


                } catch (Exception e) {


                }
                try {
                    if (mData.get(helper.getAdapterPosition() + 1).header != null) {
                        helper.getView(R.id.tv_line_l).setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    Log.i(TAG, "convert1: " + e.getMessage());
                }
                if (mData.size() == helper.getAdapterPosition() + 1) {
                    helper.getView(R.id.tv_line_l).setVisibility(View.GONE);
                }
                helper.setText(R.id.tv_chang_dept_name, entryResponse.getDeptEntry().getDeptName());
                break;
            case 7:
                // Same rules as type 3, applied to the tv_line_x divider of this layout, with the
                // name taken from the department entry.
                helper.getView(R.id.tv_line_x).setVisibility(View.VISIBLE);
                try {
                    if (mData.get(helper.getAdapterPosition() + 1).t.getUserEntry() != null) {
                        helper.getView(R.id.tv_line_x).setVisibility(View.GONE);
                    }


                } catch (Exception e) {


                }
                try {
                    if (mData.get(helper.getAdapterPosition() + 1).header != null) {
                        helper.getView(R.id.tv_line_x).setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    Log.i(TAG, "convert1: " + e.getMessage());
                }
                if (mData.size() == helper.getAdapterPosition() + 1) {
                    helper.getView(R.id.tv_line_x).setVisibility(View.GONE);
                }
                helper.setText(R.id.tv_group_name_x, entryResponse.getDeptEntry().getDeptName());
                break;
            // Type 8 rows are inflated with their registered layout, but no data is bound to them.
            case 8:
                break;
        }


    }

    /**
     * Reads the user_info JSON string from the same preferences file and parses it into a login
     * UserEntry. Nothing in this class calls it.
     */
    public UserEntry getMeInfo() {
        return GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
    }


}
