package com.bravirel.app.crawler.domin;

import java.io.Serializable;

/** The crawl outcome pushed over the socket: crawler_status "2" done, "3" failed. */
public class CrawlerResult implements Serializable {
    public String session;
    public String crawler_status;
}
