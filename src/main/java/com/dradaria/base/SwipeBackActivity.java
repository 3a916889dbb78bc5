package com.dradaria.base;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dradaria.R;

/**
 * Base of the app's screens: registers with BaseAplication as BaseActivity does, and holds the
 * title-bar and status-bar helpers.
 */
public class SwipeBackActivity extends BaseActivity {
    /** The title bar last given to a title-bar helper. */
    protected View titleBarView;

    /**
     * Below API 19 the status bar is not translucent, so the title bar takes the lower
     * low_title_height. A null layout is skipped.
     */
    public void adjustTitleBarHeight(LinearLayout titleBar) {
        titleBarView = titleBar;
        if (titleBar != null && Build.VERSION.SDK_INT < 19) {
            ViewGroup.LayoutParams params = titleBar.getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.low_title_height);
            titleBar.setLayoutParams(params);
        }
    }

    public void initTitleBar(LinearLayout titleBar) {
        adjustTitleBarHeight(titleBar);
    }

    public void adjustTitleBar(LinearLayout titleBar) {
        adjustTitleBarHeight(titleBar);
    }

    public void initTitleLayout(LinearLayout titleBar) {
        adjustTitleBarHeight(titleBar);
    }

    public void setTopColor(LinearLayout titleBar) {
        adjustTitleBarHeight(titleBar);
    }

    public void showButton(LinearLayout titleBar) {
        adjustTitleBarHeight(titleBar);
    }

    public void setupTitleBar(LinearLayout titleBar) {
        adjustTitleBarHeight(titleBar);
    }

    /** colorRes is a color resource; on API 19 and above the status bar turns translucent and tinted. */
    public void setStatusBarColor(int colorRes) {
        applyStatusBarStyle(colorRes);
    }

    public void setTitleBarColor(int colorRes) {
        setStatusBarColor(colorRes);
    }
}
