/*
 * Exposes the views of the frg_search_l layout as public final fields: an EditText, a
 * LinearLayout, a RecyclerView and the tvCancel TextView. It also holds a bindable BaseView owner
 * that receives clicks. The inflate overloads create that view tree, and the bind overloads wrap
 * an existing one. Both go through the data binding library, using its default component when none
 * is passed. The concrete subclass supplies the mapped views to the protected constructor and
 * implements setOwner.
 */
package om.smartdot.mobile.platform.wk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseView;

public abstract class FrgSearchLBinding extends ViewDataBinding {
  @NonNull
  public final EditText etMsg;

  @NonNull
  public final LinearLayout rlSearch;

  @NonNull
  public final RecyclerView rvAddressL;

  @NonNull
  public final TextView tvCancel;

  /**
   * Null until setOwner is called. While it is null, clicks on tvCancel do nothing.
   */
  @Bindable
  protected BaseView mOwner;

  protected FrgSearchLBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, EditText etMsg, LinearLayout rlSearch, RecyclerView rvAddressL,
      TextView tvCancel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etMsg = etMsg;
    this.rlSearch = rlSearch;
    this.rvAddressL = rvAddressL;
    this.tvCancel = tvCancel;
  }

  @Nullable
  public BaseView getOwner() {
    return mOwner;
  }

  /**
   * The implementation stores the owner, announces it under variable id 4 and requests a rebind.
   * It accepts null.
   */
  public abstract void setOwner(@Nullable BaseView owner);

  @NonNull
  public static FrgSearchLBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FrgSearchLBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable DataBindingComponent component) {
    return (FrgSearchLBinding)DataBindingUtil.<FrgSearchLBinding>inflate(inflater, R.layout.frg_search_l, parent, attachToParent, component);
  }

  @NonNull
  public static FrgSearchLBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FrgSearchLBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With a null parent and attachToParent false, the root is returned detached and its layout
    // params are not resolved against a parent.
    return (FrgSearchLBinding)DataBindingUtil.<FrgSearchLBinding>inflate(inflater, R.layout.frg_search_l, null, false, component);
  }

  public static FrgSearchLBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FrgSearchLBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // No views are created here. The view must already be the root of frg_search_l for the layout
    // id to select the matching binding class.
    return (FrgSearchLBinding)bind(component, view, R.layout.frg_search_l);
  }
}
