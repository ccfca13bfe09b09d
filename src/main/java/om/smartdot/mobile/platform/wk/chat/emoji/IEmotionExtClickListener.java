/*
 * Callbacks for the panel's add and settings buttons; each receives the clicked view.
 */
package om.smartdot.mobile.platform.wk.chat.emoji;

import android.view.View;

/**
 * 表情面板底部"添加"和"设置"按钮
 */
public interface IEmotionExtClickListener {
    void onEmotionAddClick(View view);

    void onEmotionSettingClick(View view);
}
