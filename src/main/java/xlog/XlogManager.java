/*
 * Wraps Mars Xlog as a lazily created singleton. mount loads the native library on a pool thread,
 * opens a per-process log location and installs Xlog. It then signals the main-thread handler,
 * which starts a flush timer set to three minutes. Timer ticks, flushAsync and runThenFlushAsync
 * each request a synchronous appender flush on a pool thread; the two async forms then post the
 * listener through getHandler. release stops and drops the timer, flushes, queues the close, and
 * marks Xlog unusable in XLogRuntime.
 */
package xlog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.LogThreadPatcher;
import cn.zenrevik.base.log.xlog.XLogMonitor;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.BuildConfig;
import cn.zenrevik.base.util.DirIdResolver;
import cn.zenrevik.base.util.LoopTimer;
import cn.zenrevik.base.util.NativeLibLoader;

import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

import logging.Logger2;
import logging.FlushListener;
import logging.XLogRuntime;

/**
 * Mars Xlog 的封装.
 * <p>
 * 定时将日志同步刷到文件.
 * <p>
 * 将日志刷到文件后在主线程执行回调.
 */

public class XlogManager implements LoopTimer.TimerListener {
    /**
     * Three minutes in milliseconds, 180000, passed to the flush timer's start.
     */
    private final static int TIMER_INTERVAL = 3 * 60 * 1000;

    /**
     * Message code for the post-mount message; sHandler acts only on a what of this value.
     */
    private final static int XLOG_MANAGER_ID = 1 * 1000;

    private static volatile String sBaseDir;

    private volatile static LoopTimer sFlushTimer;

    /**
     * Runs on the main thread. It starts the flush timer unless release has already nulled it, and
     * in non-debug builds installs LogBridge.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == XLOG_MANAGER_ID) {
                if (null != sFlushTimer) {
                    sFlushTimer.start(TIMER_INTERVAL);
                }
                if (!BuildConfig.isDebugBuild()) {
                    logbridge.LogBridge.install();
                }

            }
        }
    };

    /**
     * Takes the text after the last colon of a process name: com.app:push gives push, com.app
     * gives app, and empty gives unknown. A trailing colon, as in com.app:, also gives app,
     * because split drops trailing empty strings.
     */
    private String extractNameSpace(String name) {
        if (TextUtils.isEmpty(name)) {
            return "unknown";
        }

        String namespace;
        try {
            String[] names = name.split(":");
            if (names.length > 1) {
                namespace = names[names.length - 1];
            } else {
                namespace = "app";
            }
        } catch (Exception e) {
            Logger2.logWarn("XLogBoost", " m:extractNameSpace " + e.getMessage());
            namespace = "exception";
        }
        return namespace;
    }

    /**
     * Returns at once and does the work on a pool thread. If the native library fails to load,
     * nothing else happens and XLogRuntime is left unchanged.
     */
    public void mount(String processName) {
        final String nameSpace = extractNameSpace(processName);
        KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                Log.i("XLogBoost", "mount loadLibrary start");
                // The namespace is appended to the resolved directory with no separator added.
                String logPath = resolveLogDir() + nameSpace;

                if (NativeLibLoader.loadLibrary("kwmarsxlog")) {
                    try {
                        Xlog.open(false, 1, 0, logPath, logPath,
                                "xlog", "7cf9f8b80884c8eabad038181696a00146d347864bae7de16772fd2e6f8a5a279c3923475365c69cc862dc2d42e20327bc0fedd4dc5cf8f45a23932b4da5c29a");
                        // Logging is routed to Xlog only after open returns. Any throw in this
                        // block skips the rest, so XLogRuntime is not set to use Xlog.
                        Log.setLogImp(new Xlog());

                        if (BuildConfig.isDebugBuild()) {
                            logbridge.LogBridge.setVerbose(true);
                        } else {
                            // Release builds keep console output only when the app does not use
                            // Xlog alone.
                            setConsoleLogOpen(!App.getInstance().isOnlyUseXlog());
                        }

                        XLogMonitor.INSTANCE.watch(logPath);
                        // Timer start and LogBridge install are handed to the main thread through
                        // sHandler.
                        sHandler.sendEmptyMessage(XLOG_MANAGER_ID);
                        android.util.Log.i("XLogBoost", "mount success");
                        // 初始化成功 会使用 Xlog
                        XLogRuntime.INSTANCE.setUseXlog(true);
                    } catch (Throwable e) {
                        Logger2.logError("XLogBoost", "m:mount ", e);
                    }

                    try {
                        // Runs whenever the library loaded, even if opening Xlog failed.
                        LogThreadPatcher.patchOnStartup();
                    } catch (Throwable e) {
                        Logger2.logWarn("XLogBoost", "patch Log thread failed ");
                    }
                }
            }
        });

    }

    /**
     * Nulling the timer stops a still-pending mount message from starting it. close runs on a pool
     * thread, so XLogRuntime may be marked unusable before the appender is actually closed.
     */
    public void release() {
        if (null != sFlushTimer) {
            sFlushTimer.stop();
            sFlushTimer = null;
        }
        flush();
        close();
        // Xlog 被释放 不能使用
        XLogRuntime.INSTANCE.setUseXlog(false);
    }

    public void setConsoleLogOpen(boolean open) {
        android.util.Log.i("XLogBoost", "setConsoleLogOpen open:" + open);
        Log.setConsoleLogOpen(open);
    }


    /**
     * Creates the flush timer as a side effect. The holder class runs this once, on the first
     * getInstance, and nothing recreates the timer after release.
     */
    private XlogManager() {
        sFlushTimer = new LoopTimer(this);
    }

    public static XlogManager getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {

        private static final XlogManager instance = new XlogManager();
    }

    /**
     * Posts reach the app's main-thread handler or, when that is null, a new handler on the main
     * Looper.
     */
    private Handler getHandler() {
        Handler handler = App.getInstance().getMainThreadHandler();
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * Caches only a non-empty result. A null or empty directory is returned as is and looked up
     * again on the next call.
     */
    private static String resolveLogDir() {
        String logDir = sBaseDir;
        if (logDir == null) {
            logDir = DirIdResolver.getDirectory(29);
            if (!TextUtils.isEmpty(logDir)) {
                sBaseDir = logDir;
            }
        }
        return logDir;
    }

    /**
     * Same body as callbackAfterFlush; a null listener is ignored.
     */
    private static void callbackOnFlushed(FlushListener listener) {
        if (listener != null) {
            listener.onDone();
        }
    }

    private static void callbackAfterFlush(FlushListener listener) {
        if (listener != null) {
            listener.onDone();
        }
    }

    private static void flushSync() {
        Log.appenderFlushSync(true);
    }

    /**
     * Runs on a pool thread. The synchronous flush returns before the listener is posted, so
     * onDone follows the flush.
     */
    private void flushAndNotify(FlushListener listener) {
        Log.appenderFlushSync(true);
        getHandler().post(() -> callbackOnFlushed(listener));
    }

    /**
     * Runs the task on the same thread first, so its log lines are written before the flush; a
     * null task just flushes.
     */
    private void runAndFlush(Runnable runnable, FlushListener listener) {
        if (runnable != null) {
            runnable.run();
        }
        Log.appenderFlushSync(true);
        getHandler().post(() -> callbackAfterFlush(listener));
    }

    /**
     * 现将日志刷到文件中，然后执行回调
     *
     *  param listener 回调任务
     */
    public void flushAsync(FlushListener listener) {
        // Returns at once. onDone arrives later through getHandler, and a null listener is
        // allowed.
        KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, () -> flushAndNotify(listener));
    }

    /**
     * 1.先执行runnable任务中的日志插入
     * <p>
     * 2.将日志刷到文件中
     * <p>
     * param runnable 要执行的任务
     * param listener 回调任务
     */
    public void runThenFlushAsync(Runnable runnable, FlushListener listener) {
        KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, () -> runAndFlush(runnable, listener));

    }

    /**
     * 将日志刷到文件中
     */
    @Deprecated
    public void flush() {
        // Uses Xlog's plain appenderFlush, not the sync form that the other flush paths request
        // with true.
        Log.appenderFlush();
    }

    /**
     * @return 日志文件的存放根目录
     */
    public String getLogDir() {
        return resolveLogDir();
    }

    /**
     * Called on every timer tick; the flush itself is moved onto a pool thread.
     */
    @Override
    public void onTimer(LoopTimer loopTimer) {
        KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, () -> flushSync());
    }

    /**
     * 关闭日志系统
     */
    public void close() {
        // Closing is queued on a pool thread, so it can run after the caller, such as release, has
        // returned.
        KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                Log.appenderClose();
            }
        });
    }
}
