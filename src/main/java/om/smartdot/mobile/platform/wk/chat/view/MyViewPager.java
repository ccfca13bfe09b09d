/*
 * Swallows the IllegalArgumentException that ViewPager's touch interception can throw.
 */
package om.smartdot.mobile.platform.wk.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 看大图的 ViewPager：图片双指缩放时多点触控的坐标序号会失效，此时不再拦截这次触摸
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the gesture with the child, so the zooming image keeps it
            // instead of the exception crashing the app.
            return false;
        }
    }
}
