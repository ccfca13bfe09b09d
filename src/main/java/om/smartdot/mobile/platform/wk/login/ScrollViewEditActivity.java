/*
 * Builds in code a ScrollView holding eight plain fields and then one password field, with an
 * empty keyboard slot below the scroll area. SafeKeyboard binds the password field, treats root as
 * the touch target that hides it, and scrolls the ScrollView. A back press first closes an open
 * keyboard before it can leave the page.
 */
package om.smartdot.mobile.platform.wk.login;

import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import om.smartdot.mobile.platform.wk.R;

/**
 * 滚动页面里的多个输入框：密码框用安全键盘，键盘弹出时页面滚到密码框可见
 */
public class ScrollViewEditActivity extends AppCompatActivity {
    /**
     * Number of ordinary fields placed above the password field; they push it down inside the
     * ScrollView.
     */
    private static final int PLAIN_FIELDS = 8;
    private SafeKeyboard safeKeyboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        LinearLayout fields = new LinearLayout(this);
        fields.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < PLAIN_FIELDS; i++) {
            fields.addView(new EditText(this));
        }
        EditText password = new EditText(this);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        fields.addView(password);
        scroll.addView(fields);
        LinearLayout keyboardPlace = new LinearLayout(this);
        keyboardPlace.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 lets the scroll area take whatever space keyboardPlace leaves, so
        // showing the keyboard shrinks the scroll area instead of pushing the keyboard off screen.
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(keyboardPlace);
        setContentView(root);
        safeKeyboard = new SafeKeyboard(getApplicationContext(), keyboardPlace, R.layout.layout_keyboard_containor,
                R.id.safeKeyboardLetter, root, scroll);
        safeKeyboard.putEditText(password);
    }

    @Override
    public void onBackPressed() {
        // One press closes an open keyboard and stays on the page; the activity goes back only
        // when no keyboard was showing.
        if (!safeKeyboard.stillNeedOptManually(true)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        safeKeyboard.release();
        super.onDestroy();
    }
}
