package com.dradaria.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds the application context for the helpers that take none, and the main thread.
 */
public class ContextUtils {

    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public static Context getContext() {
        return context;
    }

    /** Runs r at once on the main thread, else posts it there. */
    public static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
