package com.dradaria.utils;

import android.widget.Toast;

/**
 * Short toasts on the application context, shown on the main thread whatever thread calls.
 */
public class ToastUtils {

    public static void showToast(final String text) {
        ContextUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ContextUtils.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void toast(String text) {
        showToast(text);
    }
}
