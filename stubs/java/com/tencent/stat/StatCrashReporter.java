/* Stand-in for the Tencent MTA statistics SDK (not served on Maven Central): the crash reporter takes its
   settings and callbacks but installs no crash handler. */
package com.tencent.stat;

import android.content.Context;

public class StatCrashReporter {
    private static final StatCrashReporter INSTANCE = new StatCrashReporter();

    public static StatCrashReporter getStatCrashReporter(Context context) {
        return INSTANCE;
    }

    public void setJavaCrashHandlerStatus(boolean on) {
    }

    public void setJniNativeCrashStatus(boolean on) {
    }

    public void addCrashCallback(StatCrashCallback callback) {
    }
}
