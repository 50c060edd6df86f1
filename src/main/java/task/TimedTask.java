package task;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls onTick every interval on the main thread, up to a number of times, then onTimeout unless
 * cancel was called first.
 */
public abstract class TimedTask {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int remaining;
    private long interval;
    private boolean cancelled;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            onTick();
            if (cancelled) {
                return;
            }
            if (--remaining > 0) {
                handler.postDelayed(this, interval);
            } else {
                onTimeout();
            }
        }
    };

    public abstract void onTick();

    public abstract void onTimeout();

    /** Ticks times times, intervalMs apart, the first after intervalMs. */
    public void start(int times, long intervalMs) {
        remaining = times;
        interval = intervalMs;
        cancelled = false;
        handler.postDelayed(tick, intervalMs);
    }

    public void cancel() {
        cancelled = true;
        handler.removeCallbacks(tick);
    }
}
