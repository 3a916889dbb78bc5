/*
 * Shows the prize panel and a list that a Timer scrolls one pixel every 20 ms. Tapping the button
 * when no spin is running starts a spin, and 3 seconds later asks the panel to stop at index 4.
 * When the spin stops, a congratulation dialog appears.
 */
package com.dradaria.turntablelottery;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dradaria.R;
import com.dradaria.base.BaseActivity;
import com.dradaria.utils.ProcessDialogs;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;

public class TurntableLotteryActivity extends BaseActivity {

    private LuckyMonkeyPanelView panel;
    private ListView phoneList;

    private Button actionButton;

    private Handler handler = new Handler();
    private List<String> phones;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.turntable_lottery);
        panel = (LuckyMonkeyPanelView) findViewById(R.id.lucky_panel);
        actionButton = (Button) findViewById(R.id.btn_action);
        phoneList = (ListView) findViewById(R.id.phone_list);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap during a spin does nothing, so no second worker thread starts.
                if (!panel.isRunning()) {
                    panel.spin(new LuckyMonkeyPanelView.OnStopListener() {
                        @Override
                        public void onStopped() {
                            ProcessDialogs.showTwoButtonDialogC(TurntableLotteryActivity.this, "恭喜中奖", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }, null);
                        }
                    });
                    // The stop request is delayed on the UI-thread handler; the panel then slows
                    // down over several steps before it stops.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The random number is only logged, and the stop index stays 4, which
                            // is panelItem6 in the panel's ring order.
                            Log.e("LuckyMonkeyPanelView", "====stay===" + new Random().nextInt(8));
                            panel.stopAt(4);
                        }
                    }, 3000);

                }
            }
        });
        phones = loadPhones();
        // The first run comes after 20 ms and then every 20 ms; ScrollTimerTask hands each tick to
        // the main thread.
        new Timer().schedule(new ScrollTimerTask(this, phoneList, phones), 20, 20);
    }

    public List<String> loadPhones() {

        List<String> list = new ArrayList<>();

        // The list holds the strings 0 through 9.
        for (int i = 0; i < 10; i++) {
            list.add(String.valueOf(i));
        }

        return list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending stopAt call if the activity ends within the 3 seconds.
        handler.removeCallbacksAndMessages(null);
    }


}
