/*
 * Builds a password field and an empty keyboard slot in code, hands both to SafeKeyboard, and
 * shows them inside an AlertDialog instead of setting an activity content view. The dialog's
 * dismiss listener finishes the activity. onDestroy then releases the keyboard's listeners and
 * views.
 */
package om.smartdot.mobile.platform.wk.login;

import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import om.smartdot.mobile.platform.wk.R;

/**
 * 对话框里的密码框用安全键盘输入（键盘放在对话框内）；对话框关掉时页面也关闭
 */
public class DialogSafeKeyboardActivity extends AppCompatActivity {
    private SafeKeyboard safeKeyboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        EditText password = new EditText(this);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout keyboardPlace = new LinearLayout(this);
        keyboardPlace.setOrientation(LinearLayout.VERTICAL);
        content.addView(password);
        content.addView(keyboardPlace);
        // content is passed both as mainRoot, so that a touch on it hides the keyboard, and as
        // scrollLayout, the view scrolled to keep the field visible.
        safeKeyboard = new SafeKeyboard(getApplicationContext(), keyboardPlace, R.layout.layout_keyboard_containor,
                R.id.safeKeyboardLetter, content, content);
        safeKeyboard.putEditText(password);
        new AlertDialog.Builder(this)
                .setView(content)
                .setOnDismissListener(dialog -> finish())
                .show();
    }

    @Override
    protected void onDestroy() {
        // Removes the touch and focus listeners SafeKeyboard set on the field and on content, and
        // empties keyboardPlace.
        safeKeyboard.release();
        super.onDestroy();
    }
}
