/*
 * Exposes the views of the activity_find_history_pic layout as public final fields, including
 * three ImageViews inside the vgOperation LinearLayout. It also holds one bindable variable, a
 * BaseView owner. Callers get an instance from the inflate factories, which create the layout, or
 * the bind factories, which wrap an existing one. Both use the data binding library, with its
 * default component when none is passed. The owner is then supplied through setOwner, which the
 * concrete subclass implements. Clicks on the three images are forwarded to that owner.
 */
package om.smartdot.mobile.platform.wk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseView;

public abstract class ActivityFindHistoryPicBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivDeletePic;

  @NonNull
  public final ImageView ivDownloadPic;

  @NonNull
  public final ImageView ivSharePic;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final SmartRefreshLayout smartRefresh;

  @NonNull
  public final TitleBar tlBarL;

  @NonNull
  public final TextView tvYearMonth;

  @NonNull
  public final LinearLayout vgOperation;

  @Bindable
  protected BaseView mOwner;

  /**
   * Takes the mapped views in layout order and stores each once in its final field.
   * _localFieldCount is forwarded to ViewDataBinding, and the subclass passes 0.
   */
  protected ActivityFindHistoryPicBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView ivDeletePic, ImageView ivDownloadPic, ImageView ivSharePic,
      RecyclerView recycleView, SmartRefreshLayout smartRefresh, TitleBar tlBarL,
      TextView tvYearMonth, LinearLayout vgOperation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivDeletePic = ivDeletePic;
    this.ivDownloadPic = ivDownloadPic;
    this.ivSharePic = ivSharePic;
    this.recycleView = recycleView;
    this.smartRefresh = smartRefresh;
    this.tlBarL = tlBarL;
    this.tvYearMonth = tvYearMonth;
    this.vgOperation = vgOperation;
  }

  @Nullable
  public BaseView getOwner() {
    return mOwner;
  }

  /**
   * The implementation stores the owner in mOwner, announces it under variable id 4 and requests a
   * rebind. Null is accepted.
   */
  public abstract void setOwner(@Nullable BaseView owner);

  @NonNull
  public static ActivityFindHistoryPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityFindHistoryPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable DataBindingComponent component) {
    return (ActivityFindHistoryPicBinding)DataBindingUtil.<ActivityFindHistoryPicBinding>inflate(inflater, R.layout.activity_find_history_pic, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityFindHistoryPicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityFindHistoryPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With a null parent and attachToParent false, the root is returned detached and its layout
    // params are not resolved.
    return (ActivityFindHistoryPicBinding)DataBindingUtil.<ActivityFindHistoryPicBinding>inflate(inflater, R.layout.activity_find_history_pic, null, false, component);
  }

  public static ActivityFindHistoryPicBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityFindHistoryPicBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // Wraps a view that already holds activity_find_history_pic. The layout id selects the binding
    // class.
    return (ActivityFindHistoryPicBinding)bind(component, view, R.layout.activity_find_history_pic);
  }
}
