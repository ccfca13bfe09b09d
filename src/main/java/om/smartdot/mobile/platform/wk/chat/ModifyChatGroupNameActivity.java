/*
 * Lets the user rename a chat group. Tapping the title bar's right action checks the entered name
 * and passes a valid one to the presenter. The presenter calls modifySuccess back, which updates
 * the local group record and returns the new name to the calling screen as an activity result.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import io.realm.Realm;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.login.UserEntry;

@Route(path = "/chat/ModifyChatGroupNameActivity")
public class ModifyChatGroupNameActivity extends BaseActivity<ModifyChatGroupNamePresenter> implements ModifyChatGroupNameView {


    @BindView(R.id.tl_bar_l)
    TitleBar tlBarL;
    @BindView(R.id.tv_name_x)
    TextView tvNameX;
    @BindView(R.id.et_name_x)
    EditText etNameX;
    /**
     * Current group name from the nick_name extra; it is the starting text and is used to detect
     * an unchanged name.
     */
    @Autowired(name = "nick_name")
    String groupName;
    @Autowired(name = "group_num")
    int groupNum;

    @Autowired(name = "target_id")
    String groupId;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_group_name;
    }

    @Override
    protected ModifyChatGroupNamePresenter createPresenter() {
        return new ModifyChatGroupNamePresenter(this);
    }

    @Override
    public void initData() {
        super.initData();
        etNameX.setText(groupName);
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
                // With groupName "Team", input " Team " trims to "Team" and gets the must-differ
                // toast. Empty input gets the enter-name toast, "A&B" is refused for its
                // ampersand, and "Team 2" is sent.
                String new_group_name = etNameX.getText().toString().trim();
                if (TextUtils.isEmpty(new_group_name) || new_group_name.equals(groupName)) {
                    if (groupName.equals(new_group_name) && !TextUtils.isEmpty(new_group_name)) {
                        ToastUtils.showShort("请确保新的群名与原群名不一致");
                    } else {
                        ToastUtils.showShort("请输入新群名");
                    }
                } else {
                    if(new_group_name.contains("&")){
                        ToastUtils.showShort("群名称禁止使用&符号");
                    }else {
                        presenter.modifyGroupName(groupId,new_group_name);
                    }
                }
            }
        });
    }

    @Override
    public void modifySuccess(String groupId, String groupName) {
        ToastUtils.showShort("群名修改成功");
        String userInfo = SPUtils.getInstance(Constans.SP_NAME).getString("user_info");
        UserEntry userEntry = GsonUtils.fromJson(userInfo, UserEntry.class);
        // Writes the new name to the local Realm store for this group id before returning.
        ChatRealmUtil.updateGroupName(groupId,groupName,Realm.getDefaultInstance());
        Intent intent = getIntent();
        // The launching intent is reused as result data, carrying the new name as
        // refresh_group_name under RESULT_OK.
        intent.putExtra("refresh_group_name", groupName);
        setResult(RESULT_OK, intent);
        finish();
    }
}
