package com.dradaria.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Lays the window under a translucent status bar.
 */
public class StatusBarHelper {

    public static void apply(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
