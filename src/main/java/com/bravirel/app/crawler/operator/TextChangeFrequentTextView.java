package com.bravirel.app.crawler.operator;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/** The "get code" button of an SMS row: after a send it counts 60 s down before it can send again. */
public class TextChangeFrequentTextView extends TextView {
    private CountDownTimer timer;

    public TextChangeFrequentTextView(Context context) {
        super(context);
    }

    public TextChangeFrequentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountdown() {
        if (timer != null) {
            timer.cancel();
        }
        setEnabled(false);
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long left) {
                setText((left / 1000) + "秒后重发");
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                setText("重新获取");
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
        }
    }
}
