/*
 * Keeps the latest NetworkState2 snapshot in static fields and answers connectivity queries from
 * it. init records whether the API 24 implementation may be used and attaches a listener, and
 * isNetworkAvailable also attaches lazily. Each listener callback replaces the snapshot and
 * notifies PlaybackListener observers on the event bus. An installed ConnectivityOverride checker
 * takes precedence in isNetworkAvailable. release unregisters and clears the snapshot so that a
 * later call can attach again.
 */
package cn.zenrevik.base.util;

import android.app.Application;
import android.os.Build;
import android.os.SystemClock;

import cn.zenrevik.base.BaseKuwoApp;
import cn.zenrevik.base.util.net.NetworkStateApi24Impl;
import cn.zenrevik.base.util.net.NetworkStateImpl;

import connectivity.ConnectivityOverride;
import app.playback3.PlaybackListener;
import events.EventBus;
import events.EventKind;
import logging.Logger2;
import network.NetworkState;
import network.NetworkState2;
import network.NetworkStateListener;

public class NetworkStateUtil {
    private static final NetworkStateListener networkChangeListener = info -> onNetworkChanged(info);
    private static NetworkState2 networkInfo;
    private static boolean api24Enabled;
    private static boolean attached; //是否attached了
    private static NetworkState networkState; //检测网络状况
    private static long lastCheckTime; //上次检测的时间戳

    /**
     * Does nothing once attached, or while the system Application is not yet available, which
     * leaves networkInfo null. A failure during register or reading the state is logged, attached
     * stays false, and the next call tries again.
     */
    private static synchronized void attachListener() {
        if (!attached && BaseKuwoApp.getInstance().getSysApp() != null) {
            Application app = BaseKuwoApp.getInstance().getSysApp();
            try {
                // The API 24 implementation needs both SDK 24 or later and init(true). An attach
                // triggered by isNetworkAvailable before init fixes NetworkStateImpl until
                // release.
                if (Build.VERSION.SDK_INT >= 24 && api24Enabled) {
                    networkState = new NetworkStateApi24Impl(app, networkChangeListener);
                } else {
                    networkState = new NetworkStateImpl(app, networkChangeListener);
                }
                networkState.register();
                networkInfo = networkState.getCurrentState();
                attached = true;
            } catch (Exception e) {
                Logger2.warn("NetworkStateUtil", "attach exception " + e.getMessage());
            }
        }
    }

    /**
     * Copies the field into a local so a listener update cannot null it between the check and the
     * call; returns "UNKNOW" before any snapshot exists.
     */
    public static String getNetworkType() {
        NetworkState2 info = networkInfo;
        if (info == null) {
            return "UNKNOW";
        }
        return info.getNetworkTypeName();
    }

    public static int getNetworkSubType() {
        NetworkState2 info = networkInfo;
        if (info == null) {
            return 0;
        }
        return info.getNetworkOperatorId();
    }

    public static void init(boolean api24Enable) {
        Logger2.warn("NetworkStateUtil", "init support: " + api24Enable);
        api24Enabled = api24Enable;
        attachListener();
    }

    public static boolean isNetworkAvailable() {
        boolean ret = false;

        if (ConnectivityOverride.getInstance().getChecker() != null) {
            return ConnectivityOverride.getInstance().isConnected();
        }
        attachListener();
        NetworkState2 info = networkInfo;
        if (info != null && info.getAvailable()) {
            ret = true;
        } else {
            ret = false;
        }
        // A false result is rechecked only when attached. With no snapshot, the state is fetched
        // synchronously and its answer is returned. With an unavailable snapshot, refresh is
        // requested at most once per 5 s of elapsedRealtime and this call still returns false.
        // lastCheckTime starts at 0, so the first refresh is immediate.
        if (attached && !ret && networkState != null) {
            //刚才无网的状态不一定是准确的，主动检测一次，距上次检测超过5秒才重试
            final long currentTimeMillis = SystemClock.elapsedRealtime();
            if (networkInfo == null) {
                networkInfo = networkState.getCurrentState();
                ret = networkInfo.getAvailable();
                Logger2.warn("NetworkStateUtil", "\u7acb\u5373\u83b7\u53d6\u7f51\u7edc\u72b6\u6001: " + ret);
            } else if (currentTimeMillis - lastCheckTime > 5 * 1000L) {
                Logger2.warn("NetworkStateUtil", "\u65e0\u7f51\u72b6\u6001\u8d85\u8fc75s\uff0c\u5c1d\u8bd5\u83b7\u53d6");
                lastCheckTime = currentTimeMillis;
                networkState.refresh();
            }
        }
        return ret;
    }

    /**
     * The snapshot is replaced before observers are notified. Each callback rereads networkInfo
     * when it runs, so it sees the newest snapshot and is skipped if release cleared it.
     */
    private static void onNetworkChanged(final NetworkState2 info) {
        networkInfo = info;
        Logger2.debug("NetworkStateUtil", "networkInfo : " + networkInfo);
        EventBus.getInstance().notifyObservers(EventKind.NETWORK, new EventBus.TypedCallback<PlaybackListener>() {
            @Override
            public void call() {
                NetworkState2 current = networkInfo;
                if (current == null) {
                    return;
                }
                target.onStateChanged(current.getAvailable(),
                        current.isAvailableWifi());
            }
        });
    }


    /**
     * If state.release() throws, the failure is logged, attached stays true, and the snapshot is
     * kept.
     */
    public static void release() {
        if (attached) {
            try {
                NetworkState state = networkState;
                if (state != null) {
                    state.release();
                }
                networkInfo = null;
                attached = false;
            } catch (Exception e) {
                Logger2.warn("NetworkStateUtil", "release exception " + e.getMessage());
            }
        }
        Logger2.warn("NetworkStateUtil", "release: attached:" + attached);
    }

    /**
     * 判断网络是否已连接
     */
    public static boolean isConnected() {
        return isNetworkAvailable() && !isMetered();
    }

    /**
     * 始终返回 false
     */
    public static boolean isWifiOnly() {
        return false;
    }

    /**
     * 当前网络信息存在且为可用的wifi时返回 true
     */
    public static boolean isMetered() {
        NetworkState2 info = networkInfo;
        return info != null && info.isAvailableWifi();
    }
}
