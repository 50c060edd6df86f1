/*
 * Fetches a song's address from the music service for one listener. start builds the query from
 * RequestParams and the subclass's format, runs the GET on a new daemon thread, parses the body
 * into an AntiStealingResult and posts the outcome to the handler. The volatile fields are written
 * on the worker and read on the caller's thread. The generation number ties each posted answer to
 * the start that made it, so only the latest start reaches the listener, and cancel silences it.
 */
package antisteal;

import android.os.Handler;
import android.os.SystemClock;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.OldHttpSession;
import cn.zenrevik.base.util.KuwoApiUrls;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.service.DownloadProxy;

import antistealmodel.AntiStealingResult;
import logging.Logger2;

/**
 * Asks the music service for the address of a song (its "anti-stealing" URL) on a worker thread
 * and tells the listener on the given handler. Subclasses choose the format asked for.
 */
public abstract class RequestHelper {

    /** What is asked for: the song, the quality ordinal and the DownloadProxy.DownType ordinal. */
    public static class RequestParams {
        public Music music;
        public int quality;
        public int downType;
        public String baseName;
    }

    private final AntiStealingListener listener;
    private final Handler handler;
    private volatile boolean running;
    private volatile boolean cancelled;
    /**
     * Each start increments this, and a posted answer whose number is no longer current is
     * dropped.
     */
    private volatile int generation;
    private volatile HttpResult result;
    private volatile String requestUrl;

    protected RequestHelper(AntiStealingListener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    /** The formats asked for, as the service names them. */
    protected String getFormat(RequestParams params) {
        return "mp3|aac";
    }

    /** The play query (transformed as a whole) goes in q of the service's mobi.s address. */
    protected String buildUrl(RequestParams params) {
        // downType is an ordinal into DownType.values(). A value outside that range throws on the
        // worker, and then no answer is posted.
        DownloadProxy.DownType type = DownloadProxy.DownType.values()[params.downType];
        return KuwoApiUrls.mobiUrl() + "f=kuwo&q=" + UrlManagerUtils.buildPlayUrl(params.music.rid, getFormat(params),
                String.valueOf(params.quality), "", "bitrate", "", 0, type, "");
    }

    public void start(final RequestParams params) {
        final int current = ++generation;
        running = true;
        cancelled = false;
        final long startTime = SystemClock.elapsedRealtime();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                String url = buildUrl(params);
                requestUrl = url;
                HttpResult r = new OldHttpSession().get(url);
                result = r;
                // An answer that isOk but carries result=invalidsid and no url still gives info
                // holding the refusal. For it, success is false and message is "refused " plus the
                // code. With no answer at all, info is null and message is "no answer".
                final AntiStealingResult info = r != null && r.isOk() ? AntiStealingResult.parse(r.getContent()) : null;
                final boolean success = info != null && info.hasUrl();
                final String message = success ? "ok" : (r == null ? "no answer" : "refused " + r.code);
                final long cost = SystemClock.elapsedRealtime() - startTime;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: two starts in a row give generations 1 and 2. The first answer
                        // sees 1 != 2 and returns, leaving running true for the second.
                        if (current != generation) {
                            return;
                        }
                        running = false;
                        if (cancelled) {
                            return;
                        }
                        Logger2.debug("RequestHelper", "antiStealing " + message + " rid:" + params.music.rid);
                        listener.onAntiStealingFinished(RequestHelper.this, success, message, info, cost);
                    }
                });
            }
        }, "antiStealing");
        worker.setDaemon(true);
        worker.start();
    }

    public void cancel() {
        // The worker keeps going, and its answer still fills result and requestUrl, but the
        // listener is not called. A later start clears the flag.
        cancelled = true;
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public HttpResult getResult() {
        return result;
    }

    public String getRequestUrl() {
        return requestUrl;
    }
}
