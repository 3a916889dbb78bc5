/*
 * Robolectric tests for start-up and the main screen. A splash screen either sends a first run to
 * the guide pages or, once show_guide is stored, shows an ad with a skip countdown. The guide and
 * the ad both end on the main screen. The main screen sends logged-out users to login from two
 * tabs, stores the device id or warns when it is empty, and exits on a second back press. Setup
 * grants the phone-state permission and gives the shadow telephony service a fixed device id
 * before any screen is built.
 */
package com.dradaria;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.dradaria.activity.login.AdvertisementActivity;
import com.dradaria.activity.login.GuidancePageActivity;
import com.dradaria.activity.login.LoginActivity;
import com.dradaria.activity.login.LogoActivity;
import com.dradaria.newmodel.home.NewHomeFragment;
import com.dradaria.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Issue 2's jobs 1-5: the start-up chain and the main screen. */
public class StartJobsTest extends AppTest {
    /**
     * Fixed device id that the main screen is expected to store unchanged.
     */
    private static final String IMEI = "865166023311234";

    private Application app;

    /**
     * Runs before every test, so permission and device id are in place whenever NewMainActivity
     * reads the phone state.
     */
    @Before
    public void phone() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
    }

    private String pref(String file, String key) {
        return app.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    /** The splash's 2 s fade-in ends, and with it the splash's first decision. */
    private static void fadeIn() {
        // Idles slightly past the two seconds, so the callback scheduled at the end of the fade
        // has surely run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    /** The activity that a started next, or null. */
    private static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * With no show_guide stored, the splash opens the guide, finishes and writes "yes", so later
     * starts skip the guide.
     */
    @Test
    public void firstRunGoesFromSplashThroughTheGuideToTheMainScreen() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        fadeIn();
        assertEquals(GuidancePageActivity.class.getName(), next(logo));
        assertTrue(logo.isFinishing());
        assertEquals("yes", pref("local_shared_file", "show_guide"));

        GuidancePageActivity guide = Robolectric.buildActivity(GuidancePageActivity.class).setup().get();
        View enter = guide.findViewById(R.id.ib_guidance_page);
        assertEquals(View.GONE, enter.getVisibility());
        ((ViewPager) guide.findViewById(R.id.vp_welcome_page_top)).setCurrentItem(1);
        idle();
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        assertEquals(NewMainActivity.class.getName(), next(guide));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterRunShowsTheServersAdWithASkipCountdown() {
        // Storing "yes" makes the splash behave as on a later run, fetching an ad instead of
        // opening the guide.
        app.getSharedPreferences("local_shared_file", Context.MODE_PRIVATE).edit().putString("show_guide", "yes").commit();
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        fadeIn();
        View skip = logo.findViewById(R.id.ll_coutdown);
        waitFor(() -> skip.getVisibility() == View.VISIBLE);
        // While the ad's skip control is showing, the splash starts nothing by itself until the
        // countdown is tapped.
        assertNull(next(logo));
        logo.findViewById(R.id.tv_adver_countdown).performClick();
        assertEquals(NewMainActivity.class.getName(), next(logo));

        AdvertisementActivity ad = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        View adSkip = ad.findViewById(R.id.ll_coutdown);
        waitFor(() -> adSkip.getVisibility() == View.VISIBLE);
        // After the countdown becomes visible, nothing starts within two seconds, but the main
        // screen has started by four, so the ad ends on its own somewhere in that span.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(next(ad));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(NewMainActivity.class.getName(), next(ad));
        assertTrue(ad.isFinishing());
    }

    @Test
    public void billAndMineTabsAskForLoginWhileLoggedOut() {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.fg_home_fragment) instanceof NewHomeFragment);
        // Each tab attempt starts login but leaves the home tab checked and the chosen tab
        // unchecked, so the home fragment stays in view.
        for (int tab : new int[]{R.id.rb_bill, R.id.rb_mine}) {
            click(main, tab);
            assertEquals(LoginActivity.class.getName(), next(main));
            assertTrue(((RadioButton) main.findViewById(R.id.rb_home)).isChecked());
            assertFalse(((RadioButton) main.findViewById(tab)).isChecked());
        }
        assertTrue(main.getFragmentManager().findFragmentById(R.id.fg_home_fragment).isVisible());
    }

    @Test
    public void phoneStatePermissionStoresTheDeviceIdOrShowsTheImeiDialog() {
        // The first main screen stores the granted device id in local_tel_info and shows no
        // dialog.
        Robolectric.buildActivity(NewMainActivity.class).setup();
        idle();
        assertEquals(IMEI, pref("local_tel_info", "deviceId"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // An empty device id counts as unavailable: the next main screen shows a warning with no
        // negative button, so it cannot be dismissed with a cancel choice.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("");
        Robolectric.buildActivity(NewMainActivity.class).setup();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("无法获取手机IMEI信息\n\n请至安全中心允许应用获取IMEI信息", shadowOf(dialog).getMessage().toString());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void backOnceShowsTheHintAndTwiceExits() {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // The first back press is consumed: it shows the press-again toast and leaves the activity
        // running.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        SecurityManager before = System.getSecurityManager();
        // System.exit would end the test JVM. This manager permits every check except exit, which
        // it turns into an exception carrying the status. The earlier manager is restored in
        // finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            fail("the second back press did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // The activity is already finishing when exit is called, so finish runs before
        // System.exit.
        assertTrue(main.isFinishing());
    }
}
