package com.bravirel.app.crawler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the page tasks the socket hands out, off the main thread. */
public class CrawlerTaskManager {
    private static final CrawlerTaskManager INSTANCE = new CrawlerTaskManager();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static CrawlerTaskManager getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
