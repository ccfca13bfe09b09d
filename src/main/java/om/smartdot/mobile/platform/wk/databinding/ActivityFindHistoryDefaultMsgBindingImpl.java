/*
 * Concrete binding for the message-history layout that sends clicks on the cancel text to the
 * owner. The constructor maps six slots, clears the binding tags, creates a click callback with
 * source id 1 and invalidates everything. The first executeBindings sees flag 0x2 and attaches
 * that callback to tvCancel. Later owner changes set only flag 0x1, so the listener is not
 * attached again. Each click reads the current owner, so a new owner takes effect without a
 * rebind.
 */
package om.smartdot.mobile.platform.wk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseView;
import om.smartdot.mobile.platform.wk.generated.callback.OnClickListener;

public class ActivityFindHistoryDefaultMsgBindingImpl extends ActivityFindHistoryDefaultMsgBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only four views are mapped by id. Slot 1, the cancel text, is found through the binding
        // tag the layout gives it, and slot 0 is the root.
        sViewsWithIds.put(R.id.view_bar_bg, 2);
        sViewsWithIds.put(R.id.et_input, 3);
        sViewsWithIds.put(R.id.smart_refresh, 4);
        sViewsWithIds.put(R.id.recycleView, 5);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback5;

    public ActivityFindHistoryDefaultMsgBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root, the cancel text and the four id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityFindHistoryDefaultMsgBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Constructor order differs from slot order: input 3, list 5, refresh 4, cancel 1, bar
        // background 2.
        super(bindingComponent, root, 0
            , (EditText) bindings[3]
            , (RecyclerView) bindings[5]
            , (SmartRefreshLayout) bindings[4]
            , (TextView) bindings[1]
            , (View) bindings[2]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the binding tag on tvCancel once the view has been mapped.
        this.tvCancel.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only flag 0x2, which is the one flag that makes executeBindings attach the
                // click callback.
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
        // 4 is the binding id of the "owner" variable
        if (4 == variableId) {
            setOwner((BaseView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOwner(@Nullable BaseView Owner) {
        this.mOwner = Owner;
        synchronized(this) {
            // Flag 0x1 marks the owner as changed. executeBindings takes no action on it, because
            // clicks read mOwner directly.
            mDirtyFlags |= 0x1L;
        }
        // 4 is the owner's binding id, the same one setVariable checks, so observers of that
        // property are told of the change.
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
        BaseView owner = mOwner;
        // True only after invalidateAll, so the listener is set once per invalidation and not on
        // each owner change.
        if ((dirtyFlags & 0x2L) != 0) {
            this.tvCancel.setOnClickListener(mCallback5);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        // owner
        BaseView owner = mOwner;
        // owner != null
        boolean ownerJavaLangObjectNull = false;



        // The owner was copied to a local once, so a setOwner call between the check and the call
        // cannot null it. When no owner is set, the click is dropped.
        ownerJavaLangObjectNull = (owner) != (null);
        if (ownerJavaLangObjectNull) {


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
