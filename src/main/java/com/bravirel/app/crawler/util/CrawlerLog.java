package com.bravirel.app.crawler.util;

import android.util.Log;

public class CrawlerLog {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
