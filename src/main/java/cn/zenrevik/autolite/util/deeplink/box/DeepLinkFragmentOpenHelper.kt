/*
 * Opens a page named by a deep link, on the main thread. openFragment sorts the target class. The
 * three home tabs and NowPlayingFragment go through navMainTab, which switches MainActivity's tab
 * or merges arguments into a player page already on top. Any other BaseFragment subclass is pushed
 * through NavControllerProxy. Both paths run through runAfterLifecycle, which defers the work when
 * MainActivity exists but is below STARTED. When the player page is on top, a serializable task
 * added to the arguments applies a fullscreen layout once the target page matches.
 */
package cn.zenrevik.autolite.util.deeplink.box

import android.os.Bundle
import androidx.annotation.MainThread
import androidx.lifecycle.Lifecycle
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.ui.MainActivity
import cn.zenrevik.autolite.ui.fragment.BaseFragment
import cn.zenrevik.autolite.ui.fragment.HomeMineFragment
import cn.zenrevik.autolite.ui.fragment.HomeRecommendFragment
import cn.zenrevik.autolite.ui.fragment.HomeSearchFragment
import cn.zenrevik.autolite.ui.fragment.NowPlayingFragment
import cn.zenrevik.base.util.AppActivityManager
import cn.zenrevik.base.util.ProcessUtils
import cn.zenrevik.kwmusiccar.ui.nav.NavRuntimeConf
import app.display2.ScreenUtil
import logging.Logger2
import app.navigation.NavControllerProxy
import app.deeplink4.DeepLinkFragmentOpener

object DeepLinkFragmentOpenHelper {

    /**
     * Holds the deferred navigation that runAfterLifecycle stores as an on-resume action.
     */
    private val navTaskHolder =
        DeepLinkFragmentOpener()

    /**
     * The opener is registered for activity events only in the main process.
     */
    init {
        if (ProcessUtils.isMainProcess(KwApp.getInstance())) {
            AppActivityManager.getInstance().addActivityEventListener(navTaskHolder)
        }
    }

    /**
     * 如果当前在播放页面，则附加显示主GAP的任务
     *
     */
    private fun fixIntentDeepLinkMainGapToggleForNowPlayingFragment(pageClazz: Class<*>, bundle: Bundle) {
        //如果当前在播放页面，则这里强制显示
        val topFragment = NavControllerProxy.getTopFragment()
        if (topFragment is NowPlayingFragment) {
            // The task travels inside a Bundle, so it must be Serializable. matches applies
            // fullscreen only when the page's class equals pageClazz, and returns whether it did.
            val mainGapTask: SerializableTask = object : SerializableTask {
                override fun matches(page: Any?): Boolean {
                    if (pageClazz == page?.javaClass) {
                        Logger2.d(TAG, "[fixIntentDeepLinkMainGapToggleForNowPlayingFragment] main gap show")
                        //显示主GAP
                        ScreenUtil.applyFullscreenLayout()
                        return true
                    }
                    return false
                }
            }
            Logger2.d(
                TAG,
                "[fixIntentDeepLinkMainGapToggleForNowPlayingFragment] set gap show task"
            )
            // The key is written into the caller's bundle, so the task goes along with the
            // navigation arguments.
            bundle.putSerializable("keyRunTaskForMainGap", mainGapTask)
        }
    }

    private fun navMainTab(pageClazz: Class<*>, args: Bundle) {
        val activityInstance = MainActivity.getInstance()
        // With no MainActivity the navigation is dropped, although openFragment has already
        // returned true.
        if (activityInstance == null) {
            Logger2.d(TAG, "[navFragment] - MainActivity is NULL")
            return
        }

        Logger2.d(TAG, "[navFragment] - action  MainActivity show tab:${getTabIdByPage(pageClazz)}")
        //如果是播放页面，直接切换，且附加参数
        when (pageClazz.name) {
            NowPlayingFragment::class.java.name -> {
                //如果当前在播放页面，直接使用，且合并参数
                val topFragment = NavControllerProxy.getTopFragment()
                // The player is already on top, so only its arguments are replaced, and the method
                // returns before showTab.
                if (topFragment is NowPlayingFragment) {
                    Logger2.d(TAG, "[navFragment] - nav NowPlayingFragment top is")
                    val fragmentArgs = topFragment.getArguments()
                    val params = Bundle()
                    if (fragmentArgs != null) {
                        // The fragment's existing arguments are added first, so the deep link's
                        // values win on duplicate keys. For example, deep link id=1 plus existing
                        // id=2 gives id=1.
                        params.putAll(fragmentArgs)
                    }
                    params.putAll(args)
                    topFragment.setArguments(params)
                    return
                } else {
                    Logger2.d(TAG, "[navFragment] - nav NowPlayingFragment top is not")
                    fixIntentDeepLinkMainGapToggleForNowPlayingFragment(pageClazz, args)
                    val fragment =
                        NavControllerProxy.findFragment(NowPlayingFragment::class.java)
                    // An existing player instance found by the nav controller gets the deep link
                    // arguments directly.
                    fragment?.arguments = args
                    // The player is pushed only when isVpMainTab is set. In every case showTab
                    // then runs, and NowPlayingFragment maps to tab 4.
                    if (NavRuntimeConf.isVpMainTab) {
                        NavControllerProxy.navigateTo(NowPlayingFragment::class.java, args, null)
                    }
                }
            }
            else -> {
                fixIntentDeepLinkMainGapToggleForNowPlayingFragment(pageClazz, args)
            }
        }
        // For example, HomeMineFragment gives tab 2.
        activityInstance.showTab(getTabIdByPage(pageClazz), args, true)
    }

    private fun navBaseFragment(pageClazz: Class<*>, args: Bundle) {
        fixIntentDeepLinkMainGapToggleForNowPlayingFragment(pageClazz, args)
        // asSubclass would throw for a non-BaseFragment class, but openFragment checks
        // isAssignableFrom before reaching here.
        NavControllerProxy.navigateTo(pageClazz.asSubclass(BaseFragment::class.java), args, null)
    }

    private fun runAfterLifecycle(runnable: Runnable) {
        // A missing MainActivity yields false, so the work runs at once. Only an existing activity
        // in the CREATED state or lower defers it.
        val needNav2MainActivity = MainActivity.getInstance()?.lifecycle?.currentState?.let {
            !it.isAtLeast(Lifecycle.State.STARTED)
        } ?: false
        if (needNav2MainActivity) {
            Logger2.d(TAG, "[navFragmentWithCorrectLifecycle] - nav2MainActivity then nav")
            navTaskHolder.setOnResumeAction(runnable)
            // Other activities are finished, and the runnable waits as the opener's on-resume
            // action.
            AppActivityManager.getInstance().finishOtherActivities()
        } else {
            Logger2.d(TAG, "[navFragmentWithCorrectLifecycle] - nav")
            runnable.run()
        }
    }

    /**
     * Matching is by class name: HomeSearchFragment gives 0, HomeRecommendFragment 1,
     * HomeMineFragment 2, and any other class 4.
     */
    private fun getTabIdByPage(pageClazz: Class<*>): Int {
        return when (pageClazz.name) {
            HomeSearchFragment::class.java.name -> 0
            HomeRecommendFragment::class.java.name -> 1
            HomeMineFragment::class.java.name -> 2
            else -> 4
        }
    }

    /**
     * Returns true once the work is run or deferred, not when navigation succeeds. It returns
     * false only for classes that are neither listed tabs nor BaseFragment subclasses.
     */
    @MainThread
    fun openFragment(pageClazz: Class<*>, args: Bundle): Boolean {
        when (pageClazz.name) {
            HomeSearchFragment::class.java.name,
            HomeRecommendFragment::class.java.name,
            HomeMineFragment::class.java.name,
            NowPlayingFragment::class.java.name -> {
                runAfterLifecycle(Runnable {
                    navMainTab(pageClazz, args)
                })
                return true
            }
            else -> {
                if (BaseFragment::class.java.isAssignableFrom(pageClazz)) {
                    runAfterLifecycle(Runnable {
                        navBaseFragment(pageClazz, args)
                    })
                    return true
                }
            }
        }
        Logger2.d(TAG, "not support navFragment pageClazz:${pageClazz.name}")
        return false
    }

    private const val TAG = "DeepLinkFragmentOpenHelper"
}
