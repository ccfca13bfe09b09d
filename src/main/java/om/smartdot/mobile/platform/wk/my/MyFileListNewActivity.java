/*
 * Hosts a tabbed pager of file lists, one page per file type, under a title bar whose back button
 * closes the screen.
 */
package om.smartdot.mobile.platform.wk.my;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import java.util.Arrays;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseFragment;
import om.smartdot.mobile.platform.wk.base.BaseFragmentActivity;
import om.smartdot.mobile.platform.wk.home.view.SmartDotTabLayout;

@Route(path = "/mine/MyFileListNewActivity")
public class MyFileListNewActivity extends BaseFragmentActivity<MyFileListNewPresenter> implements MyFileListNewView {


    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tabLayout)
    SmartDotTabLayout tabLayout;
    @BindView(R.id.tl_bar_l)
    TitleBar tlBarL;
    /**
     * names holds the tab titles and ids the type key at the same index. The ids match the keys
     * MyFileFragmentNewPresenter.getFileList tests, where "other" falls into its remaining-types
     * branch.
     */
    private String[] names = {"全部", "Word", "Excel", "PPT", "PDF","其它"};
    private String[] ids = {"all", "word", "excel", "ppt", "pdf","other"};
    MyFileTabPagerAdapter myFileTabPagerAdapter;

    @Override
    protected MyFileListNewPresenter createPresenter() {
        return new MyFileListNewPresenter(this);
    }

    @Override
    public void initView() {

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
        // Gives the pager adapter the tab count, titles, keys and context. The count is the length
        // of names, 6, so names and ids must stay the same length.
        myFileTabPagerAdapter=new MyFileTabPagerAdapter(getSupportFragmentManager(),Arrays.asList(names).size(), Arrays.asList(names), Arrays.asList(ids), context);
        viewPager.setAdapter(myFileTabPagerAdapter);
        viewPager.setCurrentItem(0);
        // A limit of ids.length - 1, here 5, keeps all six pages alive once created, so switching
        // tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(ids.length-1);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected BaseFragment getFirstFragment() {
        return null;
    }

    @Override
    protected int getFragmentContentId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_file_list_new;
    }
}
