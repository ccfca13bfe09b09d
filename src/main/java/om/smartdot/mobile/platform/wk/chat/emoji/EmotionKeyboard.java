/*
 * Coordinates the chat input's soft keyboard and a bottom panel so that only one is open at a
 * time. It is built by calling with first and then the chained bind and set methods.
 * setEmotionLayout needs the activity that with stores, and button taps need the panel to be set.
 * Each switch follows the same order: lock the content area's height, change the panel or
 * keyboard, then unlock the area after a delay.
 */
package om.smartdot.mobile.platform.wk.chat.emoji;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 聊天输入区在软键盘和底部面板（表情、更多）之间切换。
 * 点表情或更多按钮：先问监听（返回 true 表示它已切换面板内容），否则面板开着就收起面板、弹出软键盘，
 * 面板关着就收起软键盘、打开面板。切换时锁住消息区高度，避免列表跳动
 */
public class EmotionKeyboard {
    private Activity activity;
    private InputMethodManager inputManager;
    private EditText editText;
    private LinearLayout contentView;
    private FrameLayout emotionLayout;
    private OnEmotionButtonOnClickListener listener;

    public interface OnEmotionButtonOnClickListener {
        /**
         * @return true 时键盘不再切换
         */
        boolean onEmotionButtonOnClickListener(View view);
    }

    private EmotionKeyboard() {
    }

    public static EmotionKeyboard with(Activity activity) {
        EmotionKeyboard keyboard = new EmotionKeyboard();
        keyboard.activity = activity;
        keyboard.inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return keyboard;
    }

    public EmotionKeyboard bindToEditText(EditText editText) {
        this.editText = editText;
        editText.requestFocus();
        // Touching the field while the panel is open closes the panel and opens the keyboard.
        // Returning false lets the field handle the touch as usual.
        editText.setOnTouchListener((v, event) -> {
            if (emotionLayout != null && emotionLayout.isShown()) {
                lockContentHeight();
                hideEmotionLayout(true);
                unlockContentHeightDelayed();
            }
            return false;
        });
        return this;
    }

    public EmotionKeyboard bindToContent(LinearLayout contentView) {
        this.contentView = contentView;
        return this;
    }

    public EmotionKeyboard setEmotionLayout(FrameLayout emotionLayout) {
        this.emotionLayout = emotionLayout;
        // Sets the window to resize when the keyboard appears and to start with the keyboard
        // hidden.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return this;
    }

    public EmotionKeyboard bindToEmotionButton(ImageView... buttons) {
        for (ImageView button : buttons) {
            button.setOnClickListener(this::onButtonClick);
        }
        return this;
    }

    public void setOnEmotionButtonOnClickListener(OnEmotionButtonOnClickListener listener) {
        this.listener = listener;
    }

    private void onButtonClick(View view) {
        if (listener != null && listener.onEmotionButtonOnClickListener(view)) {
            return;
        }
        // Dereferences emotionLayout, so setEmotionLayout must be called before any button is
        // tapped.
        if (emotionLayout.isShown()) {
            lockContentHeight();
            hideEmotionLayout(true);
            unlockContentHeightDelayed();
        } else {
            lockContentHeight();
            showEmotionLayout();
            unlockContentHeightDelayed();
        }
    }

    /** 返回键或关闭底部：面板和软键盘都收起 */
    public void interceptBackPress() {
        // Passing false closes the panel without reopening the keyboard, which is then hidden as
        // well.
        hideEmotionLayout(false);
        hideSoftInput();
    }

    /** 点了输入区以外（如消息列表）：收起面板和软键盘 */
    public void dealOtherView() {
        interceptBackPress();
    }

    public void showSoftInput() {
        editText.requestFocus();
        // Showing the keyboard is posted to the field's queue so it runs after the focus request
        // has taken effect.
        editText.post(() -> inputManager.showSoftInput(editText, 0));
    }

    public void hideSoftInput() {
        if (editText != null) {
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private void showEmotionLayout() {
        hideSoftInput();
        emotionLayout.setVisibility(View.VISIBLE);
    }

    private void hideEmotionLayout(boolean showSoftInput) {
        // Does nothing when the panel is missing or already hidden, and in that case the keyboard
        // is not reopened either.
        if (emotionLayout != null && emotionLayout.isShown()) {
            emotionLayout.setVisibility(View.GONE);
            if (showSoftInput) {
                showSoftInput();
            }
        }
    }

    private void lockContentHeight() {
        if (contentView != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            // Fixing the height at its current pixel value with zero weight stops the area from
            // resizing while the keyboard or panel changes.
            params.height = contentView.getHeight();
            params.weight = 0;
        }
    }

    private void unlockContentHeightDelayed() {
        if (editText != null && contentView != null) {
            // After 200 ms the weight goes back to 1 with zero height, so the area again fills
            // whatever space is left.
            editText.postDelayed(() -> {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
                params.weight = 1;
                params.height = 0;
                contentView.requestLayout();
            }, 200);
        }
    }
}
