/*
 * Single shared holder that connects the socket to the current crawl and opens the verification
 * screen. setCrawlerStatus installs a new OperatorSocketListener on SocketManager, and showVerify
 * then launches CrawlerOperatorVerifyActivity with that status, so setCrawlerStatus is expected to
 * be called first.
 */
package com.bravirel.app.crawler.operator;

import android.content.Context;

import com.bravirel.app.crawler.CrawlerStatus;

public class OperatorVerifyManager {
    Context context;
    private CrawlerStatus crawlerStatus;

    private OperatorVerifyManager(Context context) {
        // Keeps only the application context, so the long-lived singleton does not hold an
        // activity.
        this.context = context.getApplicationContext();
    }

    public void setCrawlerStatus(CrawlerStatus crawlerStatus) {
        this.crawlerStatus = crawlerStatus;
        // Each call replaces the socket listener, so messages go to the task of the latest status.
        websocket.SocketManager.getInstance(this.context).setListener(new OperatorSocketListener(crawlerStatus));
    }

    public void showVerify( boolean isReset, String pagekey) {
        if (isReset)
            websocket.SocketManager.getInstance(context).reset();
        CrawlerOperatorVerifyActivity.launch(context, crawlerStatus,pagekey);
    }

    private static OperatorVerifyManager instance;

    /**
     * Creates the instance with double-checked locking. The context passed after the first
     * creation is ignored.
     */
    public static OperatorVerifyManager getInstance(Context context) {
        if (instance == null) {
            synchronized (OperatorVerifyManager.class) {
                if (instance == null)
                    instance = new OperatorVerifyManager(context);
            }
        }
        return instance;
    }
}
