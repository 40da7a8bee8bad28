// A small stand-in, written from this app's callers, for FlycoTabLayout
// (com.flyco.tablayout.CommonTabLayout): a row of tabs (icon above title) with no pager.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends LinearLayout {

    /**
     * These colours are fixed, while the library reads the selected and unselected text colours
     * from its layout attributes, which this stub ignores.
     */
    private static final int TEXT_SELECT_COLOR = Color.parseColor("#333333");
    private static final int TEXT_UNSELECT_COLOR = Color.parseColor("#999999");

    private final ArrayList<CustomTabEntity> mTabEntitys = new ArrayList<>();
    private int mCurrentTab;
    private OnTabSelectListener mListener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * An empty list leaves the row with no tabs here, while the library throws
     * IllegalStateException for a null or empty list.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        mTabEntitys.clear();
        mTabEntitys.addAll(tabEntitys);
        removeAllViews();
        for (int i = 0; i < mTabEntitys.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(mTabEntitys.get(i).getTabTitle());
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCurrentTab != position) {
                        setCurrentTab(position);
                        if (mListener != null) {
                            mListener.onTabSelect(position);
                        }
                    } else if (mListener != null) {
                        mListener.onTabReselect(position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabSelection();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    /** Selects a tab without calling the listener, as the library does. */
    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        updateTabSelection();
    }

    private void updateTabSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == mCurrentTab;
            CustomTabEntity entity = mTabEntitys.get(i);
            tab.setSelected(selected);
            tab.setTextColor(selected ? TEXT_SELECT_COLOR : TEXT_UNSELECT_COLOR);
            tab.setCompoundDrawablesWithIntrinsicBounds(0,
                    selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon(), 0, 0);
        }
    }
}
