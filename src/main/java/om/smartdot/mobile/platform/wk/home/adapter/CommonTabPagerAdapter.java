/*
 * Supplies a ViewPager with one ViewpagerFragment per page, built from the id at that position,
 * and takes page titles from a parallel title list. The page count is fixed at construction, so
 * the id list and title list must each hold at least that many entries or getItem and getPageTitle
 * throw an index error.
 */
package om.smartdot.mobile.platform.wk.home.adapter;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import om.smartdot.mobile.platform.wk.home.ViewpagerFragment;

/**
 * @描述 通用ViewPager 底部分页Adapter
 */
public class CommonTabPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Set once in the constructor; setData replaces titles but never changes this count.
     */
    private final int PAGE_COUNT;

    private List<String> list;
    private List<String> ids;
    private Context context;
    private TabPagerListener listener;

    public void setListener(TabPagerListener listener) {
        this.listener = listener;
    }

    public CommonTabPagerAdapter(FragmentManager fm, int count, List<String> list, List<String> ids, Context context) {
        super(fm);
        // Bad arguments fail at construction with an error rather than giving a pager with no
        // pages.
        if (list == null || list.isEmpty()) {
            throw new ExceptionInInitializerError("list can't be null or empty");
        }
        if (count <= 0) {
            throw new ExceptionInInitializerError("count value error");
        }
        PAGE_COUNT = count;
        this.list = list;
        this.ids = ids;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        Log.i("1111111111", "getItem: "+position);
        // The state pager calls this only when a page has to be created, so each position gets a
        // new fragment keyed by the id at that index.
        return ViewpagerFragment.newInstance(ids.get(position));
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    /*设置下方导航名称*/
    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position);
    }

    /*更新标题列表*/
    public void setData(List<String> list) {
        // Replaces only the title list and does not itself notify the pager, so the count and the
        // existing fragments stay as they are.
        this.list = list;
    }


    public interface TabPagerListener {
        Fragment getFragment(int position);
    }
}
