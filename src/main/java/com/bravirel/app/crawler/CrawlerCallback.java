package com.bravirel.app.crawler;

/** Receives every status change of a crawl task. */
public interface CrawlerCallback {
    void onStatusChanged(CrawlerStatus status);
}
