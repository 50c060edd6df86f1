/*
 * Stand-in for the native player (org.ijkplayer, a custom fork that can't be had here). It
 * decodes nothing and makes no sound: it opens the data source (a local file, or an http(s) URL
 * read through once), takes the duration from a WAV header or else from the length at 128 kbps,
 * reports prepared, lets the position advance with the clock (SystemClock.uptimeMillis), and
 * reports completion, seeks and errors through the listeners the caller sets, on the looper of
 * the thread that made the player (or the main looper).
 */
package org.ijkplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Playback here is only a timer: the position is the base position plus the elapsed uptime times
 * the rate, and completion is posted for when that reaches the duration, so nothing such as
 * decoding stalls or network buffering ever moves it, as it would in the real player.
 */
public abstract class AbstractMediaPlayer implements IMediaPlayer {
    /** errno-like codes passed as "extra" with MEDIA_ERROR_UNKNOWN (1). */
    public static final int ERROR_NO_SUCH_FILE = 2;
    public static final int ERROR_IO = 5;

    private static final int IDLE = 0, PREPARING = 1, PREPARED = 2, STARTED = 3, PAUSED = 4,
            COMPLETED = 5, ERROR = -1, RELEASED = -2;
    private static int nextSessionId = 1;

    protected final Handler handler;
    private final int audioSessionId;
    private String dataSource;
    private int state = IDLE;
    /** Bumped by every prepare and reset, so callbacks of an earlier source are dropped. */
    private int generation;
    private long durationMs;
    private long basePositionMs;
    private long startedAtMs;
    private float rate = 1f;
    protected long startPositionMs;

    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnBufferingUpdateListener bufferingUpdateListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnErrorListener errorListener;
    protected OnInfoListener infoListener;
    private OnCacheDownloadProgressListener cacheListener;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            synchronized (AbstractMediaPlayer.this) {
                if (state != STARTED) {
                    return;
                }
                basePositionMs = durationMs;
                state = COMPLETED;
            }
            OnCompletionListener l = completionListener;
            if (l != null) {
                l.onCompletion(AbstractMediaPlayer.this);
            }
        }
    };

    protected AbstractMediaPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        synchronized (AbstractMediaPlayer.class) {
            audioSessionId = nextSessionId++;
        }
    }

    /** Whether the player starts by itself once prepared. */
    protected abstract boolean startsOnPrepared();

    @Override
    public synchronized void setDataSource(String path) throws IOException {
        if (path == null || path.isEmpty()) {
            throw new IllegalArgumentException("empty data source");
        }
        if (state == RELEASED) {
            throw new IllegalStateException("released");
        }
        dataSource = path;
    }

    @Override
    public synchronized String getDataSource() {
        return dataSource;
    }

    @Override
    public void prepareAsync() {
        final String source;
        final int gen;
        synchronized (this) {
            if (dataSource == null || state == RELEASED) {
                throw new IllegalStateException("no data source");
            }
            source = dataSource;
            gen = ++generation;
            state = PREPARING;
        }
        Thread probe = new Thread(new Runnable() {
            @Override
            public void run() {
                long duration;
                int error = 0;
                try {
                    duration = probeDuration(source);
                } catch (FileNotFoundException e) {
                    duration = 0;
                    error = ERROR_NO_SUCH_FILE;
                } catch (IOException e) {
                    duration = 0;
                    error = ERROR_IO;
                }
                final long probed = duration;
                final int code = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code != 0) {
                            onSourceError(gen, code);
                        } else {
                            onSourceReady(gen, probed);
                        }
                    }
                });
            }
        }, "ijk-stand-in-prepare");
        probe.setDaemon(true);
        probe.start();
    }

    private void onSourceReady(int gen, long duration) {
        OnPreparedListener l;
        synchronized (this) {
            if (gen != generation || state != PREPARING) {
                return;
            }
            durationMs = duration;
            basePositionMs = Math.max(0, Math.min(startPositionMs, duration));
            state = PREPARED;
            l = preparedListener;
        }
        OnBufferingUpdateListener b = bufferingUpdateListener;
        if (b != null) {
            // Reported as 100 in one step, because the source has already been read through, where
            // the real player reports buffering in steps as data arrives.
            b.onBufferingUpdate(this, 100);
        }
        if (l != null) {
            l.onPrepared(this);
        }
        if (startsOnPrepared() && isCurrent(gen)) {
            start();
            onRenderingStart();
        }
    }

    private synchronized boolean isCurrent(int gen) {
        return gen == generation && state == PREPARED;
    }

    /** Called once the player has started by itself after prepare. */
    protected void onRenderingStart() {
    }

    private void onSourceError(int gen, int code) {
        synchronized (this) {
            if (gen != generation || state == RELEASED) {
                return;
            }
            state = ERROR;
        }
        OnErrorListener l = errorListener;
        try {
            if (l == null || !l.onError(this, 1, code)) {
                OnCompletionListener c = completionListener;
                if (c != null) {
                    c.onCompletion(this);
                }
            }
        } catch (IOException ignored) {
            // the listener's own failure ends the report
        }
    }

    /** Reads the source through and returns its duration in ms. */
    static long probeDuration(String source) throws IOException {
        String path = source;
        if (path.startsWith("ijkio:")) {
            // "ijkio:<protocol>:<address>"
            path = path.substring(path.indexOf(':', "ijkio:".length()) + 1);
        }
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        InputStream in;
        HttpURLConnection connection = null;
        if (path.startsWith("http://") || path.startsWith("https://")) {
            connection = (HttpURLConnection) new URL(path).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            if (code == 404) {
                connection.disconnect();
                throw new FileNotFoundException(path);
            }
            if (code >= 400) {
                connection.disconnect();
                throw new IOException("http " + code);
            }
            in = connection.getInputStream();
        } else {
            File file = new File(path);
            if (!file.isFile()) {
                throw new FileNotFoundException(path);
            }
            in = new FileInputStream(file);
        }
        byte[] header = new byte[44];
        long length = 0;
        try {
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                if (head.size() < header.length) {
                    head.write(buf, 0, Math.min(n, header.length - head.size()));
                }
                length += n;
            }
            byte[] h = head.toByteArray();
            System.arraycopy(h, 0, header, 0, h.length);
        } finally {
            in.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (length == 0) {
            throw new IOException("empty source");
        }
        boolean wav = header[0] == 'R' && header[1] == 'I' && header[2] == 'F' && header[3] == 'F'
                && header[8] == 'W' && header[9] == 'A' && header[10] == 'V' && header[11] == 'E';
        if (wav) {
            long byteRate = (header[28] & 0xff) | (header[29] & 0xff) << 8
                    | (header[30] & 0xff) << 16 | (long) (header[31] & 0xff) << 24;
            if (byteRate > 0) {
                return Math.max(0, length - 44) * 1000 / byteRate;
            }
        }
        // 128 kbps: 16 bytes a millisecond
        return length / 16;
    }

    @Override
    public void start() {
        synchronized (this) {
            if (state != PREPARED && state != PAUSED && state != COMPLETED) {
                return;
            }
            if (state == COMPLETED) {
                basePositionMs = 0;
            }
            startedAtMs = SystemClock.uptimeMillis();
            state = STARTED;
            scheduleCompletion();
        }
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (state == STARTED) {
            long remaining = (long) ((durationMs - basePositionMs) / rate);
            handler.postAtTime(completion, startedAtMs + Math.max(0, remaining));
        }
    }

    @Override
    public synchronized void pause() {
        if (state == STARTED) {
            basePositionMs = getCurrentPosition();
            state = PAUSED;
            handler.removeCallbacks(completion);
        }
    }

    @Override
    public void seekTo(long msec) {
        synchronized (this) {
            if (state == PREPARING || state == IDLE) {
                startPositionMs = msec;
                return;
            }
            if (state != PREPARED && state != STARTED && state != PAUSED && state != COMPLETED) {
                return;
            }
            basePositionMs = Math.max(0, Math.min(msec, durationMs));
            if (state == COMPLETED) {
                state = PAUSED;
            }
            startedAtMs = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnSeekCompleteListener l = seekCompleteListener;
                if (l != null) {
                    l.onSeekComplete(AbstractMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public synchronized long getCurrentPosition() {
        if (state == STARTED) {
            long played = (long) ((SystemClock.uptimeMillis() - startedAtMs) * rate);
            return Math.min(durationMs, basePositionMs + played);
        }
        return basePositionMs;
    }

    @Override
    public synchronized long getDuration() {
        return durationMs;
    }

    @Override
    public synchronized void reset() {
        if (state == RELEASED) {
            return;
        }
        generation++;
        handler.removeCallbacks(completion);
        state = IDLE;
        dataSource = null;
        durationMs = 0;
        basePositionMs = 0;
        startPositionMs = 0;
    }

    @Override
    public synchronized void release() {
        reset();
        state = RELEASED;
        preparedListener = null;
        completionListener = null;
        bufferingUpdateListener = null;
        seekCompleteListener = null;
        errorListener = null;
        infoListener = null;
        cacheListener = null;
    }

    /**
     * Ignored, since nothing is played; the real player changes its output volume.
     */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
    }

    @Override
    public int getAudioSessionId() {
        return audioSessionId;
    }

    /**
     * Always 0, even for a video source, where the real player reports the decoded frame size;
     * setSurface below likewise renders nothing.
     */
    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public synchronized void setPlaybackRate(float rate) {
        if (rate <= 0) {
            return;
        }
        if (state == STARTED) {
            basePositionMs = getCurrentPosition();
            startedAtMs = SystemClock.uptimeMillis();
        }
        this.rate = rate;
        scheduleCompletion();
    }

    @Override
    public synchronized float getPlaybackRate() {
        return rate;
    }

    @Override
    public void setRubberBandPitch(float pitch) {
    }

    @Override
    public void setVocalAccompMixWeight(float vocalWeight, float accompanyWeight) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnCacheDownloadProgressListener(OnCacheDownloadProgressListener listener) {
        cacheListener = listener;
    }
}
