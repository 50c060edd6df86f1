/*
 * Sets up the application process and manages its exit. On creation it runs the configured init
 * hooks around the base-class creation, records launch stages and applies screen and text-size
 * settings. It then starts the startup task chain, either at once or from the privacy queue once
 * the policy is agreed. It lazily builds a scaled Resources, whose scaling axis follows the
 * viewport or display size, and keeps a second Resources alongside it. Exit either waits for every
 * tracked activity to be destroyed or releases at once, then kills the package's processes from an
 * event-bus callback.
 */
package cn.zenrevik.autolite

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.Notification
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.os.Process
import android.util.Log

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.multidex.MultiDex

import cn.zenrevik.application.App
import cn.zenrevik.autolite.media.KwCarPlay
import cn.zenrevik.autolite.playcontrol.GlobalObserverCoordinator
import cn.zenrevik.autolite.viewmodel.FileCacheMgrViewMode
import cn.zenrevik.base.util.AppActivityManager
import cn.zenrevik.base.util.BuildConfig
import cn.zenrevik.base.util.ProcessUtils

import app.config2.AppConfigHolder
import app.config3.SettingsOptions
import app.config.ConfigManager
import app.crash.CrashModule
import crash.CrashInitializer
import app.display.ScreenConfig
import app.display.ScaleResources
import app.display.DisplayAdapter
import app.display.SystemResources
import app.display2.DensityUtil
import app.display2.ScreenResolution
import app.display2.WindowInsetsHelper
import app.display2.TransactionSizeFixer
import app.display2.ScreenUtil
import startup.task.CommonSyncTask as CacheInitTask
import startup.task.SkinManagerTask as ImageInitTask
import startup.task.RFixManagerTask as LoadFooterView
import startup.task.ThirdPartyInitTask as NetworkInitTask
import startup.task.MainProcessTask as PlayerInitTask
import startup.task.MainProcessSyncTask as ResourceInitTask
import logging.Logger2
import app.manager.ReleaseRegistry
import app.notification.NotificationHelper
import app.observer.AppObserver
import app.privacy2.PrivacyPolicyDialog
import app.privacy2.PrivacyTaskQueue
import sdk.SdkChecker
import app.startup2.StartupManager
import app.stats3.AppLaunchSpeedReporter
import app.textsize.SizeProvider
import app.textsize.TextSizeManager

import events.EventBus
import events.EventKind

import java.util.ArrayList

/**
 * Serves as the application object and as a process-wide ViewModelStoreOwner, so view models
 * obtained with ViewModelProvider(this) live in its single store rather than in any activity.
 */
class KwApp : App(), ViewModelStoreOwner {

    /**
     * All three lateinit fields are assigned in onCreate, so reading any accessor before then
     * throws UninitializedPropertyAccessException.
     */
    companion object {
        private const val TAG = "KwApp"
        private const val KUWO_KEY = "kuwo_key"
        private lateinit var instance: KwApp
        private lateinit var mContext: Context
        private lateinit var app: Application

        val application: Application get() = app
        val context: Context get() = mContext
        val kuwoKey: String get() = KUWO_KEY

        @JvmStatic fun getInstance(): KwApp = instance

        @JvmStatic fun getAppContext(): Context = mContext
    }

    /**
     * Assigned only on the first build in getResources, so it stays null until something has asked
     * for resources.
     */
    var mSystemResource: Resources? = null

    /**
     * Guard flag that lets initAppSdk do its work once even if start-up runs again.
     */
    private var initSdk = false
    private var isDebug = false
    /**
     * Cached scaled resources; while null, the next getResources call rebuilds both this and
     * mSystemResource.
     */
    var resource: Resources? = null
    private var mViewModelStore: ViewModelStore? = null
    var isAlwaysRecreateActivity = true

    override fun onCreate() {
        Log.d("KwApp", "onKwApp create start")
        val sdkChecker = SdkChecker.INSTANCE
        sdkChecker.verify()
        // Assigned before any hook runs, so getInstance already works inside onPreCreate.
        instance = this
        val os = AppLaunchSpeedReporter
        os.markLaunchStart()
        val appConfig = AppConfigHolder.impl
        // onPreCreate runs before super.onCreate and onPostCreate after it, so hooks can act on
        // either side of the base initialisation.
        appConfig.getInitHooks().onPreCreate(this)
        initBlock()
        super.onCreate()
        appConfig.getInitHooks().onPostCreate(this)
        appConfig.attachApp(this)
        os.recordStageEnd("sdkInit")
        // Context and application are only set after super.onCreate, so the companion accessors
        // are not yet usable inside onPreCreate, onPostCreate or attachApp.
        mContext = applicationContext
        app = App.getApplication()
        TransactionSizeFixer.register(this)
        // Must follow the mContext assignment above, since it reads it.
        ScreenConfig.init(mContext)
        AppActivityManager.getInstance().init(instance)
        setupTextSizeConfig()
        val shouldWaitPrivacyAgreed = PrivacyPolicyDialog.instance.isPrivacyAgreed()
        // If the policy is already agreed, start-up runs synchronously inside onCreate; otherwise
        // it waits in the privacy queue.
        if (shouldWaitPrivacyAgreed) {
            doStartUp()
        } else {
            // Start-up is deferred until the privacy policy has been agreed to
            PrivacyTaskQueue.instance.enqueue { doStartUp() }
        }
        val fileCacheConfig = appConfig.getFileCacheConfig()
        val initFileCache = fileCacheConfig.isEnabled()
        if (initFileCache) {
            // Obtaining the view model through this owner creates it now and keeps it in the
            // application-wide store instead of creating it on first use.
            ViewModelProvider(this).get(FileCacheMgrViewMode::class.java)
        }
        appConfig.getInitHooks().onCreateFinished(this)
        os.recordStageEnd("mainProcessInit")
        Logger2.i(TAG, "onKwApp create end")
        os.recordApplicationLaunchEnd()
    }

    private fun initBlock() {

    }

    /**
     * The size-adapted flag is cleared before the base context is attached, and MultiDex is
     * installed after super because it needs an attached context.
     */
    override fun attachBaseContext(base: Context) {
        DisplayAdapter.setSizeAdapted(false)
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    /**
     * Each text-size setting is applied only when the config supplies it, so a null scale or
     * provider leaves TextSizeManager's own value in place; for example, an Int scale of 1 becomes
     * 1.0f.
     */
    private fun setupTextSizeConfig() {
        val appConfig = AppConfigHolder.impl
        val useDefaultWeight = appConfig.useDefaultWeight()
        TextSizeManager.setUseDefaultWeight(useDefaultWeight)
        val scale: Number? = appConfig.getTextScale()
        if (scale != null) {
            val scaleFloat = scale.toFloat()
            TextSizeManager.setScale(scaleFloat)
        }
        val provider: SizeProvider? = appConfig.getSizeProvider()
        if (provider != null) {
            TextSizeManager.setCustomProvider(provider)
        }
    }

    /**
     * The type argument is not used, and the crash module is built with enabled set to false and
     * the channel tag as its title.
     */
    override fun genCrashHandler(type: Int): CrashInitializer {
        val tag = BuildConfig.getChannelTag()
        val params = SettingsOptions.SettingsBuilder()
            .setTitle(tag)
            .setEnabled(false)
            .setVisible(true)
            .setName("1.3.3.21")
            .setPath("2026-11-19")
            .build()
        return CrashModule(params)
    }

    /**
     * Initialises the helper with the application context on every call, then builds the
     * notification for the object returned by getSysApp.
     */
    override fun getNotification(): Notification {
        val context: Context = applicationContext
        NotificationHelper.getInstance().init(context)
        val sysApp = getSysApp()
        return NotificationHelper.getInstance().buildNotification(sysApp)
    }

    /**
     * The first call builds everything; later calls return the cached instance. super.getResources
     * is used throughout so the build never re-enters this override.
     */
    override fun getResources(): Resources {
        if (resource == null) {
            mSystemResource = createSystemResource()
            val systemRes = super.getResources()
            ScreenConfig.loadStatusBarHeight(systemRes)
            val viewportSize = WindowInsetsHelper.getViewportSize()
            // With no viewport size, the display decides the axis. For example, a 1080x1920
            // display with a 60 px status bar and insets support gives isBaseOnWidth(1080, 1860).
            // Missing display metrics default to true.
            val isBaseOnWidth = if (viewportSize == null) {
                val metrics = systemRes.displayMetrics
                if (metrics == null) {
                    true
                } else {
                    val screenW = metrics.widthPixels
                    val screenH = metrics.heightPixels
                    val support = WindowInsetsHelper.isSupported()
                    if (support) {
                        val statusBarH = ScreenConfig.getStatusBarHeight()
                        val availH = screenH - statusBarH
                        ScreenResolution.isBaseOnWidth(screenW, availH)
                    } else {
                        ScreenResolution.isBaseOnWidth(screenW, screenH)
                    }
                }
            } else {
                val w = viewportSize.width
                val h = viewportSize.height
                ScreenResolution.isBaseOnWidth(w, h)
            }
            Logger2.d("KwApp", "getResources launch")
            resource = ScaleResources(
                systemRes.assets,
                systemRes.displayMetrics,
                systemRes.configuration,
                isBaseOnWidth
            )
            // DensityUtil receives the same instance that this method returns, so both see one
            // scaling.
            DensityUtil.setResources(resource!!)
        }
        return resource!!
    }

    override fun onPlayBackGroundMusic(intent: Intent) {
        super.onPlayBackGroundMusic(intent)
        AppConfigHolder.impl.playBackgroundMusic(intent)
    }

    /**
     * Creates the store once and returns that same instance on every later call.
     */
    override fun getViewModelStore(): ViewModelStore {
        var store = mViewModelStore
        if (store == null) {
            store = ViewModelStore()
            mViewModelStore = store
        }
        return store
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // The trim level is passed straight to TransactionSizeFixer after the base handling.
        TransactionSizeFixer.setTransactionCount(level)
    }

    /**
     * Runs privacy-dependent init and SDK init before queuing the startup tasks. Tasks are added
     * in a fixed order and started with the current process name and main-process flag.
     */
    private fun doStartUp() {
        initWithAppPrivacyAgreed()
        initAppSdk()
        val os2 = AppLaunchSpeedReporter
        os2.recordStageEnd("appTaskInit")
        val startupInstance = StartupManager.getInstance()
        val task1 = ResourceInitTask()
        val startup = startupInstance.addTask(task1)
        val task2 = LoadFooterView()
        val startup2 = startup.addTask(task2)
        val imageTask = ImageInitTask()
        val startup3 = startup2.addTask(imageTask)
        val cacheTask = CacheInitTask()
        val startup4 = startup3.addTask(cacheTask)
        val playerTask = PlayerInitTask()
        val startup5 = startup4.addTask(playerTask)
        val networkTask = NetworkInitTask()
        startup5.addTask(networkTask)
            .start(this, ProcessUtils.getProcessName(), App.isMainProcess)
        os2.recordStageEnd("appTaskInitEnd")
    }

    /**
     * Null until getResources has run for the first time.
     */
    val systemResources: Resources?
        get() = mSystemResource

    /**
     * Builds a SystemResources from the base resources' assets, metrics and configuration, without
     * the width/height flag that ScaleResources takes.
     */
    fun createSystemResource(): Resources? {
        val originalResources = super.getResources()
        return SystemResources(
            originalResources.assets,
            originalResources.displayMetrics,
            originalResources.configuration
        )
    }

    /**
     * Persists the flag under the same file and key that isDebugServer reads, so the change
     * outlives the process. The in-memory field only mirrors it.
     */
    fun setDebug(isDebug: Boolean) {
        this.isDebug = isDebug
        ConfigManager.putBoolean("appconfig", "key_is_debug", isDebug, false)
        ScreenUtil.refreshMainUi()
    }

    /**
     * Reads the persisted debug flag, defaulting to false when it was never written.
     */
    override fun isDebugServer(): Boolean = ConfigManager.getBooleanDefault("appconfig", "key_is_debug", false)

    override fun getCarVinCode(): String = AppConfigHolder.impl.getCarVinCode()

    override fun getChannel(): String = "C_APK_guanwang_lite"

    override fun getIsolatedStorageSize(): Int = AppConfigHolder.impl.getIsolatedStorageSize()

    override fun isAppPrivacyAgreed(): Boolean = PrivacyPolicyDialog.instance.isPrivacyAgreed()

    override fun isUseSingleProcess(): Boolean = true

    override fun isInitSDKWhenUserConfirm(): Boolean = true

    override fun shouldRestorePlaylistOnInit(): Boolean = AppConfigHolder.impl.shouldRestorePlaylistOnInit()

    /**
     * A second call only logs and returns. The first reports the privacy-agreed permission to
     * onPermissionGranted as a one-item list.
     */
    private fun initAppSdk() {
        Logger2.i(TAG, "[initAppSdk] initSdk:" + initSdk)
        if (initSdk) return

        initSdk = true

        val list = ArrayList<String>()
        list.add("cn.zenrevik.car.permission.PRIVACY_POLICY_AGREED")
        onPermissionGranted(list)
        Logger2.i(TAG, "[initAppSdk] AppSdk end")
    }

    /**
     * Releases observers and registered modules, then the base-class exit with isReal passed
     * through, and the car-play component last.
     */
    private fun releaseAppModule(isReal: Boolean) {
        Logger2.d(TAG, " m:exitApp-releaseAppModule")
        GlobalObserverCoordinator.release()
        ReleaseRegistry.releaseAll()
        super.internalExit(isReal)
        KwCarPlay.release(this)
    }

    /**
     * Returns without doing anything when the config intercepts exit. Otherwise the path depends
     * on whether AppActivityManager still tracks activities.
     */
    override fun exitApp() {
        if (AppConfigHolder.impl.isExitIntercepted()) {
            return
        }
        Logger2.d(TAG, " m:exitApp ")
        val activityManager = AppActivityManager.getInstance()
        val activities = activityManager.getActivities()
        val isHaveActivity = activities.isNotEmpty()
        Logger2.d(TAG, " m:exitApp-isHaveActivity:$isHaveActivity")
        if (isHaveActivity) {
            // Kill the process only once every remaining activity has been destroyed
            val lifecycleListener = object : Application.ActivityLifecycleCallbacks {
                // Keeps the kill sequence from being scheduled twice if further destroy callbacks
                // see an empty list.
                private var killCalled = false

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityResumed(activity: Activity) {}
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivityStopped(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

                override fun onActivityDestroyed(activity: Activity) {
                    val appActivityManager = AppActivityManager.getInstance()
                    val activityList = appActivityManager.getActivities()
                    val allDestroyed = activityList.isEmpty()
                    Logger2.d(TAG, " m:exitApp-onActivityDestroyed-isAllActivityDestroyed:$allDestroyed isCallKilled:$killCalled")
                    // Acts only on the destroy that leaves the tracked list empty. The listener
                    // unregisters itself first, so later destroys do not reach it.
                    if (allDestroyed && !killCalled) {
                        killCalled = true
                        unregisterActivityLifecycleCallbacks(this)
                        releaseAppModule(false)
                        Logger2.d(TAG, " m:exitApp-onActivityDestroyed-async-kill")
                        val eventBus = EventBus.getInstance()
                        // The kill runs from the callback queued with code 100, not directly
                        // inside the destroy callback.
                        eventBus.subscribeWithCode(100, object : EventBus.Callback() {
                            override fun run() {
                                Logger2.d(TAG, " m:exitApp-onActivityDestroyed-killed")
                                killAppProcess()
                            }
                        })
                    }
                }
            }
            registerActivityLifecycleCallbacks(lifecycleListener)
            // Tells every registered AppObserver to stop once the listener is in place; observers
            // that are null are skipped.
            EventBus.getInstance().notifyObservers(EventKind.APP_OBSERVER, object : EventBus.TypedCallback<AppObserver>() {
                override fun call() {
                    val observer: AppObserver? = this.observer
                    if (observer != null) {
                        observer.onStop()
                    }
                }
            })
        } else {
            // With no activities, the release gets true and the kill is queued at once with code
            // 500.
            releaseAppModule(true)
            EventBus.getInstance().subscribeWithCode(500, object : EventBus.Callback() {
                override fun run() {
                    Logger2.d(TAG, " m:exitApp-noActivity-killed")
                    killAppProcess()
                }
            })
        }
    }

    /**
     * Kills every other running process whose name contains the package name, for example the
     * package name followed by ":remote", skipping its own pid. It then kills itself. A null or
     * empty process list skips the loop, but the own process is still killed.
     */
    fun killAppProcess() {
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningAppProcesses: List<ActivityManager.RunningAppProcessInfo>? = activityManager.runningAppProcesses

        if (!runningAppProcesses.isNullOrEmpty()) {
            for (processInfo in runningAppProcesses) {
                val pid = processInfo.pid
                if (pid != Process.myPid()) {
                    val processName = processInfo.processName
                    val pkgName = packageName
                    val isCurApp = processName.contains(pkgName)
                    if (isCurApp) {
                        Process.killProcess(pid)
                    }
                }
            }
        }
        Process.killProcess(Process.myPid())
        System.exit(0)
    }

}
