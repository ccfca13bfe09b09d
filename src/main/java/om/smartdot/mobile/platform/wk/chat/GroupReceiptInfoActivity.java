/*
 * Shows who has and has not read a group message as two tabs, unread and read, in a ViewPager
 * driven by GroupInfoReadAdapter. initData wires the back button and builds the tab titles from
 * the launch counts. The target id and receipt info received at launch are exposed through public
 * getters.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import io.rong.imlib.model.ReadReceiptInfo;

import java.util.Arrays;
import java.util.List;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseFragment;
import om.smartdot.mobile.platform.wk.base.BaseFragmentActivity;

@Route(path = "/chat/GroupReceiptInfoActivity")
public class GroupReceiptInfoActivity extends BaseFragmentActivity<GroupReceiptInfoPresenter> implements GroupReceiptInfoView{
    @BindView(R.id.tl_bar_l)
    TitleBar tlBarL;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Set from launch extras of the same names by the matching injector class.
     */
    @Autowired
    public String targetId;
    @Autowired
    int unReadNum;
    @Autowired
    int allNum;
    @Autowired
    ReadReceiptInfo readReceiptInfo;


    private List<Fragment> list;
    private GroupInfoReadAdapter adapter;


    @Override
    protected GroupReceiptInfoPresenter createPresenter() {
        return new GroupReceiptInfoPresenter(this);
    }

    @Override
    public void initData() {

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

        // The read count is derived as allNum minus unReadNum. For example, with allNum 10 and
        // unReadNum 3, the titles read "未读(3)" and "已读(7)".
        String [] stringArray = {"未读("+unReadNum+")","已读("+(allNum-unReadNum)+")"};
        adapter = new GroupInfoReadAdapter(getSupportFragmentManager(),Arrays.asList(stringArray),context);
        viewPager.setAdapter(adapter);
        // TabLayout creates one tab per adapter page and takes each label from the adapter's page
        // title.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Accessors for the launch values, for code that holds a reference to this activity.
     */
    public String getTargetId(){
        return targetId;
    }

    public ReadReceiptInfo getReadReceiptInfo(){
        return readReceiptInfo;
    }

    /**
     * Returns 0 here and null below; the tabs this screen shows come from the ViewPager adapter
     * set in initData.
     */
    @Override
    protected int getFragmentContentId() {
        return 0;
    }

    @Override
    protected BaseFragment getFirstFragment() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_receiptinfo;
    }

    @Override
    public void initView() {

    }

}
