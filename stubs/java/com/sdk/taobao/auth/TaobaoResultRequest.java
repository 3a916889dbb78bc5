/* Stand-in for the APIX Taobao sign-in SDK (com.sdk.taobao.auth, a vendor jar not served on Maven Central;
   a sign-in service, not rebuilt): answers the handler, what 1 with "data" = {errorCode, token, errorMsg};
   the token is made from the sign-in data and the key, and without either the answer is a failure. */
package com.sdk.taobao.auth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class TaobaoResultRequest {
    private final String data;
    private final String apixKey;
    private final Handler handler;

    public TaobaoResultRequest(String data, String apixKey, Handler handler) {
        this.data = data;
        this.apixKey = apixKey;
        this.handler = handler;
    }

    public void start() {
        JSONObject result = new JSONObject();
        try {
            if (data == null || data.isEmpty() || apixKey == null || apixKey.isEmpty()) {
                result.put("errorCode", 1).put("errorMsg", "淘宝授权失败,是否重新授权?");
            } else {
                String token = UUID.nameUUIDFromBytes((apixKey + data).getBytes(StandardCharsets.UTF_8)).toString();
                result.put("errorCode", 0).put("token", token).put("errorMsg", "");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle b = new Bundle();
        b.putString("data", result.toString());
        Message m = handler.obtainMessage(1);
        m.setData(b);
        handler.sendMessage(m);
    }
}
