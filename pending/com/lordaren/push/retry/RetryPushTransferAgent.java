/*
 * Retries a push report or transfer once when its result code is -602, by waiting for a
 * connectivity broadcast that finds the network up and then resending the same payload.
 * retryReport and retryTransfer wrap the caller's listener in a callback. That callback asks
 * shouldRetry, hands a RetryAction to scheduleRetry, and still forwards the first result to the
 * caller's listener whenever one is given. The resend is given the caller's own listener, not the
 * wrapper, so its result is never retried again. A static counter shared by every agent caps
 * pending retries, while the per-instance retrying flag allows one pending retry per agent.
 */
package com.lordaren.push.retry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lordaren.push.base.PushManager;

import cn.zenrevik.base.util.NetworkStateUtil;

import holder.AppHolder;

import logging.Logger2;

public class RetryPushTransferAgent {

    /**
     * Number of retries scheduled but not yet run, counted across all agents; scheduleRetry raises
     * it and decrementRetryCount lowers it, both under the class lock.
     */
    public static volatile int retryCount = 0;

    /**
     * Per-agent flag, true from scheduleRetry until that retry's receiver finds the network up;
     * while it is set, shouldRetry refuses further retries on this agent.
     */
    public volatile boolean retrying = false;

    /**
     * Post-decrement, so it returns the count as it was before: with 3 pending it returns 3 and
     * leaves 2.
     */
    public static synchronized int decrementRetryCount() {
        return retryCount--;
    }

    /**
     * Retry only on code -602, only when this agent has nothing pending, and only while fewer than
     * 20 retries are pending overall; with 20 pending, the next failure goes to the listener
     * without a retry.
     */
    public boolean shouldRetry(int result) {
        return result == -602 && !retrying &&
                retryCount < 20;
    }

    /**
     * 统计上报可重试
     *
     * @param json     上报信息
     * @param listener 上报结果
     */
    public boolean retryReport(@NonNull String json, @Nullable PushManager.TransferListener listener) {
        PushManager manager = PushManager.getInstance();
        // The wrapper, not the caller's listener, is registered so the result can be checked for a
        // retry; the boolean from report is returned unchanged.
        boolean out = manager.report(json, new RetryReportCallback(this, json, listener));
        return out;
    }

    private static class RetryReportCallback implements PushManager.TransferListener {

        private final String content;
        private final RetryPushTransferAgent agent;
        private final PushManager.TransferListener listener;

        private RetryReportCallback(RetryPushTransferAgent agent,
                                    String content,
                                    PushManager.TransferListener listener) {
            this.agent = agent;
            this.content = content;
            this.listener = listener;
        }

        @Override
        public void onResult(int resultCode, int seq, String cmd, String result) {
            // The retry is scheduled before the listener hears the failing result, so the listener
            // may later get a second onResult from the resend.
            if (agent.shouldRetry(resultCode)) {
                Logger2.info("RetryPushTransferAgent", "retry report, content: " + content);
                agent.scheduleRetry(new RetryReportAction(this));
            }
            if (listener != null) {
                listener.onResult(resultCode, seq, cmd, result);
            }
        }

        private static class RetryReportAction implements RetryAction {

            private final RetryReportCallback callback;

            private RetryReportAction(RetryReportCallback callback) {
                this.callback = callback;
            }

            @Override
            public void execute() {
                PushManager manager = PushManager.getInstance();
                // Resends with the original listener rather than the callback, so a failure here
                // is reported but not retried.
                manager.report(callback.content, callback.listener);
            }
        }
    }

    /**
     * 推送消息透传可重试
     *
     * @param cmd      透传走的channel
     * @param json     透传消息内容
     * @param listener 透传后结果
     */
    public boolean retryTransfer(@NonNull String cmd, @NonNull String json, @Nullable PushManager.TransferListener listener) {
        PushManager manager = PushManager.getInstance();
        boolean out = manager.transfer(cmd, json, new RetryTransferCallback(this, cmd, json, listener));
        return out;
    }

    private static class RetryTransferCallback implements PushManager.TransferListener {

        private final String cmd;
        private final String content;
        private final RetryPushTransferAgent agent;
        private final PushManager.TransferListener listener;

        private RetryTransferCallback(RetryPushTransferAgent agent,
                                      String cmd,
                                      String content,
                                      PushManager.TransferListener listener) {
            this.agent = agent;
            this.cmd = cmd;
            this.content = content;
            this.listener = listener;
        }

        @Override
        public void onResult(int resultCode, int seq, String cmd, String result) {
            // The parameter cmd shadows the field: the log uses this.cmd, stored at request time,
            // while the listener gets the cmd that comes with the result.
            if (agent.shouldRetry(resultCode)) {
                Logger2.info("RetryPushTransferAgent", "retry transfer, cmd: " + this.cmd + ", content: " + content);
                agent.scheduleRetry(new RetryTransferAction(this));
            }
            if (listener != null) {
                listener.onResult(resultCode, seq, cmd, result);
            }
        }

        private static class RetryTransferAction implements RetryAction {

            private final RetryTransferCallback callback;

            private RetryTransferAction(RetryTransferCallback callback) {
                this.callback = callback;
            }

            @Override
            public void execute() {
                PushManager manager = PushManager.getInstance();
                // Same single resend as the report action, using the stored channel and content.
                manager.transfer(callback.cmd, callback.content, callback.listener);
            }
        }
    }


    /**
     * Deferred work that scheduleRetry's receiver runs once the network is available.
     */
    public interface RetryAction {

        void execute();
    }


    /**
     * 监听网络变化自动重连
     *
     * @param action 监听网络变化之后的操作
     */
    public void scheduleRetry(RetryAction action) {
        // Set first, so shouldRetry on this agent rejects further retries until the receiver
        // clears it.
        retrying = true;
        synchronized (RetryPushTransferAgent.class) {
            retryCount++;
        }
        final IntentFilter intentFilter = new IntentFilter();
        // CONNECTIVITY_ACTION is a sticky broadcast, so the receiver can fire right after
        // registration with the current state, and a retry then runs promptly if the network is
        // already up.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts that arrive while offline are ignored and the receiver stays
                // registered for the next one; the counter and flag are reset only after the
                // action runs.
                if (NetworkStateUtil.isNetworkAvailable()) {
                    action.execute();
                    try {
                        // Unregistering inside onReceive keeps the action to a single run; a
                        // failure here is logged, and the counter and flag are still reset.
                        AppHolder.context.unregisterReceiver(this);
                    } catch (Throwable t) {
                        Logger2.error("RetryPushTransferAgent", "unregisterReceiver error", t);
                    }
                    decrementRetryCount();
                    retrying = false;
                }
            }
        };
        // At TIRAMISU and above the receiver is registered with RECEIVER_NOT_EXPORTED, so only the
        // system and this app can deliver to it; older levels lack that flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AppHolder.context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            AppHolder.context.registerReceiver(receiver, intentFilter);
        }
    }
}
