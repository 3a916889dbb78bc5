/*
 * Stand-in for the Moxie data-import SDK (not served on a public registry; a sign-in service into
 * other companies' accounts, not rebuilt): start() runs the import against the stand-in server's
 * "/moxie/import" (address from the "standin.url" setting) and answers with the code it returns.
 */
package com.moxie.client.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.moxie.client.model.MxParam;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MoxieSDK {
    private static final MoxieSDK INSTANCE = new MoxieSDK();
    private final OkHttpClient client = new OkHttpClient();
    private Call running;

    public static MoxieSDK getInstance() {
        return INSTANCE;
    }

    public synchronized void start(Activity activity, MxParam param, final MoxieCallBack callBack) {
        final MoxieContext context = new MoxieContext(activity);
        FormBody body = new FormBody.Builder()
                .add("userId", String.valueOf(param.getUserId()))
                .add("apiKey", param.getApiKey() == null ? "" : param.getApiKey())
                .add("function", String.valueOf(param.getFunction())).build();
        String base = System.getProperty("standin.url", "http://127.0.0.1:8089");
        running = client.newCall(new Request.Builder().url(base + "/moxie/import").post(body).build());
        running.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    return;
                }
                answer(callBack, context, new MoxieCallBackData(MoxieCallBackData.MOXIE_SERVER_ERROR, false, e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                MoxieCallBackData data;
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    data = new MoxieCallBackData(json.getInt("code"), json.optBoolean("loginDone"), json.optString("message"));
                } catch (Exception e) {
                    data = new MoxieCallBackData(MoxieCallBackData.MOXIE_SERVER_ERROR, false, e.toString());
                } finally {
                    response.close();
                }
                answer(callBack, context, data);
            }
        });
    }

    private void answer(final MoxieCallBack callBack, final MoxieContext context, final MoxieCallBackData data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.callback(context, data);
            }
        });
    }

    /** Drops an import still running. */
    public synchronized void clear() {
        if (running != null) {
            running.cancel();
            running = null;
        }
    }
}
