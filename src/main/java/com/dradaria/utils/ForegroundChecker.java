/*
 * Asks ActivityManager for the running processes, finds the one whose process name equals the
 * package name, and reports whether its importance is IMPORTANCE_FOREGROUND.
 */
package com.dradaria.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Whether this app's process is the one in front.
 */
public class ForegroundChecker {

    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list, like finding no process named after the package below, answers
        // false.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            if (p.processName.equals(context.getPackageName())) {
                return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
