/*
 * Callback for the camera view's back button; it takes no arguments.
 */
package om.smartdot.mobile.platform.wk.chat.flowcamera.listener;

/**
 * 相机界面左侧（返回）按钮
 */
public interface ClickListener {
    void onClick();
}
