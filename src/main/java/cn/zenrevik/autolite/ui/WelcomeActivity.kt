/*
 * Routes app startup to either a basic-mode screen or MainActivity, with an optional privacy
 * dialog first. onCreate either forwards to an existing MainActivity, jumps straight away, or
 * prepares. Preparation starts directly when privacy is already agreed; otherwise it waits for an
 * EventBus callback or a resolution change. onActivityPrepared shows the dialog or moves on to
 * onPrivacyPolicyChecked, which waits for window insets before calling jumpToMain. When no dialog
 * was shown, it also waits a minimum delay. preparePrivacyLaunched keeps later triggers from
 * preparing again, and the static initFinished sends later instances through shortcuts.
 */
package cn.zenrevik.autolite.ui

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.basic.BasicModeActivity
import cn.zenrevik.autolite.util.ImmersiveUtils
import cn.zenrevik.base.BaseActivity
import app.config2.AppConfigHolder
import app.display.DisplayAdapter
import events.EventBus
import events.EventKind
import identity.BasicModeIdentity
import app.ui2.copyIntentData
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import app.listener2.NoOpPlayerListener
import logging.Logger2
import app.privacy2.PrivacyPolicyDialog
import app.privacy2.PrivacyTaskQueue
import display.InsetsListener as InsetsCallback
import model.InsetsPair
import app.display2.ScreenUtil
import app.stats3.AppLaunchSpeedReporter

class WelcomeActivity : BaseActivity() {

    /**
     * Set at the start of onActivityPrepared; the event callback, onResolutionChanged and
     * checkAndPrepare read it so that they skip preparation once it has begun.
     */
    var preparePrivacyLaunched = false
        private set
    private val webUrlKey = "web_url"
    private val imgUrlKey = "img_url"

    /**
     * Attached to EventKind.KIND_G in onCreate and detached in onDestroy; its onStop closes this
     * activity.
     */
    private val privacyListener = object : NoOpPlayerListener() {
        override fun onStop() {
            this@WelcomeActivity.finish()
        }
    }

    /**
     * Subscribed only while privacy is not yet agreed, using TIMEOUT_DELAY as its code. When
     * fired, it prepares unless a resolution change already did.
     */
    private val preparedListener = object : EventBus.Callback() {
        override fun onEvent() {
            val res = getAdaptedResources()
            Logger2.log("WelcomeActivity", "[dimen] Privacy-origin ${res?.getDimensionPixelSize(R.dimen.dp100)}")
            if(!preparePrivacyLaunched) {
                Logger2.log("WelcomeActivity", "delay onActivityPrepared")
                onActivityPrepared()
            }
        }
    }

    /**
     * Copies this intent's data into the BasicModeActivity launch, then closes this screen.
     */
    private fun jumpToBasic() {
        val intent = Intent(this@WelcomeActivity, BasicModeActivity::class.java)
        copyIntentData(intent)
        AppConfigHolder.impl.launch(this, intent)
        finish()
        AppLaunchSpeedReporter.recordStageEnd("activityToBasic")
    }

    /**
     * Clears the adapted resources and sets initFinished, so a later instance takes the shortcut
     * branch in onCreate. finish() runs even when MainActivity is skipped because the activity is
     * going to the background.
     */
    private fun jumpToMain() {
        DisplayAdapter.setResources(null)
        initFinished = true
        val isForeground = lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        Logger2.i("WelcomeActivity", "jump2Main currentState=${lifecycle.currentState}, isForeground=$isForeground")
        // 在Activity转后台过程中，不启动MainActivity
        if (isForeground) {
            val intent = Intent(this, MainActivity::class.java)
            copyIntentData(intent)
            AppConfigHolder.impl.launch(this, intent)
        }
        finish()
        AppLaunchSpeedReporter.recordStageEnd("activityToMain")
    }

    /**
     * Passes each insets change unchanged to ImmersiveUtils and logs the ms elapsed since
     * setupInsetsListener created this listener.
     */
    class InsetsListener(private val startTime: Long) : InsetsCallback {
        override fun onApplyInsets(view: View, insets: InsetsPair): InsetsPair {
            ImmersiveUtils.onInsetsChanged(insets)
            Logger2.print("WelcomeActivity", "setOnWindowInsetsListener() time: ${SystemClock.elapsedRealtime() - startTime}")
            return insets
        }
    }

    /**
     * Sets the flag first so that re-entry is ignored. It then shows the dialog, deferred until
     * RESUMED when the config asks for that, or continues as the no-dialog case.
     */
    private fun onActivityPrepared() {
        preparePrivacyLaunched = true
        ScreenUtil.init()
        val showPrivacyPolicy = AppConfigHolder.impl.shouldShowPrivacyPolicy(intent)
        Logger2.log("WelcomeActivity", "onActivityPrepared showPrivacyPolicy: $showPrivacyPolicy")
        PrivacyPolicyDialog.instance.setDestroyed(false)
        if (showPrivacyPolicy) {
            AppLaunchSpeedReporter.markPermissionStart()
            // 需要时等到resumed状态再显示隐私弹窗
            if (AppConfigHolder.impl.shouldShowWhenResumed()) lifecycleScope.launchWhenResumed {
                Logger2.log("WelcomeActivity", "onActivityPrepared showPrivacyPolicy when resumed")
                showPrivacyDialog()
            } else {
                showPrivacyDialog()
            }
        } else {
            Logger2.log("WelcomeActivity", "go initOnCreate")
            onPrivacyPolicyChecked(hasPreOp = false)
        }
    }

    /**
     * hasPreOp is true only after the user agrees in the dialog, and then the jump follows as soon
     * as insets exist. Otherwise a coroutine waits for the insets and MIN_DELAY in parallel, so
     * the jump comes after the longer of the two. For example, insets ready at 200 ms with a 500
     * ms delay jump at about 500 ms.
     */
    private fun onPrivacyPolicyChecked(hasPreOp: Boolean) {
        Logger2.log("WelcomeActivity", "onPrivacyPolicyChecked hasPreOp is $hasPreOp")
        if (hasPreOp) {
            // 若insets已就绪则直接进入主页面，否则等待insets
            val hasInsets = ImmersiveUtils.hasInsets()
            Logger2.i("WelcomeActivity", "[dimen] hasPreOp=true, hasInsets=$hasInsets")
            if (hasInsets) {
                jumpToMain()
            } else {
                val start = SystemClock.elapsedRealtime()
                Logger2.i("WelcomeActivity", "[dimen] insets not ready, wait begin")
                ImmersiveUtils.runWhenInsetsReady {
                    val time = SystemClock.elapsedRealtime() - start
                    Logger2.i("WelcomeActivity", "[dimen] insets ready after ${time}ms, jump2Main")
                    jumpToMain()
                }
            }
        } else {
            // 隐私弹窗未显示，启动主页面，且启动过程中等待适配值计算完毕
            lifecycleScope.launch {
                AppLaunchSpeedReporter.markScaleWaitStart()
                val d1 = async { waitForInsetsReady() }
                val d2 = async { delay(getMinDelayValue().toLong()) }
                awaitAll(d1, d2)
                AppLaunchSpeedReporter.recordScaleWaitEnd()
                jumpToMain()
                val res = getAdaptedResources()
                Logger2.log("WelcomeActivity", "[dimen] post-origin ${res?.getDimensionPixelSize(R.dimen.dp100)}")
            }
        }
        // Recorded immediately for both branches, before any jump that is waiting on insets has
        // happened.
        AppLaunchSpeedReporter.recordStageEnd("activityInitOnAgree")
    }

    private fun onPrivacyDisagreed() {
        AppLaunchSpeedReporter.recordStageEnd("activityInitOnDisAgree")
        jumpToBasic()
    }

    /**
     * A resolution change before preparation replaces the event wait: the listener is removed and
     * checkAndPrepare is posted to run later on the UI thread.
     */
    override fun onResolutionChanged() {
        super.onResolutionChanged()
        if (!preparePrivacyLaunched) {
            EventBus.getInstance().remove(preparedListener)
            val res = getAdaptedResources()
            Logger2.log("WelcomeActivity", "[dimen] Fit-Privacy-origin ${res?.getDimensionPixelSize(R.dimen.dp100)}")
            window?.decorView?.post {
                checkAndPrepare()
            }
        }
    }

    /**
     * Checks again because the posted call may run after the activity closed or after another path
     * already prepared.
     */
    private fun checkAndPrepare() {
        if (isDestroyed || isFinishing) {
            Logger2.i("WelcomeActivity", "onResolutionTypeChange skip, activity destroyed")
        } else {
            if (!preparePrivacyLaunched) {
                onActivityPrepared()
            }
        }
    }

    /**
     * requestApplyInsets asks the decor view to dispatch insets again so that the new listener
     * gets called.
     */
    private fun setupInsetsListener() {
        val decorView = window.decorView
        val start = SystemClock.elapsedRealtime()
        ImmersiveUtils.setInsetsListener(decorView, InsetsListener(start))
        decorView.requestApplyInsets()
    }

    /**
     * The returned flag picks the path. False means no dialog, so the no-dialog launch runs here;
     * true leaves the next step to onAgreed or onDeclined.
     */
    private fun showPrivacyDialog() {
        val hasPreOp = PrivacyPolicyDialog.instance.showPrivacyDialogIfNeeded(this, object : PrivacyPolicyDialog.PrivacyPolicyCallback {
            override fun onAgreed() {
                AppLaunchSpeedReporter.recordPermissionCost()
                Logger2.log("WelcomeActivity", "AppPrivacyPolicy onAgree")
                // Queued privacy-gated tasks run before the launch continues.
                PrivacyTaskQueue.instance.runPendingTasks()
                onPrivacyPolicyChecked(hasPreOp = true)
            }

            override fun onDeclined() {
                AppLaunchSpeedReporter.recordPermissionCost()
                Logger2.log("WelcomeActivity", "AppPrivacyPolicy onDisAgree")
                onPrivacyDisagreed()
            }
        })
        if (!hasPreOp) {
            Logger2.log("WelcomeActivity", "go initOnCreate, dialog not show")
            onPrivacyPolicyChecked(hasPreOp = false)
        }
    }

    /**
     * Returns at once when insets exist; otherwise it suspends until the ready callback resumes
     * it. Cancelling lifecycleScope ends the wait without a jump.
     */
    private suspend fun waitForInsetsReady(): Boolean {
        if (ImmersiveUtils.hasInsets()) {
            return true
        }
        return suspendCancellableCoroutine { cont ->
            ImmersiveUtils.runWhenInsetsReady {
                cont.resume(true, null)
            }
        }
    }

    /**
     * Logs only and does not call super, so no recreation is started from here.
     */
    override fun recreateActivity() {
        Logger2.i("WelcomeActivity", "autoFitViewport begin, no recreate in ${WelcomeActivity::class.java.name}")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger2.i("WelcomeActivity", "onCreate()")
        // Size adaptation and the start mark are set before super.onCreate runs.
        DisplayAdapter.setSizeAdapted(true)
        AppLaunchSpeedReporter.markActivityStart()
        super.onCreate(savedInstanceState)
        Logger2.i("WelcomeActivity", "isPreparePrivacyLaunched is $preparePrivacyLaunched")
        EventBus.getInstance().attach(EventKind.KIND_G, privacyListener)

        // initFinished is true once an earlier instance in this process reached jumpToMain. The
        // config may then request a jump to MainActivity once started. An existing MainActivity
        // otherwise gets this intent through onNewIntent. Failing both, basic mode or preparation
        // runs without inflating the splash layout.
        if (initFinished) {
          if (AppConfigHolder.impl.isJumpMain()) {
                Logger2.i("WelcomeActivity", "onCreate()-initFinished-isJumpMain")
                lifecycleScope.launchWhenStarted { jumpToMain() }
              return
            }
          if (MainActivity.getInstance() != null) { // MainActivity已存在，则转发intent后直接finish
            Logger2.i("WelcomeActivity", "onCreate()-initFinished-1")
                val intent = Intent()
                copyIntentData(intent)
                MainActivity.getInstance()?.onNewIntent(intent)
                finish()
                return
            } else {
                Logger2.i("WelcomeActivity", "onCreate()-initFinished-2, isBasicMode: ${BasicModeIdentity.isBasicMode()}")
              if (BasicModeIdentity.isBasicMode()) {
                    jumpToBasic()
                } else {
                    onActivityPrepared()
                }
                return
            }
        }

        // On first start, basic mode skips the splash. Otherwise the layout and insets listener
        // are set up, then preparation runs now if privacy was agreed or waits for the event.
        if (BasicModeIdentity.isBasicMode()) {
            jumpToBasic()
        } else {
            Logger2.i("WelcomeActivity", "onCreate()-3")
            setContentView(R.layout.activity_platform_1)
            AppLaunchSpeedReporter.recordStageEnd("activityOnCreateInit")
            setupInsetsListener()
            val res = getAdaptedResources()
            Logger2.i("WelcomeActivity", "[dimen] pre-origin ${res?.getDimensionPixelSize(R.dimen.dp100)}")
            if (!PrivacyPolicyDialog.instance.isPrivacyAgreed()) {
                EventBus.getInstance().subscribeWithCode(TIMEOUT_DELAY, preparedListener)
            } else {
                Logger2.i("WelcomeActivity", "go onActivityPrepared")
                onActivityPrepared()
            }
        }
    }

    override fun onDestroy() {
        // Removing the prepare listener and detaching the stop listener keeps either from calling
        // into this destroyed activity.
        EventBus.getInstance().remove(preparedListener)
        PrivacyPolicyDialog.instance.markDestroyed()
        EventBus.getInstance().detach(EventKind.KIND_G, privacyListener)
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        Logger2.log("WelcomeActivity", "onStart")
    }

    override fun onStop() {
        super.onStop()
        Logger2.log("WelcomeActivity", "onStop")
    }

    companion object {

        /**
         * Code passed with preparedListener to subscribeWithCode.
         */
        private const val TIMEOUT_DELAY = 1500
        /**
         * Minimum splash time in ms, used only on the no-dialog path.
         */
        private const val MIN_DELAY = 500
        /**
         * Process-wide and volatile: written in jumpToMain and read by later instances in
         * onCreate.
         */
        @Volatile private var initFinished = false

        fun getMinDelayValue(): Int {
            return MIN_DELAY
        }
    }
}
