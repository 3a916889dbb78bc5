package com.bravirel.app.crawler;

/** The app's callback for one crawl task: each status change arrives in a(status). */
public abstract class a_2 implements CrawlerCallback {
    public abstract void a(CrawlerStatus status);

    @Override
    public void onStatusChanged(CrawlerStatus status) {
        a(status);
    }
}
