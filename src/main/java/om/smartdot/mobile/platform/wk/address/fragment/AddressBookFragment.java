/*
 * Shows one level of the address book (departments, users, contacts and a group entry) in a
 * RecyclerView, and handles taps according to the mode held in type. The modes are browse,
 * multi-select for group creation or an H5 page, single-select, sending a personal card, and
 * forwarding messages. initData asks AddressBookPresenter for the rows under parentId. The
 * presenter answers through onGetDateSuccess, which marks selected rows before handing the list to
 * AddressBookMainAdapter. Selections live in the static AddressFragmentActivity.userEntryMap,
 * keyed by mId and shared by every level, so onResume and sticky event 100995 re-derive each row's
 * check flag from that map and refresh the counter view. Tapping a department pushes a new
 * instance of this fragment for that department with the same mode state, while leaf taps open a
 * detail screen, toggle a selection, show the card popup or finish the activity.
 */
package om.smartdot.mobile.platform.wk.address.fragment;

import om.smartdot.mobile.platform.wk.BuildConfig;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;

import io.realm.Realm;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.address.activity.AddressFragmentActivity;
import om.smartdot.mobile.platform.wk.address.adapter.AddressBookMainAdapter;
import om.smartdot.mobile.platform.wk.address.entry.AddressBookChecked;
import om.smartdot.mobile.platform.wk.address.entry.ContactEntry;
import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.address.entry.SectionMultipleItem;
import om.smartdot.mobile.platform.wk.address.entry.UserEntry;
import om.smartdot.mobile.platform.wk.address.presenter.AddressBookPresenter;
import om.smartdot.mobile.platform.wk.address.view.AddressBookView;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.BaseFragment;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.EventBusUtils;
import om.smartdot.mobile.platform.wk.base.EventMessage;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.base.RongIMForward;
import om.smartdot.mobile.platform.wk.model.PersonalMessage;
import om.smartdot.mobile.platform.wk.office.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//通讯录部门界面
@SuppressLint("ValidFragment")
@Route(path = "/address/AddressBookFragment")
public class AddressBookFragment extends BaseFragment<AddressBookPresenter>
        implements AddressBookView {

    private String mTitle = "DefaultValue";

    @BindView(R.id.rv_address_l)
    RecyclerView mRecyclerView;

    /**
     * Created in initView with mData, which is still null at that point; rows appear only after
     * onGetDateSuccess calls setNewData.
     */
    AddressBookMainAdapter addressBookMainAdapter;

    /**
     * Department whose children the presenter loads; a tapped department's id becomes the child
     * fragment's parentId.
     */
    String parentId;
    /**
     * Mode compared with the Constans.ADDRESS_TYPE_* values in the click handler and in
     * onGetDateSuccess; every child fragment receives the same value.
     */
    int type;
    /**
     * Opened in initData and closed in onDestroyView; handed to the presenter for reading.
     */
    Realm realm;
    /**
     * In card mode, the name shown at the top of the card popup; it reaches showCard as its name
     * argument.
     */
    String nickname;
    /**
     * Messages to forward; when non-empty, initData passes true as the presenter's last argument,
     * and forwarding taps send exactly these.
     */
    ArrayList<MessageContent> messageContentList;
    /**
     * Passed to the presenter; multi-select child levels get true, single-select and card levels
     * false.
     */
    boolean isCheck;

    /**
     * Rows of the current level, replaced by onGetDateSuccess; null until then, which is why
     * onResume and the sticky handler check it first.
     */
    List<SectionMultipleItem> mData;


    /**
     * Only event code 100995 is handled: every user or contact row's check flag is reset to
     * whether its mId is in userEntryMap, the counter shows the map size, and the adapter receives
     * the list again.
     */
    @Override
    public void onReceiveStickyEvent(EventMessage message) {
        if (message.getCode() == 100995) {
            if (mData != null) {
                for (SectionMultipleItem item : mData) {
                    if (item.t != null) {
                        if (item.t.getUserEntry() != null || item.t.getContactEntry() != null) {
                            if (item.t.getUserEntry() != null) {

                                item.t.getUserEntry().setCheck(
                                        AddressFragmentActivity.userEntryMap.get(item.t.getUserEntry().getMId()) != null
                                );

                            } else if (item.t.getContactEntry() != null) {
                                UserEntry userEntry = AddressFragmentActivity.userEntryMap.get(item.t.getContactEntry().getMId());

                                Gson gson = new Gson();

                                // The JSON round trip turns the found UserEntry into a
                                // ContactEntry; when the map has no entry, Gson writes "null" and
                                // reads it back as null, so c is non-null exactly when the
                                // contact's mId is selected.
                                ContactEntry c = gson.fromJson(gson.toJson(userEntry), ContactEntry.class);
                                item.t.getContactEntry().setCheck(
                                        c != null
                                );

                            }
                        }
                    }
                }
                if (mTextView != null) {
                    mTextView.setText(String.valueOf(AddressFragmentActivity.userEntryMap.size()));
                }

                addressBookMainAdapter.setNewData(mData);

            }

            // Removed whether or not mData was loaded, so the same sticky copy is not delivered
            // again to this or a later registered fragment.
            EventBus.getDefault().removeStickyEvent(message);

        }
    }

    /**
     * Repeats the resync done for event 100995 on every resume, because taps on deeper levels
     * change the shared userEntryMap while this level is in the background.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i("6666666666666", "onResume: ---------------------------onResume");
        if (mData != null) {
            for (SectionMultipleItem item : mData) {
                if (item.t != null) {
                    if (item.t.getUserEntry() != null || item.t.getContactEntry() != null) {
                        if (item.t.getUserEntry() != null) {
                            item.t.getUserEntry().setCheck(AddressFragmentActivity.userEntryMap.get(item.t.getUserEntry().getMId()) != null);
                        } else if (item.t.getContactEntry() != null) {
                            UserEntry userEntry = AddressFragmentActivity.userEntryMap.get(item.t.getContactEntry().getMId());
                            Gson gson = new Gson();

                            ContactEntry c = gson.fromJson(gson.toJson(userEntry), ContactEntry.class);
                            item.t.getContactEntry().setCheck(c != null);

                        }
                    }
                }
            }
            // Only the constructors taking a TextView set mTextView; in other modes it is null and
            // the count is skipped.
            if (mTextView != null) {
                mTextView.setText(String.valueOf(AddressFragmentActivity.userEntryMap.size()));
            }


            addressBookMainAdapter.setNewData(mData);

        }
    }

    /**
     * Counter view handed down from the creator to child fragments; each level writes
     * userEntryMap's size into it after a change.
     */
    TextView mTextView;
    /**
     * Passed to presenter.getData in initData and to multi-select child levels unchanged.
     */
    String ids;
    /**
     * When true, onGetDateSuccess puts every pre-checked id into userEntryMap so it counts as
     * selected before any tap.
     */
    boolean isAdd;

    /**
     * Leaves parentId null, type 0 and every flag false.
     */
    public AddressBookFragment() {
    }

    /**
     * Used for ADDRESS_TYPE_BOOK child levels.
     */
    @SuppressLint("ValidFragment")
    public AddressBookFragment(String parentId, int type) {
        super();
        this.parentId = parentId;
        this.type = type;
    }

    @SuppressLint("ValidFragment")
    public AddressBookFragment(String parentId, int type, String nickname) {
        super();
        this.parentId = parentId;
        this.type = type;
        this.nickname = nickname;
    }

    @SuppressLint("ValidFragment")
    public AddressBookFragment(String parentId, int type, ArrayList<MessageContent> messageContentList) {
        super();
        this.messageContentList = messageContentList;
        this.parentId = parentId;
        this.type = type;
    }

    @SuppressLint("ValidFragment")
    public AddressBookFragment(String parentId, int type, boolean isCheck) {
        super();
        this.isCheck = isCheck;
        this.parentId = parentId;
        this.type = type;
    }

    /**
     * Used for ADDRESS_TYPE_H5_SINGLE_CHOOSE child levels, with isCheck false and the shared
     * counter.
     */
    @SuppressLint("ValidFragment")
    public AddressBookFragment(String parentId, int type, boolean isCheck, TextView mTextView) {
        super();
        this.mTextView = mTextView;

        this.isCheck = isCheck;
        this.parentId = parentId;
        this.type = type;
    }

    public AddressBookFragment(String parentId, int type, boolean isCheck, TextView mTextView, String ids) {
        super();
        this.mTextView = mTextView;

        this.isCheck = isCheck;
        this.parentId = parentId;
        this.type = type;
        this.ids = ids;
        Log.i("0000000", "getData: " + ids);
    }

    /**
     * Used for ADDRESS_TYPE_CREATE_GROUP and ADDRESS_TYPE_H5_MULTIPLE_CHOOSE child levels; the
     * counter, ids and isAdd go along so every level selects into the same map.
     */
    public AddressBookFragment(String parentId, int type, boolean isCheck, TextView mTextView, String ids, boolean isAdd) {
        super();
        this.mTextView = mTextView;

        this.isCheck = isCheck;
        this.parentId = parentId;
        this.type = type;
        this.ids = ids;
        this.isAdd = isAdd;
        Log.i("0000000", "getData: " + ids);
    }

    /**
     * Chat the card is sent to and its kind: chattype 1 loads a user head image for targetId, any
     * other value a group head image.
     */
    String targetId;
    int chattype;

    /**
     * Used for ADDRESS_TYPE_PERSONAL_CARD child levels, with isCheck false.
     */
    @SuppressLint("ValidFragment")
    public AddressBookFragment(String parentId, int type, boolean isCheck, String nickname, String targetId, int chattype) {
        super();
        this.isCheck = isCheck;
        this.parentId = parentId;
        this.type = type;
        this.nickname = nickname;
        this.targetId = targetId;
        this.chattype = chattype;
    }

    /**
     * Used for ADDRESS_TYPE_RESENT_MSG child levels, carrying the forwarding list down.
     */
    @SuppressLint("ValidFragment")
    public AddressBookFragment(String parentId, int type, boolean isCheck, ArrayList<MessageContent> messageContentList) {
        super();
        this.messageContentList = messageContentList;
        this.isCheck = isCheck;
        this.parentId = parentId;
        this.type = type;
    }

    /**
     * Returning true opts this fragment into EventBus registration, which onReceiveStickyEvent
     * depends on.
     */
    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }


    /**
     * Text typed in the card popup at the moment Send is tapped.
     */
    private String msg;
    /**
     * Message box of the popup being shown; assigned after the popup is built and before it is
     * displayed, so the Send listener can read it.
     */
    private AppCompatEditText appCompatEditText;

    /**
     * The presenter gets this fragment as its AddressBookView and reports back through
     * onGetDateSuccess.
     */
    @Override
    protected AddressBookPresenter createPresenter() {
        return new AddressBookPresenter(this);
    }

    /**
     * Builds and shows a centered popup that previews a personal card for the chat targetId. The
     * top shows name with that chat's avatar, the middle shows personalMessage's name, and an edit
     * box takes an extra message. Send stores the typed text in personalMessage, posts it together
     * with targetId as sticky event 10888 in one Intent, and finishes the activity. Both buttons
     * dismiss the popup because withClick is given true.
     */
    private void showCard(View view, PersonalMessage personalMessage, String targetId, String name, int chattype) {
        QuickPopup quickPopup = QuickPopupBuilder.with(context)
                .contentView(R.layout.pop_card_l)
                .config(new QuickPopupConfig()
                        .gravity(Gravity.CENTER_HORIZONTAL)
                        .backgroundColor(0x00000000)
                        .withClick(R.id.tv_send_l, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                msg = appCompatEditText.getText().toString();
                                personalMessage.setMsg(msg);
                                ToastUtils.showLong(msg);
                                Intent intent = new Intent();
                                intent.putExtra("personalMessage", personalMessage);
                                intent.putExtra("targetId", targetId);
                                EventBus.getDefault().postSticky(new EventMessage(10888, intent));

                                getActivity().finish();
                            }
                        }, true)
                        .withClick(R.id.tv_cancel_l, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, true))
                .build();
        ((TextView) quickPopup.findViewById(R.id.tv_cardname_l)).setText(name);

        AvatarImageView cv_avatar = quickPopup.findViewById(R.id.cv_avatar_l);

        // Falls back to "0" when no token is cached; smartlastTime defaults to 0, which sends the
        // first call down the refresh path.
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");//token值
        long smartlastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
        // Avatar placeholder text: digits are dropped and at most the last two characters are
        // kept, so "ab12cde" becomes "abcde" and then "de". The same text seeds the color, so a
        // given name always gets the same color.
        String avatarText = name.replaceAll("\\d+", "");
        if (avatarText.length() > 2) {
            avatarText = avatarText.substring(avatarText.length() - 2);
        }
        cv_avatar.setTextAndColorSeed(avatarText, avatarText);
        String url;

        // chattype 1 fetches a user head image by mid; any other value fetches a group head image
        // by groupid. Both use targetId.
        if (chattype == 1) {
            url = "api/org/orguser_userhead_download?mid=";
        } else {
            url = "api/group/group_head_download?groupid=";
        }
        // smartlastTime is compared as epoch milliseconds: while it is ahead of the clock the
        // cached token is sent, otherwise a new token is requested first.
        if (smartlastTime > System.currentTimeMillis()) {

            // GlideUrl with custom Headers adds access_token to the image request;
            // DiskCacheStrategy.ALL caches both the source and the transformed image on disk.
            GlideUrl Url = new GlideUrl(BuildConfig.api + url + targetId, new Headers() {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put("access_token", token);
                    return hashMap;
                }
            });

            Glide.with(getActivity())
                    .load(Url)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(cv_avatar);
        } else {
            String finalUrl = url;
            // Requests a new token using the old one. When the body's code is "000000", the new
            // token and its expires_in value are cached and the image loads with the new token.
            // Any other reply loads the image with the old token, and a network failure leaves the
            // placeholder text avatar.
            RetrofitManager.getInstance().createReq(Api.class)
                    .getTokenRetrofit(
                            token)
                    .enqueue(new Callback<RefreshEntry>() {
                        @Override
                        public void onResponse(Call<RefreshEntry> call, final Response<RefreshEntry> response) {
                            if (response.body() != null && "000000".equals(response.body().getCode())) {


                                SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token,
                                        response.body().getAccess_token());
                                SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", response.body().getExpires_in());
                                // The reply arrives asynchronously; once the fragment is detached,
                                // getActivity() is null and Glide has no context, so loading
                                // stops, but the new token is already cached.
                                if (getActivity() == null) {
                                    return;
                                }
                                GlideUrl Url = new GlideUrl(BuildConfig.api + finalUrl + targetId, new Headers() {
                                    @Override
                                    public Map<String, String> getHeaders() {
                                        Map<String, String> hashMap = new HashMap<>();
                                        hashMap.put("access_token", response.body().getAccess_token());
                                        return hashMap;
                                    }
                                });

                                Glide.with(getActivity())
                                        .load(Url)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .centerCrop()
                                        .into(cv_avatar);

                            } else if (getActivity() != null) {

                                GlideUrl Url = new GlideUrl(BuildConfig.api + finalUrl + targetId, new Headers() {
                                    @Override
                                    public Map<String, String> getHeaders() {
                                        Map<String, String> hashMap = new HashMap<>();
                                        hashMap.put("access_token", token);
                                        return hashMap;
                                    }
                                });

                                Glide.with(getActivity())
                                        .load(Url)
                                        .centerCrop()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .into(cv_avatar);
                            }

                        }

                        @Override
                        public void onFailure(Call<RefreshEntry> call, Throwable t) {
                        }
                    });
        }

        ((TextView) quickPopup.findViewById(R.id.tv_name_l)).setText(personalMessage.getName());
        appCompatEditText = quickPopup.findViewById(R.id.acet_msg_l);
        // Auto-locates the popup above its anchor and then centers it overall; the config above
        // already centered it horizontally.
        quickPopup.setAutoLocatePopup(true);
        quickPopup.onAnchorTop();
        quickPopup.setPopupGravity(Gravity.CENTER);


        quickPopup.showPopupWindow();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frg_address_book_l;
    }

    /**
     * Sets up the list and a single item-click listener whose behavior is chosen first by row type
     * and then by mode. position indexes the adapter's current data, which is whatever
     * onGetDateSuccess last set.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        addressBookMainAdapter = new AddressBookMainAdapter(R.layout.item_address_group_l, mData);
        mRecyclerView.setAdapter(addressBookMainAdapter);

//        layout子项目点击事件
        addressBookMainAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            SectionMultipleItem item = (SectionMultipleItem) adapter.getData().get(position);

            Log.i(initTag(), "onItemClick....itemType:" + item.getItemType());

            switch (item.getItemType()) {
                case 3:
                    // department: open its sub-list
                    ((TitleBar) mActivity.findViewById(R.id.tl_bar_l)).setTitle(
                            item.getAddressBookEntry().getDeptEntry().getDeptName());
                    // The department is posted as a sticky event before the child is pushed, so a
                    // subscriber registering later still receives it.
                    EventBusUtils.postSticky(new EventMessage(1003, item.t.getDeptEntry()));


                    // Each mode builds the child with the constructor that carries that mode's
                    // state, so the child behaves the same way one level deeper; a type not listed
                    // here pushes nothing.
                    if (type == Constans.ADDRESS_TYPE_BOOK) {
                        addFragment(new AddressBookFragment(
                                item.getAddressBookEntry().getDeptEntry().getDeptId(), type));
                    } else if (type == Constans.ADDRESS_TYPE_CREATE_GROUP || type == Constans.ADDRESS_TYPE_H5_MULTIPLE_CHOOSE) {
                        // isCheck is forced to true, and the shared counter, ids and isAdd are
                        // passed on so that selections from every level land in userEntryMap.
                        addFragment(new AddressBookFragment(
                                item.getAddressBookEntry().getDeptEntry().getDeptId(), type, true, mTextView, ids, isAdd));

                    } else if (type == Constans.ADDRESS_TYPE_H5_SINGLE_CHOOSE) {
                        addFragment(new AddressBookFragment(
                                item.getAddressBookEntry().getDeptEntry().getDeptId(), type, false, mTextView));

                    } else if (type == Constans.ADDRESS_TYPE_PERSONAL_CARD) {
                        addFragment(new AddressBookFragment(
                                item.getAddressBookEntry().getDeptEntry().getDeptId(), type, false, nickname, targetId, chattype));

                    } else if (type == Constans.ADDRESS_TYPE_RESENT_MSG) {
                        addFragment(new AddressBookFragment(
                                item.getAddressBookEntry().getDeptEntry().getDeptId(), type, isCheck, messageContentList));

                    }
                    break;
                case 1:
                    // user
                    if (type == Constans.ADDRESS_TYPE_BOOK) {

                        // Only rows with both an mId and a name open the detail screen; other rows
                        // ignore the tap.
                        if (item.t.getUserEntry().getMId() != null &&
                                item.t.getUserEntry().getTrueName() != null) {

                            UserEntry userEntry = item.t.getUserEntry();
                            // A fresh UserEntry with eight copied fields is serialized to JSON and
                            // passed as the "userEntry" string extra; fields not copied do not
                            // reach the detail screen.
                            UserEntry newUserEntry = new UserEntry();

                            newUserEntry.setTrueName(userEntry.getTrueName());
                            newUserEntry.setDuty(userEntry.getDuty());
                            newUserEntry.setMobile(userEntry.getMobile());
                            newUserEntry.setEmail(userEntry.getEmail());
                            newUserEntry.setMId(userEntry.getMId());
                            newUserEntry.setUpVersion(userEntry.getUpVersion());
                            newUserEntry.setParentName(userEntry.getParentName());
                            newUserEntry.setLandline(userEntry.getLandline());

                            String userJson = GsonUtils.toJson(newUserEntry);

                            ARouter.getInstance().build("/address/AddressPersonMsgActivity").withString("userEntry", userJson).navigation();

                        }


                    } else if (type == Constans.ADDRESS_TYPE_CREATE_GROUP || type == Constans.ADDRESS_TYPE_H5_MULTIPLE_CHOOSE) {
                        UserEntry userEntry = item.t.getUserEntry();
                        CheckBox cb = itemView.findViewById(R.id.cb_check);
                        // Rows with isIschecked set were locked by onGetDateSuccess and do not
                        // toggle. Otherwise the checkbox's current state decides the outcome. A
                        // checked row is unchecked, removed from userEntryMap and posted as
                        // 100994; an unchecked row is checked, stored by mId and posted as 100993.
                        // Putting an mId twice replaces the entry, so the counter shows distinct
                        // ids.
                        if (!item.isIschecked()) {
                            if (cb.isChecked()) {
                                cb.setButtonDrawable(R.mipmap.address_unchecked_l);
                                cb.setChecked(false);
                                item.t.getUserEntry().setCheck(false);
                                AddressFragmentActivity.userEntryMap.remove(userEntry.getMId());
                                EventBusUtils.postSticky(new EventMessage(100994, userEntry));

                            } else {
                                cb.setButtonDrawable(R.mipmap.address_checked_l);
                                cb.setChecked(true);
                                item.t.getUserEntry().setCheck(true);
                                AddressFragmentActivity.userEntryMap.put(userEntry.getMId(), userEntry);
                                EventBusUtils.postSticky(new EventMessage(100993, userEntry));

                            }

                            if (mTextView != null) {
                                mTextView.setText(String.valueOf(AddressFragmentActivity.userEntryMap.size()));
                            }
                        }


                    } else if (type == Constans.ADDRESS_TYPE_H5_SINGLE_CHOOSE) {
                        // Single choice returns the user's id and name to the caller and closes
                        // the picker immediately.
                        Intent intent = new Intent();
                        intent.putExtra("id", item.t.getUserEntry().getMId());
                        intent.putExtra("name", item.t.getUserEntry().getTrueName());

                        mActivity.setResult(Activity.RESULT_OK, intent);
                        mActivity.finish();
                    } else if (type == Constans.ADDRESS_TYPE_PERSONAL_CARD) {
                        // The head-image URL uses the tapped row's mId rather than targetId; for
                        // example, chattype 1 and mId "u7" give BuildConfig.api +
                        // "api/org/orguser_userhead_download?mid=u7".
                        String url;
                        if (chattype == 1) {
                            url = "api/org/orguser_userhead_download?mid=";
                            url = BuildConfig.api + url + item.t.getUserEntry().getMId();
                        } else {
                            url = "api/group/group_head_download?groupid=";
                            url = BuildConfig.api + url + item.t.getUserEntry().getMId();
                        }

                        // nickname titles the card and targetId names the chat it goes to; the
                        // tapped person only fills personalMessage.
                        showCard(itemView,
                                PersonalMessage.obtain(
                                        item.t.getUserEntry().getTrueName(),
                                        item.t.getUserEntry().getDuty(),
                                        url,
                                        "", item.t.getUserEntry().getMId(),
                                        ""), targetId, nickname, chattype);


                    } else if (type == Constans.ADDRESS_TYPE_RESENT_MSG) {
                        // Forwards every message as a private conversation to this user; the toast
                        // appears only when sendMessages reports success, but the activity
                        // finishes with RESULT_OK either way.
                        if (messageContentList != null) {
                            String targetId = item.t.getUserEntry().getMId();
                            if (RongIMForward.getInstance().sendMessages(messageContentList, Conversation.ConversationType.PRIVATE, targetId)) {

                                ToastUtil.showToast("已发送");

                            }
                        }

                        FragmentActivity activity = getActivity();

                        if (activity != null) {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                    }


                    break;
                case 2:
                    // contact
                    if (type == Constans.ADDRESS_TYPE_BOOK) {
                        // Contacts open the same detail route with the same "userEntry" extra name
                        // and the same eight copied fields as users.
                        ContactEntry contactEntry = item.t.getContactEntry();


                        ContactEntry newContactEntry = new ContactEntry();

                        newContactEntry.setTrueName(contactEntry.getTrueName());
                        newContactEntry.setDuty(contactEntry.getDuty());
                        newContactEntry.setMobile(contactEntry.getMobile());
                        newContactEntry.setEmail(contactEntry.getEmail());
                        newContactEntry.setMId(contactEntry.getMId());
                        newContactEntry.setUpVersion(contactEntry.getUpVersion());
                        newContactEntry.setParentName(contactEntry.getParentName());
                        newContactEntry.setLandline(contactEntry.getLandline());
                        String contactJson = GsonUtils.toJson(newContactEntry);

                        ARouter.getInstance().build("/address/AddressPersonMsgActivity").withString("userEntry", contactJson).navigation();

                    } else if (type == Constans.ADDRESS_TYPE_CREATE_GROUP || type == Constans.ADDRESS_TYPE_H5_MULTIPLE_CHOOSE) {
                        ContactEntry contactEntry = item.t.getContactEntry();
                        CheckBox cb = itemView.findViewById(R.id.cb_check);

                        // Same toggle as for users, except that no sticky event is posted. The
                        // contact is stored after a JSON round trip into UserEntry, so only fields
                        // with matching JSON names carry over.
                        if (!item.isIschecked()) {
                            if (cb.isChecked()) {
                                cb.setButtonDrawable(R.mipmap.address_unchecked_l);
                                cb.setChecked(false);

                                AddressFragmentActivity.userEntryMap.remove(contactEntry.getMId());

                                item.t.getContactEntry().setCheck(false);

                            } else {
                                cb.setButtonDrawable(R.mipmap.address_checked_l);
                                cb.setChecked(true);

                                Gson gson = new Gson();
                                String contactJson = gson.toJson(contactEntry);

                                AddressFragmentActivity.userEntryMap.put(contactEntry.getMId(),
                                        gson.fromJson(contactJson, UserEntry.class));

                                item.t.getContactEntry().setCheck(true);

                            }
                            if (mTextView != null) {
                                mTextView.setText(String.valueOf(AddressFragmentActivity.userEntryMap.size()));
                            }
                        }
                    } else if (type == Constans.ADDRESS_TYPE_H5_SINGLE_CHOOSE) {
                        Intent intent = new Intent();
                        // If reading the user entry throws, as it does when getUserEntry() returns
                        // null, the catch takes id and name from the contact entry instead.
                        try {

                            intent.putExtra("id", item.t.getUserEntry().getMId());
                            intent.putExtra("name", item.t.getUserEntry().getTrueName());
                        } catch (Exception e) {
                            intent.putExtra("id", item.t.getContactEntry().getMId());
                            intent.putExtra("name", item.t.getContactEntry().getTrueName());
                        }

                        mActivity.setResult(Activity.RESULT_OK, intent);
                        mActivity.finish();
                    } else if (type == Constans.ADDRESS_TYPE_PERSONAL_CARD) {
                        String url;
                        if (chattype == 1) {
                            url = "api/org/orguser_userhead_download?mid=";
                            url = BuildConfig.api + url + item.t.getContactEntry().getMId();
                        } else {
                            url = "api/group/group_head_download?groupid=";
                            url = BuildConfig.api + url + item.t.getContactEntry().getMId();
                        }

                        showCard(itemView,
                                PersonalMessage.obtain(
                                        item.t.getContactEntry().getTrueName(),
                                        item.t.getContactEntry().getDuty(),
                                        url,
                                        "", item.t.getContactEntry().getMId(),
                                        ""), targetId, nickname, chattype);
                    } else if (type == Constans.ADDRESS_TYPE_RESENT_MSG) {
                        // Here the activity finishes only after a successful send; when
                        // sendMessages returns false, the picker stays open with no toast.
                        if (messageContentList != null) {
                            String targetId = item.t.getContactEntry().getMId();
                            if (RongIMForward.getInstance().sendMessages(messageContentList, Conversation.ConversationType.PRIVATE, targetId)) {

                                ToastUtil.showToast("已发送");

                                FragmentActivity activity = getActivity();

                                if (activity != null) {
                                    activity.setResult(Activity.RESULT_OK);
                                    activity.finish();
                                }

                            }
                        }

                    }
                    break;
                // Opens the group list with the forwarding messages and
                // REQUEST_CODE_FORWARD_GROUP, so its result returns to the hosting activity
                // through onActivityResult.
                case 7:
                    // group
                    ARouter.getInstance().build("/chat/GroupListActivity").
                            withParcelableArrayList("messageContentList", messageContentList).navigation(getActivity(), Constans.REQUEST_CODE_FORWARD_GROUP);

                    break;
                default:
                    break;
            }
        });
    }


    /**
     * Opens the thread's default Realm and keeps it in realm until onDestroyView, then asks the
     * presenter for parentId's rows. The last argument is true only when messageContentList has at
     * least one element; a null or empty list counts as none.
     */
    @Override
    protected void initData() {
        super.initData();
        realm = Realm.getDefaultInstance();
        if (messageContentList != null && messageContentList.size() > 0) {
            presenter.getData(realm, parentId, isCheck, ids, true);

        } else {
            presenter.getData(realm, parentId, isCheck, ids, false);

        }

    }

    /**
     * Called by the presenter with the level's rows, replacing mData. In the two multi-select
     * modes, each user or contact row is marked before the adapter sees the list. check is set
     * when the row's mId is already in userEntryMap, and isIschecked is set when the mId is among
     * the pre-checked ids.
     */
    @Override
    public void onGetDateSuccess(List<SectionMultipleItem> mData, String checkedIds, String deptId, List<SectionMultipleItem> data) {

        this.mData = mData;

        if (type == Constans.ADDRESS_TYPE_CREATE_GROUP || type == Constans.ADDRESS_TYPE_H5_MULTIPLE_CHOOSE) {

            Gson gson = new Gson();
            AddressBookChecked addressBookChecked = gson.fromJson(checkedIds, AddressBookChecked.class);

            // Selections kept in userSelectEntryMap, or a true "search_check" preference, replace
            // the ids parsed from checkedIds.
            if (AddressFragmentActivity.userSelectEntryMap.size() != 0 || SPUtils.getInstance(Constans.SP_NAME).getBoolean("search_check")) {

                addressBookChecked = getAddressBookChecked(AddressFragmentActivity.userSelectEntryMap);

            }

            // With isAdd, every pre-checked id enters userEntryMap immediately as a placeholder
            // holding only mId and the mapped value as name, so the counter includes ids that are
            // not on this level. Rows matched below replace the placeholder with their full entry.
            if (isAdd) {
                for (Map.Entry<String, String> entry : addressBookChecked.getIds().entrySet()) {
                    UserEntry selectUserEntry = new UserEntry();
                    selectUserEntry.setMId(entry.getKey());
                    selectUserEntry.setTrueName(entry.getValue());

                    AddressFragmentActivity.userEntryMap.put(entry.getKey(), selectUserEntry);
                    if (mTextView != null) {
                        mTextView.setText(String.valueOf(AddressFragmentActivity.userEntryMap.size()));
                    }
                }
            }

            for (SectionMultipleItem item : this.mData) {

                if (item.t != null) {
                    if (item.t.getUserEntry() != null) {

                        UserEntry userEntry = AddressFragmentActivity.userEntryMap.get(item.t.getUserEntry().getMId());
                        if (userEntry != null) {

                            item.t.getUserEntry().setCheck(true);
                        }
                        if (addressBookChecked != null) {
                            String val = addressBookChecked.getIds().get(item.t.getUserEntry().getMId());

                            if (val != null) {

                                // H5 multiple choice leaves pre-checked rows toggleable; other
                                // modes lock them, because the click handler ignores rows with
                                // isIschecked true.
                                if (type != Constans.ADDRESS_TYPE_H5_MULTIPLE_CHOOSE) {
                                    item.setIschecked(true);
                                }
                                if (isAdd) {
                                    AddressFragmentActivity.userEntryMap.put(item.t.getUserEntry().getMId(), item.t.getUserEntry());
                                    if (mTextView != null) {
                                        mTextView.setText(String.valueOf(AddressFragmentActivity.userEntryMap.size()));
                                    }
                                }

                            }
                        }

                    } else if (item.t.getContactEntry() != null) {

                        UserEntry userEntry = AddressFragmentActivity.userEntryMap.get(item.t.getContactEntry().getMId());

                        ContactEntry c = gson.fromJson(gson.toJson(userEntry), ContactEntry.class);
                        if (c != null) {

                            item.t.getContactEntry().setCheck(true);
                        }

                        if (addressBookChecked != null) {
                            String val = addressBookChecked.getIds().get(item.t.getContactEntry().getMId());

                            if (val != null) {

                                if (type != Constans.ADDRESS_TYPE_H5_MULTIPLE_CHOOSE)
                                    item.setIschecked(true);

                                if (isAdd) {
                                    // The contact is converted to UserEntry through JSON so that
                                    // the shared map holds a single type.
                                    String contactJson = GsonUtils.toJson(item.t.getContactEntry());

                                    AddressFragmentActivity.userEntryMap.put(item.t.getContactEntry().getMId(), GsonUtils.fromJson(contactJson, UserEntry.class));
                                    if (mTextView != null) {
                                        mTextView.setText(String.valueOf(AddressFragmentActivity.userEntryMap.size()));
                                    }
                                }
                            }

                        }


                    }
                }


            }


        }

        // Runs in every mode; outside the two multi-select modes the rows reach the adapter
        // without any marking.
        addressBookMainAdapter.setNewData(this.mData);



        // An empty level shows an inflated placeholder with a fixed message instead of a blank
        // list.
        if (this.mData.isEmpty()) {
            View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.empty_recent_message_x,
                    null);
            TextView textView = emptyView.findViewById(R.id.tv_msg_l);
            textView.setText("暂无数据");
            addressBookMainAdapter.setEmptyView(emptyView);
        }
    }

    /**
     * Maps each key of userEntryMap to itself; for example, keys "u1" and "u2" give
     * {"u1":"u1","u2":"u2"}, so placeholder names created under isAdd equal the ids. An empty map
     * yields empty ids, which leaves nothing pre-checked.
     */
    private AddressBookChecked getAddressBookChecked(Map<String, UserEntry> userEntryMap) {
        AddressBookChecked addressBookChecked = new AddressBookChecked();
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, UserEntry> entry : userEntryMap.entrySet()) {
            map.put(entry.getKey(), entry.getKey());
        }
        addressBookChecked.setIds(map);
        return addressBookChecked;
    }


    /**
     * Closes the Realm opened in initData; each getDefaultInstance call needs its own close, and
     * the null check covers a view destroyed before initData ran.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (realm != null) {
            realm.close();
        }
    }
}
