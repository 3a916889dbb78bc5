/*
 * Launches the app from LogoActivity with the real BaseAplication and then follows it: each half
 * second of simulated time it takes the next activity the current one started and builds that from
 * the intent. It stops at NewMainActivity or after 20 steps. Each screen's visible text is
 * printed, and the final screen is drawn with native graphics into a PNG under target.
 */
package com.dradaria.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradaria.activity.login.LogoActivity;
import com.dradaria.base.BaseAplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** What StartApp runs: the app from its launcher, as its host starts it (not part of mvn test). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreens {

    @Test
    public void startTheApp() throws Exception {
        // The phone-state permission is granted before the launcher is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        Activity current = Robolectric.buildActivity(LogoActivity.class).setup().get();
        show(current);
        // At most 20 steps of 500 ms, ten simulated seconds; the loop ends early once the current
        // screen's simple name is NewMainActivity.
        for (int step = 0; step < 20 && !current.getClass().getSimpleName().equals("NewMainActivity"); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(current).getNextStartedActivity();
            // No start yet means the splash is still waiting on time, so the loop only advances
            // the clock.
            if (next == null) {
                continue;
            }
            // The class comes from the intent's explicit component; asSubclass throws if it is not
            // an Activity.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(cls, next).setup().get();
            show(current);
            if (cls.getSimpleName().equals("GuidancePageActivity")) {
                // a first run: the user swipes to the last guide page and taps its enter button
                android.support.v4.view.ViewPager pager = current.findViewById(com.dradaria.R.id.vp_welcome_page_top);
                // Jumps to the last guide page by the adapter's count minus one, and idles so the
                // page change settles before the enter button is clicked.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                shadowOf(Looper.getMainLooper()).idle();
                current.findViewById(com.dradaria.R.id.ib_guidance_page).performClick();
            }
        }
        // One more second lets the final screen's pending work run before it is printed and saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show(current);
        save(current, new File("target/start-screen.png"));
    }

    private static void show(Activity a) {
        StringBuilder sb = new StringBuilder();
        collect(a.getWindow().getDecorView(), sb);
        System.out.println("== " + a.getClass().getSimpleName() + " ==" + sb);
    }

    /**
     * Depth first; a view that is not VISIBLE hides its whole subtree, and every TextView subclass
     * with non-empty text adds a line.
     */
    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append("\n  ").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    private static void save(Activity a, File out) throws Exception {
        View root = a.getWindow().getDecorView();
        // A decor view that was never laid out has zero size, so the bitmap falls back to 480 by
        // 800.
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        // Filling with white first means areas the views leave transparent come out white in the
        // PNG.
        c.drawColor(Color.WHITE);
        root.draw(c);
        // Creates the target directory, relative to the working directory, if it is not there yet.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("saved " + out.getAbsolutePath());
    }
}
