/*
 * Each ask method copies the caller's map, so removing "url" leaves the caller's map untouched. It
 * then wraps the ResponseCallback in a RequestListener plus a RequestCallback subclass for
 * HttpManager. The subclass records the raw body before its parent handles it, and the listener's
 * onSuccess forwards that recorded body rather than the parsed object. askDataSimple behaves
 * exactly like askData.
 */
package com.dradaria.utils;

import com.dradaria.newmodel.http.HttpManager;
import com.dradaria.newmodel.http.RequestCallback;
import com.dradaria.newmodel.http.RequestListener;

import org.json.JSONObject;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Sends a request through HttpManager: the map's "url" entry is the address, the other entries
 * go with the common parameters as the form. The raw reply body reaches onSuccess2 for every code
 * but "99998", which RequestCallback turns into the re-login dialog.
 */
public class RequestHelper2 {

    public interface ResponseCallback {
        void onSuccess2(String response, int requestCode);

        void onProgress(float progress, long total, int requestCode);

        void onError(Call call, Exception e, int requestCode);

        void onResponse(Request request, int requestCode);
    }

    /** Shows the process dialog until the reply arrives. */
    public static void askData(HashMap params, int requestCode, ResponseCallback callback) {
        ProcessDialogs.showProcessDialog();
        send(params, requestCode, callback, true);
    }

    public static void askDataSilently(HashMap params, int requestCode, ResponseCallback callback) {
        send(params, requestCode, callback, false);
    }

    public static void askDataSimple(HashMap params, int requestCode, ResponseCallback callback) {
        askData(params, requestCode, callback);
    }

    private static void send(HashMap params, int requestCode, final ResponseCallback callback, final boolean dialog) {
        HashMap<Object, Object> form = new HashMap<Object, Object>(params);
        // String.valueOf turns a missing "url" entry into the text "null", which is then used as
        // the address.
        String url = String.valueOf(form.remove("url"));
        // A one-slot array lets the anonymous classes share the body: it is filled before
        // super.onResponse runs, so it holds the body by the time the listener's onSuccess reads
        // it.
        final String[] body = new String[1];
        RequestListener listener = new RequestListener() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onError(call, e, id);
            }

            @Override
            public void onSuccess(JSONObject obj, int id) {
                // Only the askData path opened the spinner, so only that path closes it here.
                if (dialog) {
                    ProcessDialogs.dismissProcessDialog();
                }
                callback.onSuccess2(body[0], id);
            }
        };
        HttpManager.request(url, form, requestCode, new RequestCallback(listener) {
            @Override
            public void onBefore(Request request, int id) {
                // onBefore is passed on as the ResponseCallback's onResponse, with the Request
                // about to be sent.
                callback.onResponse(request, id);
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                callback.onProgress(progress, total, id);
            }

            @Override
            public void onResponse(String response, int id) {
                body[0] = response;
                super.onResponse(response, id);
            }
        });
    }
}
