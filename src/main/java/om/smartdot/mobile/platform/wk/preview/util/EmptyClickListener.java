/*
 * Click listener whose onClick deliberately ignores every click.
 */
package om.smartdot.mobile.platform.wk.preview.util;

import android.view.View;

public class EmptyClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // 有意不处理点击
    }
}
