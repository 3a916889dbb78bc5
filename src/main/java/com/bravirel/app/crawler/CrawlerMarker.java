package com.bravirel.app.crawler;

/** Marks the module's own screens. */
public interface CrawlerMarker {
}
