/*
 * Text view that shows the time elapsed since a given start as minutes and seconds, refreshed
 * about once a second. startTimer creates a Handler on the calling thread, which therefore needs a
 * Looper, and posts a runnable that recomputes the text and reposts itself. Whether the timer runs
 * is judged only by mHandler being non-null; stopTimer cancels the pending post and resets the
 * times.
 */
package com.minomex.www.carchat.Utils;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TextViewTimeCounter extends AppCompatTextView {

    private static long mDelay = 1000;
    private long mStartTime = 0;
    private long mTimeNow = 0;
    private Handler mHandler;

    Runnable r = new Runnable() {
        @Override
        public void run() {
            mTimeNow = System.currentTimeMillis();
            convertDatesToMinutes(mStartTime, mTimeNow);
            // Reposts only while mHandler is set, so clearing it in stopTimer ends the loop after
            // the current tick.
            if (mHandler != null) mHandler.postDelayed(r, mDelay);
        }
    };

    public TextViewTimeCounter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewTimeCounter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startTimer(long startTime) {
        mStartTime = startTime;
        mTimeNow = System.currentTimeMillis();
        mHandler = new Handler();
        mHandler.postDelayed(r, mDelay);
        // Sets the text immediately so the display does not wait a full second for its first
        // value.
        convertDatesToMinutes(mStartTime, mTimeNow);
    }

    public void stopTimer() {
        if (isTimerRunning()) {
            mHandler.removeCallbacks(r);
            mHandler = null;
            mStartTime = 0;
            mTimeNow = 0;
        }
    }

    public boolean isTimerRunning() {
        if (mHandler != null) {
            return true;
        }
        return false;
    }

    public void convertDatesToMinutes(long dateChatStarted, long dateCurrent) {

        long diff = dateCurrent - dateChatStarted;

        // Minutes are not wrapped at 60: a diff of 3,725,000 ms gives 62 minutes and 3725 − 3720 =
        // 5 seconds, shown as "62:05".
        String durationDisplay = String.format(Locale.US, "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(diff), TimeUnit.MILLISECONDS.toSeconds(diff) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(diff)));
        setText(durationDisplay);
    }
}
