/*
 * Drives a set of TextViews as countdowns to stored end times. A java.util.Timer fires every
 * second and posts to MessageDispatcher with this object as the callback. onMessage then rewrites
 * every registered view from its end time. setEndTime and remove edit the shared endTimes map, and
 * stop cancels the timer and nulls every field, so setEndTime and remove must not be called after
 * stop.
 */
package com.taltevo.android.core;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class CountdownTimer implements MessageDispatcher.MessageCallback {

    private SimpleDateFormat timeFormat;
    private Timer timer;
    private TimerTask task;
    private HashMap<TextView, Long> endTimes;

    public CountdownTimer() {
        this("HH:mm:ss");
    }

    public CountdownTimer(String format) {
        timeFormat = new SimpleDateFormat(format, Locale.getDefault());
        // The 28800000 ms taken off in onMessage is UTC+8's offset, so format in that zone.
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                MessageDispatcher.postMain(CountdownTimer.this, 0, "");
            }
        };
        endTimes = new HashMap<>();
        // Zero delay and then every 1000 ms, so views update about once per second from the start.
        timer.schedule(task, 0, 1000);
    }

    public void stop() {
        endTimes.clear();
        task.cancel();
        timer.cancel();
        endTimes = null;
        task = null;
        timer = null;
        timeFormat = null;
    }

    @Override
    public void onMessage(int i, int i1, int i2, Object o) {
        if (endTimes==null) return;
        for (TextView timer : endTimes.keySet()) {
            if (timer!=null) {
                long duration = endTimes.get(timer) - System.currentTimeMillis();
                if (duration>0) {
                    // Over one day, the day count comes first and then the remainder. For example,
                    // 90,061,000 ms writes "1天", leaves 3,661,000 ms, and the formatted part
                    // appends 01:01:01.
                    if (duration>86400000) {
                        timer.setText((duration/86400000)+"天");
                        duration %= 86400000;
                    } else {
                        timer.setText("");
                    }
                    if (timeFormat!=null) {
                        timer.append(timeFormat.format(new Date(duration-28800000)));
                    } else {
                        return;
                    }
                } else {
                    // Expired or due end times show zeros rather than a negative time.
                    timer.setText("00:00:00");
                }
            }
        }
    }

    public void remove(TextView t) {
        endTimes.remove(t);
    }

    public void setEndTime(TextView t, long timemillis) {
        endTimes.put(t, timemillis);
    }
}
