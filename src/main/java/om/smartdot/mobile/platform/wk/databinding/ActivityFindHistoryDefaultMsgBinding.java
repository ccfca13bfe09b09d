/*
 * Typed view holder for the activity_find_history_default_msg layout. It exposes the search input,
 * the list, its refresh container, the cancel text and the bar background as final fields, plus a
 * bindable owner. The inflate overloads build the layout through DataBindingUtil. The bind
 * overloads wrap a view that is already inflated. Overloads without a component use the default
 * DataBindingComponent. setOwner is left abstract so the subclass decides how a new owner reaches
 * the views.
 */
package om.smartdot.mobile.platform.wk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseView;

public abstract class ActivityFindHistoryDefaultMsgBinding extends ViewDataBinding {
  @NonNull
  public final EditText etInput;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final SmartRefreshLayout smartRefresh;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final View viewBarBg;

  /**
   * Owner that receives view clicks in the subclass. It is read by getOwner and written by
   * setOwner.
   */
  @Bindable
  protected BaseView mOwner;

  /**
   * The views come already resolved from the inflated layout and stay fixed for the life of the
   * binding.
   */
  protected ActivityFindHistoryDefaultMsgBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, EditText etInput, RecyclerView recycleView,
      SmartRefreshLayout smartRefresh, TextView tvCancel, View viewBarBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etInput = etInput;
    this.recycleView = recycleView;
    this.smartRefresh = smartRefresh;
    this.tvCancel = tvCancel;
    this.viewBarBg = viewBarBg;
  }

  public abstract void setOwner(@Nullable BaseView owner);

  @Nullable
  public BaseView getOwner() {
    return mOwner;
  }

  @NonNull
  public static ActivityFindHistoryDefaultMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component on, so this and the four-argument form inflate the same layout.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityFindHistoryDefaultMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return (ActivityFindHistoryDefaultMsgBinding) DataBindingUtil.inflate(inflater, R.layout.activity_find_history_default_msg, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFindHistoryDefaultMsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityFindHistoryDefaultMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates with no parent and without attaching, so the caller must place the returned root
    // itself.
    return (ActivityFindHistoryDefaultMsgBinding) DataBindingUtil.inflate(inflater, R.layout.activity_find_history_default_msg, null, false, component);
  }

  public static ActivityFindHistoryDefaultMsgBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityFindHistoryDefaultMsgBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // Wraps a view already inflated from this layout rather than inflating a new one.
    return (ActivityFindHistoryDefaultMsgBinding)bind(component, view, R.layout.activity_find_history_default_msg);
  }
}
