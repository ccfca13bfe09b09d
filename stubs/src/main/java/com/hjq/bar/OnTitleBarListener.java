// Stand-in for TitleBar (com.hjq.bar), which no registry serves: what a tap on the bar's left view, title or
// right view tells its listener.
package com.hjq.bar;

import android.view.View;

public interface OnTitleBarListener {
    void onLeftClick(View v);

    void onTitleClick(View v);

    void onRightClick(View v);
}
