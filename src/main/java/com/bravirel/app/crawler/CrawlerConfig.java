/*
 * Process-wide registry of status callbacks by task id: the entry point adds one when a task
 * starts, and screens fetch it by the id carried in CrawlerStatus.
 */
package com.bravirel.app.crawler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The callbacks of the running crawl tasks, by task id. */
public class CrawlerConfig {
    public static String TAG = "crawler";
    private static final CrawlerConfig INSTANCE = new CrawlerConfig();
    /**
     * ConcurrentHashMap rejects null keys and values, so addTask with a null id or callback throws
     * NullPointerException.
     */
    private final Map<String, CrawlerCallback> tasks = new ConcurrentHashMap<String, CrawlerCallback>();

    public static CrawlerConfig getInstance() {
        return INSTANCE;
    }

    public void addTask(String taskid, CrawlerCallback callback) {
        tasks.put(taskid, callback);
    }

    public CrawlerCallback getTask(String taskid) {
        // The null check is needed because ConcurrentHashMap.get(null) throws.
        return taskid == null ? null : tasks.get(taskid);
    }
}
