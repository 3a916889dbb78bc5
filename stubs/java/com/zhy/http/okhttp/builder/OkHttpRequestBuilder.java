/* Stand-in for okhttputils' request builder (not served): url, params, headers, id. */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {

    protected String url;
    protected int id;
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected final Map<String, String> headers = new LinkedHashMap<>();

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T id(int id) {
        this.id = id;
        return (T) this;
    }

    /** Adds the entries (later calls win on equal keys); null values are left out. */
    public T params(Map<?, ?> map) {
        putAll(params, map);
        return (T) this;
    }

    public T headers(Map<?, ?> map) {
        putAll(headers, map);
        return (T) this;
    }

    private static void putAll(Map<String, String> into, Map<?, ?> map) {
        if (map == null) {
            return;
        }
        for (Map.Entry<?, ?> e : map.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                into.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
    }

    public abstract RequestCall build();
}
