package com.dradaria.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dradaria.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * Base of the app's screens: registers with BaseAplication (open activities, current activity)
 * and holds the title-bar and status-bar helpers.
 */
public class SwipeBackActivity extends Activity {
    /** The title bar last given to a title-bar helper. */
    protected View titleBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseAplication.getInstance().addActivity(this);
        BaseAplication.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An activity opened on top may have taken the mark.
        BaseAplication.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        BaseAplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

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
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(colorRes);
    }

    public void setTitleBarColor(int colorRes) {
        setStatusBarColor(colorRes);
    }
}
