/* Stand-in for the Baidu mobile statistics SDK (mobstat, not served on Maven Central): a plain analytics
   stand-in that takes the calls and keeps nothing. */
package com.baidu.mobstat;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class StatService {
    public static void setDebugOn(boolean on) {
    }

    public static void autoTrace(Context context, boolean autoTrace, boolean autoTraceWebView) {
    }

    public static void trackWebView(Context context, WebView webView, WebChromeClient client) {
    }
}
