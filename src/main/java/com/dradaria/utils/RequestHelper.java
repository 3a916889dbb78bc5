/*
 * post2 turns each body parameter into a form field, calls onStart on the calling thread, then
 * enqueues the POST on one shared OkHttpClient. OkHttp's callback thread only reads and parses the
 * reply, and deliver posts every outcome to the main-thread handler. Each outcome ends with
 * onFinished and then onFinish, so both callback styles get their closing call.
 */
package com.dradaria.utils;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;
import org.xutils.common.util.KeyValue;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The older request helper of the screens on AppConfig.yyApiUrl: posts the RequestParams' body
 * parameters as a form and hands the reply, parsed, to the callback on the main thread. These
 * replies mark success with "code" "0"; the callers read it themselves.
 */
public class RequestHelper {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post2(RequestParams params, final RequestCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (KeyValue kv : params.getBodyParams()) {
            // A null value is sent as an empty field, so its key is still posted.
            body.add(kv.key, kv.value == null ? "" : kv.getValueStr());
        }
        callback.onStart();
        Request request = new Request.Builder().url(params.getUri()).post(body.build()).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure carries code 0 and the exception's text, and is flagged so
                // that onNoNetwork fires before the error calls.
                deliver(callback, null, new HttpException(0, String.valueOf(e)), true);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read whole here, on OkHttp's thread, before anything reaches the
                // main thread.
                String text = response.body().string();
                JSONObject json = null;
                try {
                    json = new JSONObject(text);
                } catch (Exception ignored) {
                }
                // This is an error unless the status is 2xx and the body parsed as a JSON object.
                // For example, a 200 reply of plain text still reaches onError with code 200 and
                // that text. A JSON reply whose own "code" is not "0" counts as success here.
                HttpException error = response.isSuccessful() && json != null ? null
                        : new HttpException(response.code(), text);
                deliver(callback, json, error, false);
            }
        });
    }

    private static void deliver(final RequestCallback callback, final JSONObject json,
                                final HttpException error, final boolean noNetwork) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (noNetwork) {
                    callback.onNoNetwork();
                }
                // onError and onHttpError both receive the same exception; onLoading and
                // onProgress are never called from this class.
                if (error == null) {
                    callback.onResponse(json);
                } else {
                    callback.onError(error);
                    callback.onHttpError(error);
                }
                callback.onFinished();
                callback.onFinish();
            }
        });
    }

    /** Callers override one of two method sets: onStart/onLoading/onError/onFinished or onNoNetwork/onProgress/onHttpError/onFinish. */
    public abstract static class RequestCallback {
        public abstract void onResponse(JSONObject data);

        public void onStart() {
        }

        public void onFinished() {
        }

        public void onLoading(long total, long current, boolean isUploading) {
        }

        public void onError(HttpException e) {
        }

        public void onNoNetwork() {
        }

        public void onFinish() {
        }

        public void onProgress(long total, long current, boolean isUploading) {
        }

        public void onHttpError(HttpException e) {
        }
    }
}
