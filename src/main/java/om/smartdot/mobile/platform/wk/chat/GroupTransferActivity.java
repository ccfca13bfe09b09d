/*
 * Screen for choosing one group member to receive group ownership. initData checks the group id,
 * wires the list, title bar and search box, and asks the presenter for members;
 * getGroupInfoSuccess keeps every member except the current user in tempListAll. Tapping a row
 * toggles a single selection, held in checkedUserId and the isCheck flags, and the search box
 * filters by name while keeping that flag. When the right title reads "完成", tapping it opens a
 * confirm popup whose confirm button starts the transfer; transferUserSuccess then shows a toast,
 * returns RESULT_OK and closes.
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
import om.smartdot.mobile.platform.wk.model.GroupDetailInfo;
import om.smartdot.mobile.platform.wk.model.GroupUserInfo;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

@Route(path = "/chat/GroupTransferActivity")
public class GroupTransferActivity extends BaseActivity<GroupTransferPresenter> implements  GroupCreatorTransferView, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.tl_bar_l)
    TitleBar tlBarL;
    @BindView(R.id.et_name_x)
    EditText etNameX;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    private GroupTransferAdapter adapter;
    /**
     * Full member list minus the current user; null until members arrive, and filterList does
     * nothing before then.
     */
    private List<GroupUserInfo> tempListAll;// 未经过筛选的数据

    /**
     * Null when nothing is selected; only one id is held, so at most one row counts as chosen.
     */
    private String checkedUserId;// 选中的群组用户的id值
    private String checkedUserName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_user_transfer;
    }

    @Override
    protected GroupTransferPresenter createPresenter() {
        return new GroupTransferPresenter(this);
    }

    /**
     * Read from the "target_id" intent extra when the router injects fields; initData finishes the
     * screen if it is null or empty.
     */
    @Autowired(name = "target_id")
    public String targetId;//群组id

    @Override
    public void initData() {
        super.initData();
        // Without a group id there is nothing to load, so the screen closes before any view is
        // wired.
        if (TextUtils.isEmpty(targetId)) {
            finish();
            return;
        }
        // The adapter starts on an empty list and is refilled through setNewData once the
        // presenter reports members.
        List<GroupUserInfo> tempList = new ArrayList<>();
        adapter = new GroupTransferAdapter(R.layout.item_transfer_group_user, tempList);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnItemClickListener(this);
        recycleView.setAdapter(adapter);
        presenter.getGroupUsers(targetId);
        // The right title stays empty until a member is selected, which keeps the transfer action
        // unreachable.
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
                // The title text acts as the enabled flag: only after onItemClick has set "完成"
                // does a tap open the confirm popup.
                if ("完成".contentEquals(((TextView) v).getText())) {
                    showTipsDlg(); //转让
                }
            }
        });
        etNameX.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke, so the list tracks the box as it is typed.
                filterList(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Builds a centered popup in which both buttons dismiss it (the true flag); only confirm shows
     * loading and sends the transfer for the current targetId and checkedUserId. The tip text
     * embeds checkedUserName.
     */
    private void showTipsDlg() {
        QuickPopup quickPopup=QuickPopupBuilder.with(context)
                .contentView(R.layout.pop_chat_group_creator_transfer)
                .config(new QuickPopupConfig()
                        .gravity(Gravity.CENTER)
                        .withClick(R.id.tv_confirm, v -> {
                            showLoading();
                            presenter.transferGroupUser(targetId, checkedUserId);
                        }, true)
                        .withClick(R.id.tv_cancel, v -> {

                        }, true)).build();
        TextView tvTips=quickPopup.findViewById(R.id.tv_tips_msg);
        tvTips.setText(getString(R.string.select_new_group_leader_tips,checkedUserName));
        quickPopup.showPopupWindow();
    }

    /**
     * Rebuilds the shown list from tempListAll by case-insensitive substring match on the true
     * name; Pattern.quote makes characters such as "." or "(" match literally. For example, "li"
     * keeps "Li Ming" and "Ali" but drops "Wang", and an empty query keeps every name.
     */
    private void filterList(CharSequence s) {
        if (tempListAll == null) {
            return;
        }
        List<GroupUserInfo> tempList = new ArrayList<>();
        Pattern pattern = Pattern.compile(Pattern.quote(s.toString()), Pattern.CASE_INSENSITIVE);
        for (int i = 0; i < tempListAll.size(); i++) {
            Matcher matcher = pattern.matcher(tempListAll.get(i).getTrueName());
            if (matcher.find()) {
                tempList.add(tempListAll.get(i));
            }
        }
        // Re-marks rows so that the selected user keeps its check if it survives the filter.
        if(checkedUserId!=null){
            for (int m=0;m<tempList.size();m++){
                GroupUserInfo mUserInfo=tempList.get(m);
                mUserInfo.setCheck(checkedUserId.equals(mUserInfo.getUserId()));
            }
        }
        adapter.setNewData(tempList);
    }

    @Override
    public void getGroupInfoSuccess(GroupDetailInfo userGroupInfo) {
        // A null detail, a null member list or an empty list leaves both the adapter and
        // tempListAll unchanged.
        if (userGroupInfo != null && userGroupInfo.getGroupUsers() != null && userGroupInfo.getGroupUsers().size() > 0) {
            String currentId = RongIMClient.getInstance().getCurrentUserId();
            List<GroupUserInfo> tempList = userGroupInfo.getGroupUsers();
            tempListAll = new ArrayList<>();
            for (GroupUserInfo userInfo : tempList) {
                // The current user is excluded, so they never appear as a candidate.
                if (!userInfo.getUserId().equals(currentId)) {
                    tempListAll.add(userInfo);
                }
            }
            // The adapter gets a copy, so later setNewData calls from filterList never replace
            // tempListAll; the GroupUserInfo objects are shared, so check flags set in one list
            // show in the other.
            adapter.setNewData(new ArrayList<>(tempListAll));
        }
    }

    @Override
    public void transferUserSuccess() {
        // Loading was shown by the confirm button; after the toast, the result is reported to the
        // caller as RESULT_OK before finishing.
        hideLoading();
        //显示转让成功的提示信息
        View view = LayoutInflater.from(this).inflate(R.layout.toast_submit_tips, null, false);
        TextView textView = view.findViewById(R.id.tv_msg);
        textView.setText("转让成功");

        Toast toast = new Toast(this);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the adapter's current, possibly filtered, data, not tempListAll.
        GroupUserInfo info = (GroupUserInfo) adapter.getData().get(position);
        // Tapping the selected row again clears the selection; tapping another row selects it
        // instead.
        info.setCheck(!info.isCheck);
        if (info.isCheck) {
            checkedUserId = info.getUserId();
            checkedUserName=info.getTrueName();
            tlBarL.setRightTitle("完成");
        } else {
            checkedUserId = null;
            tlBarL.setRightTitle("");
        }

        // Resets the flags across the full list, including rows hidden by the filter, so only
        // checkedUserId stays checked; after a deselect no id equals null, so every flag goes
        // false.
        for (int m = 0; m < tempListAll.size(); m++) {
            GroupUserInfo userInfo = tempListAll.get(m);
            userInfo.setCheck(userInfo.getUserId().equals(checkedUserId));//只选中当前修改的为true
        }

        // Refreshes the whole list, since the previously checked row may be anywhere in the shown
        // data.
        adapter.notifyDataSetChanged();
    }
}
