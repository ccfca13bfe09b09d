/*
 * A ViewPager whose swiping is switched off by one flag that both touch hooks and the one-argument
 * page change consult.
 */
package om.smartdot.mobile.platform.wk.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可关掉左右滑动的 ViewPager（主页只能点底部标签切换）；关掉时切页也不带动画
 */
public class NoScrollViewPager extends ViewPager {
    private boolean noScroll;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves touches to the pages' own views, while onTouchEvent returning
        // false ignores drags on the pager itself.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) {
        // Only this overload is changed; callers of setCurrentItem(int, boolean) still choose the
        // animation themselves.
        super.setCurrentItem(item, !noScroll);
    }
}
