package com.bravirel.app.crawler;

import com.dradaria.config.AppConfig;

/** The crawl gateway: one URL, the step named by the "method" parameter. */
public class CrawlerUrls {
    public static String getGatewayUrl() {
        return AppConfig.standInUrl + "/crawler/gateway";
    }

    /** Answers the address of the result socket. */
    public static String getSocketInfoUrl() {
        return AppConfig.standInUrl + "/crawler/socket";
    }
}
