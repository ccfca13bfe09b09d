/*
 * Adds pinch zoom to a TextView through a touch listener. When a second finger lands, the listener
 * records the finger distance and the current text size. Each later move rescales the text
 * relative to that baseline. The result is clamped to the sp bounds, converted to pixels with the
 * current scaled density, and reported to at most one listener.
 */
package om.smartdot.mobile.platform.wk.office.preview.view;

import android.annotation.SuppressLint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 给文本预览的一行加双指缩放：两指张开字变大、捏合变小（8sp 到 40sp），每次变化通知监听新的字号（px）
 */
public class ZoomTextView {
    private static final float MIN_SP = 8;
    private static final float MAX_SP = 40;
    private final TextView textView;
    private final float scaleStep;
    private OnTextSizeChangedListener listener;
    /**
     * Baseline set on ACTION_POINTER_DOWN. A third finger landing resets it using pointers 0 and
     * 1.
     */
    private float startDistance;
    private float startSize;

    public interface OnTextSizeChangedListener {
        void initNewSize(float newSize);
    }

    /**
     * @param scaleStep 两指距离每变化一倍，字号变化的倍数
     */
    @SuppressLint("ClickableViewAccessibility")
    public ZoomTextView(TextView textView, float scaleStep) {
        this.textView = textView;
        this.scaleStep = scaleStep;
        textView.setOnTouchListener((v, event) -> {
            // One-finger events return false, so ordinary taps and scrolling still reach the
            // TextView.
            if (event.getPointerCount() < 2) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    startDistance = distance(event);
                    startSize = textView.getTextSize();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    zoom(distance(event));
                    return true;
                default:
                    return false;
            }
        });
    }

    /**
     * Only one listener is kept; a second call replaces the first.
     */
    public void addOnTextSizeChangedListener(OnTextSizeChangedListener listener) {
        this.listener = listener;
    }

    private void zoom(float distance) {
        // startDistance is zero before any pointer-down or when both fingers touched the same
        // spot; returning here avoids dividing by zero.
        if (startDistance <= 0) {
            return;
        }
        float density = textView.getResources().getDisplayMetrics().scaledDensity;
        // Example: startSize 42px, fingers moving from 200px to 300px apart, scaleStep 0.5 gives
        // 42*(1+0.5*0.5)=52.5px.
        float size = startSize * (1 + (distance / startDistance - 1) * scaleStep);
        // With scaledDensity 3 the clamp range is 24px to 120px.
        size = Math.max(MIN_SP * density, Math.min(MAX_SP * density, size));
        // The size is already in pixels, so it is set as px; passing it as sp would scale it a
        // second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        if (listener != null) {
            listener.initNewSize(size);
        }
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
