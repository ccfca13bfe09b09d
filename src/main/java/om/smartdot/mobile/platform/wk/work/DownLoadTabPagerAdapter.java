/*
 * Pager adapter for the download tabs, with one page per title in the supplied list. The first
 * page shows in-progress downloads and every later page shows the finished ones.
 */
package om.smartdot.mobile.platform.wk.work;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class DownLoadTabPagerAdapter extends FragmentStatePagerAdapter {

    private List<String> list;
    private Context context;
    public DownLoadTabPagerAdapter(FragmentManager fm, List<String> list, Context context) {
        super(fm);
        this.list = list;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 maps to the downloading list; any other position, e.g. 1, falls through to
        // the downloaded list.
        if (position == 0) {
            return new DownLoadingFragment();
        }
        return new DownLoadedFragment();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position);
    }
}
