package com.dradaria.utils;

import android.app.Activity;
import android.view.KeyEvent;

import com.dradaria.R;
import com.dradaria.base.BaseAplication;

/**
 * "Press back twice to exit": the first press shows a hint, a second one within two seconds
 * exits the app.
 */
public class DoubleBackExit {

    private static final long WINDOW_MS = 2000;
    private final Activity activity;
    private final BaseAplication app;
    private long firstPress;

    public DoubleBackExit(Activity activity, BaseAplication app) {
        this.activity = activity;
        this.app = app;
    }

    /** Always consumes the back key. */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        long now = System.currentTimeMillis();
        if (now - firstPress > WINDOW_MS) {
            firstPress = now;
            ToastUtils.showToast(activity.getString(R.string.core_press_again_to_exit));
        } else {
            app.exitApp();
        }
        return true;
    }
}
