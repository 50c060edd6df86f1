/*
 * Keeps one process-wide binding to either RemoteService or PlayService and exposes the AIDL
 * interface of whichever one is connected. The fallbackActive flag decides which class counts:
 * binder callbacks from the other class are dropped, and getServiceClass reports the expected
 * target. The retry and fallback entry points move to the main thread, choose PlayService when its
 * component is declared in the package, force-unbind, and then bind again. onServiceConnected
 * wraps the binder, passes it the delegate and the client token, and links a death recipient.
 * Disconnect, binder death, unbind and forceUnbind each clear the held interface.
 */
package cn.zenrevik.unkeep.service.remote;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import cn.zenrevik.application.App;
import cn.zenrevik.base.util.MainThreadUtils;
import cn.zenrevik.service.BaseService;
import cn.zenrevik.service.BaseServiceConnection;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.remote.AIDLPlayContentInterface;
import cn.zenrevik.service.remote.PlayService;
import cn.zenrevik.service.remote.RemoteService;

import delegate.ServiceDelegate;

import events.EventBus;
import events.EventKind;

import logging.ErrorLogger;
import logging.Logger2;

import observer.ServiceLoadObserver;

import player.PlayerManager;

import app.player2.PlayerController;

import kotlin.Unit;

public class RemoteServiceConnection extends BaseServiceConnection {
    private static final String TAG = "[Service] RemoteServiceConnection";
    private static final RemoteServiceConnection INSTANCE = new RemoteServiceConnection();
    private AIDLPlayContentInterface playContentInterface;
    /**
     * One local Binder, created with the instance and passed to every connected service through
     * setClient, so each connection receives the same token.
     */
    private final IBinder clientBinder = new Binder();

    /**
     * 当前已连接的服务名称，方便判断是否重复连接同一个服务
     */
    private String connectedServiceName;

    /**
     * 防止延迟的 RemoteService 绑定晚于 PlayService 覆盖当前状态。
     */
    private volatile boolean fallbackActive = false;

    private RemoteServiceConnection() {
    }

    /**
     * 从 PlayService 切换到 RemoteService 时，停止当前播放并解绑 PlayService
     */
    private void checkIfAlreadyConnected(String className) {
        Logger2.debug(TAG, "[checkIfAlreadyConnected] playContentInterface : " + playContentInterface);
        if (playContentInterface != null) {
            // Acts only on a PlayService-to-RemoteService switch. The previous name is still in
            // connectedServiceName here because onServiceConnected records the new name after this
            // call. RemoteService only gets this far while fallbackActive is false, for example
            // after resetFallbackState while PlayService is still recorded.
            boolean isRemoteService = PlayService.class.getName().equals(connectedServiceName) && RemoteService.class.getName().equals(className);
            if (isRemoteService) {
                PlayerController playerManager = PlayerManager.getPlayControl();
                if (playerManager != null) {
                    PlayProxy.Status status = playerManager.getStatus();
                    Logger2.debug(TAG, "[checkIfAlreadyConnected] status " + status);
                    // Only PLAYING and BUFFERING lead to setDataSource with false; a player in any
                    // other status is left as it is.
                    if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
                        playerManager.setDataSource("checkIfAlreadyConnected", false);
                    }
                }

                // Unbinding errors are logged rather than rethrown, so onServiceConnected still
                // goes on to store the new interface.
                try {
                    App.getApplication().unbindService(this);
                    Logger2.debug(TAG, "[checkIfAlreadyConnected] unbind PlayService ok");
                } catch (Throwable e) {
                    Logger2.error(TAG, "[checkIfAlreadyConnected] unbind PlayService error: ", e);
                }
            } else {
                Logger2.debug(TAG, "[checkIfAlreadyConnected] not fallback->remote switch, keep current playback");
            }
        }
    }

    /**
     * 强制解绑当前连接
     * 比 unbind() 更强力，会清理所有资源
     */
    private void forceUnbind(Context context) {
        // unbindService throws if this connection is not bound; the throwable is logged as a
        // warning and the cleanup below still runs.
        try {
            context.unbindService(this);
            Logger2.debug(TAG, "[RemoteConnection] forceUnbind success");
        } catch (Throwable e) {
            Logger2.warn(TAG, "[RemoteConnection] forceUnbind ignored: " + e.getMessage());
        }

        // The death recipient is unlinked before the reference is dropped, so a later death of the
        // old binder no longer reaches binderDied.
        if (playContentInterface != null) {
            try {
                playContentInterface.asBinder().unlinkToDeath(deathRecipient, 0);
            } catch (Throwable ignored) {
            }
            playContentInterface = null;
        }

        connectedServiceName = null;
        setState(State.NO_CONNECTION);
    }

    /**
     * synchronized covers only the logging and the posting; the retry itself runs later on the
     * main thread.
     */
    public final synchronized void forceRetryConnect(final Context context, final ConnectCallback callback) {
        Logger2.notice(TAG, "[RemoteConnection] forceRetryConnect" + getServiceClass().getName() + " status: " + getState().name());
        MainThreadUtils.runOnMainThread(() -> retryConnectTask(context, callback));
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Callbacks are filtered by class name against fallbackActive. While fallback is on, only
        // PlayService is accepted; otherwise only RemoteService is. A late binding from the
        // service that was left cannot overwrite the live one.
        String name = componentName.getClassName();

        // ====== fallback 状态下的 RemoteService 迟到连接，直接丢弃 ======
        if (fallbackActive && RemoteService.class.getName().equals(name)) {
            Logger2.warn(TAG, "[onServiceConnected] ignore late RemoteService, PlayService fallback is active");
            return;
        }

        // ====== RemoteService 模式下,意外收到 PlayService，直接丢弃 ======
        if (!fallbackActive && PlayService.class.getName().equals(name)) {
            Logger2.warn(TAG, "[onServiceConnected] ignore unexpected PlayService, RemoteService mode is active");
            return;
        }

        Logger2.debug(TAG, "onServiceConnected componentName: " + name);

        // 处理双服务互相覆盖问题
        checkIfAlreadyConnected(name);

        // 记录当前连接的服务名称
        connectedServiceName = name;

        // The delegate, death-link and client steps each have their own try. A failure in one
        // still lets the later steps and super.onServiceConnected run. A RemoteException from
        // setDelegate is reported; the other failures are only printed.
        playContentInterface = AIDLPlayContentInterface.Stub.asInterface(iBinder);
        try {
            Logger2.debug(TAG, "onServiceConnected setDelegate: " + ServiceDelegate.get());
            playContentInterface.setDelegate(ServiceDelegate.get());
        } catch (RemoteException e) {
            ErrorLogger.report(TAG, e);
        }
        App.getInstance().updateCarVinCode();

        try {
            iBinder.linkToDeath(deathRecipient, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            playContentInterface.setClient(clientBinder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The base class is told about the connection only after the interface, the death link and
        // the client token are in place.
        super.onServiceConnected(componentName, iBinder);
        // 通知观察者服务已连接
        EventBus.getInstance().subscribe(EventKind.SERVICE_LOAD, new EventBus.TypedCallback<ServiceLoadObserver>() {
            @Override
            public void call() {
                observer.onLoadFinished();
            }
        });
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Uses the same class-name filter as onServiceConnected, so a disconnect from the inactive
        // service leaves the current interface in place.
        String name = componentName.getClassName();

        // ====== fallback 时，RemoteService 延迟断开直接忽略 ======
        if (fallbackActive && RemoteService.class.getName().equals(name)) {
            Logger2.warn(TAG, "[onServiceDisconnected] ignore late RemoteService disconnect, fallback active");
            return;
        }

        // ====== RemoteService 模式下,意外收到 PlayService 断开，直接忽略 ======
        if (!fallbackActive && PlayService.class.getName().equals(name)) {
            Logger2.warn(TAG, "[onServiceDisconnected] ignore unexpected PlayService disconnect");
            return;
        }

        // fallbackActive is not changed; after the base class handles the disconnect, only the
        // held interface and the recorded name are cleared.
        super.onServiceDisconnected(componentName);

        Logger2.debug(TAG, "onServiceDisconnected componentName: " + name);

        playContentInterface = null;

        connectedServiceName = null;
    }

    /**
     * 当前应绑定的服务类
     */
    public Class<? extends BaseService> getServiceClass() {
        // Returns PlayService when fallback is on or PlayService is the recorded connection. For
        // example, after resetFallbackState while still bound to PlayService, this keeps returning
        // PlayService until the name is cleared.
        boolean isPlayService = fallbackActive ||
                PlayService.class.getName().equals(connectedServiceName);
        return isPlayService ? PlayService.class : RemoteService.class;
    }

    public AIDLPlayContentInterface getPlayContentInterface() {
        return this.playContentInterface;
    }

    private Unit retryConnectTask(Context context, ConnectCallback callback) {
        realForceRetryConnect(context, callback);
        return null;
    }

    private void realForceRetryConnect(Context context, ConnectCallback callback) {
        // The retry is skipped while a bind is in progress, or if bindRequested is false, so this
        // path cannot start the first binding.
        if (getState() == State.CONNECTING) {
            Logger2.warn(TAG, "[RemoteConnection] realForceRetryConnect 正在连接中...");
            return;
        }
        if (!bindRequested) {
            Logger2.warn(TAG, "[RemoteConnection] realForceRetryConnect remoteService has not bind once");
            return;
        }

        // 决定回退目标：优先回退到已安装的 PlayService
        boolean hasPlayService = isServiceInstalled(context, PlayService.class.getName());
        // fallbackActive is set before forceUnbind and bind so that callbacks from the new binding
        // pass the class-name filter. Without PlayService it becomes false and RemoteService is
        // bound again.
        fallbackActive = hasPlayService;
        forceUnbind(context);

        if (hasPlayService) {
            bind(context, PlayService.class, callback);
        } else {
            bind(context, RemoteService.class, callback);
        }
    }

    /**
     * 检测某个 Service 是否已安装
     */
    public static boolean isServiceInstalled(Context context, String serviceClassName) {
        // Looks up the component in the context's own package. NameNotFoundException means false;
        // any other exception from the package manager reaches the caller.
        try {
            PackageManager pm = context.getPackageManager();
            ComponentName component = new ComponentName(context, serviceClassName);
            pm.getServiceInfo(component, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 将连接目标切换到 PlayService (fallback 方法)
     */
    public final void switchToPlayServiceFallback(Context context) {
        Logger2.debug(TAG, "[RemoteConnection] switchToPlayServiceFallback state: " + getState().name());
        MainThreadUtils.runOnMainThread(() -> switchToPlayServiceTask(context));
    }

    /**
     * 将连接目标切换到 PlayService，解绑当前连接并重新 bind
     */
    private synchronized void fallbackToPlayService(Context context) {
        // 已经连接到 RemoteService 时，不允许 fallback
        if (getState() == State.CONNECTED && playContentInterface != null) {
            // A live connection is kept. fallbackActive is only realigned with the recorded
            // service, so the callback filter matches the binding already held.
            Logger2.debug(TAG, "[RemoteConnection] RemoteService already connected, skip fallback");
            fallbackActive = PlayService.class.getName().equals(connectedServiceName);
            return;
        }

        // There is no CONNECTING or bindRequested check here, unlike realForceRetryConnect, so
        // this runs in either case and binds with a null callback.
        boolean hasPlayService = isServiceInstalled(context, PlayService.class.getName());
        fallbackActive = hasPlayService;
        forceUnbind(context);

        if (hasPlayService) {
            bind(context, PlayService.class, null);
        } else {
            bind(context, RemoteService.class, null);
        }
    }

    private Unit switchToPlayServiceTask(Context context) {
        fallbackToPlayService(context);
        return null;
    }

    public static RemoteServiceConnection getInstance() {
        return INSTANCE;
    }

    /**
     * 重置 fallback 状态
     */
    public final void resetFallbackState() {
        Logger2.debug(TAG, "[RemoteConnection] resetFallbackState, wasFallback=" + fallbackActive);
        // Only the flag is cleared. An existing PlayService binding and connectedServiceName
        // remain, so getServiceClass can still report PlayService.
        fallbackActive = false;
    }

    /**
     * 当前是否处于 PlayService fallback 状态
     */
    public boolean isFallbackActive() {
        return fallbackActive;
    }

    /**
     * 服务进程死亡时清理接口引用
     */
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            // Clears only the interface reference; the connection state and connectedServiceName
            // are not changed here.
            Logger2.info(TAG, "play Service binderDied");
            if (playContentInterface != null) {
                playContentInterface.asBinder().unlinkToDeath(deathRecipient, 0);
                playContentInterface = null;
            }
        }
    };

    @Override
    public void unbind(Context context) {
        // After the base unbind, the interface and the recorded name are dropped; fallbackActive
        // keeps its value for the next bind.
        super.unbind(context);
        Logger2.debug(TAG, "RemoteServiceConnection.unbind invoked");
        playContentInterface = null;
        connectedServiceName = null;
    }
}
