package com.bravirel.app.crawler.domin;

import java.io.Serializable;

/** Pages the crawl server asks the device to fetch. */
public class CrawlerPages implements Serializable {
    public static class Crawlerpage implements Serializable {
        public String sendid;
        public String url;
    }
}
