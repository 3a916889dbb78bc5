package com.bravirel.app.crawler.http;

import java.util.HashMap;
import java.util.Map;

/** One gateway call: the form values and the step's stat values (which name the method). */
public class HttpRequest {
    final String url;
    final Map<String, String> params;
    final boolean post;
    final HashMap<String, String> statParams;

    /** The two flags after post have no effect in this client. */
    public HttpRequest(String url, Map<String, String> params, boolean post, boolean unused1, boolean unused2,
                       HashMap<String, String> statParams) {
        this.url = url;
        this.params = params;
        this.post = post;
        this.statParams = statParams;
    }
}
