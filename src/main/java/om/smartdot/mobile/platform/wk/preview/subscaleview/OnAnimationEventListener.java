/*
 * Callbacks reporting how an animation ended: it completed, a newer animation interrupted it, or a
 * user touch interrupted it.
 */
package om.smartdot.mobile.platform.wk.preview.subscaleview;

public interface OnAnimationEventListener {

    /**
     * 动画完成
     */
    void onComplete();

    /**
     * 动画被新的动画打断
     */
    void onInterruptedByNewAnim();

    /**
     * 动画被用户触摸打断
     */
    void onInterruptedByUser();
}
