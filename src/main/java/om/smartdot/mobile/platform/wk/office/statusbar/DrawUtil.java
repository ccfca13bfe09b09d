/*
 * Static helpers for a window's status bar: its colour, light or dark icons, whether content is
 * laid out under it, and its height in pixels.
 */
package om.smartdot.mobile.platform.wk.office.statusbar;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * 状态栏：颜色、文字深浅和高度
 */
public class DrawUtil {

    /**
     * @param darkText    true 时状态栏文字与图标为深色（用于浅色背景）
     * @param translucent true 时页面内容延伸到状态栏下面
     */
    public static void setStatusBarMode(Window window, boolean darkText, boolean translucent) {
        // Without this flag the window does not paint the status bar background, so colour and
        // light-icon settings would not show.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Starts from the current flags so that unrelated system UI bits are kept.
        int flags = window.getDecorView().getSystemUiVisibility();
        flags = darkText ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        // Turning translucent off clears only LAYOUT_FULLSCREEN; a LAYOUT_STABLE set earlier stays
        // on.
        flags = translucent ? flags | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                : flags & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // colorRes is a resource id and is resolved here; a raw colour int passed in would be read
        // as an id.
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform dimension named status_bar_height and returns 0 when that id is
        // not found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
