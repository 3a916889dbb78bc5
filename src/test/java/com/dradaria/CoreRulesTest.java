/*
 * Checks three shared behaviours against the stub server. RequestHelper2.askData must post the
 * request's own parameters plus common ones and pass the reply body to the callback unchanged. An
 * HTTP failure must reach onError, and CommonUtils.isFastClick must reject a second call inside
 * its time window. Recorder keeps the last body or error so each test can poll for it with
 * waitFor.
 */
package com.dradaria;

import com.dradaria.base.SwipeBackActivity;
import com.dradaria.config.AppConfig;
import com.dradaria.testing.AppTest;
import com.dradaria.utils.CommonUtils;
import com.dradaria.utils.RequestHelper2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import stubserver.Reply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules of the shared classes that every job rests on. */
public class CoreRulesTest extends AppTest {

    /** Records what RequestHelper2 hands on. */
    static class Recorder implements RequestHelper2.ResponseCallback {
        /**
         * Set by onSuccess2 and null until then; the tests poll it because the reply arrives after
         * askData returns.
         */
        String body;
        Exception error;

        @Override
        public void onSuccess2(String response, int requestCode) {
            body = response;
        }

        @Override
        public void onProgress(float progress, long total, int requestCode) {
        }

        @Override
        public void onError(Call call, Exception e, int requestCode) {
            error = e;
        }

        @Override
        public void onResponse(Request request, int requestCode) {
        }
    }

    /**
     * Builds askData's input: the full address goes under the "url" key beside the ordinary
     * parameters, and the first test asserts that key is not sent on to the server.
     */
    private static HashMap<String, String> request(String path, String phone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", AppConfig.homeUrlAlias + path);
        params.put("phone", phone);
        return params;
    }

    @Test
    public void askDataSendsCommonAndOwnParamsAndHandsOnTheRawBody() {
        // An activity is set up first; the test then expects a dialog to be showing while the
        // request runs and gone once the body has arrived.
        Robolectric.buildActivity(SwipeBackActivity.class).setup();
        final Map<String, String> seen = new HashMap<>();
        server.route("/api/core/echo", req -> {
            seen.putAll(req.params);
            // The space and the trailing zero in 1.50 would be lost if the body were parsed and
            // written again, so the exact-string assertion below shows it is handed on raw.
            return Reply.json("{\"code\":\"10000\", \"data\":{\"n\":1.50}}");
        });
        Recorder r = new Recorder();
        RequestHelper2.askData(request("/core/echo", "13900000001"), 7, r);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> r.body != null);

        assertEquals("{\"code\":\"10000\", \"data\":{\"n\":1.50}}", r.body);
        assertEquals("13900000001", seen.get("phone"));
        assertEquals("android", seen.get("deviceType"));
        assertFalse(seen.containsKey("url"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void httpFailureGoesToOnErrorAndClosesTheSpinner() {
        Robolectric.buildActivity(SwipeBackActivity.class).setup();
        Recorder r = new Recorder();
        // No route matches this path, so the call fails; the test expects onError, no body and the
        // dialog closed.
        RequestHelper2.askData(request("/core/no-such-path", ""), 9, r);
        waitFor(() -> r.error != null);
        assertNull(r.body);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSecondTapWithinTheWindowIsDropped() throws InterruptedException {
        // The 600 ms pauses put any earlier call outside the window, so the first and last calls
        // count as new taps while the immediate second one is dropped; the test therefore needs
        // the window to be shorter than 600 ms.
        Thread.sleep(600);
        assertFalse(CommonUtils.isFastClick());
        assertTrue(CommonUtils.isFastClick());
        Thread.sleep(600);
        assertFalse(CommonUtils.isFastClick());
    }
}
