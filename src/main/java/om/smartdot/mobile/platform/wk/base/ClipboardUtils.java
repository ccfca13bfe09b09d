/*
 * Reads and writes plain text on the system clipboard through the application context held by
 * SmartDotApplication.
 */
package om.smartdot.mobile.platform.wk.base;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 系统剪贴板的文字
 */
public class ClipboardUtils {

    public static void copyText(CharSequence text) {
        clipboard().setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** 剪贴板里的文字，没有时为 null */
    public static CharSequence Text() {
        ClipData clip = clipboard().getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0) {
            // Only the first item is read. coerceToText turns an item that is not text, such as a
            // Uri or an Intent, into text.
            return clip.getItemAt(0).coerceToText(SmartDotApplication.getAppLocationContext());
        }
        return null;
    }

    private static ClipboardManager clipboard() {
        return (ClipboardManager) SmartDotApplication.getAppLocationContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
