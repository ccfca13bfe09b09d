/*
 * Connects ChatSettingActivity's annotated fields to the views in its layout and sends clicks on
 * the clear-all and find-history views to onViewClicked. The "required" lookups fail at bind time
 * if an id is missing from the layout or has the wrong view type. unbind reverses everything: it
 * nulls the fields and removes the click listeners so the views stop referring to the activity.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hjq.bar.TitleBar;
import com.kyleduo.switchbutton.SwitchButton;

import om.smartdot.mobile.platform.wk.R;

public class ChatSettingActivity_ViewBinding implements Unbinder {
  private ChatSettingActivity target;

  private View clearAllMsgView;

  private View findHistoryMsgView;

  @UiThread
  public ChatSettingActivity_ViewBinding(ChatSettingActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatSettingActivity_ViewBinding(final ChatSettingActivity target, View source) {
    this.target = target;

    View view;
    target.tlBarL = Utils.findRequiredViewAsType(source, R.id.tl_bar_l, "field 'tlBarL'", TitleBar.class);
    target.tvSetTopX = Utils.findRequiredViewAsType(source, R.id.tv_set_top_x, "field 'tvSetTopX'", TextView.class);
    target.tvChangUser = Utils.findRequiredViewAsType(source, R.id.tv_chang_user, "field 'tvChangUser'", TextView.class);
    // The clear-all view is both stored in a field and given a click listener, while the
    // find-history view further down gets only the listener.
    view = Utils.findRequiredView(source, R.id.tv_clear_all_msg, "field 'tvClearAllMsg' and method 'onViewClicked'");
    target.tvClearAllMsg = Utils.castView(view, R.id.tv_clear_all_msg, "field 'tvClearAllMsg'", TextView.class);
    clearAllMsgView = view;
    // The debouncing listener drops a second click that arrives before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.btnTop = Utils.findRequiredViewAsType(source, R.id.btn_top, "field 'btnTop'", SwitchButton.class);
    target.btnChang = Utils.findRequiredViewAsType(source, R.id.btn_chang, "field 'btnChang'", SwitchButton.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_find_history_msg, "method 'onViewClicked'");
    findHistoryMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatSettingActivity target = this.target;
    // Calling unbind twice throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlBarL = null;
    target.tvSetTopX = null;
    target.tvChangUser = null;
    target.tvClearAllMsg = null;
    target.btnTop = null;
    target.btnChang = null;
    target.recycleView = null;

    // Detaching the listeners releases their references to the activity.
    clearAllMsgView.setOnClickListener(null);
    clearAllMsgView = null;
    findHistoryMsgView.setOnClickListener(null);
    findHistoryMsgView = null;
  }
}
