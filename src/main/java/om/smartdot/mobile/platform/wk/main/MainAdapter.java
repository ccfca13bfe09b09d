/*
 * Supplies five fragments to a ViewPager; all are created once in the constructor, so getItem
 * returns the same instance for a position every time and getCount is the array length.
 */
package om.smartdot.mobile.platform.wk.main;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.yinglan.alphatabs.AlphaTabsIndicator;

import om.smartdot.mobile.platform.wk.chat.RecentChatFragment;
import om.smartdot.mobile.platform.wk.home.HomeFragment;
import om.smartdot.mobile.platform.wk.my.MineFragment;
import om.smartdot.mobile.platform.wk.work.WorkFragment;

/**
 * 主页 5 页：0 消息，1 工作，2 首页，3 通讯录，4 我的（与底部 AlphaTabsIndicator 的 5 个标签一一对应）
 */
public class MainAdapter extends FragmentPagerAdapter {
    private final Fragment[] pages;

    public MainAdapter(FragmentManager fm, AlphaTabsIndicator indicator) {
        // BEHAVIOR_SET_USER_VISIBLE_HINT keeps the older behaviour, where pages learn their
        // visibility through setUserVisibleHint rather than through lifecycle state.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        pages = new Fragment[]{new RecentChatFragment(), new WorkFragment(), new HomeFragment(),
                new AddressFragmentNew(), new MineFragment()};
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Valid positions are 0-4; any other index throws ArrayIndexOutOfBoundsException.
        return pages[position];
    }

    @Override
    public int getCount() {
        return pages.length;
    }
}
