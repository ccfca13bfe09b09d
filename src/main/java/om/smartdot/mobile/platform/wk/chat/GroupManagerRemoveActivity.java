/*
 * Screen for removing group managers. It loads the current managers through the presenter, lists
 * them with GroupTransferAdapter, and filters them by name as the user types. Tapping a row
 * toggles its isCheck flag and adds it to or drops it from checkedList. Whenever checkedList is
 * non-empty, the title bar shows "完成"; tapping it opens a confirmation popup that names the
 * selected members. Confirming sends their ids, joined with commas, to the presenter. On success
 * the screen shows a custom toast, sets RESULT_OK and finishes. tempListAll and the adapter's list
 * hold the same GroupUserInfo objects, so a selection survives filtering.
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

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.model.GroupManagerInfo;
import om.smartdot.mobile.platform.wk.model.GroupUserInfo;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

/**
 * The screen opens through this ARouter path and needs a "target_id" string extra.
 */
@Route(path = "/chat/GroupManagerRemoveActivity")
public class GroupManagerRemoveActivity extends BaseActivity<GroupManagerRemovePresenter> implements GroupManagerRemoveView, BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.tl_bar_l)
    TitleBar tlBarL;
    @BindView(R.id.et_name_x)
    EditText etNameX;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    /**
     * Its data is either the full manager list or the filtered subset currently on screen.
     */
    private GroupTransferAdapter adapter;
    /**
     * Holds a separate copy of the last loaded manager list. It stays null until a non-empty list
     * arrives, and filterList depends on that.
     */
    private List<GroupUserInfo> tempListAll;
    /**
     * Holds the selected members in tap order, and that order fixes both the id string and the
     * names in the popup.
     */
    private List<GroupUserInfo> checkedList;
    @Autowired(name = "target_id")
    public String targetId;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_user_transfer;
    }
    @Override
    protected GroupManagerRemovePresenter createPresenter() {
        return new GroupManagerRemovePresenter(this);
    }

    @Override
    public void initData() {
        super.initData();
        // With no group id there is nothing to load, so the screen closes before building the list
        // or calling the presenter.
        if (TextUtils.isEmpty(targetId)){
            finish();
            return;
        }
        checkedList = new ArrayList<>();
        List<GroupUserInfo> list = new ArrayList<>();
        adapter = new GroupTransferAdapter(R.layout.item_transfer_group_user, list);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnItemClickListener(this);
        recycleView.setAdapter(adapter);
        presenter.getGroupManagerUsers(targetId);
        tlBarL.setTitle("删除群管理员");
        // The right title starts empty; updateRightText shows "完成" once something is selected.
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
                // The text check means a tap does something only after at least one member is
                // selected, because updateRightText sets "完成" only then.
                if ("完成".contentEquals(((TextView) v).getText())) {
                    showTipsDlg();
                }
            }
        });

        etNameX.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The list is filtered again on every keystroke, using the whole current text.
                filterList(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Builds the confirmation popup; both buttons dismiss it. The confirm button sends the ids of
     * the selected members, and the message lists their names.
     */
    private void showTipsDlg() {
        QuickPopup popup = QuickPopupBuilder.with(context)
                .contentView(R.layout.pop_chat_group_creator_transfer)
                .config(new QuickPopupConfig()
                        .gravity(Gravity.CENTER)
                        .withClick(R.id.tv_confirm, view -> {
                            // The loading indicator shown here is hidden in removeManagerSuccess.
                            showLoading();
                            // Ids are joined with a comma between them and none at the end, so ids
                            // a, b, c become "a,b,c".
                            StringBuilder  checkedUserId=new StringBuilder();
                            int  count=checkedList.size();
                            for (int i = 0; i <count; i++) {
                                checkedUserId.append(checkedList.get(i).getUserId());
                                if (i!=count-1){
                                    checkedUserId.append(',');
                                }
                            }
                            presenter.removeGroupManager(targetId, checkedUserId.toString());
                        }, true)
                        .withClick(R.id.tv_cancel, v -> {}, true))
                .build();
        TextView tvMsgView = popup.findViewById(R.id.tv_tips_msg);
        StringBuilder  names=new StringBuilder();
        int  count=checkedList.size();
        for (int i = 0; i <count ; i++) {
            names.append(checkedList.get(i).getTrueName());
            if (i!=count-1){
                // Names in the message are separated by a full-width comma '，' rather than the
                // ASCII one used for ids.
                names.append('，');
            }
        }
        tvMsgView.setText(getString(R.string.remove_group_manager_tips,names.toString()));
        popup.showPopupWindow();
    }


    /**
     * Keeps the members whose trueName contains the typed text, ignoring case. Pattern.quote makes
     * the input literal, so typing "a.b" matches only the text "a.b" and not "axb". Empty text
     * matches every name and restores the full list.
     */
    private void filterList(CharSequence s) {
        // nothing loaded yet to filter
        if (tempListAll == null) {
            return;
        }
        List<GroupUserInfo> data = new ArrayList<>();
        Pattern pattern = Pattern.compile(Pattern.quote(s.toString()), Pattern.CASE_INSENSITIVE);
        for (int i = 0; i < tempListAll.size(); i++) {
            Matcher matcher = pattern.matcher(tempListAll.get(i).getTrueName());
            if (matcher.find()) {
                data.add(tempListAll.get(i));
            }
        }
        // Only the adapter's data is replaced; tempListAll keeps the full list for the next
        // keystroke.
        adapter.setNewData(data);
    }

    @Override
    public void getGroupInfoSuccess(GroupManagerInfo info) {
        if (info!=null){
            // A missing or empty manager list leaves the adapter empty and tempListAll null, so
            // typing filters nothing.
            if (info.getGroupManagers()!=null&& info.getGroupManagers().size()>0) {
                List<GroupUserInfo> list = info.getGroupManagers();
                // Copying into a new ArrayList keeps later setNewData calls with filtered lists
                // from replacing the full list kept for filtering.
                tempListAll = new ArrayList<>(list);
                adapter.setNewData(list);
            }
        }
    }



    @Override
    public void removeManagerSuccess(String   userId) {
            hideLoading();
            View view = LayoutInflater.from(this).inflate(R.layout.toast_submit_tips, null, false);
            TextView  tvMsg=view.findViewById(R.id.tv_msg);
            tvMsg.setText("已删除");
            Toast toast = new Toast(this);
            toast.setView(view);              //自定义布局
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
            // RESULT_OK is set before finishing, so a caller that started this screen for a result
            // receives OK.
            setResult(RESULT_OK);
            finish();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the adapter's current data, which may be the filtered subset, not
        // tempListAll.
        GroupUserInfo info = (GroupUserInfo) adapter.getData().get(position);
        // The flag lives on the shared object, so the row stays selected after the filter changes.
        // checkedList adds and removes that same object.
        info.isCheck = !info.isCheck;
        if (info.isCheck) {
            checkedList.add(info);
        }else {
            checkedList.remove(info);
        }
        updateRightText();
        // Every row is redrawn, which is how the toggled row's checkbox updates.
        adapter.notifyDataSetChanged();
    }
    private void updateRightText() {
        tlBarL.setRightTitle(checkedList.isEmpty()?"":"完成");
    }
}
