// Stand-in for alphatabs (com.yinglan.alphatabs), which no registry serves: a row of AlphaTabViews (its children
// in the layout) tied to a ViewPager: a tapped tab shows its page, the current page's tab is selected.
package com.yinglan.alphatabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public class AlphaTabsIndicator extends LinearLayout {
    private ViewPager viewPager;

    public AlphaTabsIndicator(Context context) {
        this(context, null);
    }

    public AlphaTabsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(v -> setTabCurrenItem(index));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    public void setTabCurrenItem(int tabIndex) {
        select(tabIndex);
        if (viewPager != null) {
            viewPager.setCurrentItem(tabIndex, false);
        }
    }

    public AlphaTabView getTabView(int tabIndex) {
        return (AlphaTabView) getChildAt(tabIndex);
    }

    private void select(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }
}
