/*
 * Draws a ring of eight prize items whose highlight walks in a fixed order, plus two background
 * images that swap every 250 ms while the view is attached. spin starts a worker thread that
 * sleeps for a delay from getInterruptTime, then posts one step to the UI thread. The delay falls
 * from 150 ms to 50 ms after the first lap and climbs back once stopAt is called. The spin ends on
 * the UI thread when a stop was requested, the delay is back at 150 ms and the highlight is on the
 * target index; the listener is then told. Worker threads and UI posts share the flag and counter
 * fields.
 */
package com.dradaria.turntablelottery;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dradaria.R;

public class LuckyMonkeyPanelView extends FrameLayout {

    private ImageView bgFirst;
    private ImageView bgSecond;
    private PanelItemView panelItem2;
    private PanelItemView panelItem1;
    private PanelItemView panelItem3;
    private PanelItemView panelItem6;
    private PanelItemView panelItem9;
    private PanelItemView panelItem8;
    private PanelItemView panelItem7;
    private PanelItemView panelItem4;

    /**
     * The array order fixes the highlight's path; focusIndex and stopAt index this array, so index
     * 4 means panelItem6, not item 4.
     */
    private com.dradaria.turntablelottery.Focusable[] focusItems = new com.dradaria.turntablelottery.Focusable[8];

    private int focusIndex = 0;
    /**
     * Counts the delays handed out by getInterruptTime; spin does not reset it, so after the first
     * spin the speed-up starts from the first step.
     */
    private int tickCount = 0;
    private boolean blinking = false;
    private boolean running = false;
    /**
     * Set by stopAt and cleared by spin and resetState; while it is true, getInterruptTime slows
     * the walk instead of speeding it up.
     */
    private boolean stopRequested = false;
    private int targetIndex = 0;

    /**
     * These bound the step delay, in milliseconds.
     */
    private static final int MIN_INTERVAL = 50;
    private static final int MAX_INTERVAL = 150;

    private int interval = MAX_INTERVAL;

    public LuckyMonkeyPanelView(@NonNull Context context) {
        this(context, null);
    }

    public LuckyMonkeyPanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyMonkeyPanelView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.turntable_view_lucky_mokey_panel, this);

        initItems();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new blink thread starts on each attach; detaching clears blinking, so the old loop
        // exits after its current sleep.
        startBgBlink();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the flags ends both worker loops after their current sleep, and a spin ended
        // this way never calls its listener.
        resetState();
        super.onDetachedFromWindow();
    }

    private void initItems() {
        bgFirst = (ImageView) findViewById(R.id.bg_1);
        bgSecond = (ImageView) findViewById(R.id.bg_2);
        panelItem1 = (PanelItemView) findViewById(R.id.item1);
        panelItem2 = (PanelItemView) findViewById(R.id.item2);
        panelItem3 = (PanelItemView) findViewById(R.id.item3);
        panelItem4 = (PanelItemView) findViewById(R.id.item4);
        panelItem6 = (PanelItemView) findViewById(R.id.item6);
        panelItem7 = (PanelItemView) findViewById(R.id.item7);
        panelItem8 = (PanelItemView) findViewById(R.id.item8);
        panelItem9 = (PanelItemView) findViewById(R.id.item9);
        focusItems[0] = panelItem4;
        focusItems[1] = panelItem1;
        focusItems[2] = panelItem2;
        focusItems[3] = panelItem3;
        focusItems[4] = panelItem6;
        focusItems[5] = panelItem9;
        focusItems[6] = panelItem8;
        focusItems[7] = panelItem7;
    }

    private void resetState() {
        blinking = false;
        running = false;
        stopRequested = false;
    }

    private void startBgBlink() {

        blinking = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (blinking) {
                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Visibility changes must happen on the UI thread, so each swap is posted to
                    // this view.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // The null check returns early, so no swap is attempted when either
                            // background view is null.
                            if (bgFirst == null || bgSecond == null) {
                                return;
                            }
                            if (bgFirst.getVisibility() == VISIBLE) {
                                bgFirst.setVisibility(GONE);
                                bgSecond.setVisibility(VISIBLE);
                            } else {
                                bgFirst.setVisibility(VISIBLE);
                                bgSecond.setVisibility(GONE);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Example from a fresh view: ticks 1 to 7 give 150 ms because tickCount / 8 is 0. Tick 8 gives
     * 140, and each later tick gives 10 less, until tick 17 reaches the 50 ms floor. After stopAt,
     * each tick adds 10, so from 50 ms it takes ten steps to reach 150.
     */
    private long getInterruptTime() {
        tickCount++;
        if (stopRequested) {//开始减速
            interval += 10;
            if (interval > MAX_INTERVAL) {
                interval = MAX_INTERVAL;
            }
        } else {

            if (tickCount / focusItems.length > 0) {
                interval -= 10;
            }
            if (interval < MIN_INTERVAL) {
                interval = MIN_INTERVAL;
            }
        }
        return interval;
    }


    public boolean isRunning() {
        return running;
    }

    public void spin(final OnStopListener listener) {
        running = true;
        stopRequested = false;
        // Each spin starts at the slowest delay, and clearing stopRequested keeps an earlier
        // stopAt from ending it at once.
        interval = MAX_INTERVAL;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try {
                        Thread.sleep(getInterruptTime());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Index 7 wraps to 0, and the old item is turned off before the new
                            // one is lit.
                            int oldIndex = focusIndex;
                            ++focusIndex;
                            if (focusIndex >= focusItems.length) {
                                focusIndex = 0;
                            }
                            focusItems[oldIndex].setFocus(false);
                            focusItems[focusIndex].setFocus(true);

                            // All three conditions must hold. After stopAt the highlight keeps
                            // walking until the delay is back at 150 ms, then stops the first time
                            // it lands on targetIndex. listener.onStopped therefore runs on the UI
                            // thread.
                            if (stopRequested && interval == MAX_INTERVAL && targetIndex == focusIndex) {
                                running = false;
                                listener.onStopped();
                            }

                        }
                    });
                }
            }
        }).start();
    }

    public void stopAt(int index) {
        // This only records the request; the posted step ends the spin later. Only an index from 0
        // to 7 can ever match focusIndex.
        targetIndex = index;
        stopRequested = true;
    }

    public interface OnStopListener {
        void onStopped();
    }
}
