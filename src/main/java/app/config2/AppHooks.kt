package app.config2

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.WindowInsetsCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.navigation.NavDestination
import androidx.viewpager.widget.ViewPager
import cn.zenrevik.autolite.ui.ViewPagerFrom
import app.deeplink3.DeepLinkInterceptor
import app.deeplink4.DeepLinkLoginInterceptor
import app.display.DisplaySize
import app.state.CacheLimit
import app.textsize.SizeProvider
import appcontext.AppContextHolder
import cn.zenrevik.autolite.R
import cn.zenrevik.base.imageloader.glide.KwRequestOptions
import cn.zenrevik.base.util.AudioFocusResult
import cn.zenrevik.base.util.FocusState
import java.lang.ref.WeakReference

/**
 * What a build of the app may change in how it starts, lays out and behaves. AppConfigHolder
 * loads an implementation through ServiceLoader; each member's default body is the app's own
 * behaviour, used when none is installed.
 */
interface AppHooks {

    /** Steps around the app object's own onCreate. */
    interface InitHooks {
        fun onPreCreate(app: Application) {}
        fun onPostCreate(app: Application) {}
        fun onCreateFinished(app: Application) {}
    }

    /** Whether the app trims its file caches (the cache manager runs for the whole process). */
    interface FileCacheConfig {
        fun isEnabled(): Boolean = true
    }

    /** Guideline positions (fractions of the screen) of the main screen's immersive layout. */
    data class GuideLinePercent(
        val glContentStart: Float = 0f,
        val glStartOuter: Float = 0f,
        val glEndOuter: Float = 1f,
        val glStartInner: Float = 0f,
        val glEndInner: Float = 1f
    )

    // Application and start-up

    fun getInitHooks(): InitHooks = object : InitHooks {}

    fun attachApp(app: Application) {}

    fun init(context: Context) {}

    fun initWithContext(context: Context?) {}

    fun getFileCacheConfig(): FileCacheConfig = object : FileCacheConfig {}

    fun useDefaultWeight(): Boolean = true

    fun getTextScale(): Number? = null

    fun getSizeProvider(): SizeProvider? = null

    fun playBackgroundMusic(intent: Intent) {}

    fun getCarVinCode(): String = ""

    fun getIsolatedStorageSize(): Int = 0

    fun shouldRestorePlaylistOnInit(): Boolean = true

    fun isExitIntercepted(): Boolean = false

    fun isDebuggable(): Boolean = false

    fun ignoreApplicationLaunchDefault(): Boolean = false

    /** Default values of the settings, by setting key. */
    val defaults: Map<String, Any>
        get() = emptyMap()

    val intDefaults: Map<String, Any>
        get() = defaults

    fun getConfigMap(): Map<String, Any> = defaults

    /** The default value of a setting. */
    fun getSettingValue(settingKey: String): Int = intDefaults[settingKey] as Int? ?: 0

    // Launch, privacy consent and activities

    fun shouldShowPrivacyPolicy(intent: Intent?): Boolean = true

    fun shouldShowWhenResumed(): Boolean = false

    fun isJumpMain(): Boolean = false

    fun launch(activity: Activity, intent: Intent) {
        activity.startActivity(intent)
    }

    fun getStartupTask(): Runnable = Runnable {}

    fun isAutoPlayEnabled(): Boolean = true

    fun onActivityCreated(activity: Activity) {}

    fun onActivityResumed(activity: Activity) {}

    fun onActivityDestroyed(activity: Activity) {}

    fun onConfigurationChanged(activity: Activity, newConfig: Configuration) {}

    fun dispatchKeyDown(activity: Activity, keyCode: Int, event: KeyEvent?, handled: Boolean) {}

    fun setForeground(foreground: Boolean) {}

    fun isTransitionEnabled(): Boolean = false

    fun canRecreate(activity: Activity): Boolean = true

    fun shouldRecreateOnResolutionChange(oldType: Int, newType: Int): Boolean = true

    fun isForceLayoutRefresh(): Boolean = false

    // Main screen and navigation

    fun getGuideLinePercent(): GuideLinePercent = GuideLinePercent()

    /** Pages on which back leaves the app instead of going back a page. */
    fun getBackEnableDestinations(): Collection<String?> = listOf(
        "cn.zenrevik.autolite.ui.fragment.MainFragment",
        "cn.zenrevik.autolite.ui.fragment.HomeSearchFragment",
        "cn.zenrevik.autolite.ui.fragment.HomeRecommendFragment",
        "cn.zenrevik.autolite.ui.fragment.HomeMineFragment"
    )

    /** On those pages back finishes the app when true; otherwise the app moves to the background. */
    fun shouldFinishOnBack(): Boolean = false

    fun onPageChanged(destination: NavDestination) {}

    /** Sees deep links before they are routed: the sign-in check of the favourite link and the user's own pages. */
    fun getDeepLinkInterceptor(): DeepLinkInterceptor? = DeepLinkLoginInterceptor()

    // Screen, insets and windows

    fun getResolutionOverride(): Int? = null

    fun uiScaleFactor(): Float? = null

    fun getViewportSize(): DisplaySize? = null

    fun getWindowInsets(): Rect = Rect()

    fun getSafeInsets(compat: WindowInsetsCompat?): Rect = Rect()

    fun getCutoutHeight(): Int? = null

    fun getTopPaddingOffset(): Int = 0

    fun isImmersiveEnabled(): Boolean = true

    fun shouldRefreshImmersive(): Boolean = false

    fun isLightStatusBarEnabled(): Boolean = false

    fun updateStatusBar(url: String?, window: Window) {}

    /** True when the build has set the window's full-screen flags itself. */
    fun updateWindowFullFlagForThird(showStatusBar: Boolean, activity: Activity): Boolean = false

    fun isEffectsEnabled(): Boolean = true

    // Lists and pages

    fun getPageSize(): Int = 30

    fun getListPageSize(): Int = 30

    fun gridSpanCount(): Int = 2

    /** A build's own settings for the pager of a page (paging limit, transformer); none by default. */
    fun setupViewPager(from: ViewPagerFrom, viewPager: ViewPager?) {}

    fun getGridColumnCount(): Int = 2

    fun getQualitySpanCount(hasHighQualities: Boolean): Int = if (hasHighQualities) 2 else 3

    fun getHighQualitySpanCount(qualityCount: Int): Int = if (qualityCount > 2) 3 else 2

    fun resolveListLayout(itemCount: Int): Int = if (itemCount > 2) 3 else 2

    fun getSpanCount(): Int = 2

    fun isEqualWidthLayout(): Boolean = false

    fun isPayEnabled(): Boolean = true

    val isLocalVisible: Boolean
        get() = true

    val isLocalEnabled: Boolean
        get() = true

    /** Local music counts every local song, not only the downloaded ones. */
    val isLocalAllEnabled: Boolean
        get() = true

    fun isLocalScanEnabled(): Boolean = true

    fun showLocalTab(): Boolean = true

    fun showDownloadTabs(): Boolean = true

    fun minLoadMillis(): Long = 0L

    // Text input

    fun isSearchAutoFocus(): Boolean = false

    fun isCustomSelectionMenu(): Boolean = false

    fun setupEditText(editText: EditText) {}

    fun setupRetainText(textView: TextView) {}

    fun watchEditText(editText: WeakReference<EditText>) {}

    // Dialogs and toasts

    fun shouldUseEmptyActivity(): Boolean = false

    fun onDialogCreated(dialog: Dialog) {}

    fun onDialogAttached(dialog: Dialog) {}

    fun onDialogDetached(dialog: Dialog) {}

    fun onDialogShow(dialog: Dialog) {}

    fun beforeDialogShow(dialog: Dialog) {}

    fun afterDialogShow(dialog: Dialog) {}

    fun adjustWindowAttributes(attributes: WindowManager.LayoutParams, dialog: Dialog): WindowManager.LayoutParams = attributes

    fun adjustLayoutParams(attributes: WindowManager.LayoutParams, dialog: Dialog): WindowManager.LayoutParams = attributes

    fun adjustIndicatorLayout(indicator: View, layoutParams: ViewGroup.LayoutParams) {}

    /** Width and height of a skinned dialog, given the defaults. */
    fun resolveDialogSize(width: Int, height: Int): Pair<Int, Int> = Pair(width, height)

    fun isFeatureEnabled(): Boolean = true

    fun isBlocked(message: String?): Boolean = false

    val isYOffsetEnabled: Boolean
        get() = false

    fun getAppContext(): Context? = AppContextHolder.getContext()

    // Content descriptions (accessibility and voice control)

    /** Views whose content description is not set. */
    fun getBlackList(): List<String> = emptyList()

    /** False when the feature's content description is not to be set on the view. */
    fun setContentDescriptionFeature(view: View?, featNo: Int): Boolean = true

    // Login

    fun refreshOnLogin() {}

    fun resetOnLogout() {}

    // Skins

    fun isExtractable(entryName: String): Boolean = true

    /** Serial number of the skin this build starts with (the default skin's). */
    val defaultSerialNumber: String
        get() = "default"

    /** Serial number of this build's channel skin, read from assets/skin/<key>/skin.conf. */
    fun getChannelSkinKey(): String = defaultSerialNumber

    // Lists and images

    /** Told when the user's lists change, so that a build may sync them again. */
    interface UserListState {
        fun setSynced(synced: Boolean) {}
    }

    fun getUserListState(): UserListState = object : UserListState {}

    /** A page's own layout in this build; null keeps the page's choice. */
    interface LayoutProvider {
        fun getLayoutResId(page: Any): Int? = null
    }

    fun getLayoutProvider(): LayoutProvider = object : LayoutProvider {}

    /** A list adapter's item layout in this build; null keeps the adapter's own. */
    fun getLayoutId(adapter: Any): Int? = null

    /** Size limits of the song, picture and log caches (megabytes; -1 for none). */
    fun getCacheLimitConfig(): CacheLimit = CacheLimit()

    /** Image request options of this build for an image type; null gives the app's own. */
    fun getRequestOptions(type: Int): KwRequestOptions? = null

    // Car media (media session, media keys)

    /** What car media browsers get as the root of the browse tree; null refuses them. */
    fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: android.os.Bundle?): MediaBrowserServiceCompat.BrowserRoot? =
        MediaBrowserServiceCompat.BrowserRoot("root", null)

    /** Whether steering-wheel keys are ignored while audio focus is lost and playback paused. */
    fun isFangControlFocusCheckEnabled(): Boolean = false

    // Audio focus (AudioFocusHelper)

    /** Whether the app holds audio focus, one record for the whole app. */
    fun getFocusState(): FocusState = sharedFocusState

    /** Asks for lasting focus for music playback (Android 8 and later); answers the request's result. */
    fun requestAudioFocus(audioManager: AudioManager?, listener: AudioManager.OnAudioFocusChangeListener): Int {
        val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            .setAudioAttributes(AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build())
            .setAcceptsDelayedFocusGain(isDelayedFocusSupported())
            .setOnAudioFocusChangeListener(listener)
            .build()
        return audioManager?.requestAudioFocus(request) ?: AudioManager.AUDIOFOCUS_REQUEST_FAILED
    }

    /** Whether focus may be granted later (the pending play then starts when it is). */
    fun isDelayedFocusSupported(): Boolean = false

    /** What the user is told when another app keeps the focus. */
    fun getFocusFailedHint(): String = AppContextHolder.getContext()?.getString(R.string.audio_focus_failed_hint) ?: ""

    /** What a focus change from the system means for playback. */
    fun onAudioFocusChange(focusChange: Int): AudioFocusResult = when (focusChange) {
        AudioManager.AUDIOFOCUS_GAIN -> AudioFocusResult.GAIN_AUDIO_FOCUS_RESUME_VOLUME
        AudioManager.AUDIOFOCUS_LOSS -> AudioFocusResult.LOSS_AUDIO_FOCUS
        AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> AudioFocusResult.LOSS_AUDIO_FOCUS
        AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> AudioFocusResult.LOWER_VOLUME
        else -> AudioFocusResult.UNKNOWN
    }
}

private val sharedFocusState = FocusState()
