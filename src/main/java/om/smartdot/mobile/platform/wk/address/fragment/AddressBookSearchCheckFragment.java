/*
 * Lets the user search the address book and, depending on the mode passed in, multi-select people
 * into a selection map shared through AddressFragmentActivity, send a card into a conversation,
 * open a person's detail page, or open a department. An editor action in the search box calls the
 * presenter's getData, which hands results to onGetDateSuccess; that method marks entries already
 * selected or preset by checkIds before giving the list to the adapter. Item clicks toggle
 * membership in AddressFragmentActivity.userEntryMap and post sticky events. The title bar's left
 * and right buttons run cancle or ok, which update the host's count view and remove this fragment.
 * The card popup loads an avatar with an access token from SPUtils, and refreshes the token first
 * when its stored expiry has passed.
 */
package om.smartdot.mobile.platform.wk.address.fragment;

import om.smartdot.mobile.platform.wk.BuildConfig;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.address.activity.AddressFragmentActivity;
import om.smartdot.mobile.platform.wk.address.adapter.AddressBookMainAdapter;
import om.smartdot.mobile.platform.wk.address.entry.AddressBookChecked;
import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.address.entry.SectionMultipleItem;
import om.smartdot.mobile.platform.wk.address.entry.UserEntry;
import om.smartdot.mobile.platform.wk.address.presenter.AddressBookCheckPresenter;
import om.smartdot.mobile.platform.wk.address.view.AddressBookSearchView;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.BaseFragment;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.EventBusUtils;
import om.smartdot.mobile.platform.wk.base.EventMessage;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.model.PersonalMessage;

import org.greenrobot.eventbus.EventBus;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements AddressBookSearchView so the presenter, which receives this fragment in
 * createPresenter, can deliver results to onGetDateSuccess.
 */
public class AddressBookSearchCheckFragment extends BaseFragment<AddressBookCheckPresenter> implements AddressBookSearchView {
    @BindView(R.id.rv_address_l)
    RecyclerView mRecyclerView;
    @BindView(R.id.et_msg_l)
    EditText mEditText;
    /**
     * Count label owned by the host; cancle and ok write the shared selection size into it when it
     * is not null.
     */
    private TextView mTextView;
    /**
     * Host layout that cancle and ok make visible again in multi-select mode; only the
     * constructors set it.
     */
    RelativeLayout mRelativeLayout1;
    /**
     * Mode chosen by the host and compared with Constans ADDRESS_TYPE values to pick between
     * multi-select, card sending and detail navigation.
     */
    int type;
    /**
     * JSON that onGetDateSuccess parses into AddressBookChecked to mark members preset as
     * selected.
     */
    String checkIds;
    /**
     * nickname, targetId and chattype are used only in card mode: the conversation name, the
     * conversation id that ends the avatar URL and rides in the event, and 1 or another value
     * choosing the user or group avatar endpoint.
     */
    String nickname;
    String targetId;
    int chattype;
    /**
     * Search-local selections keyed by member id, kept in insertion order; ok copies them into the
     * shared map and cancle removes their keys from it.
     */
    private final Map<String, UserEntry> searchUserEntryMap = new LinkedHashMap<>();
    AddressBookMainAdapter addressBookMainAdapter;
    @BindView(R.id.tl_bar_l)
    TitleBar mmmTitleBar;
    /**
     * Last text typed in the card popup, set when Send is clicked.
     */
    String msg;
/**
 * Message box inside the card popup, read by the Send click handler.
 */
private AppCompatEditText appCompatEditText;
    /**
     * Leaves every field at its default, so type is 0 and the host views are null.
     */
    public AddressBookSearchCheckFragment() {
    }
    /**
     * Constructor for multi-select and detail modes; the card-mode fields stay null or 0.
     */
    @SuppressLint("ValidFragment")
    public AddressBookSearchCheckFragment(TextView textView,
            RelativeLayout relativeLayout1, int type
        , String checkIds
    ) {
        mTextView = textView;
        this.mRelativeLayout1 = relativeLayout1;
        this.type = type;
        this.checkIds = checkIds;
    }
    /**
     * Constructor that also supplies the card-mode conversation data.
     */
    @SuppressLint("ValidFragment")
    public AddressBookSearchCheckFragment(TextView textView,
            RelativeLayout relativeLayout1, int type,
         String checkIds,
         String nickname,
         String targetId,
         int chattype)
    {
        mTextView = textView;
        this.mRelativeLayout1 = relativeLayout1;
        this.type = type;
        this.nickname = nickname;
        this.targetId = targetId;
        this.checkIds = checkIds;
        this.chattype = chattype;
    }
    @Override
    protected AddressBookCheckPresenter createPresenter() {

        return new AddressBookCheckPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frg_search_check_l;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Starts with no data; onGetDateSuccess supplies each result list through setNewData.
        addressBookMainAdapter = new AddressBookMainAdapter(R.layout.item_address_group_l, null);
        mRecyclerView.setAdapter(addressBookMainAdapter);
        addressBookMainAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Type 1 items carry a user entry and type 3 items a department entry; any other
                // type does nothing.
                SectionMultipleItem sectionMultipleItem = (SectionMultipleItem) adapter.getData().get(position);
                switch (sectionMultipleItem.getItemType()) {
                    case 1:
                        // Uses non-short-circuit | on two booleans, which gives the same result as
                        // ||; the same test recurs in cancle, ok and onGetDateSuccess.
                        boolean isGroup = (type == Constans.ADDRESS_TYPE_CREATE_GROUP | type==Constans.ADDRESS_TYPE_H5_MULTIPLE_CHOOSE);
                        if (isGroup) {
                            UserEntry userEntry = sectionMultipleItem.t.getUserEntry();
                            CheckBox checkBox = view.findViewById(R.id.cb_check);
                            // Items flagged ischecked by onGetDateSuccess, because checkIds preset
                            // them, are locked: the click returns without toggling.
                            if (!sectionMultipleItem.isIschecked()) {
                                // The checkbox's current state picks the direction: checked
                                // becomes unchecked and leaves the shared map, unchecked becomes
                                // checked and joins it, and each case posts a sticky event
                                // carrying the entry.
                                if (checkBox.isChecked()) {
                                    checkBox.setButtonDrawable(R.mipmap.address_unchecked_l);
                                    checkBox.setChecked(false);
                                    sectionMultipleItem.t.getUserEntry().setCheck(false);
                                    AddressFragmentActivity.userEntryMap.remove(userEntry.getMId());
                                    EventBusUtils.postSticky(new EventMessage<>(100994, userEntry));

                                } else {
                                    checkBox.setButtonDrawable(R.mipmap.address_checked_l);
                                    checkBox.setChecked(true);
                                    sectionMultipleItem.t.getUserEntry().setCheck(true);
                                    AddressFragmentActivity.userEntryMap.put(userEntry.getMId(), userEntry);
                                    EventBusUtils.postSticky(new EventMessage<>(100993, userEntry));
                                }
                            }
                            // Multi-select mode never reaches card sending or detail navigation.
                            return;
                        }

                        if (type == Constans.ADDRESS_TYPE_PERSONAL_CARD)
                        {
                            // Builds the avatar URL from the clicked member's id; for example, an
                            // id of 42 with chattype 1 gives BuildConfig.api followed by
                            // api/org/orguser_userhead_download?mid=42.
                            String picath="";
                            if (chattype==1)//1人员，2群聊
                            {
                                picath =BuildConfig.api + "api/org/orguser_userhead_download?mid="+sectionMultipleItem.t.getUserEntry().getMId();
                            }
                            else {
                                picath =BuildConfig.api + "api/group/group_head_download?groupid="+sectionMultipleItem.t.getUserEntry().getMId();
                            }
                            PersonalMessage personalMessage= PersonalMessage.obtain(
                                    sectionMultipleItem.t.getUserEntry().getTrueName(),
                                    sectionMultipleItem.t.getUserEntry().getDuty(),
                                    picath,
                                    "",sectionMultipleItem.t.getUserEntry().getMId(),"");
                            // targetId and nickname name the conversation that receives the card,
                            // not the clicked person.
                            showCard(view,personalMessage,targetId,nickname,chattype);
                        }
                        else {
                            // Other modes open the detail screen and pass the user entry,
                            // serialized to JSON, as the userEntry string extra.
                            Gson gson = new Gson();
                            ARouter.getInstance().build("/address/AddressPersonMsgActivity")
                                    .withString("userEntry", gson.toJson(sectionMultipleItem.t.getUserEntry()))
                                    .navigation();
                        }
                        break;
                    case 3:
                        // Opens the clicked department with the same mode, so selection works the
                        // same way there.
                        addFragment(new AddressBookFragment(sectionMultipleItem.getAddressBookEntry().getDeptEntry().getDeptId(), type));
                        break;

                }

            }
        });

        // Every editor action, not only a search key, runs a search; returning false leaves the
        // event unconsumed, so default handling still runs.
        mEditText.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            // The second argument tells the presenter whether multi-select mode is on.
            presenter.getData(v.getText().toString(), (type == Constans.ADDRESS_TYPE_CREATE_GROUP | type==Constans.ADDRESS_TYPE_H5_MULTIPLE_CHOOSE));
            return false;
        });

        mmmTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                // The left button discards this search's selections and the right button keeps
                // them; both end by removing this fragment.
                cancle();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

                ok();

            }
        });

        showKeyBord(mEditText);
    }


    /**
     * Shows a centred popup that previews personalMessage as a card for the conversation targetId;
     * Send posts it as a sticky EventBus event and finishes the host activity.
     */
    private void showCard(View view, PersonalMessage personalMessage,String targetId,String conversationName, int conversationType) {

        QuickPopup popup = QuickPopupBuilder.with(context)
                .contentView(R.layout.pop_card_l)
                .config(new QuickPopupConfig()
                        .gravity(Gravity.CENTER_HORIZONTAL)
                        .backgroundColor(Color.TRANSPARENT).withClick(R.id.tv_send_l, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                msg = appCompatEditText.getText().toString();
                                personalMessage.setMsg(msg);
                                ToastUtils.showLong(msg);
                                Intent intent = new Intent();
                                intent.putExtra("personalMessage",personalMessage);
                                intent.putExtra("targetId",targetId);
                                // Posted sticky so a subscriber that registers after this activity
                                // finishes still receives the intent.
                                EventMessage<Intent> eventMessage= new EventMessage<>(10888,intent);
                                EventBus.getDefault().postSticky(eventMessage);
                                getActivity().finish();
                            }
                        }, true)
                        .withClick(R.id.tv_cancel_l, view1 -> {
                        }, true))
                .build();
        TextView textView =  popup.findViewById(R.id.tv_cardname_l);
        textView.setText(conversationName);
        AvatarImageView avatarImageView =popup.findViewById(R.id.cv_avatar_l);

        // Missing values default to the token "0" and an expiry of 0, and 0 is never later than
        // the current time, so a first run always takes the refresh branch.
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token,"0");
        Long refreshTme=  SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime",0L);
        // Avatar text: last two non-digit characters of the name
        String avatarText = conversationName.replaceAll("\\d+", "");
        // For example, "ab12cd" becomes "abcd" and then "cd"; names of two or fewer characters are
        // kept whole.
        if (avatarText.length()>2)
        {
            avatarText =avatarText.substring(avatarText.length()-2) ;
        }
        // The same string serves as both the text and the colour seed.
        avatarImageView.setTextAndColorSeed(avatarText,avatarText);
        String api="";
        // chattype 1 loads a user avatar by mid and any other value a group avatar by groupid;
        // targetId is appended to this path.
        if (conversationType ==1)
        {
            api ="api/org/orguser_userhead_download?mid=";
        }
        else {
            api="api/group/group_head_download?groupid=";
        }

        // Token still valid: load directly, otherwise refresh it first
        if (refreshTme>System.currentTimeMillis())
        {
            // Glide sends the token as an access_token request header.
            GlideUrl glideUrl = new GlideUrl(BuildConfig.api + api+targetId, new Headers() {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> map = new HashMap<>();
                    map.put("access_token",token);
                    return map;
                }
            });
            Glide.with(getActivity()).load(glideUrl).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(avatarImageView);

        }

        else {
            // Copied to an effectively final local so the anonymous callback can capture it.
            String finalApi = api;
            RetrofitManager.getInstance().createReq(Api.class).getTokenRetrofit(token).enqueue(new Callback<RefreshEntry>() {
                @Override
                public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {

                    // The refresh counts only when the body is non-null and its code equals the
                    // literal checked here.
                    if (response.body()!=null&&response.body().getCode()!=null&&response.body().getCode().equals("000000"))
                    {
                        // Saves the new token, and saves expires_in as smartlastTime, the value
                        // the next card popup compares with the current time.
                        SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token,response.body().getAccess_token());
                        SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime",response.body().getExpires_in());
                        // The callback can arrive after the fragment has left its activity; with
                        // no activity, the avatar load is skipped instead of being passed to
                        // Glide.with.
                        if (getActivity() == null) return;
                        GlideUrl glideUrl = new GlideUrl(BuildConfig.api + finalApi +targetId, new Headers() {
                            @Override
                            public Map<String, String> getHeaders() {
                                Map<String, String> map = new HashMap<>();
                                // Uses the newly issued token, not the one read before the
                                // refresh.
                                map.put("access_token",response.body().getAccess_token());
                                return map;
                            }
                        });
                        Glide.with(getActivity()).load(glideUrl).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(avatarImageView);

                    }

                    else {
                        // Any other response, including one with a null body, falls back to the
                        // old token.
                        if (getActivity() == null) return;
                        GlideUrl glideUrl = new GlideUrl(BuildConfig.api + finalApi +targetId, new Headers() {
                            @Override
                            public Map<String, String> getHeaders() {
                                Map<String, String> map = new HashMap<>();
                                map.put("access_token",token);
                                return map;
                            }
                        });
                        Glide.with(getActivity()).load(glideUrl).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(avatarImageView);

                    }
                }

                @Override
                public void onFailure(Call<RefreshEntry> call, Throwable t) {
                    // A failure reuses that fallback: a success response with a null body fails
                    // the check in onResponse, so the old token is used.
                    onResponse(call, Response.success(null));
                }
            });
        }

        TextView textView2 = popup.findViewById(R.id.tv_name_l);
        textView2.setText(personalMessage.getName());
        // Assigned before showPopupWindow, so the Send handler finds it set once the user can
        // click.
        appCompatEditText = popup.findViewById(R.id.acet_msg_l);
        popup.setAutoLocatePopup(true);
        popup.onAnchorTop();

        popup.setPopupGravity(Gravity.CENTER);
        popup.showPopupWindow();
    }
    public void showKeyBord(View view) {
        // Requests the keyboard 100 ms later through the view's message queue instead of
        // immediately inside initView.
        view.postDelayed(() -> KeyboardUtils.showSoftInput(view), 100);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Discards the search's selections: each key in searchUserEntryMap is removed from the shared
     * map, and userSelectEntryMap is pointed at that same map object.
     */
    public void cancle() {
        try {
            for (Map.Entry<String, UserEntry> m : searchUserEntryMap.entrySet()) {
                AddressFragmentActivity.userEntryMap.remove(m.getKey());
            }
            // Assigning the reference means both static fields now refer to one map, so a later
            // change to it shows through either field.
            AddressFragmentActivity.userSelectEntryMap = AddressFragmentActivity.userEntryMap;
        } catch (Exception e) {
        }
        // Cleared after the loop, so a later cancle or ok has nothing left to reapply.
        searchUserEntryMap.clear();
        KeyboardUtils.hideSoftInput(mActivity);
        boolean isGroup = (type == Constans.ADDRESS_TYPE_CREATE_GROUP | type==Constans.ADDRESS_TYPE_H5_MULTIPLE_CHOOSE);
        // Multi-select mode restores the host's layout and shows the updated count; for example, 7
        // shared selections minus 2 removed here shows 5.
        if (isGroup) {
            mRelativeLayout1.setVisibility(View.VISIBLE);
            if (mTextView != null) {
                mTextView.setText(String.valueOf(AddressFragmentActivity.userEntryMap.size()));
            }
        }
        // Runs last, after the shared selection state is settled.
        removeFragment();
    }

    /**
     * Commits the search's selections: each entry of searchUserEntryMap is put into the shared
     * map, replacing any entry with the same id, and the search_check preference is set to true.
     */
    public void ok() {
        try {
            for (Map.Entry<String, UserEntry> m : searchUserEntryMap.entrySet()) {
                AddressFragmentActivity.userEntryMap.put(m.getKey(), m.getValue());
            }
            SPUtils.getInstance(Constans.SP_NAME).put("search_check",true);
            AddressFragmentActivity.userSelectEntryMap = AddressFragmentActivity.userEntryMap;
        } catch (Exception e) {
        }

        KeyboardUtils.hideSoftInput(mActivity);
        boolean isGroup = (type == Constans.ADDRESS_TYPE_CREATE_GROUP | type==Constans.ADDRESS_TYPE_H5_MULTIPLE_CHOOSE);
        if (isGroup) {
            mRelativeLayout1.setVisibility(View.VISIBLE);
            if (mTextView != null) {
                mTextView.setText(String.valueOf(AddressFragmentActivity.userEntryMap.size()));
            }
        }
        // Unlike cancle, ok leaves searchUserEntryMap filled; onDestroyView clears it.
        removeFragment();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            searchUserEntryMap.clear();
        } catch (Exception e) {
        }

    }

    @Override
    public void onGetDateSuccess(List<SectionMultipleItem> list) {
        // Empty results show an inflated placeholder with a fixed message and no rows.
        if (list.isEmpty()) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.empty_recent_message_x, null);
            TextView textView = view.findViewById(R.id.tv_msg_l);
            textView.setText("暂无相关人员");
            addressBookMainAdapter.setEmptyView(view);
        } else {
            boolean isGroup = (type == Constans.ADDRESS_TYPE_CREATE_GROUP | type==Constans.ADDRESS_TYPE_H5_MULTIPLE_CHOOSE);
            if (isGroup) {
                // Gson returns null for a null checkIds, which the check below skips; the JSON is
                // parsed once per result list.
                AddressBookChecked addressBookChecked= new Gson().fromJson(checkIds,AddressBookChecked.class);
                for (SectionMultipleItem userEntrySectionMultipleItem : list) {
                   // Rows without a user entry are left untouched.
                   if (userEntrySectionMultipleItem.t.getUserEntry() == null)
                       continue;
                    // Entries already in the shared map, matched by member id, show as checked, so
                    // selections made elsewhere survive a new search.
                    UserEntry userEntry = AddressFragmentActivity.userEntryMap.get(userEntrySectionMultipleItem.t.getUserEntry().getMId());
                    if (userEntry != null) {
                        userEntrySectionMultipleItem.t.getUserEntry().setCheck(true);

                    }
                    if (addressBookChecked==null)
                        continue;
                // Members whose id is in the preset ids map are flagged ischecked, which locks
                // them in the click handler; H5 multiple-choice mode never locks anyone.
                String id =   addressBookChecked.getIds().get(userEntrySectionMultipleItem.t.getUserEntry().getMId());
                if (id!=null&&type!=Constans.ADDRESS_TYPE_H5_MULTIPLE_CHOOSE)
                    {
                        userEntrySectionMultipleItem.setIschecked(true);
                    }
               }
                // Group mode returns here, so the list is set only once.
                addressBookMainAdapter.setNewData(list);
                return;
            }
            addressBookMainAdapter.setNewData(list);

        }
    }
}
