/*
 * Exposes the four views of the activity_find_history_file layout as public final fields, with
 * static factories that produce the binding. The inflate overloads build a new view tree from that
 * layout. The bind overloads wrap a view tree that already exists. Both go through the data
 * binding library, which returns the concrete subclass. That subclass passes the mapped views to
 * the protected constructor. Overloads without a component argument use DataBindingUtil's default
 * component.
 */
package om.smartdot.mobile.platform.wk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import om.smartdot.mobile.platform.wk.R;

public abstract class ActivityFindHistoryFileBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final SmartRefreshLayout smartRefresh;

  @NonNull
  public final TitleBar tlBarL;

  @NonNull
  public final TextView tvYearMonth;

  /**
   * Each view is stored once in a final field, so the binding keeps pointing at the same views for
   * its whole life. _localFieldCount sizes the base class's table of observed fields; the subclass
   * passes 0.
   */
  protected ActivityFindHistoryFileBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recycleView, SmartRefreshLayout smartRefresh,
      TitleBar tlBarL, TextView tvYearMonth) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recycleView = recycleView;
    this.smartRefresh = smartRefresh;
    this.tlBarL = tlBarL;
    this.tvYearMonth = tvYearMonth;
  }

  @NonNull
  public static ActivityFindHistoryFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Delegates to the four-argument overload with the default component, so the result is the
    // same as passing that component explicitly.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityFindHistoryFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable DataBindingComponent component) {
    return (ActivityFindHistoryFileBinding)DataBindingUtil.<ActivityFindHistoryFileBinding>inflate(inflater, R.layout.activity_find_history_file, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityFindHistoryFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityFindHistoryFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Passes a null parent and attachToParent false, so the root comes back detached and its
    // layout params are not resolved against any parent.
    return (ActivityFindHistoryFileBinding)DataBindingUtil.<ActivityFindHistoryFileBinding>inflate(inflater, R.layout.activity_find_history_file, null, false, component);
  }

  public static ActivityFindHistoryFileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityFindHistoryFileBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // No views are created here. The view must already be the root of activity_find_history_file,
    // because the layout id is what the bind helper uses to pick the binding class.
    return (ActivityFindHistoryFileBinding)bind(component, view, R.layout.activity_find_history_file);
  }
}
