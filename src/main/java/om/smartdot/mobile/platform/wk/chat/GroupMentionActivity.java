/*
 * Lets the user pick a group member to @-mention. initData sets up the list and a search box, then
 * asks the presenter for the group's members. getGroupInfosSuccess removes the current user, adds
 * an all-members row for managers and creators, and keeps the result as the full list. Typing
 * filters that full list by name, and clearing the box restores it. Tapping a row passes the
 * member to RongMentionManager and closes the screen.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.chat.mention.RongMentionManager;
import om.smartdot.mobile.platform.wk.login.UserEntry;
import om.smartdot.mobile.platform.wk.model.GroupDetailInfo;
import om.smartdot.mobile.platform.wk.model.GroupUserInfo;

//群成员@选择界面
@Route(path = "/chat/GroupMentionActivity")
public class GroupMentionActivity extends BaseActivity<GroupMentionPresenter> implements GroupMentionView, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.tl_bar_l)
    TitleBar tlBarL;
    @BindView(R.id.et_name_x)
    EditText etNameX;
    @Autowired(name = "target_id")
    public String targetId;
    @Autowired(name = "target_type")
    public String chatType;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    private GroupMentionAdapter adapter;
    /**
     * Full member list that filtering reads from; it is empty until the group info arrives, so
     * typing earlier shows nothing.
     */
    private List<GroupUserInfo> tempListAll = new ArrayList<>();
    /**
     * Latest filter result, rebuilt on every non-empty text change.
     */
    private List<GroupUserInfo> tempList;
    /**
     * Replaced by the filtered member list in getGroupInfosSuccess, after which it and tempListAll
     * are the same list.
     */
    private List<GroupUserInfo> list;

    @Override
    protected GroupMentionPresenter createPresenter() {
        return new GroupMentionPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_mention;
    }

    @Override
    public void initData() {
        super.initData();
        list = new ArrayList<>();
        adapter = new GroupMentionAdapter(R.layout.item_mention_user_x, list);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnItemClickListener(this);
        recycleView.setAdapter(adapter);
        // With no group id nothing is loaded and the list stays empty.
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

            }
        });
        etNameX.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box shows the whole list again rather than building an empty pattern.
                if (TextUtils.isEmpty(s)) {
                    adapter.setNewData(tempListAll);
                } else {
                    filterList(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void filterList(CharSequence s) {
        tempList = new ArrayList<>();
        // 输入按普通文本匹配，不区分大小写
        Pattern pattern = Pattern.compile(Pattern.quote(s.toString()), Pattern.CASE_INSENSITIVE);
        for (int i = 0; i < tempListAll.size(); i++) {
            // getTrueName must be non-null here, since Pattern.matcher throws on a null input.
            if (pattern.matcher(tempListAll.get(i).getTrueName()).find()) {
                tempList.add(tempListAll.get(i));
            }
        }
        adapter.setNewData(tempList);
    }

    @Override
    public void getGroupInfosSuccess(GroupDetailInfo groupDetailInfo) {
        if (groupDetailInfo != null) {
            // filterSelf removes entries from the response's list in place and returns that same
            // list.
            list = filterSelf(groupDetailInfo.getGroupUsers());
            //如果自己是群主,或者是管理员
            if (groupDetailInfo.isCurrentUserManagerInGroup() || groupDetailInfo.isCurrentUserCreatorInGroup()) {
                // The "全部成员" (all members) row uses -1 as its id, so a manager or creator can
                // mention everyone; it is placed after the members.
                list.add(new GroupUserInfo(-1, "全部成员", "-1", ""));
            }
            // Both filtering and the empty-box reset read from this list.
            tempListAll = list;
            adapter.setNewData(list);
        }
    }

    private List<GroupUserInfo> filterSelf(List<GroupUserInfo> list) {
        // Needs the current user cached as JSON under "user_info"; a missing entry would leave
        // userEntry null and fail in the loop below.
        UserEntry userEntry = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
        Iterator<GroupUserInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            GroupUserInfo info = iterator.next();
            // Every member whose id equals the current user's id is removed, not only the first
            // match.
            if (info.getUserId().equals(userEntry.getMId())) {
                iterator.remove();
            }
        }
        return list;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads from the adapter's current data, so a tap on a filtered list gets the filtered row
        // at that position.
        GroupUserInfo groupUserInfo = (GroupUserInfo) adapter.getData().get(position);
        if (groupUserInfo != null) {
            // The -1 all-members row is passed like any member, with its id and name and no
            // portrait.
            RongMentionManager.getInstance().mentionMember(new UserInfo(groupUserInfo.getUserId(), groupUserInfo.getTrueName(), null));
        }
        // Closes even when the row is null, so each tap ends the screen.
        finish();
    }
}
