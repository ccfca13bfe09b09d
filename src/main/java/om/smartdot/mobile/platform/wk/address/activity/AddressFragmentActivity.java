/*
 * Hosts the contacts screens in one fragment container and uses the routed int type to pick the
 * title, the first fragment and which header parts show. It also keeps a breadcrumb path of
 * departments and a strip of small avatars for chosen users. The chosen users live in the static
 * userEntryMap. Sticky EventBus messages 1003, 100993 and 100994 change the crumbs and the avatar
 * strip, and the confirm tap reads userEntryMap. Depending on type and createOrJoin, confirming
 * does one of four things: returns a users string, asks the presenter to create a group or add
 * members, returns picked ids, or starts a multi-party call through RongCallKit. Presenter
 * callbacks hide the loading view and finish, and onDestroy empties both static maps.
 */
package om.smartdot.mobile.platform.wk.address.activity;

import om.smartdot.mobile.platform.wk.BuildConfig;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import io.realm.Realm;
import io.rong.callkit.RongCallKit;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.address.AddressFragmentPresenter;
import om.smartdot.mobile.platform.wk.address.AddressFragmentView;
import om.smartdot.mobile.platform.wk.address.adapter.AddressBookCrumbsAdapter;
import om.smartdot.mobile.platform.wk.address.adapter.SmallImageAdapter;
import om.smartdot.mobile.platform.wk.address.entry.AddressBookChecked;
import om.smartdot.mobile.platform.wk.address.entry.DeptEntry;
import om.smartdot.mobile.platform.wk.address.entry.UserEntry;
import om.smartdot.mobile.platform.wk.address.fragment.AddressBookFragment;
import om.smartdot.mobile.platform.wk.address.fragment.AddressBookSearchCheckFragment;
import om.smartdot.mobile.platform.wk.address.fragment.AddressBookSearchFragment;
import om.smartdot.mobile.platform.wk.base.BaseFragment;
import om.smartdot.mobile.platform.wk.base.BaseFragmentActivity;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.EventBusUtils;
import om.smartdot.mobile.platform.wk.base.EventMessage;
import om.smartdot.mobile.platform.wk.chat.flowcamera.util.LogUtil;
import om.smartdot.mobile.platform.wk.chat.ChatRealmUtil;
import om.smartdot.mobile.platform.wk.model.Group;
import om.smartdot.mobile.platform.wk.model.GroupInfo;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/address/AddressFragmentActivity")
public class AddressFragmentActivity extends BaseFragmentActivity<AddressFragmentPresenter> implements AddressFragmentView {
    /**
     * Keyed by user id (MId), the same key used when removing entries below. Because it is a
     * LinkedHashMap, the users string, pickedIds and call lists are built in selection order. Its
     * size drives the confirm label and every create, join and call decision. Being static, it
     * outlives the activity until onDestroy clears it.
     */
    public static Map<String, UserEntry> userEntryMap = new LinkedHashMap<>();
    /**
     * This class does nothing with this map except clear it in onDestroy, together with
     * userEntryMap.
     */
    public static Map<String, UserEntry> userSelectEntryMap = new LinkedHashMap<>();
    @Autowired
    String addressBookChecked;
    /**
     * Chooses what confirming does when type is not 7: 0 creates a group, 1 adds members to
     * targetId, 2 starts a multi-party call, 3 and 4 return picked ids with caps of 20 and 7. An
     * absent extra leaves it at 0.
     */
    @Autowired(name = "create_or_join")
    int createOrJoin;
    @Autowired(name = "target_id")
    String targetId;
    /**
     * Reads the same "nick_name" extra as nickname below; this copy is used for adding members and
     * the other is passed to type 9 fragments.
     */
    @Autowired(name = "nick_name")
    String groupName;
    /**
     * Mode switch checked in initView, in the crumb click listener, at confirm and in the search
     * listener. 3 and 7 show the check bar, 5 opens search only, 1 carries message contents, and 6
     * and 9 start from the root id "-1".
     */
    @Autowired
    int type;
    @Autowired
    int chattype;
    @Autowired
    String deptname;
    /**
     * A single message that initView appends to messageContentList for type 1.
     */
    @Autowired
    MessageContent messageContent;
    @BindView(R.id.rv_small_av_l)
    RecyclerView smallImageRV;
    @BindView(R.id.tl_bar_l)
    TitleBar mTitleBar;
    @BindView(R.id.rl_top_l)
    RelativeLayout mRelativeLayout;
    @BindView(R.id.rl_check_l)
    RelativeLayout mRelativeLayout1;
    @BindView(R.id.rv_address_crumbs_l)
    RecyclerView mRecyclerView1;
    @BindView(R.id.tv_check_num_l)
    TextView mTextView;
    @BindView(R.id.iv_search_l)
    ImageView ivSearchL;
    @BindView(R.id.tv_select_ok)
    TextView tvSelectOk;
    @BindView(R.id.tv_check_l)
    TextView tvCheckL;
    @BindView(R.id.fl_con_l)
    FrameLayout flConL;
    @Autowired
    boolean isCheck;   //表示进入通讯录是否需要选择
    @Autowired
    String nametext;
    @Autowired
    String parentId;
    @Autowired
    boolean isAdd;
    @Autowired(name = "nick_name")
    String nickname;
    @Autowired
    String audioOrVideo;
    @Autowired
    ArrayList<MessageContent> messageContentList;
    /**
     * Adapter over deptEntries, so any change to that list shows after notifyDataSetChanged.
     */
    AddressBookCrumbsAdapter addressBookCrumbsAdapter;
    /**
     * Breadcrumb path from the root entry with id "-1" to the current department. Both places that
     * create the list put the root first, and crumb taps only cut entries after the tapped one, so
     * the root stays at index 0.
     */
    List<DeptEntry> deptEntries;
    private SmallImageAdapter smallImageAdapter;
    /**
     * List behind the avatar strip, created in initSmallImageRV and shared with smallImageAdapter;
     * the sticky handler and avatar taps mutate it in place.
     */
    private List<UserEntry> checkUserEntries;
    private boolean creatGroupSuccess = false;

    /**
     * Opts in to event bus registration, which the sticky handler below depends on.
     */
    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    public void onReceiveStickyEvent(EventMessage event) {
        super.onReceiveStickyEvent(event);
        // 1003 pushes a department onto the crumbs, 100993 adds a user to the avatar strip and
        // 100994 removes one. Each case removes its sticky event once handled, because EventBus
        // keeps sticky events and would hand them to the next subscriber again.
        switch (event.getCode()) {
            case 1003: {
                DeptEntry entry = (DeptEntry) event.getData();
                // An event can arrive before initView has made the list, so the root crumb "-1" is
                // seeded here the same way; initView then keeps this list because it only seeds
                // when null.
                if (deptEntries == null) {
                    deptEntries = new ArrayList<>();
                    DeptEntry entry1 = new DeptEntry();
                    entry1.setDeptId("-1");
                    entry1.setDeptName("联系人");
                    deptEntries.add(entry1);
                }
                deptEntries.add(entry);
                // The views and adapter may not be bound yet when the event comes in, hence the
                // null checks.
                if (mRecyclerView1 != null)
                    mRecyclerView1.scrollToPosition(deptEntries.size() - 1);
                if (addressBookCrumbsAdapter != null)
                    addressBookCrumbsAdapter.notifyDataSetChanged();
                EventBus.getDefault().removeStickyEvent(event);
            }
            break;

            case 100993: {
                UserEntry userEntry = (UserEntry) event.getData();
                if (userEntry != null) {
                    // Only the strip list gains the user; the count on the next line reads
                    // userEntryMap, not this list.
                    checkUserEntries.add(userEntry);
                }
                smallImageAdapter.notifyDataSetChanged();
                if (checkUserEntries != null && checkUserEntries.size() > 0) {
                    // Keeps the newest avatar in view, e.g. three avatars scroll to position 2.
                    smallImageRV.scrollToPosition(checkUserEntries.size() - 1);
                }
                tvSelectOk.setText("确定(" + userEntryMap.size() + ")");
                EventBus.getDefault().removeStickyEvent(event);
            }
            break;
            case 100994: {
                UserEntry userEntry = (UserEntry) event.getData();
                if (userEntry != null) {
                    // Matches on MId, drops the first match from both the map and the strip, then
                    // stops scanning.
                    for (int i = 0; i < checkUserEntries.size(); i++) {
                        UserEntry userEntry1 = checkUserEntries.get(i);
                        if (userEntry.getMId().equals(userEntry1.getMId())) {
                            //在选中map中移除
                            userEntryMap.remove(userEntry.getMId());
                            //在checkUserEntries中移除
                            checkUserEntries.remove(i);
                            //小头像中移除
                            smallImageAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                tvSelectOk.setText("确定(" + userEntryMap.size() + ")");
                EventBus.getDefault().removeStickyEvent(event);
            }
            break;

        }

    }

    /**
     * Fragments passed to addFragment are placed into this container.
     */
    @Override
    protected int getFragmentContentId() {
        return R.id.fl_con_l;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_addressfragment;
    }

    @Override
    protected AddressFragmentPresenter createPresenter() {
        return new AddressFragmentPresenter(this);
    }

    /**
     * Default first fragment; initView then adds a type-specific one.
     */
    @Override
    protected BaseFragment getFirstFragment() {
        return new AddressBookFragment();
    }


    @Override
    public void initData() {
        Log.i(initTag(), "initData........." + type);
    }

    @Override
    public void initView() {
        // Seeds the root crumb unless a 1003 event already built the path.
        if (deptEntries == null) {
            deptEntries = new ArrayList<>();
            DeptEntry entry = new DeptEntry();
            entry.setDeptId("-1");
            entry.setDeptName("联系人");
            deptEntries.add(entry);
        }

        // A deptname extra always wins as the title; otherwise types 3 and 7 get the selection
        // title, type 5 hides the bar and the rest get the plain contacts title.
        if (deptname == null) {
            if (type == 3 | type == 7) {
                mTitleBar.setTitle("选择联系人");
            } else if (type == 5) {
                mTitleBar.setVisibility(View.GONE);
            } else {
                mTitleBar.setTitle("联系人");
            }
        } else {
            mTitleBar.setTitle(deptname);
        }


        // Bound to the same deptEntries object, so edits from the sticky handler and the crumb
        // click listener reach the list.
        addressBookCrumbsAdapter = new AddressBookCrumbsAdapter(R.layout.item_address_crumbs_l, deptEntries);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView1.setLayoutManager(manager);
        mRecyclerView1.setAdapter(addressBookCrumbsAdapter);
        // Starts with the deepest crumb visible.
        mRecyclerView1.scrollToPosition(deptEntries.size() - 1);

        // Creates checkUserEntries and the avatar strip adapter that the sticky handler and
        // confirm rely on.
        initSmallImageRV();

        // The check bar, with the count and confirm button, only shows for the selection types 3
        // and 7.
        if (type == 3 | type == 7) {
            mRelativeLayout1.setVisibility(View.VISIBLE);
        } else {
            mRelativeLayout1.setVisibility(View.GONE);
        }

        // Tapping a crumb opens that department's fragment, with constructor arguments chosen by
        // type, and then cuts the path after the tapped crumb. For example, crumbs [root, A, B, C]
        // with A tapped at position 1 become [root, A].
        addressBookCrumbsAdapter.setOnItemClickListener((adapter, view, position) -> {
            //子级别的部门
            mTitleBar.setTitle(((DeptEntry) adapter.getData().get(position)).getDeptName());
            if (type == 3) {
                addFragment(new AddressBookFragment(((DeptEntry) adapter.getData().get(position)).getDeptId(), type, true, mTextView, addressBookChecked, isAdd));
            } else if (type == 6) {
                addFragment(new AddressBookFragment(((DeptEntry) adapter.getData().get(position)).getDeptId(), type, false, mTextView, addressBookChecked));
            } else if (type == 7) {
                addFragment(new AddressBookFragment(((DeptEntry) adapter.getData().get(position)).getDeptId(), type, true, mTextView, addressBookChecked));
            } else if (type == 1) {
                addFragment(new AddressBookFragment(((DeptEntry) adapter.getData().get(position)).getDeptId(), type, messageContentList));
            } else if (type == 9) {
                addFragment(new AddressBookFragment(((DeptEntry) adapter.getData().get(position)).getDeptId(), type, false, nickname, targetId, chattype));
            } else {
                // For the plain types, tapping the root crumb at position 0 closes the activity
                // instead of reloading the root.
                if (position == 0) {
                    finish();
                } else {
                    addFragment(new AddressBookFragment(((DeptEntry) adapter.getData().get(position)).getDeptId(), type));
                }
            }


            Log.i(initTag(), "onItemClick: " + position);
            // The trailing crumbs are gathered first and removed in one call rather than removed
            // while indexing through the same list.
            List<DeptEntry> removes = new ArrayList<>();
            for (int i = position + 1; i < deptEntries.size(); i++) {
                removes.add(deptEntries.get(i));
            }
            deptEntries.removeAll(removes);
            addressBookCrumbsAdapter.notifyDataSetChanged();
        });

        // Picks the initial fragment from type. Type 1 opens one only when it has at least one
        // message, either the single messageContent or a non-empty list; with neither, none is
        // added.
        if (type == 1) {

            if (messageContent != null) {
                if (messageContentList == null) {
                    messageContentList = new ArrayList<>();
                }
                messageContentList.add(messageContent);
                AddressBookFragment bookFragment2 = new AddressBookFragment(parentId, type, messageContentList);
                addFragment(bookFragment2);
            } else if (messageContentList != null && messageContentList.size() > 0) {
                AddressBookFragment bookFragment2 = new AddressBookFragment(parentId, type, messageContentList);
                addFragment(bookFragment2);
            }

        } else if (type == 3) {
            AddressBookFragment bookFragment2 = new AddressBookFragment(parentId, type, isCheck, mTextView, addressBookChecked, isAdd);
            addFragment(bookFragment2);
        } else if (type == 5) {
            // Type 5 goes straight to search for nametext and hides the header, title bar, crumbs
            // and check bar.
            AddressBookSearchFragment bookFragment2 = new AddressBookSearchFragment(type, nametext);
            addFragment(bookFragment2);
            mRelativeLayout.setVisibility(View.GONE);
            mTitleBar.setVisibility(View.GONE);
            mRecyclerView1.setVisibility(View.GONE);
            mRelativeLayout1.setVisibility(View.GONE);
        } else if (type == 6) {
            // Type 6 ignores parentId and starts at the root "-1".
            addFragment(new AddressBookFragment("-1", type, false));
        } else if (type == 7) {
            // Same as type 3 except the last argument is fixed to true instead of isAdd.
            AddressBookFragment bookFragment2 = new AddressBookFragment(parentId, type, isCheck, mTextView, addressBookChecked, true);
            addFragment(bookFragment2);
        } else if (type == 9) {
            addFragment(new AddressBookFragment("-1", type, false, nickname,targetId,chattype));
        } else {

            AddressBookFragment bookFragment1 = new AddressBookFragment(parentId, type);
            addFragment(bookFragment1);
        }

        // Only the left button acts, by finishing; title and right taps do nothing here.
        mTitleBar.setOnTitleBarListener(new TitleBar.OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
            }
        });

        // Setting any listener makes the layout clickable, so taps on it land on this empty
        // handler.
        mRelativeLayout.setOnClickListener(v -> {
        });

    }

    private void initSmallImageRV() {
        checkUserEntries = new ArrayList<>();
        smallImageAdapter = new SmallImageAdapter(R.layout.item_small_image_l, checkUserEntries);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        smallImageRV.setLayoutManager(linearLayoutManager);
        smallImageRV.setAdapter(smallImageAdapter);
        // Tapping an avatar removes that user from userEntryMap and the strip, refreshes the count
        // and posts sticky 100995 with the tapped entry for other subscribers.
        smallImageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserEntry userEntry = (UserEntry) adapter.getItem(position);
                if (userEntry != null) {
                    for (int i = 0; i < checkUserEntries.size(); i++) {
                        UserEntry userEntry1 = checkUserEntries.get(i);
                        if (userEntry.getMId().equals(userEntry1.getMId())) {
                            //在选中map中移除
                            userEntryMap.remove(userEntry.getMId());
                            //在checkUserEntries中移除
                            checkUserEntries.remove(i);
                            //小头像中移除
                            smallImageAdapter.notifyDataSetChanged();
                        }
                    }
                }
                tvSelectOk.setText("确定(" + String.valueOf(userEntryMap.size()) + ")");
                // Posted after the count update, whether or not a match was found.
                EventBusUtils.postSticky(new EventMessage(100995, userEntry));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the whole activity and returns true, so the default back handling in super
        // never runs.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the loading view in case a presenter request was still pending when the activity
        // closed.
        hideLoading();
        // The maps are static and would otherwise carry this session's selection into the next
        // launch; the "search_check" preference is reset to false alongside them.
        userEntryMap.clear();
        userSelectEntryMap.clear();
        SPUtils.getInstance(Constans.SP_NAME).put("search_check", false);

    }

    /**
     * ButterKnife wires both ids to this method; the tv_check_l branch does nothing.
     */
    @OnClick({R.id.tv_select_ok, R.id.tv_check_l})
    @Override
    public void onViewClicked(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tv_select_ok:
                // Type 7 returns the selection as a quoted-object string under "strtemp" instead
                // of calling the presenter.
                if (type == 7) {

                    if (userEntryMap.size() > 0) {
                        StringBuffer buffer = new StringBuffer();

                        // Each user adds {userId:'…',username:'…'} and a comma. Ids 7 and 9 with
                        // names X and Y give
                        // "{userId:'7',username:'X'},{userId:'9',username:'Y'}," and, after
                        // trimming and wrapping,
                        // "{users:[{userId:'7',username:'X'},{userId:'9',username:'Y'}]}".
                        for (Map.Entry<String, UserEntry> entry : userEntryMap.entrySet()) {
                            buffer.append("{userId:'").append(quoteSafe(entry.getValue().getMId())).append("'").append(",").append("username:'").append(quoteSafe(entry.getValue().getTrueName())).append("'},");
                        }

                        // Drops the comma left by the last entry.
                        if (buffer.lastIndexOf(",") == buffer.length() - 1) {
                            buffer.replace(buffer.length() - 1, buffer.length(), "");
                        }
                        if (buffer.indexOf(",") == 0) {
                            buffer.replace(0, buffer.length(), "");
                        }
                        buffer.insert(0, "{users:[");
                        buffer.append("]}");

                        Intent intent = new Intent();
                        intent.putExtra("strtemp", buffer.toString());
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("strtemp", "{users:[]}");
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                } else {
                    // Create needs more than two entries and createOrJoin 0. Removing the click
                    // listener stops a second submit while the request runs, and createGroupError
                    // puts it back.
                    if (userEntryMap.size() > 2 && createOrJoin == 0) {
                        showLoading();
                        presenter.creatGroupChat(userEntryMap);
                        tvSelectOk.setOnClickListener(null);
                    } else if (userEntryMap.size() > 0 && createOrJoin == 1 && !TextUtils.isEmpty(targetId) && !TextUtils.isEmpty(groupName)) {
                        showLoading();
                        presenter.addGroupMember(userEntryMap, targetId, groupName);
                        tvSelectOk.setOnClickListener(null);
                    } else if (userEntryMap.size() <= 2 && createOrJoin == 0) {
                        ToastUtils.showShort("新建群组请至少添加二个成员");

                    } else if (userEntryMap.size() < 1 && createOrJoin == 1) {
                        ToastUtils.showShort("请选择至少一个人员加入群组");
                    } else if (userEntryMap.size() <= 2 && createOrJoin == 2) {
                        ToastUtils.showShort("发起多人音视频请至少添加两个成员");
                    } else if (createOrJoin == 3 | createOrJoin == 4) {
                        AddressBookChecked selectedNum = null;
                        int allNum = 0;
                        if (!TextUtils.isEmpty(addressBookChecked)) {
                            selectedNum = GsonUtils.fromJson(addressBookChecked, AddressBookChecked.class);
                            allNum = selectedNum.getIds().size();
                        }
                        if (createOrJoin == 3) {
                            //先判断当前通话成员是否已达20人
                            if (allNum < 20) {
                                //再判断添加成员选择是否为零
                                if (userEntryMap.size() == 0) {
                                    ToastUtils.showShort("请至少选择一人加入语音通话");
                                } else if (allNum + userEntryMap.size() > 20) {//最后才判读添加成员是否已经达20人
                                    ToastUtils.showShort("语音通话人数已达20人上限");
                                } else {
                                    returnAddMember();
                                }
                            } else {
                                ToastUtils.showShort("语音通话人数已达20人上限");
                            }
                        } else if (createOrJoin == 4) {
                            if (allNum < 7) {
                                if (userEntryMap.size() == 0) {
                                    ToastUtils.showShort("请至少选择一人加入视频通话");
                                } else if (allNum + userEntryMap.size() > 7) {
                                    ToastUtils.showShort("视频通话人数已达7人上限");
                                } else {
                                    returnAddMember();
                                }
                            } else {
                                ToastUtils.showShort("视频通话人数已达7人上限");
                            }
                        }
                    } else if (userEntryMap.size() > 2 && createOrJoin == 2) {
                        // For each chosen id, reads the avatar version and name from Realm and
                        // builds the avatar URL from the API base, the id and that version. It
                        // then registers a UserInfo with RongUserInfoManager and collects id, name
                        // and avatarUrl maps, which are passed to startMultiCall as JSON.
                        Iterator<Map.Entry<String, UserEntry>> iterator = userEntryMap.entrySet().iterator();
                        ArrayList userIdList = new ArrayList<>();
                        Map<String, String> userInfoMap = new HashMap<>();
                        List<Map<String, String>> list = new ArrayList<>();
                        while (iterator.hasNext()) {
                            Map.Entry<String, UserEntry> next = iterator.next();
                            userIdList.add(next.getKey());
                            Long version = ChatRealmUtil.getAvatarLastVersion(next.getKey(), Realm.getDefaultInstance());
                            String userName = ChatRealmUtil.getUserName(next.getKey(), Realm.getDefaultInstance());
                            String imgUrl = BuildConfig.api + "api/org/orguser_userhead_download?mid=" + next.getKey() + "&version=" + version;
                            Uri uri = Uri.parse(imgUrl);
                            RongUserInfoManager.getInstance().setUserInfo(new UserInfo(next.getKey(), userName, uri));
                            Map<String, String> hashMap = new HashMap<>();
                            hashMap.put("id", next.getKey());
                            hashMap.put("name", userName);
                            hashMap.put("avatarUrl", uri.toString());
                            list.add(hashMap);
                        }
                        // Audio caps the picked users at 20 and video at 7; the activity finishes
                        // only when the call is started. Any other audioOrVideo value does
                        // nothing.
                        if ("audio".equals(audioOrVideo)) {
                            if (userIdList.size() > 20) {
                                ToastUtils.showShort("默认音频通话最大人数为20人");
                            } else {
                                RongCallKit.startMultiCall(AddressFragmentActivity.this,
                                        userIdList,
                                        RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO,
                                        GsonUtils.toJson(list));
                                finish();
                            }
                        } else if ("video".equals(audioOrVideo)) {
                            if (userIdList.size() > 7) {
                                ToastUtils.showShort("视频通话最大人数为7人");
                            } else {
                                RongCallKit.startMultiCall(AddressFragmentActivity.this,
                                        userIdList,
                                        RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO,
                                        GsonUtils.toJson(list));
                                finish();
                            }
                        }

                    }
                }
                break;
            case R.id.tv_check_l:

                break;
        }
    }

    /**
     * String.valueOf turns null into "null". Backslashes are escaped first so the backslashes
     * added for quotes are not doubled again: O'B becomes O\'B.
     */
    private static String quoteSafe(String value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
    }

    /**
     * Registers each picked user's name and avatar URL with RongUserInfoManager, as in the call
     * path, then returns the ids in map order under "pickedIds". The result reuses the launching
     * intent, so its original extras go back to the caller too.
     */
    private void returnAddMember() {
        ArrayList<String> pickedIds = new ArrayList<>();
        Iterator<Map.Entry<String, UserEntry>> iterator = userEntryMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, UserEntry> next = iterator.next();
            pickedIds.add(next.getKey());
            Long version = ChatRealmUtil.getAvatarLastVersion(next.getKey(), Realm.getDefaultInstance());
            String userName = ChatRealmUtil.getUserName(next.getKey(), Realm.getDefaultInstance());
            String imgUrl = BuildConfig.api + "api/org/orguser_userhead_download?mid=" + next.getKey() + "&version=" + version;
            Uri uri = Uri.parse(imgUrl);
            RongUserInfoManager.getInstance().setUserInfo(new UserInfo(next.getKey(), userName, uri));
        }
        Intent intent1 = getIntent();
        intent1.putStringArrayListExtra("pickedIds", pickedIds);
        setResult(RESULT_OK, intent1);
        finish();
    }

    /**
     * Saves the new group to Realm, then opens the group chat with the label "name(num)" as
     * nick_name and finishes this screen.
     */
    @Override
    public void creatGroupSuccess(GroupInfo groupInfo, HashMap<String, UserEntry> creatMap) {
        hideLoading();
        String groupLabel = groupInfo.getGroupName() + "(" + groupInfo.groupNum + ")";
        Group group = new Group(groupInfo.getGroupId(), groupInfo.getGroupName(), Long.valueOf(groupInfo.groupNum), groupInfo.getGroupAvatarNum());
        ChatRealmUtil.saveGroup(group, Realm.getDefaultInstance());
        ARouter.getInstance().build("/chat/ChatActivity")
                .withString("target_id", groupInfo.getGroupId())
                .withString("target_type", Constans.CHAT_GROUP)
                .withString("nick_name", groupLabel)
                .navigation();
        creatGroupSuccess = true;
        finish();
    }

    /**
     * Restores the confirm listener removed at submit so the user can try again.
     */
    @Override
    public void createGroupError(String s) {
        hideLoading();
        tvSelectOk.setOnClickListener(this::onViewClicked);
    }

    /**
     * Reports success to the caller through the launching intent with refresh_group_info set to
     * true.
     */
    @Override
    public void addGroupMemberSuccess(Map<String, UserEntry> map, String id, String groupNum) {
        hideLoading();
        Intent intent = getIntent();
        intent.putExtra("refresh_group_info", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * When a forward-group request comes back OK, this activity returns OK to its own caller and
     * closes, without passing any data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == Constans.REQUEST_CODE_FORWARD_GROUP) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /*
     * Handles the title bar taps of AddressFragmentActivity, holding the outer activity and
     * reading its fields and views directly. The left button finishes the activity. The right button
     * opens a search fragment chosen by the activity's type and hides the title bar, the crumbs and
     * both top layouts. A lifecycle observer on that fragment brings the title bar and crumbs back
     * when the fragment is destroyed.
     */
    static class SearchTitleBarListener implements OnTitleBarListener {
        /**
         * The outer activity whose package-private fields and views the handlers read and toggle;
         * the class is static, so this is its only link to the activity.
         */
        final AddressFragmentActivity activity;

        @Override
        public void onLeftClick(View v) {
            this.activity.finish();
        }

        public void onTitleClick(View v) {
        }

        public void onRightClick(View v) {
            LogUtil.i("AddressFragmentActivity", "onRightClick......type:" + this.activity.type);
            // Show the title bar and crumbs again once the search fragment is destroyed
            LifecycleEventObserver observer = (source, event) -> {
                // Only ON_DESTROY acts, and it shows just the title bar and crumbs; the top layout
                // and the check bar stay hidden.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    this.activity.mTitleBar.setVisibility(View.VISIBLE);
                    this.activity.mRecyclerView1.setVisibility(View.VISIBLE);
                }
            };

            // Types 3 and 7 get the selection fragment with the check counter text, the check layout
            // and addressBookChecked; type 9 adds nickname, targetId and chattype; type 1 gets the
            // plain search fragment with messageContentList; any other value, say 2, gets the plain
            // search fragment with only the type.
            if (this.activity.type == 3 | this.activity.type == 7) {
                // Hands the fragment the counter TextView and the check layout themselves, so it
                // can work with them directly.
                AddressBookSearchCheckFragment fragment = new AddressBookSearchCheckFragment(this.activity.mTextView, this.activity.mRelativeLayout1, this.activity.type, this.activity.addressBookChecked);
                // Each branch attaches the same observer to the fragment it creates before adding
                // it.
                fragment.getLifecycle().addObserver(observer);
                this.activity.addFragment(fragment);
            } else if (this.activity.type == 1) {
                AddressBookSearchFragment fragment = new AddressBookSearchFragment(this.activity.type, this.activity.messageContentList);
                fragment.getLifecycle().addObserver(observer);
                this.activity.addFragment(fragment);
            } else if (this.activity.type == 9) {
                AddressBookSearchCheckFragment fragment = new AddressBookSearchCheckFragment(this.activity.mTextView, this.activity.mRelativeLayout1, this.activity.type, this.activity.addressBookChecked, this.activity.nickname, this.activity.targetId, this.activity.chattype);
                fragment.getLifecycle().addObserver(observer);
                this.activity.addFragment(fragment);
            } else {
                AddressBookSearchFragment fragment = new AddressBookSearchFragment(this.activity.type);
                fragment.getLifecycle().addObserver(observer);
                this.activity.addFragment(fragment);
            }

            // Hiding runs in the same click after the fragment is added, whichever branch was taken.
            this.activity.mRelativeLayout.setVisibility(View.GONE);
            this.activity.mTitleBar.setVisibility(View.GONE);
            this.activity.mRecyclerView1.setVisibility(View.GONE);
            this.activity.mRelativeLayout1.setVisibility(View.GONE);

        }

        /**
         * Takes the activity whose views these handlers toggle.
         */
        SearchTitleBarListener(AddressFragmentActivity activity) {
            this.activity = activity;
        }
    }
}
