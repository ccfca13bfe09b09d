/*
 * Shows every member of one group chat in a five-column grid and routes taps on its cells. Member
 * cells open that person's profile, while the trailing placeholder cells open the add-member
 * picker or the removal screen. initData builds the adapter and asks the presenter for the group,
 * which answers through getGroupInfosSuccess. The add and remove screens are started for a result,
 * and a successful return reloads the list and marks the membership as changed. Leaving the screen
 * hands that mark back to the caller in the "modidy_user" extra.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.address.entry.AddressBookChecked;
import om.smartdot.mobile.platform.wk.address.entry.UserEntry;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.model.GroupDetailInfo;
import om.smartdot.mobile.platform.wk.model.GroupUserInfo;

@Route(path = "/chat/GroupAllUserInfoActivity")
public class GroupAllUserInfoActivity extends BaseActivity<GroupAllUserPresenter> implements GroupAllUserInfoView, BaseQuickAdapter.OnItemClickListener {

    /**
     * Backing list handed to the adapter at creation; later loads replace the adapter's data with
     * the presenter's list instead of filling this one.
     */
    public List<GroupUserInfo> list;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    /**
     * Group id that every load, add and remove request is keyed by; it is filled from the intent
     * extra, and when it is absent the initial load is skipped.
     */
    @Autowired(name = "target_id")
    String targetId;
    GroupChatSetttingAdapter adapter;
    @Autowired(name = "nick_name")
    public String groupName1;
    @BindView(R.id.tl_bar_l)
    TitleBar tlBarL;
    /**
     * Set when an add or remove screen returns RESULT_OK; it is reported to the caller on leaving
     * and then reset.
     */
    boolean falgRemoveUser = false;


    @Override
    protected GroupAllUserPresenter createPresenter() {
        return new GroupAllUserPresenter(this);
    }


    @Override
    public void initData() {
        super.initData();
        list = new ArrayList<>();
        adapter = new GroupChatSetttingAdapter(R.layout.item_group_chat_info, list);
        // Five columns, so a group of three members plus the two button cells fills exactly one
        // row.
        recycleView.setLayoutManager(new GridLayoutManager(this, 5));
        recycleView.setAdapter(adapter);
        //获取群聊的信息
        if (targetId != null)
            presenter.getAllGroupUserInfo(targetId);
        adapter.setOnItemClickListener(this);
        tlBarL.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                back();
            }

            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {

            }
        });
    }

    /**
     * The result is RESULT_OK in every case, so the caller must read the "modidy_user" flag to
     * learn whether membership changed.
     */
    private void back() {
        Intent intent = new Intent();
        intent.putExtra("modidy_user", falgRemoveUser);
        setResult(RESULT_OK, intent);
        falgRemoveUser = false;
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
        super.onBackPressed();
    }

    /**
     * 获取群聊信息成功
     *
     * @param groupDetailInfo groupDetailInfo
     */
    @Override
    public void getGroupInfosSuccess(GroupDetailInfo groupDetailInfo) {
        // A null result or an empty member list leaves the grid as it was. The button cells are
        // appended to the server's member list itself, after the members, so they render last.
        if (groupDetailInfo != null && groupDetailInfo.getGroupUsers().size() > 0) {
            List<GroupUserInfo> groupUserInfoList = groupDetailInfo.getGroupUsers();
            String manager = groupDetailInfo.getManager();
            // Example: manager "2" with 3 members gives 5 cells, with the add cell at position 3
            // and the remove cell at position 4; any other manager value gives 4 cells with only
            // the add cell.
            if ("2".equals(manager)) {
                GroupUserInfo info1 = new GroupUserInfo(1000, "", "", ""); //添加按钮
                GroupUserInfo info2 = new GroupUserInfo(1001, "", "", ""); //减去按钮
                groupUserInfoList.add(info1);
                groupUserInfoList.add(info2);
            } else {
                GroupUserInfo groupUserInfo = new GroupUserInfo(1000, "", "", "");
                groupUserInfoList.add(groupUserInfo);
            }
            adapter.setNewData(groupUserInfoList);
        }
    }

    /**
     * 跳转数据页面
     *
     * @param userEntry userEntry
     */
    @Override
    public void jumpPersonInfo(UserEntry userEntry) {
        // Passes the user as a JSON string rather than a Parcelable, so UserEntry only needs to be
        // Gson-serializable.
        ARouter.getInstance()
                .build("/address/AddressPersonMsgActivity")
                .withString("userEntry", GsonUtils.toJson(userEntry))
                .navigation();
    }


    /**
     * 获得群成员的信息
     *
     * @return HashMap<String, String>
     */
    public HashMap<String, String> getGroupInfo() {
        // Skips the two button cells by their 1000 and 1001 manager codes. Each remaining member
        // is keyed by its userId field, so members with the same id collapse into one entry.
        HashMap<String, String> userInfoHashMap = new HashMap<>();
        List<GroupUserInfo> userInfoList = adapter.getData();
        for (int i = 0; i < userInfoList.size(); i++) {
            GroupUserInfo groupUserInfo = userInfoList.get(i);
            if (groupUserInfo.getManager() != 1000 && groupUserInfo.getManager() != 1001) { //过滤按钮
                userInfoHashMap.put(groupUserInfo.userId, groupUserInfo.getUserId());
            }
        }
        return userInfoHashMap;
    }


    /**
     * 列表item点击
     *
     * @param adapter  adapter
     * @param view     view
     * @param position postion
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AddressBookChecked addressBookChecked = new AddressBookChecked();
        //将已经选择的成员的id传过去
        addressBookChecked.setIds(getGroupInfo());
        GroupUserInfo groupUserInfo = (GroupUserInfo) adapter.getData().get(position);
        int manager = groupUserInfo.getManager();
        // The manager code decides the action: 1000 is the add cell, 1001 is the remove cell, and
        // any other value is a real member whose details are fetched before the profile opens.
        if (1000 == manager) {
            //表示加号 给群添加新的用户
            ARouter.getInstance().build("/address/AddressFragmentActivity")
                    .withString("parentId", "-1")
                    .withBoolean("isCheck", true)
                    .withInt("type", 3)
                    .withInt("create_or_join", 1)
                    .withString("target_id", targetId)
                    .withString("nick_name", groupName1)
                    .withString("addressBookChecked", GsonUtils.toJson(addressBookChecked))
                    .navigation(this, Constans.REQUEST_CODE_ADD_MEMBER);
        } else if (1001 == manager) {
            // Only the manager "2" layout contains this cell, so other users cannot reach the
            // removal screen from this grid.
            ARouter.getInstance().build("/chat/GroupUsersRemoveActivity")
                    .withString("target_id", targetId)
                    .withString("nick_name", groupName1)
                    .navigation(this, Constans.REQUEST_CODE_REMOVE_GROUP_USER);

        } else {
            //点击群成员
            presenter.getGroupUserInfo(groupUserInfo);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests, or a picker closed without RESULT_OK, leave both the list
        // and the flag untouched.
        if ((requestCode == Constans.REQUEST_CODE_ADD_MEMBER || requestCode == Constans.REQUEST_CODE_REMOVE_GROUP_USER) && resultCode == RESULT_OK) {
            //刷新数据页面
            falgRemoveUser = true;
            presenter.getAllGroupUserInfo(targetId);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_all_userinfo;
    }


}
