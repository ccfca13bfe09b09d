/*
 * Shows a password field with the in-app SafeKeyboard inside a focusable PopupWindow anchored to
 * the bottom of an otherwise empty FrameLayout. Dismissing the popup finishes the activity.
 * onDestroy dismisses the popup and then releases the keyboard.
 */
package om.smartdot.mobile.platform.wk.login;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import om.smartdot.mobile.platform.wk.R;

/**
 * 弹出窗里的密码框用安全键盘输入（键盘放在弹出窗内）；弹出窗关掉时页面也关闭
 */
public class PopupWindowActivity extends AppCompatActivity {
    private SafeKeyboard safeKeyboard;
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        EditText password = new EditText(this);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout keyboardPlace = new LinearLayout(this);
        keyboardPlace.setOrientation(LinearLayout.VERTICAL);
        content.addView(password);
        content.addView(keyboardPlace);
        safeKeyboard = new SafeKeyboard(getApplicationContext(), keyboardPlace, R.layout.layout_keyboard_containor,
                R.id.safeKeyboardLetter, content, content);
        safeKeyboard.putEditText(password);
        // The final true makes the popup focusable so the EditText can take focus; the width fills
        // the parent and the height wraps the field plus the keyboard.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Transparent, so only content's white background is visible around the field and keys.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(this::finish);
        // Posted so showAtLocation runs once root is attached to the activity window, which the
        // popup needs as its anchor; calling it directly in onCreate would come before that.
        root.post(() -> popupWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0));
    }

    @Override
    protected void onDestroy() {
        // Dismissed before release so the popup window does not stay attached while the activity
        // is torn down.
        popupWindow.dismiss();
        safeKeyboard.release();
        super.onDestroy();
    }
}
