/*
 * Binds the recent chat fragment's recycler view from the fragment's root view, and clears it
 * again in unbind.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import om.smartdot.mobile.platform.wk.R;

public class RecentChatFragment_ViewBinding implements Unbinder {
  private RecentChatFragment target;

  @UiThread
  public RecentChatFragment_ViewBinding(RecentChatFragment target, View source) {
    this.target = target;

    // Throws if the layout has no such id or the view found is not a RecyclerView.
    target.rvRecentChat = Utils.findRequiredViewAsType(source, R.id.rv_recent_chat, "field 'rvRecentChat'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentChatFragment target = this.target;
    // Calling unbind twice throws, because the first call sets target to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvRecentChat = null;
  }
}
