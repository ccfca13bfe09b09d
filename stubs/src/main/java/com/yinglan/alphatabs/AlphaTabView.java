// Stand-in for alphatabs (com.yinglan.alphatabs), which no registry serves: one tab of an AlphaTabsIndicator,
// showing its text (android:text in the layout) and a count of new items after it.
package com.yinglan.alphatabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AlphaTabView extends TextView {
    private CharSequence label;

    public AlphaTabView(Context context) {
        this(context, null);
    }

    public AlphaTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        label = getText();
    }

    /** Shows the count after the tab's text; 0 or less shows the text alone. */
    public void showNumber(int number) {
        setText(number > 0 ? label + " " + (number > 99 ? "99+" : String.valueOf(number)) : label);
    }
}
