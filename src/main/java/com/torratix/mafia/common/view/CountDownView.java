/*
 * Shows a count-down in whole seconds on a text view, using the platform CountDownTimer. setTime
 * stores the length. startCountDown cancels any running timer, shows the rounded-up starting
 * seconds and starts a new timer that updates the text every second. Each tick and the finish are
 * forwarded to the TimerListener. At most one timer belongs to the view at a time; stopCountDown
 * and the finish both clear it.
 */
package com.torratix.mafia.common.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that counts down whole seconds. setTime gives the length in milliseconds,
 * startCountDown runs it (showing the seconds left once a second) and stopCountDown cancels it.
 */
public class CountDownView extends TextView {

    public interface TimerListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    /**
     * Milliseconds; read only when startCountDown runs, so a change affects the next start, not a
     * running count-down.
     */
    private long time;
    private CountDownTimer timer;
    private TimerListener timerListener;

    public CountDownView(Context context) {
        super(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Length of the next count-down, in milliseconds. */
    public void setTime(long millis) {
        this.time = millis;
    }

    public void setOnTimerListener(TimerListener listener) {
        this.timerListener = listener;
    }

    /** Starts counting from the set time, replacing any count-down still running. */
    public void startCountDown() {
        stopCountDown();
        // Rounds up to whole seconds: 2500 ms shows 3, 3000 ms shows 3 and 0 shows 0, so the text
        // reaches 0 only at the finish.
        setText(String.valueOf((time + 999) / 1000));
        timer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(String.valueOf((millisUntilFinished + 999) / 1000));
                if (timerListener != null) {
                    timerListener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // Cleared so a later stopCountDown finds nothing to cancel.
                timer = null;
                setText("0");
                if (timerListener != null) {
                    timerListener.onFinish();
                }
            }
        };
        timer.start();
    }

    /** Cancels the running count-down, if any, without calling onFinish. */
    public void stopCountDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
