/* Stand-in for the Tencent MTA statistics SDK (not served on Maven Central): crash callback interface. */
package com.tencent.stat;

public interface StatCrashCallback {
    void onJniNativeCrash(String nativeCrashSource);

    void onJavaCrash(Thread thread, Throwable throwable);
}
