/*
 * Concrete binding for activity_find_history_pic that gives three ImageViews a shared click path
 * to the current owner. mapBindings fills a nine-slot array, and the constructor passes those
 * views to the parent. It then creates one callback per image with source ids 1 to 3 and calls
 * invalidateAll. The first executeBindings sees bit 0x2 and attaches the listeners. A later
 * setOwner raises only bit 0x1, because _internalCallbackOnClick reads mOwner when the click
 * happens, not at bind time.
 */
package om.smartdot.mobile.platform.wk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import om.smartdot.mobile.platform.wk.R;

public class ActivityFindHistoryPicBindingImpl extends ActivityFindHistoryPicBinding implements om.smartdot.mobile.platform.wk.generated.callback.OnClickListener.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Only the views looked up by id are listed here. The three image views occupy slots 1 to 3
    // and are found by their binding tags, so the id-mapped slots start at 4.
    sViewsWithIds.put(R.id.tl_bar_l, 4);
    sViewsWithIds.put(R.id.smart_refresh, 5);
    sViewsWithIds.put(R.id.recycleView, 6);
    sViewsWithIds.put(R.id.tv_year_month, 7);
    sViewsWithIds.put(R.id.vg_operation, 8);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;
  // listeners
  @Nullable
  private final android.view.View.OnClickListener mCallback2;
  @Nullable
  private final android.view.View.OnClickListener mCallback4;
  @Nullable
  private final android.view.View.OnClickListener mCallback3;

  public ActivityFindHistoryPicBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private ActivityFindHistoryPicBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
      , (android.widget.ImageView) bindings[1]
      , (android.widget.ImageView) bindings[3]
      , (android.widget.ImageView) bindings[2]
      , (androidx.recyclerview.widget.RecyclerView) bindings[6]
      , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[5]
      , (com.hjq.bar.TitleBar) bindings[4]
      , (android.widget.TextView) bindings[7]
      , (android.widget.LinearLayout) bindings[8]
      );
    // Removes the binding tags that mapBindings used to find the image views and the root.
    this.ivDeletePic.setTag(null);
    this.ivDownloadPic.setTag(null);
    this.ivSharePic.setTag(null);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // listeners
    mCallback2 = new om.smartdot.mobile.platform.wk.generated.callback.OnClickListener(this, 1);
    mCallback4 = new om.smartdot.mobile.platform.wk.generated.callback.OnClickListener(this, 3);
    mCallback3 = new om.smartdot.mobile.platform.wk.generated.callback.OnClickListener(this, 2);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets only bit 0x2. This is the bit executeBindings checks before attaching the
        // listeners.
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
    // Only variable id 4 is accepted, the same id setOwner announces. Any other id returns false.
    // A value that is not a BaseView throws ClassCastException at the cast.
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
      // Example: if no rebind has run yet, the flags are 0x2. setOwner raises them to 0x3, and the
      // next executeBindings takes 0x3, resets to 0 and, because 0x3 & 0x2 is nonzero, attaches
      // the listeners. If setOwner runs again after that, the flags are only 0x1, so the listeners
      // are left alone.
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
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    om.smartdot.mobile.platform.wk.base.BaseView owner = mOwner;
    // The listener objects never change, so they are set only when a full invalidation is pending,
    // not on each owner change.
    if ((dirtyFlags & 0x2L) != 0) {

      this.ivDeletePic.setOnClickListener(mCallback2);
      this.ivDownloadPic.setOnClickListener(mCallback4);
      this.ivSharePic.setOnClickListener(mCallback3);
    }
  }
  // callback implementations
  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // owner != null
    boolean ownerJavaLangObjectNotNull = false;



    // Every case reads mOwner once into a local. A concurrent setOwner(null) therefore cannot fall
    // between the null check and the call. Each case passes the clicked view, so the owner can
    // tell the three images apart. An unknown sourceId matches no case and does nothing.
    switch(sourceId) {
      case 1: {
        // localize variables for thread safety
        om.smartdot.mobile.platform.wk.base.BaseView owner1 = mOwner;



        ownerJavaLangObjectNotNull = (owner1) != (null);
        if (ownerJavaLangObjectNotNull) {


          owner1.onViewClick(callbackArg_0);
        }
        break;
      }
      case 2: {
        // localize variables for thread safety
        om.smartdot.mobile.platform.wk.base.BaseView owner1 = mOwner;



        ownerJavaLangObjectNotNull = (owner1) != (null);
        if (ownerJavaLangObjectNotNull) {


          owner1.onViewClick(callbackArg_0);
        }
        break;
      }
      case 3: {
        // localize variables for thread safety
        om.smartdot.mobile.platform.wk.base.BaseView owner1 = mOwner;



        ownerJavaLangObjectNotNull = (owner1) != (null);
        if (ownerJavaLangObjectNotNull) {


          owner1.onViewClick(callbackArg_0);
        }
        break;
      }
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): owner
      flag 1 (0x2L): null
    flag mapping end*/
}
