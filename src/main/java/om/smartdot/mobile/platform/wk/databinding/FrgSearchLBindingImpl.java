/*
 * Concrete binding for frg_search_l. It maps five view slots, hands them to the parent and routes
 * clicks on tvCancel to the owner's onViewClick. The constructor creates a single callback with
 * source id 1 and calls invalidateAll. The first executeBindings therefore sees bit 0x2 and
 * attaches that callback. setOwner later raises only bit 0x1, and the owner is read again on every
 * click.
 */
package om.smartdot.mobile.platform.wk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import om.smartdot.mobile.platform.wk.R;

public class FrgSearchLBindingImpl extends FrgSearchLBinding implements om.smartdot.mobile.platform.wk.generated.callback.OnClickListener.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // tvCancel is not listed. It sits in slot 1 and is found by its binding tag, while the
    // id-mapped views take slots 2 to 4.
    sViewsWithIds.put(R.id.rl_search, 2);
    sViewsWithIds.put(R.id.et_msg, 3);
    sViewsWithIds.put(R.id.rv_address_l, 4);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;
  // listeners
  @Nullable
  private final android.view.View.OnClickListener mCallback1;

  public FrgSearchLBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private FrgSearchLBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
      , (android.widget.EditText) bindings[3]
      , (android.widget.LinearLayout) bindings[2]
      , (androidx.recyclerview.widget.RecyclerView) bindings[4]
      , (android.widget.TextView) bindings[1]
      );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Clears the binding tags that mapping used on the root and on tvCancel. setRootTag then
    // records this binding on the root.
    this.tvCancel.setTag(null);
    setRootTag(root);
    // listeners
    mCallback1 = new om.smartdot.mobile.platform.wk.generated.callback.OnClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets only bit 0x2, the bit that executeBindings checks before attaching the click
        // listener.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Variable id 4 matches the id announced in setOwner. Other ids return false. A value that is
    // not a BaseView fails the cast with ClassCastException.
    if (4 == variableId) {
      setOwner((om.smartdot.mobile.platform.wk.base.BaseView) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setOwner(@Nullable om.smartdot.mobile.platform.wk.base.BaseView Owner) {
    this.mOwner = Owner;
    synchronized(this) {
      // The OR keeps any pending 0x2 bit. If invalidateAll has not been consumed yet, the flags go
      // from 0x2 to 0x3, and the next pass still attaches the listener.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Reading and clearing the flags under the lock means a bit set concurrently is handled
      // either now or in the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    om.smartdot.mobile.platform.wk.base.BaseView owner = mOwner;
    // The listener object never changes, so it is set only on a full invalidation, not on each
    // owner change.
    if ((dirtyFlags & 0x2L) != 0) {

      this.tvCancel.setOnClickListener(mCallback1);
    }
  }
  // callback implementations
  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // localize variables for thread safety
    om.smartdot.mobile.platform.wk.base.BaseView owner = mOwner;
    // owner != null
    boolean ownerJavaLangObjectNotNull = false;


    // sourceId is not checked because only one callback exists. mOwner was read into a local
    // first, so a concurrent setOwner(null) cannot invalidate this null check before the call.
    ownerJavaLangObjectNotNull = (owner) != (null);
    if (ownerJavaLangObjectNotNull) {


      owner.onViewClick(callbackArg_0);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): owner
      flag 1 (0x2L): null
    flag mapping end*/
}
