/*
 * Application subclass that keeps its newest instance in a static field and runs start-up in
 * onCreate. That start-up covers logging, process detection, main-process disk cleanup, the config
 * store, device and user-info setup, and then either a basic-mode identity or the privacy-agreed
 * path. That path builds the AppDelegate, the crash handler and the debug flag. Most public
 * methods are overridable hooks returning defaults. internalExit marks the app as exiting, then
 * shuts down playback, traffic accounting, network state, xlog and the main service in that order.
 */
package cn.zenrevik.application;

import delegate.AppDelegate;

import player.PlayerManager;

import startup.AppInitializer;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import network.AllowNetworkProvider;
import network.NetworkProvider;

import api.facade.AppStartReporter;

import app.audio.AudioTrackFactory;
import app.config.ConfigManager;
import app.config.MmkvConfigStore;
import app.config.UserInfoMigrator;
import app.config3.SettingsOptions;
import app.logging2.DefaultUploadLogService;
import app.misc.FirstPlayTimeUtils;
import model.ThirdInfo;
import app.playback3.PlaybackListener;
import app.sdkinit.SdkInitManager;
import app.uploadlog.UploadLogService;
import app.user.PartnerConfig;

import cn.zenrevik.base.BaseKuwoApp;
import cn.zenrevik.base.util.BuildConfig;
import cn.zenrevik.base.util.CpuTypeUtils;
import cn.zenrevik.base.util.DeviceUtils;
import pushreport.ErrorReporter;
import cn.zenrevik.base.util.InternalDiskCleanHelper;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ProcessUtils;
import cn.zenrevik.base.util.TrafficStats;
import cn.zenrevik.service.MainService;

import crash.CrashHelper;
import crash.CrashInitializer;
import crash.DefaultCrashInitializer;

import events.EventBus;
import events.EventKind;

import identity.BasicModeIdentity;

import java.util.List;

import logging.Logger2;

import xlog.XlogManager;

public class App extends BaseKuwoApp {

	/**
	 * Cached from isMainProcess() in onCreate and read by initDelegate; false until onCreate runs.
	 */
	public static boolean isMainProcess;

    private static App app;
    private ThirdInfo thirdInfo;

	private Application application;
	private AppDelegate appDelegate;

	/**
	 * Both statics are set during class initialization, so they refer to whichever thread first
	 * loads App; the no-argument Handler needs that thread to have a Looper.
	 */
	private static Handler mainThreadHandler = new Handler();
	private static long mainThreadID = Thread.currentThread().getId();

	public static boolean firstShowH5 = true;

    /**
     * Volatile so that isExiting() called from other threads sees the true written at the start of
     * internalExit.
     */
    private static volatile boolean isExiting = false;//app程序是否正在退出
    /**
     * Zero until onCreate stores SystemClock.elapsedRealtime(); initDelegate logs the time elapsed
     * since it.
     */
    private static long startTime = 0;
    public static final boolean IS_DEBUG = false;
    
    public static boolean IS_DEBUG_CONFIG;
	public static long SERVICE_TIMESTAMP_MS = 0;
	
	@Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base); 
    }
	
	public static long getTimeStampMs() {
		// Falls back to the device clock when the stored value is 0 or below 10^12: 1700000000, a
		// seconds-sized count, yields System.currentTimeMillis(), while 1700000000000 is returned
		// as is.
		return (0 == SERVICE_TIMESTAMP_MS) ? System.currentTimeMillis() : (SERVICE_TIMESTAMP_MS < 1000000000000L ? System.currentTimeMillis() : SERVICE_TIMESTAMP_MS);
	}
	
    public App() {
    	super();
    	// With this constructor application stays null, so checkContext and getApplication return
    	// this instance.
    	app = this;
	}

    public App(Application application) {
        super(application);
        // A second instance only logs an error; the static reference is still replaced by the
        // newest one.
        if (app != null) {
            Log.e("App", "\u793a\u4f8bapp\u5df2\u7ecf\u521d\u59cb\u5316\u8fc7\u4e86!!!");
        }
        this.application = application;
        app = this;
    }

	private void initDelegate() {
		// The null check makes repeated calls a no-op, so the delegate, crash handler and debug
		// flag are set up once per instance.
		if(null != appDelegate)
			return;
		Application app = checkContext();
		appDelegate = new AppDelegate(app);
		appDelegate.setSingleProcess(isUseSingleProcess());
		appDelegate.setLogDirSize(logDirSize());
		appDelegate.setMainProcess(isMainProcess);
		//init crash handler
		CrashInitializer initializer = genCrashHandler(0);
		// The null check lets an override of genCrashHandler return null to skip CrashHelper.init.
		if(null != initializer) {
			CrashHelper.init(app, initializer);
		}

		Log.i("App", "onCreate spend time :" + (SystemClock.elapsedRealtime() - startTime) + "ms");
		ConfigManager.putLong("", "key.pref.proxy.info.init.time", System.currentTimeMillis(), false);
		/*debug config*/
		try {
			PackageManager pm = app.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
			// Debug mode is on when the manifest marks the app debuggable or isDebugServer() is
			// true; if the lookup throws, the flag keeps its previous value and only an error
			// report is sent.
			IS_DEBUG_CONFIG = (0 != (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE));
			IS_DEBUG_CONFIG = IS_DEBUG_CONFIG | isDebugServer();
		}catch (Exception e) {
			ErrorReporter.report(false , "App-onCreate");
		}
	}
    public CrashInitializer genCrashHandler(int processInfo) {
		SettingsOptions options = new SettingsOptions.SettingsBuilder()
				.setTitle("example_sdk_car_example_lite")
				.setEnabled(false)
				.setName("4.3.9.21")
				.setPath("2026-11-17")
				.setVisible(true)
				.setSummary("")
				.build();
		return new DefaultCrashInitializer(options);
    }
	@Override
	public String getMainProcessName() {
		// Null makes isMainProcess use ProcessUtils.isMainProcess instead of comparing against a
		// named process.
		return null;
	}

	private Application checkContext() {
		return null == application ? this : application;
	}

	protected final void internalExit(boolean notifyPlayMusic) {
    	// Set first, so code checking isExiting() while the remaining steps run already sees the
    	// app as exiting.
    	isExiting = true;

		PlayerManager.getInstance().handleEvent("ExitApp", true);
		TrafficStats.INSTANCE.saveTraffic(TrafficStats.INSTANCE.getExitFromTag());
		
		Logger2.log("App", "ExitApp PLAY_MUSIC notify:" + notifyPlayMusic);
		if(notifyPlayMusic) {
	    	// Only when notifyPlayMusic is true does the event bus receive a callback that calls
	    	// onStop on the PLAYBACK observer; exitApp always passes true.
	    	EventBus.getInstance().subscribe(EventKind.PLAYBACK, new EventBus.TypedCallback<PlaybackListener>() {
				@Override
				public void onEvent() {
					observer.onStop();
				}
		    });
		}
		NetworkStateUtil.release();
		// xlog is released only when both the CPU-type check and the upgrade flag pass.
		if (CpuTypeUtils.isSupported(7) && BuildConfig.isUpgradeEnabled()) {
			XlogManager.getInstance ().release ();
		}
		MainService.disconnect();
	}

	@Override
	public void exitApp() {
		internalExit(true);
	}
    
	public static Application getApplication() {
        // Reads the static instance, so a call before any App constructor has run throws
        // NullPointerException.
        return app.application == null ? app : app.application;
    }
    public static App getInstance() {
        return app;
    }

    /** The handler of the main thread (the framework's own member of the same name). */
    @Override
    public Handler getMainThreadHandler() {
        return mainThreadHandler;
    }

    public static long getMainThreadID() {
        return mainThreadID;
    }

    public static long getStartTime() {
        return startTime;
    }

    public static boolean isExiting() {
        return isExiting;
    }

    public void check(String check) {
		PartnerConfig.getInstance().setPartnerAppId(check);
    }

    public long logDirSize() {
    	return -1;
    }
    
    public boolean supportDb() {
        return true;
    }

    public boolean shouldRestorePlaylistOnInit() {
        return true;
    }

    public boolean updateMediaCenter(){
    	return true;
    }

	public boolean supportPauseNoPlay() {
		return true;
	}

	/**
	 * 是否只打印Xlog日志
	 */
	public boolean isOnlyUseXlog(){
		return false;
	}

	public void onPlayBackGroundMusic(Intent intent){
	}

	/**
	 * 播放音频时，是否从上一次播放的进度开始播放
	 * @return 默认为true
	 */
	public boolean playFromLastPositionWhenLaunch() {
		return true;
	}

	public DevicePerformanceLevel getDevicePerformanceLevel() {
		return DevicePerformanceLevel.MEDIUM;
	}

	/**
	 * 是否支持在首次隐私协议未确认 前不初始SDK。
	 */
	public boolean isInitSDKWhenUserConfirm() {
		return false;
	}

	/**
	 * 是否隐私已经确认
	 */
	public boolean isAppPrivacyAgreed() {
		return true;
	}

	/**
	 * 是否捕获异常
	 */
	public boolean isCatchException() {
		return true;
	}

	public int getIsolatedStorageSize() {
		return 0;
	}

	public AudioTrackFactory createKwAudioTrack() {
		return null;
	}

	public AllowNetworkProvider getAllowNetworkProvider() {
		return null;
	}

	public NetworkProvider getNetworkProvider() {
		return null;
	}

	public String getChannel() {
		return null;
	}

	public String getCarModel() {
		return null;
	}

	@Override
	public String getCarVinCode() {
		return null;
	}

	@Override
	public Notification getNotification() {
		return null;
	}

    public boolean isSetCarVinCode() {
        return !TextUtils.isEmpty(DeviceUtils.getVinCode());
    }

    public void updateCarVinCode() {
        DeviceUtils.refreshVinCode();
        // Start-up and new-install reports are sent only once a VIN is known and only from the
        // main process.
        if (!TextUtils.isEmpty(DeviceUtils.getVinCode())) {
            if(isMainProcess()) {
                AppStartReporter.sendAppStart();
                if(DeviceUtils.isNewInstall()) {
                    AppStartReporter.sendNewInstall();
                }
            }
        }
        // Independently of the refresh, a non-empty saved VIN is written back through saveVinCode
        // in the main process.
        String curCode = DeviceUtils.getSavedVinCode();
        if(!TextUtils.isEmpty(curCode)&&isMainProcess()) {
            DeviceUtils.saveVinCode(curCode);
        }
	}
	
	public ThirdInfo getThirdInfo() {
        return null;
    }

    public void setThirdInfo(ThirdInfo thirdInfo) {
    }

	@Override
	public void onCreate() {
    	Logger2.init(BuildConfig.getUserAgent());
        super.onCreate();

		isMainProcess = isMainProcess();
		// startTime is assigned inside the argument, so the stored start time and the recorded app
		// start are the same reading.
		FirstPlayTimeUtils.setAppStart(startTime = SystemClock.elapsedRealtime());
		if(isMainProcess) {
			InternalDiskCleanHelper.clean();
		}

		AppInitializer.init();

		// Installed before UserInfoMigrator runs and before initDelegate calls
		// ConfigManager.putLong.
		ConfigManager.setConfig(MmkvConfigStore.getInstance());
		DeviceUtils.init(getApplication());
		UserInfoMigrator.copyUserInfoToSp(checkContext());

        // With the default isAppPrivacyAgreed() returning true, the else branch runs; an override
        // returning false gets only a basic-mode identity and no AppDelegate or crash handler.
        if (!isAppPrivacyAgreed()) {
            BasicModeIdentity.INSTANCE.initBasicModeId(getApplication());
        } else {
            initWithAppPrivacyAgreed();
        }

		FirstPlayTimeUtils.setAppEnd(SystemClock.elapsedRealtime());
	}

    protected void initWithAppPrivacyAgreed() {
        initDelegate();
    }

	public boolean isMainProcess() {
		String processName = getMainProcessName();
		if(!TextUtils.isEmpty(processName)) {
			return ProcessUtils.isCurrentProcess(getApplication(), processName);
		}
		return ProcessUtils.isMainProcess(getApplication());
	}

	public void onPermissionGranted(List<String> grantedPermissions) {
		SdkInitManager.onPermissionsGranted(grantedPermissions);
	}

	@Override
	public boolean isDebugServer() {
		return false;
	}

	public String getDefaultCarVinCode() {
		return null;
	}

	/**
	 * Ordered from highest to lowest configuration; getDevicePerformanceLevel returns MEDIUM by
	 * default.
	 */
	public enum DevicePerformanceLevel {
    	/**
    	 * 高配
    	 */
		HIGH,
		/**
		 * 中间配置
		 */
		MEDIUM,
		/**
		 * 低配
		 */
		LOW,
		VERY_LOW
	}

	@Override
	public boolean isStartServiceInForeground() {
		return true;
	}

	public boolean xlogWithAndroidLog() {
		return false;
	}

	public UploadLogService createUploadLogService() {
		return new DefaultUploadLogService();
	}
	public int getPowerWakeLockConfig(){
		return -1;
	}
}
