package com.bravirel.app.crawler.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The module's own preferences ("CrawlerPrefs"). */
public class CrawlerPrefs {
    private static SharedPreferences prefs() {
        return CrawlerUtil.appContext.getSharedPreferences("CrawlerPrefs", Context.MODE_PRIVATE);
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
