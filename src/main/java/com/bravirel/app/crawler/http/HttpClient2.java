/*
 * Sends one gateway call asynchronously with OkHttp and delivers the outcome on the main thread.
 * request merges params and stat params and encodes them as a form body or query string. On the
 * response it parses the JSON envelope and turns a non-zero code into a Rong360AppException;
 * otherwise it converts data into the callback's type argument with Gson. Both the failure and the
 * success paths go through a main-looper Handler, so callbacks may touch views.
 */
package com.bravirel.app.crawler.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The gateway client: sends the form (params and stat params) and reads the reply
 * {"code":"0","msg":..,"data":{..}}; any other code is a failure carrying that code.
 */
public class HttpClient2 {
    /**
     * One shared client, so every call reuses its connection pool and dispatcher threads.
     */
    public static final OkHttpClient CLIENT = new OkHttpClient();

    public static <T> void request(HttpRequest request, final HttpCallback<T> callback) {
        Map<String, String> all = new HashMap<String, String>();
        if (request.params != null) all.putAll(request.params);
        // Stat params go in last, so on a duplicate key they override params.
        if (request.statParams != null) all.putAll(request.statParams);
        Request.Builder builder = new Request.Builder();
        if (request.post) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : all.entrySet()) {
                // Entries with null values are dropped rather than sent.
                if (e.getValue() != null) form.add(e.getKey(), e.getValue());
            }
            builder.url(request.url).post(form.build());
        } else {
            // HttpUrl.get throws IllegalArgumentException on a malformed URL, here on the caller's
            // thread before any call is made.
            HttpUrl.Builder url = HttpUrl.get(request.url).newBuilder();
            for (Map.Entry<String, String> e : all.entrySet()) {
                if (e.getValue() != null) url.addQueryParameter(e.getKey(), e.getValue());
            }
            builder.url(url.build());
        }
        // enqueue runs the call on OkHttp's threads, so the callbacks below run off the main
        // thread; hence the Handler posts.
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, new Rong360AppException(-1, "网络异常，请稍候再试", null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final T result;
                try {
                    JsonObject reply = new JsonParser().parse(response.body().string()).getAsJsonObject();
                    // A missing code counts as "-1", and only "0" means success: "1002" fails with
                    // code 1002, a non-numeric code with -1.
                    String code = reply.has("code") ? reply.get("code").getAsString() : "-1";
                    JsonElement data = reply.get("data");
                    if (!"0".equals(code)) {
                        String msg = reply.has("msg") ? reply.get("msg").getAsString() : null;
                        fail(callback, new Rong360AppException(parseCode(code), msg,
                                data != null && data.isJsonObject() ? data.getAsJsonObject() : null));
                        return;
                    }
                    // An absent or JSON-null data gives onSuccess a null result, which the
                    // callback has to handle.
                    result = data == null || data.isJsonNull() ? null : new Gson().<T>fromJson(data, callback.resultType());
                } catch (RuntimeException e) {
                    fail(callback, new Rong360AppException(-1, "系统繁忙，请稍候再试", null));
                    return;
                } finally {
                    // Closes the response on every path, including the early returns.
                    response.close();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.onSuccess(result);
                        } catch (Exception e) {
                            callback.onFailure(new Rong360AppException(-1, String.valueOf(e), null));
                        }
                    }
                });
            }
        });
    }

    private static int parseCode(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Moves to the main thread so onFailure can update views.
     */
    private static void fail(final HttpCallback<?> callback, final Rong360AppException e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e);
            }
        });
    }
}
