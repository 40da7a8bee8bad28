// A small stand-in, written from this app's callers, for FlycoTabLayout
// (com.flyco.tablayout.SlidingTabLayout), on the design library's TabLayout: setViewPager takes
// the titles from the pager adapter's getPageTitle, a tap selects the page and a page change
// highlights its tab.
package com.flyco.tablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class SlidingTabLayout extends TabLayout {

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Like the library's strip: tabs as wide as their titles, scrolling sideways.
        setTabMode(MODE_SCROLLABLE);
    }

    public void setViewPager(ViewPager vp) {
        setupWithViewPager(vp);
    }
}
