/*
 * Runs one recursive scan per load on a daemon thread; the loading flag turns away loadSongs calls
 * while a scan runs, and the cancelled flag lets cancel stop the walk between files. Both flags
 * are volatile because the worker reads them while other threads write them.
 */
package music.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.FileUtils;
import logging.Logger2;

/**
 * Finds the audio files under the given folders (their sub-folders too, the ignored ones left
 * out) on a worker thread, and reports them as songs on the main thread: onStart, then
 * onResult(cancelled, files found, time taken in ms, songs).
 */
public final class LocalMusicLoader implements MusicLoader {

    private static final String[] AUDIO_SUFFIXES = {".mp3", ".flac", ".wav", ".aac", ".m4a", ".ogg", ".ape", ".wma"};

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean loading;
    private volatile boolean cancelled;

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void loadSongs(final List<String> folders, boolean quality, final MusicLoadListener listener, final List<String> ignored) {
        // A call made while a scan runs is dropped, and no callback fires for it.
        if (loading) {
            return;
        }
        loading = true;
        // Reset so that a cancel left over from an earlier load does not stop this one.
        cancelled = false;
        main.post(listener::onStart);
        Thread worker = new Thread(() -> {
            long begin = SystemClock.elapsedRealtime();
            ArrayList<Music> songs = new ArrayList<>();
            // Null folders give an empty list, which is still reported through onResult.
            if (folders != null) {
                for (String folder : folders) {
                    scan(new File(folder), ignored, songs);
                }
            }
            final int cost = (int) (SystemClock.elapsedRealtime() - begin);
            // Read once so that the log and the callback report the same value.
            final boolean wasCancelled = cancelled;
            Logger2.info("LocalMusicLoader", "found " + songs.size() + " in " + cost + " ms, cancelled " + wasCancelled);
            main.post(() -> {
                // Cleared before onResult runs, so a listener may start a new load from inside its
                // callback.
                loading = false;
                listener.onResult(wasCancelled, songs.size(), cost, songs);
            });
        }, "localMusicScan");
        worker.setDaemon(true);
        worker.start();
    }

    private void scan(File dir, List<String> ignored, List<Music> songs) {
        // listFiles gives null for a plain file or an unreadable folder, which then adds nothing.
        File[] files = dir.listFiles();
        if (files == null || cancelled) {
            return;
        }
        for (File f : files) {
            if (cancelled) {
                return;
            }
            if (f.isDirectory()) {
                // Matched by exact string against absolute paths, so a path written differently is
                // not ignored.
                if (ignored == null || !ignored.contains(f.getAbsolutePath())) {
                    scan(f, ignored, songs);
                }
            } else if (isAudio(f.getName())) {
                Music music = new Music();
                music.filePath = f.getAbsolutePath();
                music.name = FileUtils.getFileNameWithoutSuffix(f.getName());
                songs.add(music);
            }
        }
    }

    private static boolean isAudio(String name) {
        // Locale.ROOT keeps lower-casing independent of the device language; for example,
        // "Song.MP3" becomes "song.mp3" and matches .mp3.
        String lower = name.toLowerCase(Locale.ROOT);
        for (String suffix : AUDIO_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
