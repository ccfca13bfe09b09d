/*
 * Screen reached through the FILEDOWNLOAD route that shows downloads in two tabs, titled in the
 * order of names. initData wires the title bar's left button to close the screen and builds a
 * DownLoadTabPagerAdapter over those titles. It then links the TabLayout to the ViewPager so that
 * tabs and pages stay in step.
 */
package om.smartdot.mobile.platform.wk.work;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import java.util.Arrays;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseFragment;
import om.smartdot.mobile.platform.wk.base.BaseFragmentActivity;

@Route(path = WorkAouter.FILEDOWNLOAD)
public class FileDownLoadActivity extends BaseFragmentActivity<FileDownLoadPresenter> implements FileDownLoadView {

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tl_bar_l)
    TitleBar tlBarL;
    private DownLoadTabPagerAdapter adapter;
    /**
     * Tab titles; their order and count are passed to the pager adapter.
     */
    private String[] names = {"下载中", "已完成"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_file_download;
    }

    /**
     * Returns no first fragment, and getFragmentContentId returns a zero container ID; the pages
     * come from the ViewPager adapter instead of a single content fragment.
     */
    @Override
    protected BaseFragment getFirstFragment() {
        return null;
    }

    @Override
    protected int getFragmentContentId() {
        return 0;
    }

    @Override
    public void initView() {

    }

    @Override
    protected FileDownLoadPresenter createPresenter() {
        return new FileDownLoadPresenter(this);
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
        adapter = new DownLoadTabPagerAdapter(getSupportFragmentManager(), Arrays.asList(names), context);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }


}
