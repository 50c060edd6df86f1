/*
 * Singleton that checks registered timeout listeners every 500 ms on a handler thread and calls
 * onTimeout on each whose elapsed time since its start has reached its timeout. Listeners are held
 * through soft references and dropped once collected, no longer alive, or after firing once.
 * addListener creates the worker thread on first use; the worker's callback hands its handler to
 * the checker and posts a check. Until a handler is set no check can be posted, so listeners added
 * earlier wait for that callback.
 */
package app.network;

import android.os.Handler;
import android.os.SystemClock;

import logging.Logger2;
import events.ThreadMessageHandler;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TimeoutManager {
    private static final TimeoutManager INSTANCE = new TimeoutManager();
    private final TimeoutChecker checker = new TimeoutChecker();
    /**
     * Volatile so the double-checked creation in startWorker sees a fully published worker.
     */
    private volatile ThreadMessageHandler worker;

    /**
     * Start time is compared against SystemClock.elapsedRealtime, so it and the timeout are in
     * milliseconds on that clock.
     */
    public interface TimeoutListener {
        long getStartTime();

        long getTimeout();

        boolean isAlive();

        void onTimeout();
    }

    private static class TimeoutChecker implements Runnable {
        private Handler handler;
        /**
         * Synchronized because listeners are added from caller threads while run iterates and
         * removes on the handler thread.
         */
        private final List<SoftReference<TimeoutListener>> listeners;
        /**
         * Whether a check loop is posted.
         */
        private volatile boolean scheduled;

        private TimeoutChecker() {
            this.scheduled = false;
            this.listeners = Collections.synchronizedList(new ArrayList<>());
        }

        private boolean postCheck(int delay) {
            Handler handler = getHandler();
            if (handler != null) {
                handler.postDelayed(this, (long) delay);
                return true;
            }
            Logger2.logDebug("TimeoutUtils", "post handler is null");
            return false;
        }

        public boolean isScheduled() {
            return this.scheduled;
        }

        public void addListener(TimeoutListener listener) {
            // A null listener or a timeout of 0 or less is rejected with only a warning.
            if (listener == null || listener.getTimeout() <= 0) {
                Logger2.logWarning("TimeoutUtils", "addListener fail listener: " + listener);
                return;
            }
            List<SoftReference<TimeoutListener>> listeners2 = getListeners();
            if (listeners2 != null) {
                listeners2.add(new SoftReference<>(listener));
                Logger2.logDebug("TimeoutUtils", "addListener: " + listener);
                // Only the first add posts a check, since run reposts itself; if no handler exists
                // yet, scheduled stays false and a later add tries again.
                if (!isScheduled()) {
                    this.scheduled = postCheck(500);
                }
            }
        }

        @Override
        public void run() {
            this.scheduled = true;
            List<SoftReference<TimeoutListener>> listeners2 = getListeners();
            if (!(listeners2 == null || listeners2.isEmpty())) {
                long curTime = SystemClock.elapsedRealtime();
                // Walks backwards so removing the entry at i does not shift entries not yet
                // visited.
                for (int i = listeners2.size() - 1; i >= 0; i--) {
                    SoftReference<TimeoutListener> listenerRef = listeners2.get(i);
                    TimeoutListener listenerTmp = null;
                    if (listenerRef != null) {
                        listenerTmp = listenerRef.get();
                    }
                    // Collected or dead listeners are dropped without being fired.
                    if (listenerTmp == null || !listenerTmp.isAlive()) {
                        listeners2.remove(listenerRef);
                        Logger2.logDebug("TimeoutUtils", "onTimeoutListener: " + listenerTmp + " not alive");
                    } else if (isTimedOut(curTime, listenerTmp)) {
                        Logger2.logDebug("TimeoutUtils", "onTimeoutListener: " + listenerTmp + " onTimeout");
                        // Fired once, then removed so it cannot fire again.
                        listenerTmp.onTimeout();
                        listeners2.remove(listenerRef);
                    }
                }
            }
            // Reposts even when the list is empty, so the check keeps running while the handler
            // lives.
            this.scheduled = postCheck(500);
        }

        private List<SoftReference<TimeoutListener>> getListeners() {
            return this.listeners;
        }

        /**
         * Example: start 1000 and timeout 3000 give false at 3999 (difference 2999) and true from
         * 4000 on.
         */
        private boolean isTimedOut(long curTime, TimeoutListener listener) {
            if (listener == null) {
                return true;
            }
            if (curTime - listener.getStartTime() < listener.getTimeout()) {
                return false;
            }
            return true;
        }

        public Handler getHandler() {
            return this.handler;
        }

        public void setHandler(Handler handler2) {
            this.handler = handler2;
        }
    }

    private TimeoutManager() {
    }

    /**
     * Points the checker at the worker's handler and posts a check directly, without consulting
     * the scheduled flag.
     */
    private void reschedule(ThreadMessageHandler worker2) {
        TimeoutChecker checker2 = getChecker();
        if (checker2 != null) {
            checker2.setHandler(worker2.getHandler());
            checker2.postCheck(500);
        }
    }

    /**
     * Double-checked creation with the checker as monitor; the worker callback passes its argument
     * to reschedule, which reads that object's handler.
     */
    public void startWorker() {
        if (this.worker == null) {
            synchronized (this.checker) {
                if (this.worker == null) {
                    this.worker = new ThreadMessageHandler("TimeoutUtils", msg -> {
                        reschedule(msg);
                    });
                }
            }
        }
    }

    public void addListener(TimeoutListener listener) {
        startWorker();
        this.checker.addListener(listener);
    }

    public static TimeoutManager getInstance() {
        return INSTANCE;
    }

    private TimeoutChecker getChecker() {
        return this.checker;
    }
}
