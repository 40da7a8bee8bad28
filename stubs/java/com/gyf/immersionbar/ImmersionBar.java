package com.gyf.immersionbar;

import android.app.Activity;
import android.view.View;
import android.view.Window;

/**
 * Stand-in for ImmersionBar 3.2.2, whose only served build needs AndroidX and cannot live beside the support 28
 * libraries of this build. It keeps the calls of this app: a transparent status bar with the content drawn under it,
 * and a title bar pushed down by the status bar's height.
 */
public class ImmersionBar {

    private final Activity mActivity;
    private View mTitleBar;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar titleBar(int viewId) {
        mTitleBar = mActivity.findViewById(viewId);
        return this;
    }

    public void init() {
        Window window = mActivity.getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(0);
        if (mTitleBar != null) {
            int id = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = id > 0 ? mActivity.getResources().getDimensionPixelSize(id) : 0;
            mTitleBar.setPadding(mTitleBar.getPaddingLeft(), mTitleBar.getPaddingTop() + height,
                    mTitleBar.getPaddingRight(), mTitleBar.getPaddingBottom());
        }
    }
}
