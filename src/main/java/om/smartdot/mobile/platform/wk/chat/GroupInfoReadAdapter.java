/*
 * Supplies the two pages of the group read-receipt screen. Position 1 builds the read-members
 * page, and every other position builds the unread page. The titles list therefore has to put the
 * unread title first and the read title second. Page count and tab text both come from that list.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 群消息回执页的两页：未读成员和已读成员，页签文字由页面给出（含人数）
 */
public class GroupInfoReadAdapter extends FragmentPagerAdapter {
    private final List<String> titles;

    public GroupInfoReadAdapter(FragmentManager fm, List<String> titles, Context context) {
        // With this behaviour only the visible page moves to RESUMED; the neighbouring page stops
        // at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return GroupReceiptUsersFragment.newInstance(position == 1);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
