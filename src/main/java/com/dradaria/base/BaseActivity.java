package com.dradaria.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * Base of the tab host, the full-screen pages and SwipeBackActivity: registers with BaseAplication
 * (open activities, current activity) and styles the status bar.
 */
public class BaseActivity extends Activity {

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

    /** Translucent status bar (API 19 and above) tinted with the color resource. */
    public void applyStatusBarStyle(int colorResource) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatusBar(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(colorResource);
    }

    /** Sets or clears only FLAG_TRANSLUCENT_STATUS. */
    @TargetApi(19)
    public void setTranslucentStatusBar(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
