/*
 * Maps layout resource ids to generated binding classes for five layouts and maps tags and BR ids
 * back to names. getDataBinder turns the app's R.layout id into a local constant from 1 to 5
 * through INTERNAL_LAYOUT_ID_LOOKUP. It then checks that the root view's tag equals the expected
 * "layout/<name>_0" string before building the matching BindingImpl. getLayoutId does the reverse
 * lookup from that tag string, and convertBrIdToString turns BR ids into variable names.
 * collectDependencies adds the base adapters mapper alongside this one.
 */
package om.smartdot.mobile.platform.wk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import om.smartdot.mobile.platform.wk.databinding.ActivityFindHistoryCalendarBindingImpl;
import om.smartdot.mobile.platform.wk.databinding.ActivityFindHistoryDefaultMsgBindingImpl;
import om.smartdot.mobile.platform.wk.databinding.ActivityFindHistoryFileBindingImpl;
import om.smartdot.mobile.platform.wk.databinding.ActivityFindHistoryPicBindingImpl;
import om.smartdot.mobile.platform.wk.databinding.FrgSearchLBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYFINDHISTORYCALENDAR = 1;

  private static final int LAYOUT_ACTIVITYFINDHISTORYDEFAULTMSG = 2;

  private static final int LAYOUT_ACTIVITYFINDHISTORYFILE = 3;

  private static final int LAYOUT_ACTIVITYFINDHISTORYPIC = 4;

  private static final int LAYOUT_FRGSEARCHL = 5;

  /**
   * SparseIntArray.get returns 0 for a missing key, so the local constants start at 1 and the
   * callers test "> 0" to tell a known layout from an unknown one.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_find_history_calendar, LAYOUT_ACTIVITYFINDHISTORYCALENDAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_find_history_default_msg, LAYOUT_ACTIVITYFINDHISTORYDEFAULTMSG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_find_history_file, LAYOUT_ACTIVITYFINDHISTORYFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_find_history_pic, LAYOUT_ACTIVITYFINDHISTORYPIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frg_search_l, LAYOUT_FRGSEARCHL);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id not in the table yields 0, so control skips to the final "return null", meaning
    // this mapper has no binding for that layout.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag is required because the switch below picks the binding only by comparing it with a
      // fixed string; a null tag fails here instead.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYFINDHISTORYCALENDAR: {
          // A known layout whose root tag differs, for example
          // "layout/activity_find_history_calendar_1", throws IllegalArgumentException rather than
          // returning null.
          if ("layout/activity_find_history_calendar_0".equals(tag)) {
            return new ActivityFindHistoryCalendarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_find_history_calendar is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFINDHISTORYDEFAULTMSG: {
          if ("layout/activity_find_history_default_msg_0".equals(tag)) {
            return new ActivityFindHistoryDefaultMsgBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_find_history_default_msg is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFINDHISTORYFILE: {
          if ("layout/activity_find_history_file_0".equals(tag)) {
            return new ActivityFindHistoryFileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_find_history_file is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFINDHISTORYPIC: {
          if ("layout/activity_find_history_pic_0".equals(tag)) {
            return new ActivityFindHistoryPicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_find_history_pic is invalid. Received: " + tag);
        }
        case  LAYOUT_FRGSEARCHL: {
          if ("layout/frg_search_l_0".equals(tag)) {
            return new FrgSearchLBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for frg_search_l is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Variant for layouts with several root views. Empty or null arrays return null, and only the
   * first view's tag is checked. No case exists in the switch, so this returns null even for the
   * five known layouts.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same value as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // Tags missing from the map give a null Integer, which is turned into 0 instead of being
    // unboxed.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id with no entry, so unknown BR ids give null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list holds only the base adapters mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Static holder class that is initialized on its first use, which is the first call to
   * convertBrIdToString. Its entries mirror the constants in BR.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewHolder");
      sKeys.put(2, "itemEventHandler");
      sKeys.put(3, "model");
      sKeys.put(4, "owner");
    }
  }

  /**
   * Keys are the same tag strings that getDataBinder compares against, and values are the app's
   * R.layout ids.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/activity_find_history_calendar_0", R.layout.activity_find_history_calendar);
      sKeys.put("layout/activity_find_history_default_msg_0", R.layout.activity_find_history_default_msg);
      sKeys.put("layout/activity_find_history_file_0", R.layout.activity_find_history_file);
      sKeys.put("layout/activity_find_history_pic_0", R.layout.activity_find_history_pic);
      sKeys.put("layout/frg_search_l_0", R.layout.frg_search_l);
    }
  }
}
