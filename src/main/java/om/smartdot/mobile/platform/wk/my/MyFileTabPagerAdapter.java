/*
 * Pager adapter that builds one FileListFragment per entry in ids and takes each tab title from
 * the entry at the same index in list. The page count follows ids.size(), not the PAGE_COUNT
 * field, so ids and list must stay aligned by index.
 */
package om.smartdot.mobile.platform.wk.my;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class MyFileTabPagerAdapter extends FragmentStatePagerAdapter {
  private int PAGE_COUNT;
  private List<String> list;
  private List<String> ids;
  Context context;

  public MyFileTabPagerAdapter(FragmentManager fm, int PAGE_COUNT, List<String> list,
                               List<String> ids, Context context) {
    super(fm);
    // Rejects a null or empty title list and a non-positive page count when constructed; ids
    // itself is not checked here.
    if (list == null || list.isEmpty()) {
      throw new ExceptionInInitializerError("list can't be null or empty");
    }
    if (PAGE_COUNT <= 0) {
      throw new ExceptionInInitializerError("count value error");
    }
    this.PAGE_COUNT = PAGE_COUNT;
    this.list = list;
    this.ids = ids;
    this.context = context;
  }

  @Override
  public int getItemPosition(@NonNull Object object) {
    // Returning POSITION_NONE makes the pager drop and recreate its fragments on each
    // notifyDataSetChanged, so changed ids or titles show up.
    return POSITION_NONE;
  }

  @Override
  public Fragment getItem(int position) {
    return FileListFragment.newInstance(ids.get(position));
  }

  @Override
  public int getCount() {
    // The page count is ids.size(); an empty ids list gives zero pages.
    return ids.size() == 0 ? 0 : ids.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return list.get(position);
  }

  /**
   * Replaces only the titles; the pager shows them once notifyDataSetChanged is called.
   */
  public void setData(List<String> list) {
    this.list = list;
  }

  @NonNull
  @Override
  public Object instantiateItem(@NonNull ViewGroup container, int position) {
    return super.instantiateItem(container, position);
  }
}
