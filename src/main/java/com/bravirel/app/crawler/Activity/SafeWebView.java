package com.bravirel.app.crawler.Activity;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The web view of the web crawl screens; script access goes only through the added bridge. */
public class SafeWebView extends WebView {
    public SafeWebView(Context context) {
        super(context);
    }

    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
