/*
 * Owns the key view inside keyboardPlace and the listeners it sets on the bound EditText and on
 * mainRoot; the expected order is constructor, then putEditText, then release when the page goes
 * away. Touching or focusing the field calls showKeyboard, which hides the system input method,
 * rebuilds all keys with a fresh digit shuffle and posts a scroll of scrollLayout. Key clicks edit
 * the field's Editable at its selection. After release the view references are null, so
 * showKeyboard returns early and hideKeyboard does nothing.
 */
package om.smartdot.mobile.platform.wk.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 密码输入用的应用内安全键盘：绑定的输入框不弹系统输入法，点输入框时在 keyboardPlace 里显示本键盘。
 * 数字键每次弹出都重新随机排列；字母键有大小写切换；另有删除和"完成"（收起）键。
 * 键盘弹出时把 scrollLayout 滚到输入框可见，点 mainRoot 的空白处收起键盘
 */
public class SafeKeyboard {
    /**
     * Letter rows drawn below the digit row; each string becomes one horizontal row and each
     * character one key.
     */
    private static final String[] LETTER_ROWS = {"qwertyuiop", "asdfghjkl", "zxcvbnm"};
    private final Context context;
    private LinearLayout keyboardPlace;
    private View mainRoot;
    private View scrollLayout;
    private LinearLayout keyContainer;
    private EditText editText;
    /**
     * Case state survives hiding and showing because buildKeys reads it on every rebuild; only the
     * case key toggles it.
     */
    private boolean upperCase;
    /**
     * Passed to Collections.shuffle in place of the default Random it would otherwise create.
     */
    private final SecureRandom random = new SecureRandom();

    @SuppressLint("ClickableViewAccessibility")
    public SafeKeyboard(Context context, LinearLayout keyboardPlace, int keyboardLayoutId, int keyboardViewId, View mainRoot,
                        View scrollLayout) {
        this.context = context;
        this.keyboardPlace = keyboardPlace;
        this.mainRoot = mainRoot;
        this.scrollLayout = scrollLayout;
        // Inflated with keyboardPlace as parent for layout params but not attached, then added
        // explicitly on the next line.
        View layout = LayoutInflater.from(context).inflate(keyboardLayoutId, keyboardPlace, false);
        keyboardPlace.addView(layout);
        keyContainer = keyContainer(layout, keyboardViewId);
        // Starts hidden; keyboardPlace visibility is the only show/hide state, and isShowing reads
        // it.
        keyboardPlace.setVisibility(View.GONE);
        if (mainRoot != null) {
            // Returns false so mainRoot's own touch handling still runs; only ACTION_DOWN while
            // the keyboard is showing hides it.
            mainRoot.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN && isShowing()) {
                    hideKeyboard();
                }
                return false;
            });
        }
    }

    /** 布局里 keyboardViewId 的那个视图放按键；它不是容器时换成同 id 的纵向 LinearLayout */
    private LinearLayout keyContainer(View layout, int keyboardViewId) {
        // Accepts the id either on the inflated root itself or on a descendant.
        View view = layout.getId() == keyboardViewId ? layout : layout.findViewById(keyboardViewId);
        // An existing LinearLayout is reused and forced vertical, because buildKeys stacks
        // horizontal rows inside it.
        if (view instanceof LinearLayout) {
            ((LinearLayout) view).setOrientation(LinearLayout.VERTICAL);
            return (LinearLayout) view;
        }
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setId(keyboardViewId);
        // A missing view, or one without a ViewGroup parent, falls back to adding the new
        // container straight to keyboardPlace.
        ViewParent parent = view == null ? null : view.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(view);
            group.removeView(view);
            // The container takes the old view's index and layout params so it fills the same
            // slot; when the match was the inflated root, that parent is keyboardPlace itself.
            group.addView(container, index, view.getLayoutParams());
        } else {
            keyboardPlace.addView(container);
        }
        return container;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void putEditText(EditText editText) {
        // Only one field is bound at a time: a second call sends key input to the new field, while
        // the earlier field keeps its listeners.
        this.editText = editText;
        editText.setShowSoftInputOnFocus(false);
        editText.setOnTouchListener((v, event) -> {
            // On ACTION_UP the field is focused and the keyboard shown even if the field already
            // had focus, because the focus listener does not fire again in that case; returning
            // false keeps normal cursor placement.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                editText.requestFocus();
                showKeyboard();
            }
            return false;
        });
        // Focus drives visibility, so moving focus to another view hides the keyboard.
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                showKeyboard();
            } else {
                hideKeyboard();
            }
        });
    }

    /**
     * 键盘是否还开着（返回键时由调用方先收起键盘）
     *
     * @param hideNow 为 true 时开着的键盘直接收起
     */
    public boolean stillNeedOptManually(boolean hideNow) {
        // Reports the state from before hiding. Example: if the keyboard is showing and hideNow is
        // true, it is hidden and true is returned, so one back press is consumed; the next press
        // sees false.
        boolean showing = isShowing();
        if (showing && hideNow) {
            hideKeyboard();
        }
        return showing;
    }

    public void hideKeyboard() {
        // keyboardPlace is null after release, so the call does nothing then.
        if (keyboardPlace != null) {
            keyboardPlace.setVisibility(View.GONE);
        }
    }

    /** 解除与页面的绑定 */
    public void release() {
        hideKeyboard();
        if (editText != null) {
            editText.setOnTouchListener(null);
            editText.setOnFocusChangeListener(null);
        }
        if (mainRoot != null) {
            mainRoot.setOnTouchListener(null);
        }
        if (keyboardPlace != null) {
            // Removes the inflated keyboard layout that the constructor added to the caller's
            // keyboardPlace.
            keyboardPlace.removeAllViews();
        }
        // With these references cleared, isShowing returns false and showKeyboard returns early;
        // context is final and stays set.
        editText = null;
        keyboardPlace = null;
        mainRoot = null;
        scrollLayout = null;
        keyContainer = null;
    }

    private boolean isShowing() {
        return keyboardPlace != null && keyboardPlace.getVisibility() == View.VISIBLE;
    }

    private void showKeyboard() {
        // Also covers calls made before putEditText or after release.
        if (keyboardPlace == null || editText == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        // Rebuilt on every show, so each appearance gets a new digit order.
        buildKeys();
        keyboardPlace.setVisibility(View.VISIBLE);
        if (scrollLayout != null) {
            // Posted so the scroll runs after layout has applied the VISIBLE change; the inner
            // null check covers a release between posting and running.
            scrollLayout.post(() -> {
                if (scrollLayout != null && editText != null) {
                    // Puts the field's bottom at the middle of scrollLayout, clamped at 0: bottom
                    // 900 with height 1200 scrolls to 300, and bottom 500 scrolls to 0.
                    scrollLayout.scrollTo(0, Math.max(0, editText.getBottom() - scrollLayout.getHeight() / 2));
                }
            });
        }
    }

    /** 数字行随机排列，字母行按大小写状态 */
    private void buildKeys() {
        // Clears the old rows first; without this, each show or case toggle would append another
        // full set of keys.
        keyContainer.removeAllViews();
        List<String> digits = new ArrayList<>();
        for (int i = 0; i <= 9; i++) {
            digits.add(String.valueOf(i));
        }
        Collections.shuffle(digits, random);
        addRow(digits);
        for (String row : LETTER_ROWS) {
            List<String> keys = new ArrayList<>();
            for (char c : row.toCharArray()) {
                // Locale.ROOT keeps these ASCII letters mapped the same under every device locale,
                // so 'i' always becomes 'I'.
                keys.add(upperCase ? String.valueOf(c).toUpperCase(Locale.ROOT) : String.valueOf(c));
            }
            addRow(keys);
        }
        LinearLayout functions = row();
        // The label names the case you switch to; toggling rebuilds every key, which also
        // reshuffles the digits.
        functions.addView(key(upperCase ? "小写" : "大写", v -> {
            upperCase = !upperCase;
            buildKeys();
        }));
        functions.addView(key("删除", v -> {
            Editable text = editText.getText();
            int start = editText.getSelectionStart();
            int end = editText.getSelectionEnd();
            // A selection is deleted as a range; otherwise the one character before the cursor is
            // deleted, and at position 0 or with no cursor (-1) nothing is deleted.
            if (start != end) {
                text.delete(Math.min(start, end), Math.max(start, end));
            } else if (start > 0) {
                text.delete(start - 1, start);
            }
        }));
        functions.addView(key("完成", v -> hideKeyboard()));
        keyContainer.addView(functions);
    }

    private void addRow(List<String> keys) {
        LinearLayout row = row();
        for (String k : keys) {
            row.addView(key(k, v -> {
                // Selection indices are -1 when the field has no cursor, and clamping to 0 then
                // inserts at the start; min/max handle a reversed selection, so typing replaces
                // the selected text.
                int start = Math.max(editText.getSelectionStart(), 0);
                int end = Math.max(editText.getSelectionEnd(), 0);
                editText.getText().replace(Math.min(start, end), Math.max(start, end), k);
            }));
        }
        keyContainer.addView(row);
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    private Button key(String label, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(label);
        button.setAllCaps(false);
        button.setOnClickListener(listener);
        // Width 0 with weight 1 gives every key an equal share of its row: ten keys in the digit
        // row, seven in the last letter row, three in the function row.
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }
}
