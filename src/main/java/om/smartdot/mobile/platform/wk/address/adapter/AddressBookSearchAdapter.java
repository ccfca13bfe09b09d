/*
 * Shows mixed address-book search results in one list: title rows, result rows for users, groups
 * and service numbers, and "more" rows, each typed by its ModelWrapper. The three result kinds
 * share one row layout. convert fills it with a highlighted name, an optional subtitle and an
 * avatar fetched with an access token obtained through TokenUtil. Clicks on result and more rows
 * go through a single listener, which reads the wrapper back from the clicked view's tag and
 * forwards it to OnSearchItemClickListener by type.
 */
package om.smartdot.mobile.platform.wk.address.adapter;

import om.smartdot.mobile.platform.wk.BuildConfig;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.address.entry.AddressBookSearchEntry;
import om.smartdot.mobile.platform.wk.address.entry.UserEntry;
import om.smartdot.mobile.platform.wk.base.BaseUtils;
import om.smartdot.mobile.platform.wk.base.StringUtils;
import om.smartdot.mobile.platform.wk.base.TokenUtil;
import om.smartdot.mobile.platform.wk.chat.ChatRealmUtil;
import om.smartdot.mobile.platform.wk.model.ModelWrapper;

/**
 * ModelWrapper.tag serves as the display text for title and more rows, and as the search keyword
 * for result rows. arg1 controls the divider.
 */
public class AddressBookSearchAdapter extends BaseQuickAdapter<ModelWrapper<Object>, BaseViewHolder> {
    public AddressBookSearchAdapter(OnSearchItemClickListener listener) {
        // The layout id 0 is never inflated, because onCreateDefViewHolder picks layouts by type.
        // The data list is supplied after construction.
        super(0, null);
        // type 1 = user, 2 = group, 3 = public number, negative = "more" rows
        onClickListener = (callView) -> {
            // The wrapper comes from the tag set in convert. An untagged view, a null listener, or
            // type 0 makes the click do nothing.
            Object tag = callView.getTag();
            if (tag != null && listener != null) {
                ModelWrapper<Object> wrapper = (ModelWrapper<Object>) tag;
                if (wrapper.type == 1) {
                    listener.onUserItemClicked((UserEntry) wrapper.data);
                } else if (wrapper.type == 2) {
                    listener.onGroupItemClicked((AddressBookSearchEntry.GroupSearchedInfo) wrapper.data);
                } else if (wrapper.type == 3) {
                    listener.onPublicNumberItemClicked((AddressBookSearchEntry.ServiceNumberInfo) wrapper.data);
                } else if (wrapper.type < 0) {
                    listener.onMoreClicked(wrapper.type);
                }
            }
        };
    }

    /**
     * One listener instance is shared by all bound rows. This works because each row's wrapper
     * travels in its view tag.
     */
    private final View.OnClickListener onClickListener;

    @Override
    protected int getDefItemViewType(int position) {
        // The wrapper type becomes the RecyclerView view type, so holders are reused only between
        // rows of the same kind.
        return getData().get(position).type;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // Type 0 gets the title layout and 1 to 3 share the result layout. Any other value,
        // including the negative more types, gets the more layout.
        if (viewType == 0) {
            view = inflater.inflate(R.layout.item_address_book_search_title, parent, false);
        } else if (viewType == 1) {
            view = inflater.inflate(R.layout.item_address_book_search, parent, false);
        } else if (viewType == 2) {
            view = inflater.inflate(R.layout.item_address_book_search, parent, false);
        } else if (viewType == 3) {
            view = inflater.inflate(R.layout.item_address_book_search, parent, false);
        } else {
            view = inflater.inflate(R.layout.item_address_book_search_more, parent, false);
        }
        return new BaseViewHolder(view);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ModelWrapper<Object> item) {
        if (item.type == 0) {
            ((TextView) holder.getView(R.id.tv_title)).setText(item.tag);
        } else if (item.type == -1 || item.type == -2 || item.type == -3) {
            final TextView view_more = holder.getView(R.id.tv_more);
            view_more.setText(item.tag);
            view_more.setTag(item);
            view_more.setOnClickListener(onClickListener);
        } else {
            /*
             * 这个时候viewHolder代表的是一个Item的布局
             */
            final View vg_container = holder.getView(R.id.vg_container);
            final CheckBox cb_check = holder.getView(R.id.cb_check);
            final AvatarImageView iv_header = holder.getView(R.id.iv_header);
            final TextView tv_title = holder.getView(R.id.tv_title);
            final TextView tv_subtitle = holder.getView(R.id.tv_subtitle);
            final View view_line = holder.getView(R.id.view_line);
            // The tag and listener are set on every bind, because a recycled holder may still
            // carry the previous row's wrapper.
            vg_container.setTag(item);
            vg_container.setOnClickListener(onClickListener);
            cb_check.setVisibility(item.checkable ? View.VISIBLE : View.GONE);
            // The divider shows only when arg1 is 0; any other value hides it.
            view_line.setVisibility(item.arg1 == 0 ? View.VISIBLE : View.GONE);
            if (item.type == 1) {
                final UserEntry data = (UserEntry) item.data;
                tv_title.setText(dealKeyword(data.getTrueName(), item.tag));
                if (TextUtils.isEmpty(data.getDuty())) {
                    tv_subtitle.setVisibility(View.GONE);
                } else {
                    tv_subtitle.setVisibility(View.VISIBLE);
                    tv_subtitle.setText(data.getDuty());
                }

                // Avatar text: digits are removed and the last two characters kept, so "abcde3"
                // becomes "de".
                String trueName = data.getTrueName().replaceAll("\\d+", "");
                if (trueName.length() > 2) {
                    trueName = trueName.substring(trueName.length() - 2);
                }
                iv_header.setTextAndColorSeed(trueName, trueName);
                // The image is requested inside the token callback, which may run after this row
                // has been rebound. The token is sent as an access_token header.
                TokenUtil.getToken((success, token) -> {
                    GlideUrl url = new GlideUrl(BuildConfig.api + "api/org/orguser_userhead_download?mid="
                            + data.getMId() +
                            "&version=" + data.getUpVersion(), () -> {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("access_token", token);
                        return headers;
                    });
                    Glide.with(mContext).load(url)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .into(iv_header);
                });
            } else if (item.type == 2) {
                final AddressBookSearchEntry.GroupSearchedInfo data = (AddressBookSearchEntry.GroupSearchedInfo) item.data;
                tv_title.setText(dealKeyword(data.groupName, item.tag));
                // The member subtitle appears only when the first member's name contains the
                // keyword. This contains check is case-sensitive, whereas the highlight match
                // ignores case.
                if (data.firstUserName != null && item.tag != null && data.firstUserName.contains(item.tag)) {
                    tv_subtitle.setVisibility(View.VISIBLE);
                    tv_subtitle.setText(new SpannableStringBuilder("包含：").append(dealKeyword(data.firstUserName, item.tag)));
                } else {
                    tv_subtitle.setVisibility(View.GONE);
                }

                // The group's avatar count is read from the default Realm and used as the URL
                // version. A changed count therefore yields a different URL and cache key.
                int avatarNum = ChatRealmUtil.getGroupAvatarNum(data.groupId, Realm.getDefaultInstance());

                TokenUtil.getToken((success, token) -> {
                    GlideUrl url = new GlideUrl(BuildConfig.api + "api/group/group_head_download?groupid="
                            + data.groupId +
                            "&version=" + avatarNum, () -> {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("access_token", token);
                        return headers;
                    });
                    BaseUtils.displayImage(mContext, url)
                            .centerCrop()
                            .error(R.mipmap.address_group)
                            .placeholder(R.mipmap.address_group)
                            .into(iv_header);
                });
            } else if (item.type == 3) {
                final AddressBookSearchEntry.ServiceNumberInfo data = (AddressBookSearchEntry.ServiceNumberInfo) item.data;
                tv_title.setText(dealKeyword(data.name, item.tag));
                tv_subtitle.setVisibility(View.GONE);
                TokenUtil.getToken((success, token) -> {
                    // The service icon path is appended as the filepath parameter, and the default
                    // avatar covers loading and errors.
                    GlideUrl url = new GlideUrl(BuildConfig.api + "api/servicenumber/service_no_download_file?filepath="
                            + data.icon, () -> {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("access_token", token);
                        return headers;
                    });
                    Glide.with(mContext).load(url)
                            .centerCrop()
                            .error(R.mipmap.default_pub_ser_avatar)
                            .placeholder(R.mipmap.default_pub_ser_avatar)
                            .into(iv_header);
                });
            }
        }
    }

    private CharSequence dealKeyword(String text, String keyword) {
        // Highlights the first case-insensitive match of keyword in text. For text "Alpha Team"
        // and keyword "team", the index is 6 and the coloured span covers 6 to 10. With no match,
        // the plain text is returned.
        int index = StringUtils.indexOfIgnoreCase(text, keyword);
        if (index >= 0) {
            ForegroundColorSpan span = new ForegroundColorSpan(0xFF3295F9);
            SpannableString spannable = new SpannableString(text);
            spannable.setSpan(span, index, index + keyword.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannable;
        }
        return text;
    }

    /**
     * Receives clicks on result and more rows. onMoreClicked gets the negative wrapper type of the
     * clicked row.
     */
    public interface OnSearchItemClickListener {
        void onUserItemClicked(UserEntry user);

        void onGroupItemClicked(AddressBookSearchEntry.GroupSearchedInfo groupInfo);

        void onPublicNumberItemClicked(AddressBookSearchEntry.ServiceNumberInfo numberInfo);

        void onMoreClicked(int type);
    }
}
