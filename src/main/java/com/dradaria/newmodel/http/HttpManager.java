/*
 * Sets up OkHttpUtils' shared client and sends form POSTs through it. init installs a client with
 * 30-second connect and read timeouts and is called before request. Each request posts the common
 * parameters from RequestParams2 and the caller's params, tags the call with an id and passes the
 * reply to a RequestCallback.
 */
package com.dradaria.newmodel.http;

import android.content.Context;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpManager {

    private static HttpManager instance = null;

    private Context context;

    public static HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                .readTimeout(30000L, TimeUnit.MILLISECONDS)
                .build();
        // OkHttpUtils keeps this client globally, so every later request uses it.
        com.zhy.http.okhttp.OkHttpUtils.initClient(mOkHttpClient);
    }

    public static void request(String url, HashMap params, int id, RequestCallback callback) {
        executeRequest(url, params, id, callback);
    }

    /**
     * 执行请求
     *
     * @param url       请求url
     * @param params    参数HashMap
     * @param requestId 请求id
     * @param callback  回调
     */
    private static void executeRequest(String url, HashMap params, int requestId, RequestCallback callback) {
        // The id returns in RequestCallback's onError and onSuccess, so one listener can tell
        // several requests apart; the per-call timeouts are also 30 seconds each.
        com.zhy.http.okhttp.OkHttpUtils
                .post()
                .url(url)
                .params(RequestParams2.buildCommonParams())
                .params(params)
                .id(requestId)
                .build()
                .readTimeOut(30000L)
                .writeTimeOut(30000L)
                .connTimeOut(30000L)
                .execute(callback);
    }
}
