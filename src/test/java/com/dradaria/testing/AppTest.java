package com.dradaria.testing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradaria.base.BaseAplication;
import com.dradaria.beans.UserInfo;
import com.dradaria.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;
import stubserver.User;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the stand-in server is running and the app points at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 1000000));

    protected StandInServer server;

    @Before
    public void startServer() {
        server = TestServer.get();
    }

    /**
     * Lets the replies still under way arrive within the test that asked for them (okhttp names a
     * thread "OkHttp " + the URL while it runs a call), so none lands in the next test's set-up.
     */
    @After
    public void settleRequests() {
        String calls = "OkHttp " + server.baseUrl() + "/";
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith(calls)));
    }

    /** A phone number no test has used yet. */
    protected static String newPhone() {
        return String.format("139%08d", PHONES.incrementAndGet() % 100000000);
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (10 s at most), for replies from the server. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A registered user, logged in on the server, with the app's login state as LoginActivity
     * stores it after a successful login.
     */
    protected User login(String phone) {
        User u = server.state.userByPhone(phone);
        if (u == null) {
            u = server.state.register(phone, "abc12345");
        }
        server.state.login(u);
        SharedPreferences p = RuntimeEnvironment.getApplication()
                .getSharedPreferences("local_shared_file", Context.MODE_PRIVATE);
        p.edit().putString("userId", u.id).putString("accessToken", u.token).putString("password", u.password)
                .putString("userPhone", phone).putString("islogin", "true").commit();
        UserInfo info = UserInfo.getInstance();
        info.setUserPhone(phone);
        info.setUserId(u.id);
        info.setAccessToken(u.token);
        BaseAplication.getInstance().setLoggedIn(true);
        return u;
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        if (v == null) {
            fail("no view " + a.getResources().getResourceEntryName(id));
        }
        v.performClick();
        idle();
    }

    /** Taps a view as a user does, past the app's guard against repeated taps (CommonUtils.isFastClick). */
    protected static void tap(Activity a, int id) {
        try {
            Field last = CommonUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        idle();
        click(a, id);
    }

    protected static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
