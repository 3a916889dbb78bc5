/* Stand-in for the Tencent MTA statistics SDK (not served on Maven Central): a plain analytics stand-in
   that takes the calls and keeps nothing. */
package com.tencent.stat;

import android.app.Application;
import android.content.Context;

public class StatService {
    public static void setContext(Application application) {
    }

    public static void registerActivityLifecycleCallbacks(Application application) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
