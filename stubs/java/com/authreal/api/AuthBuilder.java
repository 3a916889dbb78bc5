/* Stand-in for the Authreal identity SDK (ID-card OCR and liveness check; a device and identity
   service, not served on Maven Central). start() checks the order that the app's server signed:
   sign must be the SHA256withRSA signature of "partner_order_id|sign_time" under pub_key (Base64
   X.509). A bad signature answers op -1 with "success":"false". A good one answers each step in
   the order added, as the user would finish it: OCR at once, liveness a second later, each with
   "success":"true" and the partner_order_id. */
package com.authreal.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.authreal.component.AuthComponent;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

public class AuthBuilder {
    /** Time the user takes for each step after the first. */
    static final long STEP_MILLIS = 1000;

    private final String orderId;
    private final String pubKey;
    private final String signTime;
    private final String sign;
    private final OnResultListener listener;
    private final List<AuthComponent> follows = new ArrayList<>();

    public AuthBuilder(String orderId, String pubKey, String signTime, String sign, OnResultListener listener) {
        this.orderId = orderId;
        this.pubKey = pubKey;
        this.signTime = signTime;
        this.sign = sign;
        this.listener = listener;
    }

    public AuthBuilder addFollow(AuthComponent component) {
        follows.add(component);
        return this;
    }

    public void start(Activity activity) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (!signatureValid()) {
            answer(handler, 0, -1, result("false").put2("message", "订单签名无效").put2("errorcode", "1001"));
            return;
        }
        for (int i = 0; i < follows.size(); i++) {
            answer(handler, i * STEP_MILLIS, follows.get(i).opType(), result("true").put2("partner_order_id", orderId));
        }
    }

    private boolean signatureValid() {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(pubKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(key);
            verifier.update((orderId + "|" + signTime).getBytes("UTF-8"));
            return verifier.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    private void answer(Handler handler, long delay, final int op, final Json json) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onResult(op, json.toString());
            }
        }, delay);
    }

    private static Json result(String success) {
        return new Json().put2("success", success);
    }

    private static class Json extends JSONObject {
        Json put2(String key, String value) {
            try {
                put(key, value);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }
    }
}
