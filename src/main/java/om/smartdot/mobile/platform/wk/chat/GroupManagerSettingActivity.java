/*
 * Shows a group's managers in a five-column grid and routes taps to add, remove or view a manager.
 * initData needs targetId, filled by ARouter from "target_id", before it builds the grid and asks
 * the presenter for the manager list. The presenter answers through getGroupManagerInfoSuccess,
 * which appends placeholder entries built with 1000 and 1001; onItemClick reads these back through
 * getManager(). Those two values open the add or remove screen for a result, and any other row
 * asks the presenter for the member's profile, which arrives through jumpPersonInfo. A RESULT_OK
 * return from either screen reloads the list.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.content.Intent;
import android.text.TextUtils;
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
import java.util.List;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.login.SysParamConfig;
import om.smartdot.mobile.platform.wk.login.UserEntry;
import om.smartdot.mobile.platform.wk.model.GroupManagerInfo;
import om.smartdot.mobile.platform.wk.model.GroupUserInfo;

/**
 * 设置群管理员页面
 */
@Route(path = "/chat/GroupManagerSettingActivity")
public class GroupManagerSettingActivity extends BaseActivity<GroupManagerSettingPresenter> implements GroupManagerSettingView, BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.tl_bar_l)
    TitleBar tlBarL;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    private GroupChatSetttingAdapter adapter;
    @Autowired(name = "target_id")
    public String targetId;

    @Override
    protected GroupManagerSettingPresenter createPresenter() {
        return new GroupManagerSettingPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_manager_setting;
    }

    @Override
    public void initData() {
        super.initData();
        // Without a group id no request can be made, so the screen closes at once; the return also
        // leaves the adapter and title bar listeners unset.
        if (TextUtils.isEmpty(targetId)) {
            finish();
            return;
        }
        //创建GridLayoutManager对象，第二个参数代表列数,这里设置5列
        recycleView.setLayoutManager(new GridLayoutManager(this, 5));
        // Starts with an empty list; rows appear only after getGroupManagerInfoSuccess calls
        // setNewData.
        adapter = new GroupChatSetttingAdapter(R.layout.item_group_chat_info, new ArrayList<>());
        adapter.setOnItemClickListener(this);
        recycleView.setAdapter(adapter);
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

            }
        });
        // Asynchronous: the result comes back through getGroupManagerInfoSuccess, and a failure
        // leaves the grid empty.
        presenter.getGroupUsers(targetId);
    }

    @Override
    public void getGroupManagerInfoSuccess(GroupManagerInfo groupManagerInfo) {
        if (groupManagerInfo != null) {
            // A configured limit of 0 is treated as unset and replaced by 3.
            int groupManagerNum = SysParamConfig.readConfig().getGroupManagerNum();
            if (groupManagerNum == 0) {
                groupManagerNum = 3;
            }
            List<GroupUserInfo> temp = groupManagerInfo.getGroupManagers();
            if (temp == null) {
                temp = new ArrayList<>();
            }
            // With no managers only the 1000 add tile is shown; at or above the limit only the
            // 1001 remove tile; below it both. With limit 3, two managers give [m1, m2, 1000,
            // 1001] and three give [m1, m2, m3, 1001].
            if (temp.isEmpty()) {
                temp.add(new GroupUserInfo(1000, "", "", ""));
            } else {
                if (temp.size() >= groupManagerNum) {
                    temp.add(new GroupUserInfo(1001, "", "", ""));
                } else {
                    temp.add(new GroupUserInfo(1000, "", "", ""));
                    temp.add(new GroupUserInfo(1001, "", "", ""));
                }
            }
            adapter.setNewData(temp);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the tapped row through the adapter passed in, which is this screen's adapter
        // because only it has this listener set.
        GroupUserInfo info = (GroupUserInfo) adapter.getData().get(position);
        int manager = info.getManager();
        // 1000 and 1001 mark the add and remove tiles; any other value is a real manager row.
        if (1000 == manager) {
            ARouter.getInstance().build("/chat/GroupManagerAddActivity").withString("target_id", targetId)
                    .navigation(this, Constans.REQUEST_CODE_ADD_GROUP_MANAGER);
        } else if (1001 == manager) {
            // Request code 1015 is matched in onActivityResult together with the add request code.
            ARouter.getInstance().build("/chat/GroupManagerRemoveActivity").withString("target_id", targetId)
                    .navigation(this, 1015);
        } else {
            //跳转人员信息查询
            presenter.getGroupUserInfo(info);
        }
    }

    @Override
    public void jumpPersonInfo(UserEntry userEntry) {
        // The profile screen receives the user as a JSON string under "userEntry".
        ARouter.getInstance().build("/address/AddressPersonMsgActivity")
                .withString("userEntry", GsonUtils.toJson(userEntry)).navigation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the add or remove screen reloads the list; a cancelled
        // return keeps the current grid.
        if (resultCode == RESULT_OK) {
            if (requestCode == Constans.REQUEST_CODE_ADD_GROUP_MANAGER || requestCode == 1015) {
                presenter.getGroupUsers(targetId);
            }
        }
    }
}
