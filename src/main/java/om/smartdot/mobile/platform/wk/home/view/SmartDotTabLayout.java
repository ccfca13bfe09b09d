/*
 * Extends the Material TabLayout so that each time a ViewPager is attached, the tab mode is chosen
 * from the number of tabs that pager produced.
 */
package om.smartdot.mobile.platform.wk.home.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * 首页与文件页的页签栏：页签不超过 4 个时平分宽度，更多时横向滚动
 */
public class SmartDotTabLayout extends TabLayout {
    private static final int MAX_FIXED_TABS = 4;

    public SmartDotTabLayout(Context context) {
        super(context);
    }

    public SmartDotTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        super.setupWithViewPager(viewPager);
        // This must run after super.setupWithViewPager, which creates the tabs from the pager's
        // adapter, so that getTabCount counts the new tabs.
        setTabMode(getTabCount() > MAX_FIXED_TABS ? MODE_SCROLLABLE : MODE_FIXED);
    }
}
