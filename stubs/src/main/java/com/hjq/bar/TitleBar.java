// Stand-in for TitleBar (com.hjq.bar), which no registry serves: a bar that shows a left text or icon (a back
// word when the layout gives neither; leftTitle="" shows none), a centred title and a right text or icon, and
// tells its OnTitleBarListener which of them was tapped. A layout sets them with the attributes title,
// leftTitle, rightTitle, leftIcon and rightIcon (src/main/res/values/attrs_titlebar.xml).
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TitleBar extends FrameLayout {
    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;
    private com.hjq.bar.OnTitleBarListener listener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        setMinimumHeight(padding * 4);
        leftView = addText(Gravity.START | Gravity.CENTER_VERTICAL, padding, 14);
        titleView = addText(Gravity.CENTER, padding, 17);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        rightView = addText(Gravity.END | Gravity.CENTER_VERTICAL, padding, 14);

        CharSequence leftTitle = text(attrs, "leftTitle");
        Drawable leftIcon = drawable(attrs, "leftIcon");
        leftView.setText(leftTitle == null && leftIcon == null ? "返回" : leftTitle);
        leftView.setCompoundDrawablesRelativeWithIntrinsicBounds(leftIcon, null, null, null);
        titleView.setText(text(attrs, "title"));
        rightView.setText(text(attrs, "rightTitle"));
        rightView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable(attrs, "rightIcon"), null);

        leftView.setOnClickListener(v -> {
            if (listener != null) listener.onLeftClick(v);
        });
        titleView.setOnClickListener(v -> {
            if (listener != null) listener.onTitleClick(v);
        });
        rightView.setOnClickListener(v -> {
            if (listener != null) listener.onRightClick(v);
        });
    }

    private TextView addText(int gravity, int padding, int sizeSp) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, 0, padding, 0);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    /** The attribute that the app's resources declare under this name, read from the layout. */
    private TypedArray attr(AttributeSet attrs, String name) {
        int id = getResources().getIdentifier(name, "attr", getContext().getPackageName());
        return attrs == null || id == 0 ? null : getContext().obtainStyledAttributes(attrs, new int[]{id});
    }

    private CharSequence text(AttributeSet attrs, String name) {
        TypedArray a = attr(attrs, name);
        if (a == null) return null;
        CharSequence value = a.getText(0);
        a.recycle();
        return value;
    }

    private Drawable drawable(AttributeSet attrs, String name) {
        TypedArray a = attr(attrs, name);
        if (a == null) return null;
        Drawable value = a.getDrawable(0);
        a.recycle();
        return value;
    }

    public void setOnTitleBarListener(com.hjq.bar.OnTitleBarListener listener) {
        this.listener = listener;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setRightTitle(CharSequence title) {
        rightView.setText(title);
    }

    public TextView getRightView() {
        return rightView;
    }

    /** The listener under the name that some callers give it. */
    public interface OnTitleBarListener extends com.hjq.bar.OnTitleBarListener {
    }
}
