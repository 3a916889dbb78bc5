package com.dradaria;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.dradaria.activity.login.LoginActivity;
import com.dradaria.base.BaseAplication;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.config.AppConfig;
import com.dradaria.testing.AppTest;
import com.dradaria.utils.CommonUtils;
import com.dradaria.utils.DoubleBackExit;
import com.dradaria.utils.PreferenceStore;
import com.dradaria.utils.RequestHelper2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import stubserver.Reply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules of the shared classes that every job rests on. */
public class CoreRulesTest extends AppTest {

    /** Records what RequestHelper2 hands on. */
    static class Recorder implements RequestHelper2.ResponseCallback {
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

    private static HashMap<String, String> request(String path, String phone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", AppConfig.homeUrlAlias + path);
        params.put("phone", phone);
        return params;
    }

    @Test
    public void askDataSendsCommonAndOwnParamsAndHandsOnTheRawBody() {
        Robolectric.buildActivity(SwipeBackActivity.class).setup();
        final Map<String, String> seen = new HashMap<>();
        server.route("/api/core/echo", req -> {
            seen.putAll(req.params);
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
    public void expiredSessionAsksForLoginAndClearsTheLoginState() {
        login(newPhone());
        SwipeBackActivity screen = Robolectric.buildActivity(SwipeBackActivity.class).setup().get();
        server.route("/api/core/expired", req -> Reply.expired());
        Recorder r = new Recorder();
        RequestHelper2.askDataSilently(request("/core/expired", ""), 8, r);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("登录失效,请重新登录", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(r.body);
        assertEquals("", new PreferenceStore().getString2("local_shared_file", "islogin", ""));
        assertFalse(BaseAplication.getInstance().getLoggedIn());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("yes", next.getStringExtra("reLogin"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void httpFailureGoesToOnErrorAndClosesTheSpinner() {
        Robolectric.buildActivity(SwipeBackActivity.class).setup();
        Recorder r = new Recorder();
        RequestHelper2.askData(request("/core/no-such-path", ""), 9, r);
        waitFor(() -> r.error != null);
        assertNull(r.body);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        SwipeBackActivity screen = Robolectric.buildActivity(SwipeBackActivity.class).setup().get();
        final boolean[] exited = {false};
        BaseAplication app = new BaseAplication() {
            @Override
            public void exitApp() {
                exited[0] = true;
            }
        };
        DoubleBackExit back = new DoubleBackExit(screen, app);
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(back.handleBackKey(KeyEvent.KEYCODE_BACK, key));
        idle();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(exited[0]);
        assertTrue(back.handleBackKey(KeyEvent.KEYCODE_BACK, key));
        assertTrue(exited[0]);
    }

    @Test
    public void aSecondTapWithinTheWindowIsDropped() throws InterruptedException {
        Thread.sleep(600);
        assertFalse(CommonUtils.isFastClick());
        assertTrue(CommonUtils.isFastClick());
        Thread.sleep(600);
        assertFalse(CommonUtils.isFastClick());
    }
}
