/*
 * Sends service logs on one background Looper thread, so callers do not wait on the network. init
 * starts the thread and registers a network listener. enqueue posts an entry as a message, and the
 * thread either sends it or, with no network or on failure, saves it through LogFiles. At start
 * the thread also begins a check that repeats every ten minutes; when online, it posts saved files
 * back to the thread for upload and deletes each one that is sent.
 */
package app.servicelog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.listener2.NoOpPlayerListener;

import app.log.OfflineLog;

import logging.ErrorLogger;
import logging.Logger2;

import cn.zenrevik.base.log.sevicelevel.bean.LogEntry;
import cn.zenrevik.base.util.NetworkStateUtil;

import eventcore.EventDispatcher;
import events.EventKind;

import java.util.List;

/**
 * 日志上报
 */
public class ServiceLogger {
    /**
     * 日志发送任务线程
     */
    private static ServiceLogThread thread = new ServiceLogThread();

    /**
     * 网络状态变更监听器
     */
    private static NoOpPlayerListener networkListener = new NoOpPlayerListener() {
        @Override
        public void onStateChanged(boolean isNetworkAvailable, boolean isMobile) {
            // When the network comes up, a check is posted at once instead of waiting for the
            // timer. The event is ignored while the handler does not exist.
            super.onStateChanged(isNetworkAvailable, isMobile);

            // 网络可用时, 检测离线文件
            if (isNetworkAvailable) {
                // 如果线程的 handler 存在
                if (thread.handler != null) {
                    // 检测离线日志
                    thread.handler.sendEmptyMessage(ServiceLogThread.what_check_offline_log);
                }
            }
        }
    };

    /**
     * Must run before any log can be queued. An exception from starting the thread is swallowed,
     * and the listener is attached again on every call.
     */
    public static void init() {
        try {
            thread.start();
        } catch (Exception e) {
        }

        // 注册网络监听器
        EventDispatcher.getInstance().attach(EventKind.NETWORK, networkListener);
    }

    /**
     * 日志入队
     */
    public static boolean enqueue(LogEntry log) {
        // 如果线程还在, 发送日志到线程中
        if (thread.handler != null) {
            // Returns false while the handler is null, meaning init has not run or the thread has
            // not reached run(). The entry is then neither sent nor saved.
            Message msg = thread.handler.obtainMessage();
            msg.what = ServiceLogThread.what_service_log;
            msg.obj = log;
            thread.handler.sendMessage(msg);
            return true;
        }else {
            return false;
        }
    }

    /**
     * 入队尝试发送日志文件
     */
    private static void sendOfflineLogs() {
        // 如果存在离线日志文件
        if (LogFiles.hasLogFiles()) {
            // 如果 handler 存活
            if(thread.handler != null) {

                // 获取所有日志
                List<OfflineLog> list = LogFiles.getOfflineLogs();
                // 发送消息让线程去发送离线文件
                if (list != null) {
                    Message msg = thread.handler.obtainMessage();
                    msg.what = ServiceLogThread.what_offline_send;
                    msg.obj = list;
                    thread.handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * 发送离线日志
     */
    static void requestOfflineSend() {
        // Reached from the check message on the sender thread. It only lists the files and posts
        // them as one message, so the upload happens in a later message on the same thread.
        sendOfflineLogs();
    }

    private static class ServiceLogThread extends Thread{

        /*
        此处参数设置
         */
        private final static int what_offline_send = 2;             // 离线日志发送
        private final static int what_exit = -1;                    // 退出
        private final static int what_service_log = 1;              // 服务日志 ClientService, 正常日志
        private final static int what_check_offline_log = 3;        // 检测离线日志
        private final static int what_clean_log = 4;                // 删除过期文件以及日志库清理
        private final static int long_check_offline_log_delay = 10 * 60 * 1000;

        boolean running = false;
        /**
         * Created inside run(), so it stays null until the thread runs. Every sender checks it
         * before posting.
         */
        private Handler handler = null;

        ServiceLogThread() {
            super("ServiceLogThread");
        }

        @Override
        public void run() {
            running = true;
            Looper.prepare();
            // The no-argument Handler binds to the current thread's Looper, so it must be created
            // after Looper.prepare() on this thread.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // Only cancels pending checks; the looper keeps running.
                        case what_exit:
                            Logger2.info("ServiceLog", "[" + Thread.currentThread().getName() + "] exit");
                            removeMessages(what_check_offline_log);
                            break;
                        case what_service_log:
                            Logger2.info("ServiceLog", "[" + Thread.currentThread().getName() + "] send log");
                            LogEntry log = (LogEntry) msg.obj;
                            // With no network, sending is not attempted. Either way, a failed
                            // entry becomes a file that a later check uploads if it is still
                            // valid.
                            boolean isSend = NetworkStateUtil.isNetworkAvailable() ? LogSender.send(log) : false;
                            Logger2.info("ServiceLog", "isSend: " + isSend);
                            // 如果发送失败, 保存为离线日志
                            if (!isSend) {
                                LogFiles.saveOfflineLog(log);
                            }
                            break;
                        case what_offline_send:
                            Logger2.info("ServiceLog", "[" + Thread.currentThread().getName() + "] send offline log");
                            List<OfflineLog> list = (List<OfflineLog>) msg.obj;
                            if (list != null) {
                                for(OfflineLog log2 : list) {
                                    // The network is rechecked for each file, so if it drops
                                    // mid-list the remaining files stay on disk. Only files that
                                    // were sent are deleted.
                                    boolean isOfflineSend = NetworkStateUtil.isNetworkAvailable() ? LogSender.send(log2) : false;
                                    Logger2.info("ServiceLog", "isOfflineSend: " + isOfflineSend);
                                    // 如果发送成功, 删除该文件
                                    if(isOfflineSend) {
                                        LogFiles.deleteOfflineLog(log2);
                                    }
                                }
                            }
                            break;
                        case what_check_offline_log:
                            Logger2.info("ServiceLog", "[" + Thread.currentThread().getName() + "] check");
                            if (NetworkStateUtil.isNetworkAvailable()) {
                                ServiceLogger.requestOfflineSend();
                            }
                            // Reschedules itself, so the check repeats every ten minutes for as
                            // long as the looper runs, whether or not the network was up.
                            handler.sendEmptyMessageDelayed(what_check_offline_log, long_check_offline_log_delay);
                            break;
                        case what_clean_log:
                            Logger2.info("ServiceLog", "[" + Thread.currentThread().getName() + "] clean");
                            LogFiles.trimLogFiles();
                            break;
                    }
                }
            };
            // Queued before the loop starts, so the first check runs immediately, followed by the
            // cleanup.
            handler.sendEmptyMessage(what_check_offline_log);
            // 检测无效文件
            handler.sendEmptyMessage(what_clean_log);
            Looper.loop();
            running = false;
        }

        @Override
        public synchronized void start() {
            // 只起一个线程
            if (!thread.running) {
                super.start();
            }else {
                ErrorLogger.error("ServiceLogThread", "Thread is running");
            }
        }
    }
}
