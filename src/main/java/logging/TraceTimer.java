package logging;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Timings of a request, by log type and trace id (the requesting thread): a trace that is begun
 * and then ended is logged with the time it took; a cancelled one is dropped.
 */
public final class TraceTimer {

    public static final int STEP_BEGIN = 0;

    private static final TraceTimer instance = new TraceTimer();

    private final Map<String, Long> started = new ConcurrentHashMap<>();

    private TraceTimer() {
    }

    public static TraceTimer getInstance() {
        return instance;
    }

    public void beginTrace(String type, String msg, int step, long traceId) {
        started.put(type + ":" + traceId, SystemClock.elapsedRealtime());
    }

    public void endTrace(String type, long traceId) {
        Long begin = started.remove(type + ":" + traceId);
        if (begin != null) {
            Logger2.info("MusicJsonUtil", type + " failed after " + (SystemClock.elapsedRealtime() - begin) + " ms");
        }
    }

    public void cancelTrace(String type, long traceId) {
        started.remove(type + ":" + traceId);
    }
}
