/*
 * Typed view holder for the activity_find_history_calendar layout. It exposes the calendar list,
 * the title bar and the week-mark row as final fields, plus a bindable owner. The static inflate
 * overloads build the layout through DataBindingUtil. The bind overloads wrap a view that is
 * already inflated. Overloads that take no component use the default DataBindingComponent. The
 * subclass supplies setOwner and decides whether a change to it triggers a rebind.
 */
package om.smartdot.mobile.platform.wk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.TitleBar;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseView;

public abstract class ActivityFindHistoryCalendarBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvCalendar;

  @NonNull
  public final TitleBar tlBarL;

  @NonNull
  public final LinearLayout vgWeekMark;

  /**
   * Bindable owner view. It is read through getOwner and written only by the subclass's setOwner.
   */
  @Bindable
  protected BaseView mOwner;

  /**
   * Views arrive already resolved from the inflated layout, so the fields never change after
   * construction.
   */
  protected ActivityFindHistoryCalendarBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, RecyclerView rvCalendar, TitleBar tlBarL, LinearLayout vgWeekMark) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvCalendar = rvCalendar;
    this.tlBarL = tlBarL;
    this.vgWeekMark = vgWeekMark;
  }

  public abstract void setOwner(@Nullable BaseView owner);

  @Nullable
  public BaseView getOwner() {
    return mOwner;
  }

  @NonNull
  public static ActivityFindHistoryCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component on, so both three-argument and four-argument calls inflate the
    // same layout.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityFindHistoryCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return (ActivityFindHistoryCalendarBinding) DataBindingUtil.inflate(inflater, R.layout.activity_find_history_calendar, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFindHistoryCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityFindHistoryCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root to a
    // parent itself.
    return (ActivityFindHistoryCalendarBinding) DataBindingUtil.inflate(inflater, R.layout.activity_find_history_calendar, null, false, component);
  }

  public static ActivityFindHistoryCalendarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityFindHistoryCalendarBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Wraps a view already inflated from this layout, not a fresh inflation.
    return (ActivityFindHistoryCalendarBinding)bind(component, view, R.layout.activity_find_history_calendar);
  }
}
