/*
 * Scrolls a ListView by one pixel each time its Timer fires, passing each tick from the Timer's
 * thread to the thread that created the task.
 */
package com.dradaria.turntablelottery;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import java.util.List;
import java.util.TimerTask;

public class ScrollTimerTask extends TimerTask {


    private ListView listView;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this task, so
     * smoothScrollBy runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            listView.smoothScrollBy(1, 0);
        }
    };


    public ScrollTimerTask(Context context, ListView listView, List<String> phoneList) {
        this.listView = listView;
        // The adapter is installed once, when the task is built, before any tick can scroll.
        listView.setAdapter(new PhoneListAdapter(context, phoneList));
    }

    @Override
    public void run() {
        // Called on the Timer's thread, which only sends an empty message and never touches the
        // view itself.
        Message message = handler.obtainMessage();
        handler.sendMessage(message);
    }
}
