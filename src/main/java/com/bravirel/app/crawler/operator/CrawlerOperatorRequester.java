/*
 * Runs one gateway step for a screen. It merges the task's base params with the step's params,
 * posts them with stat params naming the method, and turns the HttpClient2 callback into a Message
 * for the screen's Handler. The handler field is the only state: setHandler must come before a
 * request for its reply to be seen, and after release() replies still in flight are dropped.
 */
package com.bravirel.app.crawler.operator;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bravirel.app.crawler.CrawlerStatus;
import com.bravirel.app.crawler.CrawlerUrls;
import com.bravirel.app.crawler.domin.OperatorInfo;
import com.bravirel.app.crawler.http.HttpCallback;
import com.bravirel.app.crawler.http.HttpClient2;
import com.bravirel.app.crawler.http.HttpRequest;
import com.bravirel.app.crawler.http.Rong360AppException;
import com.bravirel.app.crawler.util.CrawlerUtil;
import com.google.gson.JsonElement;

import java.util.Map;

/**
 * Sends one gateway step for a screen and hands the reply to its handler: arg1 0 with the
 * OperatorInfo under "data"; arg1 201 for a sent SMS code; else arg1 and what are the server's
 * error code, with "msg" and the reply's data values (find_password_url, activate_url).
 */
public class CrawlerOperatorRequester {
    /**
     * volatile, so a change made by setHandler or release is seen by deliver on any thread.
     */
    private volatile Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void request(CrawlerStatus status, String method, Map<String, String> params) {
        send(status, method, params, 0);
    }

    public void refreshSmsCode(CrawlerStatus status, String method, Map<String, String> params) {
        // The same call, except that success arrives as arg1 201, so the screen can tell a code
        // resend from a form step.
        send(status, method, params, 201);
    }

    public void refreshMailImageCode(CrawlerStatus status, String method, Map<String, String> params) {
        // Identical to request, so success arrives as arg1 0.
        request(status, method, params);
    }

    /** Replies that arrive after this are dropped. */
    public void release() {
        handler = null;
    }

    private void send(CrawlerStatus status, String method, Map<String, String> params, final int okCode) {
        Map<String, String> form = CrawlerUtil.requestParams(status);
        if (params != null) {
            // Step params go in after the base params and win on a duplicate key, although
            // HttpClient2 still lets the stat params override both.
            form.putAll(params);
        }
        HttpRequest request = new HttpRequest(CrawlerUrls.getGatewayUrl(), form, true, false, false,
                CrawlerUtil.statParams(status, method));
        HttpClient2.request(request, new HttpCallback<OperatorInfo>() {
            @Override
            protected void onFailure(Rong360AppException e) {
                Message msg = Message.obtain();
                msg.arg1 = e.code;
                // Both arg1 and what carry the error code, for example 1002, or -1 for network,
                // parse and callback errors.
                msg.what = e.code;
                Bundle data = new Bundle();
                data.putString("msg", e.getMessage());
                if (e.data != null) {
                    for (Map.Entry<String, JsonElement> entry : e.data.entrySet()) {
                        // Each top-level data entry is copied as text under its own key, so the
                        // screen reads those values straight from the bundle.
                        data.putString(entry.getKey(), entry.getValue().getAsString());
                    }
                }
                msg.setData(data);
                deliver(msg);
            }

            @Override
            public void onSuccess(OperatorInfo info) {
                Message msg = Message.obtain();
                msg.arg1 = okCode;
                Bundle data = new Bundle();
                // OperatorInfo is Serializable, so the whole reply, even a null one, fits in the
                // bundle.
                data.putSerializable("data", info);
                msg.setData(data);
                deliver(msg);
            }
        });
    }

    private void deliver(Message msg) {
        // Reads the field once, so a concurrent release() cannot null it between the check and the
        // send.
        Handler h = handler;
        if (h != null) {
            h.sendMessage(msg);
        }
    }
}
