/*
 * Runs the app's long-lived service and ties together its startup, the cross-process play service
 * and the shared proxies. Clients call startConnect, which starts the service, in the foreground
 * on Android O and later when the app asks for that, and binds to it; the system then calls
 * onStartCommand or onBind, which reach onServicePrepared. The first preparation builds the static
 * proxies, binds the remote play service and requests a wake lock; later ones only rebind and pass
 * the intent on for background music. Connection progress lives in the static connectStatus, which
 * the bind callbacks, sendInitFinished and isConnected read and disconnect resets.
 */
package cn.zenrevik.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import audio.AudioProxy;
import cn.zenrevik.application.App;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.BuildConfig;
import cn.zenrevik.base.util.DirIdResolver;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.MemoryState;
import cn.zenrevik.base.util.ProcessUtils;
import cn.zenrevik.out.R;
import cn.zenrevik.unkeep.service.downloader.DownloadChecker;
import cn.zenrevik.unkeep.service.remote.RemoteServiceConnection;
import events.EventBus;
import events.EventKind;
import logging.Logger2;
import app.misc.FirstPlayTimeUtils;
import app.playback3.PlaybackListener;
import app.playcontrol.PlayControlImpl;
import player.PlayerManager;
import app.sdk.SdkCustomizer;
import app.sdk.SdkCustomizerRegistry;

import threading.ThreadHolder;

public class MainService extends Service {
    /**
     * Static proxies are created by initProxies and kept for the process; the getters return null
     * until the service has been prepared.
     */
    private static PlayProxy playProxy;
    private static DownloadProxy downloadProxy;
    private static FmPlayProxy fmPlayProxy;
    private static AudioProxy audioProxy;
    private static KwServiceConnection connection = new KwServiceConnection();
    /**
     * Static so it outlives service instances: NO_CONNECT becomes BINDING on the first successful
     * bind and REBINDING on later ones, CONNECTED once the remote play service is bound, and
     * DISCONNECTED or NO_CONNECT when the service is destroyed.
     */
    private static ConnectStatus connectStatus = ConnectStatus.NO_CONNECT;

    private PowerManager.WakeLock wakeLock;
    /**
     * Lets sendInitFinished notify playback observers at least once even when connectStatus is
     * neither BINDING nor REBINDING.
     */
    private boolean hasSentNotify = false;
    /**
     * Set once preparation starts, so later start commands and binds skip building the proxies and
     * the wake lock.
     */
    private boolean servicePrepared = false;
    /**
     * Prevents queueing a second wake-lock task while one is still pending on the pool.
     */
    private boolean wakeLockAcquiring = false;

    private static volatile MainService instance;
    /**
     * Records whether the last foreground start threw; connect also sets it when
     * startForegroundService fails.
     */
    private static volatile boolean startFailed = false;

    @Override
    public final IBinder onBind(Intent intent) {
        // Without a prior start command, onBind prepares the service only when connect set
        // executeOnBind, which happens after startForegroundService throws, so binding can still
        // run the preparation onStartCommand normally does.
        if (servicePrepared) {
            Logger2.debug("[Service] MainService", "[onBind] service already prepared");
        } else {
            boolean executeOnBind = intent.getBooleanExtra("executeOnBind", false);
            Logger2.debug("[Service] MainService", "[onBind] executeOnBind: " + executeOnBind);
            if (executeOnBind) {
                onServicePrepared(intent);
            }
        }
        return new Binder();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;
        Logger2.debug("[Service] MainService", "onCreate  MainService onCreate OSV: " + Build.VERSION.SDK_INT);
        createNotificationChannel();
    }

    private void createNotificationChannel() {
        // Creates the channel only on Android O and later and only when the app runs the service
        // in the foreground; an existing channel with the same id is left as is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && App.getInstance().isStartServiceInForeground()) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = getPackageName() + "_kuwo";
            if (notificationManager.getNotificationChannel(channelId) == null) {
                NotificationChannel channel = new NotificationChannel(channelId, "lexiang", NotificationManager.IMPORTANCE_LOW);
                channel.setSound(null, null);
                notificationManager.createNotificationChannel(channel);
                Logger2.debug("[Service] MainService", "NotificationChannel created in onCreate");
            }
        }
    }

    @Override
    public final void onDestroy() {
        Logger2.debug("[Service] MainService", " onDestroy ");
        stopForeground(true);
        instance = null;
        if (wakeLock != null && wakeLock.isHeld()) {
            try {
                wakeLock.release();
            } catch (Throwable th) {
                Logger2.error("[Service] MainService", "onDestroy", th);
            }
            wakeLock = null;
        }
        // When the app is exiting, status returns to NO_CONNECT so a later connect counts as a
        // first bind, and the directory resolved for id 14 is deleted; otherwise DISCONNECTED
        // makes the next successful bind REBINDING.
        if (App.isExiting()) {
            connectStatus = ConnectStatus.NO_CONNECT;
            FileUtils.deleteFile(DirIdResolver.getDirectory(14));
            return;
        }
        connectStatus = ConnectStatus.DISCONNECTED;
    }

    @Override
    public final void onLowMemory() {
        // Sets the shared low-memory flag and calls onResume on playback listeners through
        // notifyObserversNow before handing on to the framework and requesting a collection.
        MemoryState.lowMemory = true;
        EventBus.getInstance().notifyObserversNow(EventKind.PLAYBACK, new EventBus.TypedCallback<PlaybackListener>() {
            @Override
            public void call() {
                observer.onResume();
            }
        });
        super.onLowMemory();
        System.gc();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int startMode;
        // A null intent, as a sticky restart delivers, counts as a full start rather than a
        // foreground-only one.
        boolean onlyStartForeground = intent != null && intent.getBooleanExtra("onlyStartForeground", false);
        try {
            startForegroundNotification();
            startFailed = false;
        } catch (Throwable th) {
            Logger2.error("[Service] MainService", "startForeground error ", th);
            startFailed = true;
        }
        // The customizer maps this to the value actually returned.
        if (BuildConfig.isLogEnabled()) {
            startMode = START_STICKY;
        } else {
            startMode = START_NOT_STICKY;
        }
        Logger2.debug("[Service] MainService", "[onStartCommand] result: " + startMode + " onlyStartForeground " + onlyStartForeground);
        // A foreground-only start skips preparation once the service is prepared; before that it
        // still prepares, so the first start initialises the service whatever its extras.
        if (onlyStartForeground && servicePrepared) {
            Logger2.debug("[Service] MainService", "[onStartCommand] onlyStartForeground, skip init. failed: " + startFailed);
        } else {
            onServicePrepared(intent);
        }
        // The channel customizer (apk/customizer, out of the build) would map the start mode; its
        // default keeps it.
        return startMode;
    }

    @Override
    public void onTaskRemoved(Intent intent) {
        super.onTaskRemoved(intent);
        Logger2.debug("[Service] MainService", "[onTaskRemoved]");
    }

    public static PlayProxy getPlayProxy() {
        return playProxy;
    }

    public static DownloadProxy getDownloadProxy() {
        return downloadProxy;
    }

    public static AudioProxy getAudioProxy() {
        return audioProxy;
    }

    /**
     * Tracks the bind of this service itself: it reports CONNECTED only if the remote play service
     * is already connected, otherwise BINDING until onRemoteBound sets CONNECTED.
     */
    private static class KwServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Logger2.debug("MainService", "KwServiceConnection MainService isConnected: " + connectStatus.name());
            FirstPlayTimeUtils.setMainServiceConnected(SystemClock.elapsedRealtime());
            if (RemoteServiceConnection.getInstance().getState() == BaseServiceConnection.State.CONNECTED) {
                connectStatus = ConnectStatus.CONNECTED;
            } else {
                connectStatus = ConnectStatus.BINDING;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            connectStatus = ConnectStatus.DISCONNECTED;
            Logger2.debug("MainService", "KwServiceConnection MainService onServiceDisconnected");
        }
    }

    public static void startConnect() {
        connect(false, 1);
    }

    /**
     * Starts the service, then binds with the same intent, so the autoplay extras reach
     * onStartCommand or onBind and from there bindRemoteService.
     */
    private static void connect(boolean isAutoPlay, int autoPlayType) {
        ConnectStatus status;
        FirstPlayTimeUtils.setMainServiceConnect(SystemClock.elapsedRealtime());
        boolean startServiceInForeground = App.getInstance().isStartServiceInForeground();
        Logger2.debug("[Service] MainService", "[connect] " + ProcessUtils.getProcessName() + ", isAutoPlay: " + isAutoPlay + ", autoPlayType: " + autoPlayType + ", startServiceInForeground: " + startServiceInForeground);
        Context ctx = App.getApplication().getApplicationContext();
        Intent intent = new Intent(ctx, MainService.class);
        intent.putExtra("isAutoPlay", isAutoPlay);
        intent.putExtra("autoPlayType", autoPlayType);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && startServiceInForeground) {
            try {
                ctx.startForegroundService(intent);
            } catch (Throwable startError) {
                Logger2.info("[Service] MainService", "[connect] startForegroundService error: " + startError.getMessage());
                startFailed = true;
                intent.putExtra("executeOnBind", true);
            }
        } else {
            ctx.startService(intent);
        }
        // The bind runs whether or not the start succeeded; a failed bind only logs and leaves
        // connectStatus unchanged.
        boolean bindSuccess = ctx.bindService(intent, connection, 1);
        if (bindSuccess) {
            // A first bind is BINDING; any later bind, after a disconnect or while already bound,
            // is REBINDING.
            if (connectStatus == ConnectStatus.NO_CONNECT) {
                status = ConnectStatus.BINDING;
            } else {
                status = ConnectStatus.REBINDING;
            }
            connectStatus = status;
            return;
        }
        Logger2.warn("[Service] MainService", "[connect] bindService fail");
    }

    private static enum ConnectStatus {
        NO_CONNECT,
        BINDING,
        CONNECTED,
        DISCONNECTED,
        REBINDING;
    }

    /**
     * Reads the autoplay extras, defaulting to false and type 1 when the intent is null, then
     * takes one of three paths: fallback already active, remote not yet bound, or remote already
     * bound.
     */
    private void bindRemoteService(Intent intent) {
        FirstPlayTimeUtils.setRemoteServiceConnect(SystemClock.elapsedRealtime());
        boolean isAutoPlay = false;
        int autoPlayType = 1;
        if (intent != null) {
            isAutoPlay = intent.getBooleanExtra("isAutoPlay", false);
        }
        if (intent != null) {
            autoPlayType = intent.getIntExtra("autoPlayType", 1);
        }
        Logger2.debug("[Service] MainService", "bindRemoteService Try to connect Remote Play Service and AutoPlay is: " + isAutoPlay);
        
        // With the fallback active the remote service is not bound; if its play interface already
        // exists, initialisation finishes now, otherwise this method does nothing more.
        if (RemoteServiceConnection.getInstance().isFallbackActive()) {
            Logger2.debug("[Service] MainService", "bindRemoteService skip RemoteService, using PlayService fallback");
            if (RemoteServiceConnection.getInstance().getPlayContentInterface() != null) {
                sendInitFinished();
                if (isAutoPlay) {
                    continuePlay(autoPlayType);
                }
            } else {
                Logger2.debug("[Service] MainService", "bindRemoteService fallback binding in progress, wait for onServiceConnected");
            }
            return;
        }
        
        if (RemoteServiceConnection.getInstance().getPlayContentInterface() == null) {
            Logger2.debug("[Service] MainService", "bindRemoteService remote onBound 0");
            final boolean finalIsAutoPlay = isAutoPlay;
            final int finalAutoPlayType = autoPlayType;
            // Runs onRemoteBound once the remote connection reports connected, through the
            // callback queue of BaseServiceConnection.
            RemoteServiceConnection.getInstance().bindRemote(App.getApplication(), () -> {
                onRemoteBound(finalIsAutoPlay, finalAutoPlayType);
            });
            
            // If the remote service is still connecting after 5 s, fall back to the in-process PlayService.
            EventBus.getInstance().subscribeWithCode(5000, new EventBus.Callback() {
                @Override
                public void call() {
                    // All three checks must hold, so a fallback started meanwhile, a completed
                    // bind, or a remote bind no longer CONNECTING each cancel the switch.
                    if (!RemoteServiceConnection.getInstance().isFallbackActive() 
                            && connectStatus != ConnectStatus.CONNECTED 
                            && RemoteServiceConnection.getInstance().getState() == BaseServiceConnection.State.CONNECTING) {
                        Logger2.debug("[Service] MainService", "RemoteService未连接成功，切换到主进程 PlayService 兜底");
                        RemoteServiceConnection.getInstance().switchToPlayServiceFallback(App.getApplication());
                    }
                }
            });
        } else {
            Logger2.debug("[Service] MainService", "bindRemoteService remote onBound 2");
            sendInitFinished();
            if (isAutoPlay) {
                continuePlay(autoPlayType);
            }
        }
    }
    
    /**
     * Notifies observers before marking CONNECTED, so sendInitFinished still sees BINDING or
     * REBINDING and fires.
     */
    private void onRemoteBound(boolean isAutoPlay, int autoPlayType) {
        Logger2.debug("[Service] MainService", "bindRemoteService remote onBound 1");
        sendInitFinished();
        connectStatus = ConnectStatus.CONNECTED;
        if (isAutoPlay) {
            continuePlay(autoPlayType);
        }
    }

    private void onServicePrepared(Intent intent) {
        Logger2.debug("[Service] MainService", "[onServicePrepared] servicePrepared: " + servicePrepared);
        // Already prepared: proxies and the wake lock are skipped, but the remote bind and
        // background-music hand-off still run with this intent's extras.
        if (servicePrepared) {
            bindRemoteService(intent);
            App.getInstance().onPlayBackGroundMusic(intent);
            return;
        }
        // Marked prepared before initialisation, so later calls take the branch above even if a
        // step below throws.
        servicePrepared = true;
        initProxies();
        bindRemoteService(intent);
        App.getInstance().onPlayBackGroundMusic(intent);
        acquireWakeLock();
    }

    /**
     * Initialises the thread holder and DownloadChecker on each call but creates each proxy only
     * while it is still null, so repeated calls keep the first instances; the play and FM proxies
     * use the play handler, the download proxy and checker the download handler.
     */
    private static void initProxies() {
        Logger2.debug("[Service] MainService", "init MainService is initialize  playProxy is " + playProxy + " downloadProxy: " + downloadProxy);
        ThreadHolder components = ThreadHolder.INSTANCE;
        components.init();
        DownloadChecker.init(components.getDownloadHandler());
        if (playProxy == null) {
            playProxy = new PlayProxy(components.getPlayHandler());
        }
        if (audioProxy == null) {
            audioProxy = new AudioProxy();
            audioProxy.init();
        }
        if (downloadProxy == null) {
            downloadProxy = new DownloadProxy(components.getDownloadHandler());
        }
        if (fmPlayProxy == null) {
            // SDK builds never create the FM play proxy, so fmPlayProxy stays null there.
            if (BuildConfig.isSdkBuild()) {
                Logger2.debug("[Service] MainService", "sFmPlayProxy do not need init");
            } else {
                fmPlayProxy = new FmPlayProxy(components.getPlayHandler());
            }
        }
    }

    /**
     * Stamps the remote-connected time, then calls onStart on playback observers while a bind is
     * in progress or if no notice has gone out yet; once the status is CONNECTED and a notice was
     * sent, repeat calls only stamp the time.
     */
    private void sendInitFinished() {
        FirstPlayTimeUtils.setRemoteServiceConnected(SystemClock.elapsedRealtime());
        Logger2.debug("[Service] MainService", "sendIAppObserverInitFinished" + " status:" + connectStatus + ",hasSendNotify:" + hasSentNotify);
        if (connectStatus == ConnectStatus.BINDING || connectStatus == ConnectStatus.REBINDING || !hasSentNotify) {
            hasSentNotify = true;
            EventBus.getInstance().notifyObservers(EventKind.PLAYBACK, new EventBus.TypedCallback<PlaybackListener>() {
                @Override
                public void call() {
                    observer.onStart();
                    Logger2.verbose("[Service] MainService", "onServiceConnected--");
                }
            });
        }
    }


    /**
     * Returns at once unless the app runs the service in the foreground; otherwise it uses the
     * app's notification or builds a default one.
     */
    private void startForegroundNotification() {
        if (!App.getInstance().isStartServiceInForeground()) {
            return;
        }
        Logger2.debug("[Service] MainService", "startForeground");
        Notification notification = App.getInstance().getNotification();
        if (notification == null) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String chanelId = getPackageName() + "_kuwo";
            // On O and later the channel is created here too if onCreate did not make it, because
            // the notification must name an existing channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (notificationManager.getNotificationChannel(chanelId) == null) {
                    NotificationChannel myChanel = new NotificationChannel(chanelId, "lexiang", NotificationManager.IMPORTANCE_LOW);
                    myChanel.setSound(null, null);
                    notificationManager.createNotificationChannel(myChanel);
                    Logger2.warn("[Service] MainService", "NotificationChannel not found in startForeground, created as fallback");
                }
                Notification.Builder builder = new Notification.Builder(this, chanelId);
                builder.setTicker("乐享音乐");
                builder.setContentText("好音质,用乐享");
                builder.setContentTitle("乐享音乐");
                builder.setSmallIcon(R.mipmap.app_logo);
                notification = builder.build();
            } else {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, chanelId);
                builder.setSmallIcon(R.mipmap.app_logo).setContentTitle("好音质,用乐享").setContentText("乐享音乐").setTicker("乐享音乐").setAutoCancel(true);
                notification = builder.build();
            }
            Logger2.debug("[Service] MainService", "onCreate  notification is null,using lexiang notification");
        }
        // Android 14 and later get an explicit media playback service type; earlier versions use
        // the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(1073741823, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            startForeground(1073741823, notification);
        }
        Logger2.debug("[Service] MainService", "startForeground done");
    }

    private void acquireWakeLock() {
        boolean supportWakeLock = BuildConfig.isWakeLockEnabled();
        Logger2.debug("[Service] MainService", "[checkPowerWakeLock] supportPowerWakeLock : " + supportWakeLock);
        // Skips when wake locks are disabled, a task is already pending, or a lock has already
        // been created.
        if (!supportWakeLock || wakeLockAcquiring || wakeLock != null) return;

        wakeLockAcquiring = true;
        // The lock is created and acquired on a pool thread; if that throws, the field goes back
        // to null so a later call can retry, and wakeLockAcquiring is cleared afterwards.
        KwThreadPool.executeNormal(new Runnable() {
            @Override
            public void run() {
                if (wakeLock == null) {
                    try {
                        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                        wakeLock = pm.newWakeLock(1, getClass().getName());
                        // Not reference counted, so the single release in onDestroy frees it.
                        wakeLock.setReferenceCounted(false);
                        wakeLock.acquire();
                    } catch (Exception e) {
                        wakeLock = null;
                    }
                }
                wakeLockAcquiring = false;
            }
        });
    }

    /**
     * Unbinds and stops the service only when isConnected, that is CONNECTED or REBINDING;
     * whenever a context exists, the remote connection is unbound and its fallback state reset.
     */
    public static void disconnect() {
        boolean isConnected = isConnected();
        Logger2.notice("[Service] MainService", "disconnect MainService isConnected: " + isConnected);
        Context ctx = App.getApplication().getApplicationContext();
        if (ctx == null) {
            Logger2.info("[Service] MainService", "disconnect MainService ctx is null");
            return;
        }
        if (isConnected) {
            // Status changes before unbinding, so isConnected reports false even if the unbind or
            // stop throws.
            connectStatus = ConnectStatus.DISCONNECTED;
            try {
                ctx.unbindService(connection);
            } catch (Exception e) {
                Logger2.info("[Service] MainService", "unbindService remote exception: " + e.getMessage());
            }
            Intent intent = new Intent(ctx, MainService.class);
            try {
                ctx.stopService(intent);
            } catch (Exception e) {
                Logger2.info("[Service] MainService", "stopService remote exception: " + e.getMessage());
            }
        }
        // Unbind remote service
        RemoteServiceConnection.getInstance().unbind(ctx);
        RemoteServiceConnection.getInstance().resetFallbackState();
    }

    /**
     * Posts the work through EventBus; type 1 resumes local playback, rescheduling itself every
     * 300 ms until the engine is ready, and the customizer loop runs on each pass, including
     * passes that reschedule.
     */
    private static void continuePlay(final int playContentType) {
        EventBus.getInstance().post(new EventBus.Callback() {
            @Override
            public void call() {
                Logger2.debug("[Service] MainService", "contiuePlay-playContentType:" + playContentType);
                if (1 == playContentType) {
                    PlayControlImpl playControl = (PlayControlImpl) PlayerManager.getPlayControl();
                    if (!playControl.isEngineReady()) {
                        // Player not ready yet: retry in 300 ms.
                        EventBus.getInstance().subscribeWithCode(300, this);
                        Logger2.debug("[Service] MainService", "contiuePlay init=false, 300ms after try to play");
                    } else {
                        Logger2.debug("[Service] MainService", "contiuePlay status: " + playControl.continuePlay());
                    }
                }
                for (SdkCustomizer pluginCustomization : SdkCustomizerRegistry.proxy.getImpls()) {
                    pluginCustomization.onServiceContinuePlay(playContentType);
                }
            }
        });
    }

    /**
     * Only CONNECTED and REBINDING count as connected; BINDING, DISCONNECTED and NO_CONNECT do
     * not.
     */
    public static boolean isConnected() {
        return connectStatus == ConnectStatus.CONNECTED || connectStatus == ConnectStatus.REBINDING;
    }

    public static boolean isRemoteConnected() {
        return RemoteServiceConnection.getInstance().getPlayContentInterface() != null;
    }

}
