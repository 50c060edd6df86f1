package cn.zenrevik.base.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls its listener every interval on the thread that created it (the main thread when that
 * thread has no looper), a given number of times or until stopped.
 */
public class LoopTimer {

    public interface TimerListener {
        void onTimer(LoopTimer timer);
    }

    private final Handler handler;
    private TimerListener listener;
    private int interval;
    private int remaining;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (remaining > 0 && --remaining == 0) {
                running = false;
            } else {
                handler.postDelayed(this, interval);
            }
            TimerListener current = listener;
            if (current != null) {
                current.onTimer(LoopTimer.this);
            }
        }
    };

    public LoopTimer(TimerListener listener) {
        this.listener = listener;
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    /** Calls the listener every interval ms until stopped. */
    public void start(int interval) {
        start(interval, -1);
    }

    /** Calls the listener every interval ms, times times (-1: until stopped); a running timer restarts. */
    public void start(int interval, int times) {
        handler.removeCallbacks(tick);
        this.interval = interval;
        this.remaining = times;
        this.running = times != 0;
        if (running) {
            handler.postDelayed(tick, interval);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public boolean isRunning() {
        return running;
    }
}
