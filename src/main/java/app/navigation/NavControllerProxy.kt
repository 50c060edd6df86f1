/*
 * Routes fragment navigation through one shared NavController that init wires to a
 * NavHostFragment, building its graph from the RouteTable entries. findPageInfo picks, among
 * routes sharing a url, the one closest to the current screen resolution, and navigateTo and
 * navigateReplace turn the chosen route id into navigate calls. One internal listener on the
 * controller records the current destination and page, then passes the event on to listeners added
 * through addDestinationListener. init must run before any navigation; until then, and after
 * reset, the controller-based calls do nothing, log an error, or return false or null.
 */
package app.navigation

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraphNavigator
import androidx.navigation.NavOptions
import androidx.navigation.NavigatorProvider
import androidx.navigation.fragment.NavHostFragment
import cn.zenrevik.autolite.common.navigation.AppNavigator
import cn.zenrevik.autolite.ui.fragment.BaseFragment
import cn.zenrevik.kwmusiccar.ui.nav.NavRuntimeConf
import app.config2.AppConfigHolder
import app.display2.ScreenResolution
import events.EventBus
import logging.Logger2
import app.route.PageInfo
import app.route.RouteTable

object NavControllerProxy {
    @JvmStatic
    @get:JvmName("getNavController")
    @SuppressLint("StaticFieldLeak")
    var navController: NavController? = null
        private set

    @get:JvmName("getCurrentDestination")
    var currentDestination: AppNavigator.AppDestination? = null
        private set

    @JvmStatic
    @get:JvmName("getCurrentPage")
    var currentPage: PageInfo? = null
        private set

    @JvmStatic
    @get:JvmName("getFragmentManager")
    var fragmentManager: FragmentManager? = null
        private set

    /**
     * Re-reads RouteTable on every access, so graph building, lookups and dispatch each see
     * whatever the table holds at that moment.
     */
    private val pageMap: Map<String, PageInfo>
        get() = RouteTable.getRoutes()

    @JvmStatic
    fun init(navHostFragment: NavHostFragment?) {
        if (navHostFragment == null || navHostFragment.navController == null) {
            Logger2.error(
                "NavControllerProxy",
                "init error because navHostFragment is null"
            )
        } else {
            // The graph is rebuilt from the route table on every init and replaces any graph the
            // host already had.
            val navController = buildGraph(navHostFragment.navController)
            //防止重复添加
            navController.removeOnDestinationChangedListener(destinationListener)
            navController.addOnDestinationChangedListener(destinationListener)
            NavControllerProxy.navController = navController
        }
        fragmentManager = navHostFragment?.childFragmentManager
    }

    @JvmStatic
    fun reset() {
        // Only the listeners added from outside are dropped; destinationListener stays on the old
        // controller, and currentPage and currentDestination keep their values.
        destinationListeners.clear()
        navController = null
        fragmentManager = null
    }

    /**
     * popBackStack
     * @param clazz Class<T> 示例：MainFragment::class.java
     * @param inclusive if true remove MainFragment
     */
    @JvmStatic
    fun <T : BaseFragment> popBackStack(clazz: Class<T>, inclusive: Boolean) {
        Logger2.info(
            "NavControllerProxy",
            "popBackStack-clazz:$clazz inclusive:${inclusive}"
        )

        // An unknown class yields id -1, and then nothing is popped.
        val info = findPageInfo(clazz)
        if (info.id != -1) {
            navController?.popBackStack(info.id, inclusive)
        }
    }

    /**
     * 返回上一页
     * @return true：popped to last destination
     */
    @JvmStatic
    fun popBackStack(): Boolean {
        // -1 stands for no controller or no back stack value; it is used only in the log.
        val backQueueSize = navController?.currentBackStack?.value?.size ?: -1
        Logger2.debug(
            "NavControllerProxy",
            "popBackStack backQueueSize:$backQueueSize"
        )
        return navController?.popBackStack() ?: false
    }

    @SuppressLint("un_safe_cast_issue")
    @JvmStatic
    fun <T> findFragmentAsync(clazz: Class<T>, fragResult: (T?) -> Unit) where T : BaseFragment {
        val mainLooper = Looper.getMainLooper()
        if (mainLooper != null) {
            // The lookup runs on a later main-thread turn, so it sees fragment transactions
            // committed by then, and fragResult is called on the main thread; with no main looper
            // the caller gets no callback.
            Handler(mainLooper).post {
                // The tag is the class name after its last dot, e.g. app.ui.HomeFragment gives
                // HomeFragment.
                val fragment = fragmentManager?.findFragmentByTag(
                    clazz.name.substring(
                        clazz.name.lastIndexOf(".") + 1
                    )
                )
                // T is erased at runtime, so only the BaseFragment check is enforced here, not the
                // match with clazz.
                fragResult.invoke(if (fragment is BaseFragment) fragment as T else null)
            }
        }

    }

    @SuppressLint("un_safe_cast_issue")
    @JvmStatic
    fun <T: BaseFragment> findFragment(clazz: Class<T>): T? {
        val fragment = fragmentManager?.findFragmentByTag(
            clazz.name.substring(
                clazz.name.lastIndexOf(".") + 1
            )
        )
        // Uses the same last-dot tag as findFragmentAsync; the cast to T is not checked against
        // clazz.
        return fragment as? T
    }

    @JvmStatic
    fun getTopFragment(): Fragment?{
        try {
            // The last entry of the manager's fragment list counts as the top; an empty list gives
            // null, and any exception is logged and turned into null.
            return fragmentManager?.fragments?.lastOrNull()
        } catch (e: Throwable) {
            Logger2.error("NavControllerProxy", "getTopFragment exception:${e.message}")

        }
        return null
    }

    @JvmStatic
    fun <T: BaseFragment> isCurrentPage(clazz: Class<T>): Boolean{
        // Compares with Class.name, the binary name, while findPageInfo keys routes by canonical
        // name; the two differ for nested classes, e.g. a.B$C versus a.B.C.
        return currentPage?.className?.equals(clazz.name) ?: false
    }

    /**
     * navigateUp
     * @return if the navigation action succeeded of false if an error occurred.
     */
    @JvmStatic
    fun navigateUp(): Boolean {
        return navController?.navigateUp() ?: false
    }

    /**
     * 跳转到fragmentClass对应的页面
     */
    @JvmStatic
    fun <T : BaseFragment> navigateTo(
        fragmentClass: Class<T>,
        param: Bundle? = null,
        navOptions: NavOptions? = null
    ) {
        val info = findPageInfo(fragmentClass)
        if (info.id != -1) {
            //100ms内连续跳转时累加延迟
            mDelay += if (System.currentTimeMillis() - lastNavTime <= 100) 100 else -mDelay
            Logger2.info(
                "NavControllerProxy",
                "navigate to " + fragmentClass.name + " mDelay = " + mDelay
            )
            val builder = NavOptions.Builder()
            builder.setLaunchSingleTop(info.launchSingleTop)

            // Routes marked popBackStack first try to return to an existing entry with their id;
            // on success nothing is pushed, param is not delivered and lastNavTime is not updated.
            if (info.popBackStack) {
                if (navController?.popBackStack(info.id, false) == true) {
                    return
                }
            }

            // Options from the caller replace the built ones entirely, so the route's
            // launchSingleTop is not applied then.
            val options = navOptions ?: builder.build()
            // Navigation happens at once only with zero delay on the main thread; otherwise it
            // goes through EventBus with mDelay as the code, and the callback reads navController
            // when it runs.
            if (mDelay == 0 && Looper.myLooper() == Looper.getMainLooper()) {
                navController?.navigate(info.id, param, options) ?: Logger2.error(
                    "NavControllerProxy",
                    "navigate error because navController is null, please check onCreate method is call"
                )
            } else {
                EventBus.getInstance().subscribeWithCode(
                    mDelay,
                    object : EventBus.Callback() {
                        override fun onEvent() {
                            navController?.navigate(info.id, param, options) ?: Logger2.error(
                                "NavControllerProxy",
                                "navigate error because navController is null, please check onCreate method is call"
                            )
                        }
                    })
            }

            // Stamped after the navigate or the hand-off, so the 100 ms window counts from the
            // previous navigateTo call, not from when its navigation ran.
            lastNavTime = System.currentTimeMillis()
        } else {
            Logger2.error("NavControllerProxy", "navigate findDestinationId error")
        }
    }

    /**
     * 弹出到起始页面后跳转到fragmentClass对应的页面
     */
    @JvmStatic
    fun <T : BaseFragment> navigateReplace(
        fragmentClass: Class<T>,
        popUpInclusive: Boolean = false,
        restoreState: Boolean = true,
        param: Bundle? = null,
        navOptions: NavOptions? = null
    ) {
        //目标页面已在栈顶时不跳转
        val topFragment = getTopFragment()
        // Compares the exact runtime class, so a subclass of the target on top is not treated as
        // the same page.
        if (topFragment?.javaClass?.name == fragmentClass.name) {
            Logger2.error(
                "NavControllerProxy",
                "no launch navigate, to fragment " + fragmentClass.name + " and top fragment " + topFragment.javaClass.name + " is same"
            )
            return
        }

        val info = findPageInfo(fragmentClass)

        if (info.id != -1) {
            navController?.let {
                val builder = NavOptions.Builder()
                builder.setLaunchSingleTop(true)
                builder.setRestoreState(restoreState)

                // Pops to the graph's start destination and keeps it; saveState is the negation of
                // the flag stored by the previous navigateReplace, and only then is this call's
                // flag stored. E.g. two calls with popUpInclusive=true save state on the first
                // call (stored flag false) and not on the second.
                builder.setPopUpTo(
                    navController?.graph?.startDestinationId!!,
                    false,
                    this.popUpInclusive.not()
                )
                this.popUpInclusive = popUpInclusive
                // navOptions from the caller replace all of the above, including the pop-up.
                it.navigate(info.id, param, navOptions ?: builder.build())

            } ?: Logger2.error("NavControllerProxy", "navigate findDestinationId error")
        } else {
            Logger2.error("NavControllerProxy", "navigate findDestinationId error")
        }
    }

    /**
     * Carries popUpInclusive from one navigateReplace call to the next, where it sets saveState.
     */
    private var popUpInclusive: Boolean = false


    /**
     * Listeners added from outside; they are told only of destinations whose className has a
     * route.
     */
    private val destinationListeners: MutableList<NavController.OnDestinationChangedListener> =
        arrayListOf()

    /**
     * 按页面url和当前分辨率查找最匹配的页面信息
     */
    private fun <T : BaseFragment> findPageInfo(clazz: Class<T>): PageInfo {
        // canonicalName is null for anonymous and local classes, which then get the id -1 marker.
        val canonicalName = clazz.canonicalName
        if (canonicalName != null) {
            var pageInfo: PageInfo? = pageMap[canonicalName]
            if (pageInfo == null) {
                Logger2.error(
                    "NavControllerProxy",
                    "findDestinationId canonicalName = $canonicalName can not found in navigationMap"
                )
                pageInfo = PageInfo()
                // id -1 is the not-found marker that every caller checks before navigating.
                pageInfo.id = -1
            }
            // From this point, any route with the same url may replace the direct lookup.
            val currentMap = ScreenResolution.getResolutionType()

            // Candidates share the url and support the current resolution. The smallest
            // squared distance wins. Keys are sorted first, so a tie goes to the lexicographically
            // smallest key whatever the map order. With no candidate, the direct lookup stands.
            val sameDistances = pageMap.filter {
                it.value.url == pageInfo?.url && ScreenResolution.isSupportedType(
                    currentMap, it.value.extras
                )
            }
            //取分辨率距离最小的页面
            val minDistanceKey = sameDistances.keys.sorted().minByOrNull {
                ScreenResolution.sumSquaredDistance(currentMap, sameDistances[it]?.extras)
            }
            if (minDistanceKey != null) {
                pageInfo = sameDistances[minDistanceKey]!!
            }
            return pageInfo!!
        } else {
            Logger2.error(
                "NavControllerProxy",
                "findDestinationId canonicalName is null"
            )
            val pageInfo = PageInfo()
            pageInfo.id = -1
            return pageInfo
        }
    }

    private fun buildGraph(navController: NavController): NavController {
        val navigatorProvider: NavigatorProvider = navController.navigatorProvider
        // ResolutionNavGraph lets deep-link matching prefer the route that fits a resolution given
        // in the uri.
        val graph = ResolutionNavGraph(NavGraphNavigator(navigatorProvider))

        // Every route becomes a destination of this one AppNavigator.
        val navigator = navigatorProvider.getNavigator(AppNavigator::class.java)
        // Each route becomes one destination, reachable by url and by url/{params}. If
        // several routes are marked isRoot, the last one iterated becomes the start destination.
        pageMap.forEach {
            val destination: AppNavigator.AppDestination = navigator.createDestination()
            destination.id = it.value.id
            destination.setClassName(it.value.className)
            destination.addDeepLink(it.value.url)
            // The /{params} link lets a uri carry one more path segment as the params argument.
            destination.addDeepLink(it.value.url+ "/{params}")
            destination.label = it.value.className

            graph.addDestination(destination)

            if (it.value.isRoot) {
                graph.setStartDestination(it.value.id)
            }

            if (it.value.isTab) {
                // Tab pages are recorded by class name in NavRuntimeConf.tabs, appended to on each
                // build.
                NavRuntimeConf.tabs.add(it.value.className)
            }
        }

        // setGraph also navigates to the start destination chosen above.
        navController.setGraph(graph, bundleOf())
        return navController
    }

    private val destinationListener = object : NavController.OnDestinationChangedListener {
        override fun onDestinationChanged(
            controller: NavController,
            destination: NavDestination,
            arguments: Bundle?
        ) {
            dispatchDestinationChanged(controller, destination, arguments)
        }
    }

    private fun dispatchDestinationChanged(
        controller: NavController,
        destination: NavDestination, arguments: Bundle?
    ) {
        Logger2.info(
            "NavControllerProxy",
            "new $destination has ${destinationListeners.size} listeners"
        )

        // Reads the stored controller, not the controller argument, only to log the back stack.
        val intArrayList: List<NavBackStackEntry>? = navController?.currentBackStack?.value
        Logger2.debug(
            "NavControllerProxy",
            "当前回退栈包含 ${intArrayList?.size} 个条目:")
        intArrayList?.forEachIndexed { index, navBackStackEntry ->
            Logger2.debug(
                "NavControllerProxy",
                "$index: ${ navBackStackEntry.destination.route ?: navBackStackEntry.destination.label } (id=${navBackStackEntry.destination.id})"
            )
        }
        // Destinations of other navigators leave the current state unchanged and are not passed
        // on.
        if (destination is AppNavigator.AppDestination) {
            currentDestination = destination
            // Looked up by className, which buildGraph copied from the route, so this finds routes
            // whose className matches their map key.
            val pageInfo: PageInfo? = pageMap[destination.className]
            if (pageInfo != null) {
                currentPage = pageInfo
                for (listener in destinationListeners) {
                    listener.onDestinationChanged(controller, destination, arguments)
                }
                // AppConfigHolder is told after the registered listeners, once per recorded page
                // change.
                AppConfigHolder.impl.onPageChanged(destination)
            }
        }
    }

    @JvmStatic
    fun addDestinationListener(destinationListener: NavController.OnDestinationChangedListener) {
        // There is no duplicate check, so a listener added twice fires twice per change.
        destinationListeners.add(destinationListener)
    }

    @JvmStatic
    fun removeDestinationListener(destinationListener: NavController.OnDestinationChangedListener) {
        // Removes only the first occurrence.
        destinationListeners.remove(destinationListener)
    }

    /**
     * Time of the last navigateTo that got past the pop check; it starts at 0, so the first call
     * never counts as rapid.
     */
    private var lastNavTime = 0L
    /**
     * Delay passed to EventBus; it grows by 100 per rapid call and returns to 0 after a gap of
     * more than 100 ms.
     */
    private var mDelay = 0
}
