package com.bravirel.app.crawler.http;

import com.google.gson.JsonObject;

/** A failed gateway call: the server's error code (or -1 for no reply) and its data, if any. */
public class Rong360AppException extends Exception {
    public final int code;
    public final JsonObject data;

    public Rong360AppException(int code, String message, JsonObject data) {
        super(message);
        this.code = code;
        this.data = data;
    }
}
