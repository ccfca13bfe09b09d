/*
 * Builds a fresh popup row of text items on each call, asks the listener whether to show it, then
 * places it either centred above a touch point or just above the anchor view. The listener's two
 * callbacks bracket the popup's life: a veto before anything is built, and a click report after
 * the window has closed.
 */
package om.smartdot.mobile.platform.wk.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * 长按消息时的横排菜单（复制、删除、撤回、转发……）：在按下的位置上方弹出，点一项即关闭并回调
 */
public class PopupList {
    private final Context context;

    public interface PopupListListener {
        /** 返回 false 时不弹出 */
        boolean showPopupList(View adapterView, View contextView, int contextPosition);

        void onPopupListClick(View contextView, int contextPosition, int position);
    }

    public PopupList(Context context) {
        this.context = context;
    }

    /**
     * @param rawX 按下处在屏幕上的坐标；两者都为 0 时弹在 anchorView 上方
     */
    public void showPopupListWindow(View anchorView, int contextPosition, float rawX, float rawY, List<String> items,
                                    PopupListListener listener) {
        // A null listener means no veto, so the popup still shows; anchorView is passed as both
        // views.
        if (items == null || items.isEmpty() || (listener != null && !listener.showPopupList(anchorView, anchorView, contextPosition))) {
            return;
        }
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0xE6333333);
        PopupWindow window = new PopupWindow(bar, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so the focusable window closes when touched outside.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            TextView item = new TextView(context);
            item.setText(items.get(i));
            item.setTextColor(Color.WHITE);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(v -> {
                window.dismiss();
                if (listener != null) {
                    listener.onPopupListClick(anchorView, contextPosition, position);
                }
            });
            bar.addView(item);
        }
        // Measured before showing, since both placements need the bar's size.
        bar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        if (rawX == 0 && rawY == 0) {
            window.showAsDropDown(anchorView, 0, -anchorView.getHeight() - bar.getMeasuredHeight());
        } else {
            // Centres on the touch and lifts the bottom one padding above it; e.g. rawX 540, rawY
            // 1200, a 400x120 bar and 30px padding place it at (340, 1050).
            window.showAtLocation(anchorView, Gravity.NO_GRAVITY, (int) rawX - bar.getMeasuredWidth() / 2,
                    (int) rawY - bar.getMeasuredHeight() - padding);
        }
    }
}
