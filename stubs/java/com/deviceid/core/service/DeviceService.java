/*
 * Stand-in for the device-fingerprint SDK com.deviceid.core (no known public package; a device
 * service, not rebuilt): report() and query() go to the stand-in server's "/deviceid/report" and
 * "/deviceid/query" (address from the "standin.url" setting).
 */
package com.deviceid.core.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.h.identity.ReportCallback;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DeviceService {
    private static DeviceService instance;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized DeviceService getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceService();
        }
        return instance;
    }

    private static String base() {
        return System.getProperty("standin.url", "http://127.0.0.1:8089");
    }

    /** The value the server keeps under key for the device, or value when it keeps none. */
    public String query(String key, String value, String deviceId) {
        FormBody body = new FormBody.Builder().add("key", key).add("deviceId", deviceId).build();
        try (Response r = client.newCall(new Request.Builder().url(base() + "/deviceid/query").post(body).build()).execute()) {
            String v = new JSONObject(r.body().string()).optString("value", null);
            return v == null ? value : v;
        } catch (Exception e) {
            return value;
        }
    }

    public void report(String appId, String appKey, String deviceId, final ReportCallback callback) {
        FormBody body = new FormBody.Builder().add("appId", String.valueOf(appId)).add("appKey", String.valueOf(appKey))
                .add("deviceId", deviceId).build();
        client.newCall(new Request.Builder().url(base() + "/deviceid/report").post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(callback, false, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    answer(callback, json.optBoolean("ok"), json.optString("msg"));
                } catch (Exception e) {
                    answer(callback, false, e.toString());
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void answer(final ReportCallback callback, final boolean ok, final String msg) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onReport(ok, msg);
            }
        });
    }
}
