/*
 * Screen for picking group members to promote to group manager. initData loads the group's members
 * through the presenter. getGroupInfoSuccess keeps the full member list in tempListAll and works
 * out how many more managers may be added; the search box narrows the shown rows by name, and each
 * tap toggles a selection that is rebuilt into checkedList. When at least one member is selected
 * the title bar shows "完成", whose click opens a confirmation popup that sends the selected ids to
 * the presenter; addManagerSuccess then reports success and closes with RESULT_OK.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.login.SysParamConfig;
import om.smartdot.mobile.platform.wk.model.GroupDetailInfo;
import om.smartdot.mobile.platform.wk.model.GroupUserInfo;
import om.smartdot.mobile.platform.wk.office.utils.ToastUtil;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

/**
 * 添加群管理员
 */
@Route(path = "/chat/GroupManagerAddActivity")
public class GroupManagerAddActivity extends BaseActivity<GroupManagerAddPresenter> implements GroupManagerAddView, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.tl_bar_l)
    TitleBar tlBarL;
    /**
     * Holds every member except the current user, in server order; filtering and selection both
     * read from it, so it must be filled before either does anything.
     */
    private List<GroupUserInfo> tempListAll;
    @BindView(R.id.et_name_x)
    EditText etNameX;
    @Autowired(name = "target_id")
    public String targetId;

    private GroupManagerAddAdapter adapter;
    /**
     * Selected members, always rebuilt from tempListAll in its order rather than in tap order.
     */
    private List<GroupUserInfo> checkedList;
    /**
     * Remaining manager slots: the configured limit minus the existing managers. Zero or a
     * negative value blocks any new selection.
     */
    private int canAddedCnt;

    @BindView(R.id.recycleView)
    RecyclerView recycleView;

    @Override
    protected GroupManagerAddPresenter createPresenter() {
        return new GroupManagerAddPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_user_transfer;
    }

    @Override
    public void initData() {
        super.initData();

        if (TextUtils.isEmpty(targetId)) {
            finish();
            // Without a group id there is nothing to load, and returning skips the remaining
            // setup.
            return;
        }
        checkedList = new ArrayList<>();

        adapter = new GroupManagerAddAdapter(R.layout.item_transfer_group_user, new ArrayList<>());
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnItemClickListener(this);
        recycleView.setAdapter(adapter);
        presenter.getGroupUsers(targetId);
        tlBarL.setTitle("添加群管理员");
        tlBarL.setRightTitle("");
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
                TextView tv = (TextView) v;
                // The click only counts when the title reads "完成", so tapping the blank title with
                // no selection does nothing.
                if ("完成".contentEquals(tv.getText())) {
                    showTipsDlg();
                }
            }
        });

        etNameX.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterList(s);
            }
        });
    }

    private void showTipsDlg() {
        QuickPopup pop = QuickPopupBuilder.with(context)
                .contentView(R.layout.pop_chat_group_creator_transfer)
                .config(new QuickPopupConfig()
                        .gravity(Gravity.CENTER)
                        .withClick(R.id.tv_confirm, v -> {

                            showLoading();
                            // Selected user ids are joined with ',' for the request, e.g. ids a
                            // and b give "a,b"; showLoading here is paired with hideLoading in
                            // addManagerSuccess.
                            StringBuilder sb = new StringBuilder();
                            int size = checkedList.size();
                            for (int i = 0; i < size; i++) {
                                sb.append(checkedList.get(i).getUserId());
                                if (i != size - 1) {
                                    sb.append(',');
                                }
                            }
                            presenter.addGroupManager(targetId, sb.toString());
                        }, true)
                        .withClick(R.id.tv_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, true))
                .build();

        TextView tvTip = (TextView) pop.findViewById(R.id.tv_tips_msg);
        // The popup text lists true names joined by a full-width comma, in the same order as the
        // ids sent on confirm.
        StringBuilder sb = new StringBuilder();
        int size = checkedList.size();
        for (int i = 0; i < size; i++) {
            sb.append(checkedList.get(i).getTrueName());
            if (i != size - 1) {
                sb.append('，');
            }
        }
        tvTip.setText(getString(R.string.add_group_manager_tips, sb.toString()));
        pop.showPopupWindow();

    }

    private void filterList(CharSequence filterStr) {

        // Before the member list has loaded there is nothing to filter, so typing has no effect.
        if (null == tempListAll || tempListAll.isEmpty()) {
            return;
        }
        List<GroupUserInfo> mSortList = new ArrayList<>();//过滤后的list
        // 输入按普通文本匹配，不按正则解析
        Pattern pattern = Pattern.compile(Pattern.quote(filterStr.toString()), Pattern.CASE_INSENSITIVE);
        Matcher matcher = null;
        for (int i = 0; i < tempListAll.size(); i++) {
            // find on a quoted, case-insensitive pattern is a plain substring test, so "ab"
            // matches "xABy", and an empty box matches every member, restoring the full list.
            matcher = pattern.matcher(tempListAll.get(i).getTrueName());
            if (matcher.find()) {
                mSortList.add(tempListAll.get(i));
            }
        }

        adapter.setNewData(mSortList);
    }

    @Override
    public void getGroupInfoSuccess(GroupDetailInfo groupDetailInfo) {
        if (groupDetailInfo != null && groupDetailInfo.getGroupUsers() != null && groupDetailInfo.getGroupUsers().size() > 0) {
            List<GroupUserInfo> groupUserInfoList = groupDetailInfo.getGroupUsers();
            String chatUserId = RongIMClient.getInstance().getCurrentUserId();
            int cnt = 0;
            tempListAll = new ArrayList<>();
            for (GroupUserInfo _info : groupUserInfoList) {
                if (!_info.getUserId().equals(chatUserId)) {//排除当前用户
                    tempListAll.add(_info);
                }
                // Managers are counted over all members, including the current user who is left
                // out of the list, so a current-user manager still uses a slot.
                if(_info.getManager()==1){
                    cnt++;
                }
            }
            SysParamConfig config = SysParamConfig.readConfig();
            int groupManagerNum = config.getGroupManagerNum();
            // A missing or non-positive configured limit falls back to 3; e.g. with 3 and one
            // existing manager, canAddedCnt is 2.
            if(groupManagerNum<=0){
                groupManagerNum=3;
            }
            canAddedCnt = groupManagerNum - cnt;
            // The copy holds the same member objects as tempListAll, so isCheck set on a shown row
            // is seen when checkedList is rebuilt from tempListAll.
            List<GroupUserInfo> tempList = new ArrayList<>(tempListAll);
            adapter.setNewData(tempList);
        }


    }

    @Override
    public void addManagerSuccess(String s) {
        hideLoading();
        View layout = LayoutInflater.from(this).inflate(R.layout.toast_submit_tips, null, false);
        TextView tv = layout.findViewById(R.id.tv_msg);
        tv.setText("已添加");
        Toast toast = new Toast(this);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        GroupUserInfo _info = (GroupUserInfo) adapter.getData().get(position);
        // Existing managers cannot be selected.
        if(_info.manager==1){
            return;
        }
        // Deselecting is always allowed; selecting is refused once the selection has reached
        // canAddedCnt, e.g. a third pick when only 2 slots remain.
        if (!_info.isCheck && checkedList.size() >= canAddedCnt) {
            ToastUtil.showToast("管理员已满");
            return;
        }
        _info.isCheck = !_info.isCheck;
        // Rebuilding from tempListAll rather than the shown list keeps selections made before a
        // filter was applied.
        checkedList.clear();
        for (GroupUserInfo info : tempListAll) {
            if (info.isCheck()) {
                checkedList.add(info);
            }
        }
        adapter.notifyDataSetChanged();
        updateRightText();
    }

    private void updateRightText() {
        tlBarL.setRightTitle(checkedList.isEmpty() ? "" : "完成");
    }
}
