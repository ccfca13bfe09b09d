/*
 * Pager adapter whose page count and titles both come from the given title list, one page per
 * string, while subclasses supply each page's fragment through getTrueItem.
 */
package om.smartdot.mobile.platform.wk.base;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public abstract class BaseFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    List<String> list;
    Context context;
    public BaseFragmentStatePagerAdapter(FragmentManager fm,List<String> list,Context context) {
        super(fm);
        this.list = list;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        return getTrueItem(position);
    }

    public abstract Fragment getTrueItem(int position);
    @Override
    public int getCount() {
        // getTrueItem must handle every position from 0 to list.size() - 1, because the list alone
        // sets the page count.
        return list.size();
    }
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position);
    }
}
