/*
 * Lists the contacts held in the shared static AddressFragmentActivity.userEntryMap and lets the
 * user deselect or reselect them. initData turns each map entry into a type-1 SectionMultipleItem
 * and gives the list to the adapter. Each tap on a row flips its checkbox, removes or re-adds that
 * UserEntry in the same static map, and posts a sticky EventBus message. It then refreshes the
 * count in the title. Because the map is static, AddressFragmentActivity sees these edits
 * directly. The presenter can also replace the whole list through onGetDateSuccess.
 */
package om.smartdot.mobile.platform.wk.address.activity;

import android.view.View;
import android.widget.CheckBox;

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
import java.util.Map;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.address.AddressBookVO;
import om.smartdot.mobile.platform.wk.address.adapter.AddressBookMainAdapter;
import om.smartdot.mobile.platform.wk.address.entry.SectionMultipleItem;
import om.smartdot.mobile.platform.wk.address.entry.UserEntry;
import om.smartdot.mobile.platform.wk.address.presenter.AddressBookCheckPresenter;
import om.smartdot.mobile.platform.wk.address.view.AddressBookSearchView;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.EventBusUtils;
import om.smartdot.mobile.platform.wk.base.EventMessage;

@Route(path = "/address/AddressBookCheckActivity")
public class AddressBookCheckActivity extends BaseActivity<AddressBookCheckPresenter> implements AddressBookSearchView {
    /**
     * Filled from the "userEntry" intent extra by ARouter injection.
     */
    @Autowired
    Map<String, UserEntry> userEntry;

    AddressBookMainAdapter addressBookMainAdapter;
    @BindView(R.id.tl_bar_l)
    TitleBar mTitleBar;
    @BindView(R.id.rv_address_l)
    RecyclerView mRecyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_check_l;
    }

    @Override
    protected AddressBookCheckPresenter createPresenter() {
        return new AddressBookCheckPresenter(this);
    }

    @Override
    public void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The adapter starts with no data; rows arrive later from initData or onGetDateSuccess.
        addressBookMainAdapter = new AddressBookMainAdapter(R.layout.item_address_group_l, null);
        mRecyclerView.setAdapter(addressBookMainAdapter);
        addressBookMainAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SectionMultipleItem contactListsBeanSection = (SectionMultipleItem) adapter.getData().get(position);
                // Only type 1, the kind initData builds for selected users, reacts to taps; any
                // other type is ignored.
                switch (contactListsBeanSection.getItemType()) {
                    case 1:
                        UserEntry userEntry = contactListsBeanSection.t.getUserEntry();
                        // view is the tapped row, so this finds that row's own checkbox.
                        CheckBox cbCheck = view.findViewById(R.id.cb_check);

                        // Toggle the selection and notify listeners of the change
                        if (cbCheck.isChecked()) {
                            // Icon and checked state are changed together by hand. Unchecking
                            // removes the user and posts code 100994; checking adds the user back
                            // and posts 100993.
                            cbCheck.setButtonDrawable(R.mipmap.address_unchecked_l);
                            cbCheck.setChecked(false);
                            // Entries are keyed by getMId, so toggling the same user off and on
                            // leaves exactly one entry.
                            AddressFragmentActivity.userEntryMap.remove(userEntry.getMId());
                            EventBusUtils.postSticky(new EventMessage<UserEntry>(100994, userEntry));
                        } else {
                            cbCheck.setButtonDrawable(R.mipmap.address_checked_l);
                            cbCheck.setChecked(true);
                            AddressFragmentActivity.userEntryMap.put(userEntry.getMId(), userEntry);
                            EventBusUtils.postSticky(new EventMessage<UserEntry>(100993, userEntry));
                        }

                        // The count is read after the toggle, so unchecking one of three selected
                        // users shows (2). The row itself stays in the list, unchecked.
                        mTitleBar.setTitle("已选择" + "   (" + AddressFragmentActivity.userEntryMap.size() + ")");

                        break;
                    default:
                        break;
                }
            }
        });
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View titleBar) {
                // Selection changes are already in the shared map, so closing needs no extra
                // saving.
                finish();
            }

            @Override
            public void onTitleClick(View titleBar) {

            }

            @Override
            public void onRightClick(View titleBar) {

            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // The count reflects the map as it stands when the screen loads.
        mTitleBar.setTitle("已选择" + "   (" + AddressFragmentActivity.userEntryMap.size() + ")");
        List<SectionMultipleItem> contactListsBeanList = new ArrayList<>();
        for (String key : AddressFragmentActivity.userEntryMap.keySet()) {
            contactListsBeanList.add(new SectionMultipleItem(1, new AddressBookVO(AddressFragmentActivity.userEntryMap.get(key)), true));
        }
        for (SectionMultipleItem contactListsBeanSection : contactListsBeanList) {
            // Rows with neither a user nor a contact entry are skipped.
            if (contactListsBeanSection.t.getUserEntry() == null && contactListsBeanSection.t.getContactEntry() == null) {
                continue;
            }
            // The click handler stores users under their mId, so this lookup finds each listed
            // user and marks it checked for display.
            if (AddressFragmentActivity.userEntryMap.get(contactListsBeanSection.t.getUserEntry().getMId()) != null) {
                contactListsBeanSection.t.getUserEntry().setCheck(true);
            }
        }

        // Replaces the adapter's whole list with the rebuilt rows.
        addressBookMainAdapter.setNewData(contactListsBeanList);
    }

    @Override
    public void onGetDateSuccess(List<SectionMultipleItem> dataList) {
        // A presenter result replaces the list entirely, discarding the rows built in initData.
        addressBookMainAdapter.setNewData(dataList);
    }
}
