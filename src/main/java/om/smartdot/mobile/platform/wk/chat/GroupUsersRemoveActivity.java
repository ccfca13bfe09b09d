/*
 * Lets a group's creator or manager pick members and remove them from a group chat. On start the
 * presenter loads the group's members, and getGroupInfosSuccess keeps in tempListAll the ones the
 * current user may remove; the search box filters that list locally. Taps toggle users in
 * removeUserMap, and the title bar's right button either closes the screen or submits the map.
 * removeUserSuccess then writes the new member count to Realm, sets RESULT_OK and closes.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import io.realm.Realm;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.model.GroupDetailInfo;
import om.smartdot.mobile.platform.wk.model.GroupUserInfo;

@Route(path = "/chat/GroupUsersRemoveActivity")
public class GroupUsersRemoveActivity extends BaseActivity<GroupUsersRemovePresenter> implements GroupUsersRemoveView, BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.tl_bar_l)
    TitleBar tlBarL;
    @BindView(R.id.et_name_x)
    EditText etNameX;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    private GroupUserRemoveAdapter adapter;
    /**
     * Filled from the "target_id" extra by the generated ARouter injector; when it is null no
     * member list is requested.
     */
    @Autowired(name = "target_id")
    public String targetId;
    @Autowired(name = "nick_name")
    public String groupName;
    /**
     * Selected users keyed by user id, so picking the same user twice keeps one entry, and
     * insertion order sets the order of the ids sent to the server. The map outlives reloads and
     * filtering and is used to re-tick rows after each one.
     */
    public Map<String, GroupUserInfo> removeUserMap = new LinkedHashMap<>();
    /**
     * Removable members from the last server response, never including the current user; filtering
     * always starts from this list.
     */
    private List<GroupUserInfo> tempListAll = new ArrayList<>();
    /**
     * Number of all members, the current user included, from the last server response.
     */
    private int groupUserCount;

    @Override
    protected GroupUsersRemovePresenter createPresenter() {
        return new GroupUsersRemovePresenter(this);
    }

    @Override
    public void initData() {
        super.initData();
        List<GroupUserInfo> list = new ArrayList<>();
        adapter = new GroupUserRemoveAdapter(R.layout.item_remove_user_x, list);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnItemClickListener(this);
        recycleView.setAdapter(adapter);
        if (targetId != null) {
            presenter.getGroupUsers(targetId);
        }

        tlBarL.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                // The right title doubles as the mode. It reads "取消" whenever nothing is selected,
                // so this branch just closes, and any other text means at least one user is
                // selected, so the selection is submitted.
                CharSequence rightTitle = ((TextView) v).getText();
                if ("取消".contentEquals(rightTitle)) {
                    finish();
                } else {
                    presenter.removeGroupUser(targetId, removeUserMap);
                }
            }
        });

        tlBarL.setRightTitle("取消");
        etNameX.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the search box reloads members from the server rather than from
                // tempListAll, and getGroupInfosSuccess re-ticks the selected users.
                if (TextUtils.isEmpty(s)) {
                    presenter.getGroupUsers(targetId);
                } else {
                    filterList(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Keeps members whose true name contains the typed text anywhere, ignoring case, so "li" keeps
     * both "Li Lei" and "Julia". Rows for selected users are re-ticked from removeUserMap before
     * the adapter's data is replaced.
     */
    private void filterList(CharSequence s) {
        List<GroupUserInfo> filterList = new ArrayList<>();
        // case-insensitive literal match on the user's name
        Pattern p = Pattern.compile(Pattern.quote(s.toString()), Pattern.CASE_INSENSITIVE);
        for (int i = 0; i < tempListAll.size(); i++) {
            Matcher m = p.matcher(tempListAll.get(i).getTrueName());
            if (m.find()) {
                filterList.add(tempListAll.get(i));
            }
        }
        for (int i = 0; i < filterList.size(); i++) {
            for (String key : removeUserMap.keySet()) {
                if (key.equals(filterList.get(i).getUserId())) {
                    filterList.get(i).setCheck(true);
                }
            }
        }
        adapter.setNewData(filterList);
    }


    @Override
    public void getGroupInfosSuccess(GroupDetailInfo groupInfo) {
        // A creator sees every member except themselves, and a manager sees only members whose
        // manager value is 0, again without themselves. Any other user gets an empty list.
        if (groupInfo != null) {
            List<GroupUserInfo> groupUsers = groupInfo.getGroupUsers();
            tempListAll = new ArrayList<>();
            groupUserCount = groupUsers.size();
            String currentUserId = RongIMClient.getInstance().getCurrentUserId();
            for (GroupUserInfo up : groupUsers) {
                if (!groupInfo.isCurrentUserCreatorInGroup()) {
                    if (groupInfo.isCurrentUserManagerInGroup()) {
                        if (!currentUserId.equals(up.userId) && up.manager == 0) {
                            tempListAll.add(up);
                        }

                    }
                } else {
                    if (!currentUserId.equals(up.userId)) {
                        tempListAll.add(up);
                    }
                }
            }

            // The adapter gets a copy of the list, but the items are the same objects, so isCheck
            // flags set later are seen through tempListAll too.
            List<GroupUserInfo>list = new ArrayList<>(tempListAll);
            for (String key : removeUserMap.keySet()) {
                for (int i = 0; i < list.size(); i++) {
                    if (key.equals(list.get(i).getUserId())) {
                        list.get(i).isCheck=true;
                    }
                }
            }
            adapter.setNewData(list);
        }

    }

    @Override
    public void removeUserSuccess(Map<String, GroupUserInfo> removedMap) {
        // The stored count is every member from the last load minus the removed users. In a group
        // of 10, removing 3 stores 10 - 3 = 7.
        ChatRealmUtil.updateGroupNum(targetId, (groupUserCount - removedMap.size()), Realm.getDefaultInstance());
        getIntent();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Toggles the tapped user, changing the checkbox image, its checked state, the item's isCheck
     * flag and its map entry together. The right title shows the count, for example "确定(2)" after
     * two picks, and returns to "取消" when the last one is unticked.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        GroupUserInfo info = (GroupUserInfo) adapter.getData().get(position);
        CheckBox cb_check = view.findViewById(R.id.cb_check);
        if (!isChecked(info)) {
            cb_check.setButtonDrawable(R.mipmap.address_checked_l);
            ((GroupUserInfo) adapter.getData().get(position)).isCheck = true;
            cb_check.setChecked(true);
            removeUserMap.put(info.getUserId(), info);
            tlBarL.setRightTitle("确定(" + removeUserMap.size() + ")");
        } else {
            cb_check.setButtonDrawable(R.mipmap.address_unchecked_l);
            cb_check.setChecked(false);
            ((GroupUserInfo) adapter.getData().get(position)).isCheck = false;
            removeUserMap.remove(info.getUserId());
            if (removeUserMap.size() < 1) {
                tlBarL.setRightTitle("取消");
            } else {
                tlBarL.setRightTitle("确定(" + removeUserMap.size() + ")");
            }
        }
    }

    /**
     * Returns true when the user's id is a key of removeUserMap; the loop does not stop early, but
     * the result is the same.
     */
    public boolean isChecked(GroupUserInfo info) {
        boolean isChecked = false;
        for (String key : removeUserMap.keySet()) {
            if (key.equals(info.userId)) {
                isChecked = true;
            }
        }
        return isChecked;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_user_remove;
    }
}
