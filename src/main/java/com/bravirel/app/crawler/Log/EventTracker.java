package com.bravirel.app.crawler.Log;

import com.bravirel.app.crawler.CrawlerConfig;
import com.bravirel.app.crawler.util.CrawlerLog;

import java.util.Map;

/** The module's page and click events; written to the log. */
public class EventTracker {
    public static void onEvent(String page, String event, Map<String, String> params) {
        CrawlerLog.log(CrawlerConfig.TAG, "event " + page + "/" + event + " " + params);
    }
}
