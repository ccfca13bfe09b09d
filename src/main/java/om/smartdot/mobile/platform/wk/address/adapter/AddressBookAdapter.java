/*
 * Fills a sectioned address book list with heading rows, contact rows, user rows and
 * department-style rows, each mapped to its own layout by an integer type. For person rows,
 * convert sets the name, duty, checkbox state and divider. It also sets an avatar that first shows
 * at most two characters of the name, then loads a picture from the server with an access_token
 * header. The token and its time limit come from SPUtils storage under Constans.SP_NAME. When the
 * stored time is no longer ahead of now, a refresh request runs first and writes its result back
 * to that storage before the picture loads. Department-style rows only set a name and use the next
 * row to decide whether to show a divider.
 */
package om.smartdot.mobile.platform.wk.address.adapter;

import om.smartdot.mobile.platform.wk.BuildConfig;

import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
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
import om.smartdot.mobile.platform.wk.base.BaseUtils;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.login.UserEntry;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * convert reads a different entry of t per type: 1 uses getUserEntry, 2 uses getContactEntry, and
 * 3, 6 and 7 use getDeptEntry; type 8 only gets a layout here.
 */
public class AddressBookAdapter extends BaseSectionMultiItemQuickAdapter<SectionMultipleItem, BaseViewHolder> {


    /**
     * layoutResId goes to the base class as the layout for section header rows, which convertHead
     * fills. Each addItemType call maps one type number to a row layout, and each item's
     * getItemType picks which one applies.
     */
    public AddressBookAdapter(int layoutResId, List<SectionMultipleItem> data) {
        super(layoutResId, data);
        addItemType(3, R.layout.item_address_dept_l);
        addItemType(2, R.layout.item_address_chang_l);
        addItemType(1, R.layout.item_address_user_l);
        addItemType(6, R.layout.item_address_server_l);
        addItemType(7, R.layout.item_address_group_x);
        addItemType(8, R.layout.item_address_newstyle_l);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, final SectionMultipleItem item) {
        // Header rows only carry the header string; nothing from t is read.
        helper.setText(R.id.tv_chang_l, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, final SectionMultipleItem item) {
        // t holds the row's data; the entry read from it depends on the type, and that entry is
        // dereferenced without a null check.
        final AddressBookVO addressBookVO = item.t;
        switch (item.getItemType()) {
            case 2:
                CheckBox mCheckBox = helper.getView(R.id.cb_check);
                // isIscheck decides whether the box shows at all, and isIschecked overrides the
                // rest with the address_dischecked_l drawable. Otherwise the contact's own isCheck
                // chooses checked or unchecked. Drawable and checked flag are both set every time,
                // because a recycled holder keeps the previous row's state.
                if (item.isIscheck()) {
                    mCheckBox.setVisibility(View.VISIBLE);
                    if (item.isIschecked()) {
                        mCheckBox.setButtonDrawable(R.mipmap.address_dischecked_l);
                        mCheckBox.setChecked(true);
                    } else {
                        if (addressBookVO.getContactEntry().isCheck()) {
                            mCheckBox.setButtonDrawable(R.mipmap.address_checked_l);
                            mCheckBox.setChecked(true);
                        } else {
                            mCheckBox.setButtonDrawable(R.mipmap.address_unchecked_l);
                            mCheckBox.setChecked(false);
                        }
                    }
                } else {
                    mCheckBox.setVisibility(View.GONE);
                }
                // The divider is hidden only under the final row: with 5 items, the row at
                // position 4 matches because 4 + 1 == 5.
                if (mData.size() == helper.getAdapterPosition() + 1) {
                    helper.getView(R.id.tv_line_l).setVisibility(View.GONE);
                    Log.i("8888888888", "convert: -------" + addressBookVO.getContactEntry().getTrueName());
                } else {
                    helper.getView(R.id.tv_line_l).setVisibility(View.VISIBLE);

                }

                // Worked example: "Ab12cd" loses its digits to become "Abcd", and the check below
                // keeps "cd". A result of two characters or fewer is kept whole, and an all-digit
                // name gives empty text.
                String avatarText = addressBookVO.getContactEntry().getTrueName().replaceAll("\\d+","");
                helper.setText(R.id.tv_chang_name_l, addressBookVO.getContactEntry().getTrueName());
                helper.setText(R.id.tv_chang_duty_l, addressBookVO.getContactEntry().getDuty());
                // avatar text: last two characters of the name without digits
                if (avatarText.length() > 2) {
                    avatarText = avatarText.substring(avatarText.length() - 2);
                }

                // A missing token reads as "0" and a missing time as 0. Since 0 is never ahead of
                // the current time, an empty store always takes the refresh path below.
                String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
                final AvatarImageView avatarImageView = helper.getView(R.id.cv_avatar_l);
                // The tag ties this view to the item being bound. A holder recycled for another
                // row gets a new tag, which is how the async callback below detects a stale view.
                avatarImageView.setTag(R.id.cv_avatar_l, item);
                long smartlastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
                // The lettered avatar is set before any picture load, with the same text also
                // passed as the colour seed, and it shows until a loaded picture replaces it.
                avatarImageView.setTextAndColorSeed(avatarText, avatarText);
                // Only a stored time strictly ahead of now counts as valid; an equal or earlier
                // time triggers a refresh.
                if(smartlastTime > System.currentTimeMillis()) {
                    // The URL is built from the entry's mid and upVersion, so a different
                    // upVersion gives a different URL. getHeaders builds a new map on each call,
                    // holding the token read above.
                    GlideUrl glideUrl1 = new GlideUrl(BuildConfig.api + "api/org/orguser_userhead_download?mid=" + addressBookVO.getContactEntry().getMId() + "&version=" + addressBookVO.getContactEntry().getUpVersion(), new Headers() {
                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> map = new HashMap<>();
                            map.put("access_token", token);
                            return map;
                        }
                    });
                    BaseUtils.displayImage(mContext, glideUrl1).centerCrop().into(avatarImageView);
                }else {
                    // token expired: refresh it before loading the avatar
                    RetrofitManager.getInstance().createReq(Api.class).getTokenRetrofit(token).enqueue(new Callback<RefreshEntry>() {
                        @Override
                        public void onResponse(Call<RefreshEntry> call, final Response<RefreshEntry> response) {
                            // Only a non-null body whose code equals "000000" takes this branch; a
                            // null body, a null code or any other code falls to the else branch.
                            if (response.body() != null && response.body().getCode() != null && response.body().getCode().equals("000000")) {
                                // The new token and time are saved before the stale check, so they
                                // are kept even if this row has since been rebound.
                                SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, response.body().getAccess_token());
                                SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", response.body().getExpires_in());
                                // Identity comparison with the item captured at bind time; if the
                                // holder now shows another row, loading here would put this
                                // person's picture on it.
                                if (avatarImageView.getTag(R.id.cv_avatar_l) != item) {
                                    return;
                                }

                                GlideUrl glideUrl1 = new GlideUrl(BuildConfig.api + "api/org/orguser_userhead_download?mid=" + addressBookVO.getContactEntry().getMId() + "&version=" + addressBookVO.getContactEntry().getUpVersion(), new Headers() {
                                    @Override
                                    public Map<String, String> getHeaders() {
                                        Map<String, String> map = new HashMap<>();
                                        // Uses the token from the refresh response rather than the
                                        // old one captured at bind time.
                                        map.put("access_token", response.body().getAccess_token());
                                        return map;
                                    }
                                });
                                BaseUtils.displayImage(mContext, glideUrl1).centerCrop().into(avatarImageView);
                            }else {
                                // Falls back to loading with the old token, after the same stale
                                // check.
                                if (avatarImageView.getTag(R.id.cv_avatar_l) != item) {
                                    return;
                                }
                                GlideUrl glideUrl1 = new GlideUrl(BuildConfig.api + "api/org/orguser_userhead_download?mid=" + addressBookVO.getContactEntry().getMId() + "&version=" + addressBookVO.getContactEntry().getUpVersion(), new Headers() {
                                    @Override
                                    public Map<String, String> getHeaders() {
                                        Map<String, String> map = new HashMap<>();
                                        map.put("access_token", token);
                                        return map;
                                    }
                                });
                                BaseUtils.displayImage(mContext, glideUrl1).centerCrop().into(avatarImageView);
                            }
                        }
                        @Override
                        public void onFailure(Call<RefreshEntry> call, Throwable t) {
                            // A network failure becomes a success response with a null body, so it
                            // runs the else branch above: nothing is saved and the picture loads
                            // with the old token.
                            onResponse(call, Response.success(null));
                        }
                    });
                }
                break;
            case 1:
                try {
                    // Looks at the row just before this one; a preceding row without a dept entry
                    // hides abc. Any exception, such as index -1 for the first row, also hides it.
                    if (mData.get(helper.getAdapterPosition() - 1).t.getDeptEntry() != null) {
                        helper.getView(R.id.abc).setVisibility(View.VISIBLE);
                    } else {
                        helper.getView(R.id.abc).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    helper.getView(R.id.abc).setVisibility(View.GONE);
                    Log.i(TAG, "convert: =" + e.getMessage());
                }

                // Same three-state checkbox rule as for type 2, but checked against the user
                // entry.
                CheckBox checkBox = helper.getView(R.id.cb_check);
                if (item.isIscheck()) {
                    checkBox.setVisibility(View.VISIBLE);
                    if (item.isIschecked()) {
                        checkBox.setButtonDrawable(R.mipmap.address_dischecked_l);
                        checkBox.setChecked(true);
                    } else {
                        if (addressBookVO.getUserEntry().isCheck()) {
                            checkBox.setButtonDrawable(R.mipmap.address_checked_l);
                            checkBox.setChecked(true);
                        } else {
                            checkBox.setButtonDrawable(R.mipmap.address_unchecked_l);
                            checkBox.setChecked(false);
                        }
                    }
                } else {
                    checkBox.setVisibility(View.GONE);
                }
                if (mData.size() == helper.getAdapterPosition() + 1) {
                    helper.getView(R.id.tv_line_l).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.tv_line_l).setVisibility(View.VISIBLE);
                }
                // Same digit stripping and two-character trimming as the type 2 avatar.
                String userAvatarText = addressBookVO.getUserEntry().getTrueName().replaceAll("\\d+","");
                helper.setText(R.id.tv_chang_name_l, addressBookVO.getUserEntry().getTrueName());
                helper.setText(R.id.tv_chang_duty_l, addressBookVO.getUserEntry().getDuty());
                if (userAvatarText.length() > 2) {
                    userAvatarText = userAvatarText.substring(userAvatarText.length() - 2);
                }

                // Token handling and the refresh-then-load flow repeat the type 2 path, using
                // userAvatarView and the user entry's mid and upVersion.
                String userToken = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
                long userLastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
                final AvatarImageView userAvatarView = helper.getView(R.id.cv_avatar_l);
                userAvatarView.setTag(R.id.cv_avatar_l, item);
                userAvatarView.setTextAndColorSeed(userAvatarText, userAvatarText);
                if(userLastTime > System.currentTimeMillis()) {
                    GlideUrl glideUrl1 = new GlideUrl(BuildConfig.api + "api/org/orguser_userhead_download?mid=" + addressBookVO.getUserEntry().getMId() + "&version=" + addressBookVO.getUserEntry().getUpVersion(), new Headers() {
                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> map = new HashMap<>();
                            map.put("access_token", userToken);
                            return map;
                        }
                    });
                    BaseUtils.displayImage(mContext, glideUrl1).centerCrop().into(userAvatarView);
                }else {
                    // token expired: refresh it before loading the avatar
                    RetrofitManager.getInstance().createReq(Api.class).getTokenRetrofit(userToken).enqueue(new Callback<RefreshEntry>() {
                        @Override
                        public void onResponse(Call<RefreshEntry> call, final Response<RefreshEntry> response) {
                            if (response.body() != null && response.body().getCode() != null && response.body().getCode().equals("000000")) {
                                SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, response.body().getAccess_token());
                                SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", response.body().getExpires_in());
                                if (userAvatarView.getTag(R.id.cv_avatar_l) != item) {
                                    return;
                                }

                                GlideUrl glideUrl1 = new GlideUrl(BuildConfig.api + "api/org/orguser_userhead_download?mid=" + addressBookVO.getUserEntry().getMId() + "&version=" + addressBookVO.getUserEntry().getUpVersion(), new Headers() {
                                    @Override
                                    public Map<String, String> getHeaders() {
                                        Map<String, String> map = new HashMap<>();
                                        map.put("access_token", response.body().getAccess_token());
                                        return map;
                                    }
                                });
                                BaseUtils.displayImage(mContext, glideUrl1).centerCrop().into(userAvatarView);
                            }else {
                                if (userAvatarView.getTag(R.id.cv_avatar_l) != item) {
                                    return;
                                }
                                GlideUrl glideUrl1 = new GlideUrl(BuildConfig.api + "api/org/orguser_userhead_download?mid=" + addressBookVO.getUserEntry().getMId() + "&version=" + addressBookVO.getUserEntry().getUpVersion(), new Headers() {
                                    @Override
                                    public Map<String, String> getHeaders() {
                                        Map<String, String> map = new HashMap<>();
                                        map.put("access_token", userToken);
                                        return map;
                                    }
                                });
                                BaseUtils.displayImage(mContext, glideUrl1).centerCrop().into(userAvatarView);
                            }
                        }
                        @Override
                        public void onFailure(Call<RefreshEntry> call, Throwable t) {
                            onResponse(call, Response.success(null));
                        }
                    });
                }
                break;
            case 6:

                // Shown first so a recycled holder starts from visible; each check below can only
                // hide it.
                helper.getView(R.id.tv_line_l).setVisibility(View.VISIBLE);
                try {
                    // Hides the divider when the next row carries a user entry. An exception here,
                    // such as no next row or a next row whose t is null, is ignored and leaves the
                    // divider as it was.
                    if (mData.get(helper.getAdapterPosition() +1).t.getUserEntry() != null) {
                        helper.getView(R.id.tv_line_l).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
                try {
                    // Also hides it when the next row is a section header, that is, when its
                    // header is non-null.
                    if (mData.get(helper.getAdapterPosition() + 1).header != null) {
                        helper.getView(R.id.tv_line_l).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Log.i(TAG, "convert1: " + e.getMessage());
                }


                // The final row always hides the divider, whatever the checks above did.
                if (mData.size() == helper.getAdapterPosition() + 1) {
                    helper.getView(R.id.tv_line_l).setVisibility(View.GONE);
                }
                // Type 6 has its own layout but fills the same dept name view id from the dept
                // entry as type 3.
                helper.setText(R.id.tv_chang_dept_name, addressBookVO.getDeptEntry().getDeptName());

                break;
            case 3:
                // Same divider rule as type 6, applied on this layout.
                helper.getView(R.id.tv_line_l).setVisibility(View.VISIBLE);
                try {
                    if (mData.get(helper.getAdapterPosition() +1).t.getUserEntry() != null) {
                        helper.getView(R.id.tv_line_l).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
                try {
                    if (mData.get(helper.getAdapterPosition() + 1).header != null) {
                        helper.getView(R.id.tv_line_l).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Log.i(TAG, "convert: " + e.getMessage());
                }

                if (mData.size() == helper.getAdapterPosition() + 1) {
                    helper.getView(R.id.tv_line_l).setVisibility(View.GONE);
                }

                helper.setText(R.id.tv_chang_dept_name, addressBookVO.getDeptEntry().getDeptName());
                break;
            case 7:
                // Type 7 follows the same rule on tv_line_x and fills tv_group_name_x, still from
                // the dept entry.
                helper.getView(R.id.tv_line_x).setVisibility(View.VISIBLE);
                try {
                    if (mData.get(helper.getAdapterPosition() +1).t.getUserEntry() != null) {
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
                helper.setText(R.id.tv_group_name_x, addressBookVO.getDeptEntry().getDeptName());
                break;
        }
    }

    /**
     * 获取自己的信息
     */
    public UserEntry getMeInfo() {
        // Reads "user_info" from storage on every call and parses it as UserEntry JSON; nothing is
        // cached between calls.
        String usStr = SPUtils.getInstance(Constans.SP_NAME).getString("user_info");
        UserEntry uInfo = GsonUtils.fromJson(usStr, UserEntry.class);
        return uInfo;
    }

}
