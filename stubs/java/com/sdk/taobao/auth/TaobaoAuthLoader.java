/* Stand-in for the APIX Taobao sign-in SDK (com.sdk.taobao.auth, a vendor jar not served on Maven Central;
   a sign-in service, not rebuilt): the sign-in page is a plain note in the WebView and the sign-in is
   reported at once to the handler, what 0 with "data" holding the session it made. */
package com.sdk.taobao.auth;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import java.util.UUID;

public class TaobaoAuthLoader {
    private final String callbackUrl;
    private final Handler handler;
    private final WebView webView;

    public TaobaoAuthLoader(String callbackUrl, Handler handler, Activity activity, WebView webView) {
        this.callbackUrl = callbackUrl;
        this.handler = handler;
        this.webView = webView;
    }

    public void start() {
        webView.loadData("<p>淘宝授权 (stand-in)</p>", "text/html; charset=utf-8", "utf-8");
        Bundle b = new Bundle();
        b.putString("data", "{\"session\":\"" + UUID.randomUUID() + "\",\"callbackUrl\":\"" + callbackUrl + "\"}");
        Message m = handler.obtainMessage(0);
        m.setData(b);
        handler.sendMessage(m);
    }
}
