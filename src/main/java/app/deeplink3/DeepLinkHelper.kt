/*
 * Routes deep link URIs, taken from an Activity's ACTION_VIEW intent or passed in directly, either
 * to a page opener or to a reflectively loaded action handler, using the route table from
 * DeepLinkRegistry keyed by the "t" query parameter. dispatchDeepLink is the entry point: it asks
 * the interceptor first, rejects any scheme other than "kwautolite", then sends host "open" to
 * dealOpenDeepLink and every other host to dealActionDeepLink. Both branches turn the query into a
 * Bundle through toBundle. Other helpers build link strings from route formats, look up page ids
 * by class, inspect the "t" value of MainActivity's launch intent, and add or strip a "scheme"
 * root on SourceType paths.
 */
package app.deeplink3

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.config2.AppConfigHolder
import app.deeplink2.DeepLinkRegistry
import app.deeplink4.DeepLinkDialogOpenHelper
import logging.Logger2
import deeplink.DeepLinkHandlerProvider as IDeepLinkActionHandlerProvider
import cn.zenrevik.autolite.ui.MainActivity
import cn.zenrevik.autolite.ui.fragment.BaseFragment
import cn.zenrevik.autolite.ui.view.KwDialog
import cn.zenrevik.autolite.util.deeplink.box.DeepLinkFragmentOpenHelper
import cn.zenrevik.base.util.AppActivityManager
import cn.zenrevik.statistics.SourceType
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * 深度链接核心帮助类（对象单例）。
 *
 * 负责处理来自系统或外部调起时携带的 deep link：
 * - 解析 Activity Intent 中的 `intent.data`（[Uri]）；
 * - 根据 host 是否等于 "open" 分流到不同的处理分支（页面打开 / Action 执行）；
 * - 将 URI query 参数转为 [Bundle] 供页面或 Action 使用；
 * - 以拦截器（[DeepLinkInterceptor]）方式在触发前/触发中提供预处理机会。
 *
 * 支持的链接格式：
 * ```
 * kwautolite://open?t=页面ID&key=value&...  → 打开对应 Activity / Fragment / Dialog
 * kwautolite://Action名?t=ID&key=value      → 执行业务 Action
 * ```
 *
 * 主要功能：
 * - 打开页面：通过 [dealOpenDeepLink] 根据 `t` 参数找到页面类名，按 Fragment / Activity / Dialog 分别打开。
 * - 执行 Action：通过 [dealActionDeepLink] 根据 `t` 参数找到对应的 [IDeepLinkActionHandlerProvider] 并调用。
 * - 外部调用：通过 [getDeepLinkBundle]、[getDeepLinkString] 等查询路由结果或获取 URI 字符串。
 * - 自动播放/更新等业务入口：提供 [isAutoPlayDeepLink]、[isSpecialDeepLink]、[isCheckUpdateDeepLink] 等工具方法。
 *
 * @see DeepLinkInterceptor
 * @see app.deeplink4.DeepLinkDialogOpenHelper
 * @see cn.zenrevik.autolite.util.deeplink.box.DeepLinkFragmentOpenHelper
 */

object DeepLinkHelper {

	/**
	 * Exposes the singleton as a static field so Java callers can write DeepLinkHelper.instance.
	 */
	@JvmField
	val instance: DeepLinkHelper = this

	private const val TAG = "DeepLinkHelper"
	private const val KEY_T = "t"

	/**
	 * Read once when the object initializes and shared by every call; when it is null, each
	 * `?.intercept... == true` check is false and routing continues.
	 */
	private var schemeInterceptor = AppConfigHolder.impl.getDeepLinkInterceptor()

	/**
	 * Returns false only for an opaque URI, a "t" with no route, or a null host; every other path,
	 * including a thrown exception, returns true, so callers treat the link as consumed.
	 */
	private fun dealActionDeepLink(uri: Uri): Boolean {
		// Android's Uri throws UnsupportedOperationException when query parameters are read from
		// an opaque URI, so this check must come before toBundle.
		if (uri.isOpaque) {
			Logger2.info(TAG, "[dealActionDeepLink] opaque uri has no action(host)")
			return false
		}
		val params = uri.toBundle()
		val pageId = params.getString("t")

		val dealCode = DeepLinkRegistry.getRoutes()[pageId]
		if (dealCode == null) {
			Logger2.info(TAG, "[dealActionDeepLink] not find action by pageId:$pageId [Undefined Action Handler Provider]")
			return false
		}

		var action = uri.host
		if (action == null) {
			Logger2.info(TAG, "[dealActionDeepLink] action(host) is NULL")
			return false
		}
		// The interceptor can consume the action before any provider class is loaded, and its
		// consumption counts as success.
		if (schemeInterceptor?.interceptAction(action, params) == true) {
			Logger2.info(TAG, "[dealActionDeepLink] action:$action params:$params -[intercept]")
			return true
		}

		val actionProvider = dealCode.label
		Logger2.info(TAG, "[dealActionDeepLink] action:$action actionProvider:$actionProvider params:$params")
		try {
			// The route label holds a class name that is loaded and created through its
			// no-argument constructor; the handler's own handleAction result becomes the return
			// value.
			val actionProviderClazz = Class.forName(actionProvider)
			return if (IDeepLinkActionHandlerProvider::class.java.isAssignableFrom(actionProviderClazz)) {
				val provider = actionProviderClazz.asSubclass(IDeepLinkActionHandlerProvider::class.java).newInstance()
				provider.getDeepLinkActionHandler().handleAction(action, params)
			} else {
				Logger2.error(TAG, "[dealActionDeepLink] actionProvider not implements IDeepLinkOptInterceptor interface")
				true
			}
		} catch (t: Exception) {
			Logger2.error(TAG, "[dealActionDeepLink] e:${t.message}")
		}
		return true
	}

	/**
	 * Returns false only when "t" matches no route; after that it returns true even when the class
	 * fails to load, the type is unsupported, or no activity is available.
	 */
	private fun dealOpenDeepLink(uri: Uri): Boolean {
		val params = uri.toBundle()
		val pageId = params.getString("t")
		val dealCode = DeepLinkRegistry.getRoutes()[pageId]
		if (dealCode == null) {
			Logger2.info(TAG, "[dealOpenDeepLink] not find page by pageId:$pageId [Undefined Pager]")
			return false
		}

		val pageClassName = dealCode.label
		try {
			Logger2.info(TAG, "[dealOpenDeepLink] pageId:$pageId pageClassName:$pageClassName params:$params")
			val pageClazz: Class<*> = Class.forName(pageClassName)
			// The interceptor sees the loaded class before type dispatch. The checks then run
			// BaseFragment, Activity, KwDialog in that order, so a class matching more than one
			// goes to the first.
			if (schemeInterceptor?.interceptPage(pageClazz, params) == true) {
				Logger2.info(TAG, "[dealOpenDeepLink] pageId:$pageId pageClassName:$pageClassName params:$params -[intercept]")
			} else if (BaseFragment::class.java.isAssignableFrom(pageClazz)) {
				DeepLinkFragmentOpenHelper.openFragment(pageClazz, params)
			} else if (Activity::class.java.isAssignableFrom(pageClazz)) {
				// Starting an Activity needs a Context. MainActivity.getInstance() is the fallback
				// when the activity manager reports no top activity.
				var topActivity = AppActivityManager.getInstance().getTopActivity()
				if (topActivity == null) {
					topActivity = MainActivity.getInstance()
					if (topActivity == null) {
						Logger2.info(TAG, "[dealOpenDeepLink] navigate ignore topActivity is NULL")
						return true
					}
				}
				val intent = Intent(topActivity, pageClazz)
				// All query values plus "deep-link-scheme" become string extras, which
				// getActivityParam can read back with getStringExtra.
				intent.putExtras(params)
				topActivity.startActivity(intent)
			} else if (KwDialog::class.java.isAssignableFrom(pageClazz)) {
				DeepLinkDialogOpenHelper.open(pageClazz, params)
			} else {
				Logger2.info(TAG, "[dealOpenDeepLink] navigate ignore not support class:$pageClassName")
			}
		} catch (t: Exception) {
			Logger2.info(TAG, "[dealOpenDeepLink] navigate error:${t.message}")
		}
		return true
	}

	private fun Uri?.toBundle(): Bundle {
		if (this == null) {
			return Bundle()
		}
		val queryParameterNames = this.queryParameterNames
		val bundle = Bundle()
		for (name in queryParameterNames) {
			bundle.putString(name, this.getQueryParameter(name))
		}
		bundle.putString("deep-link-scheme", toString())
		return bundle
	}

	/**
	 * Returns the same instance when the root typeName is already "scheme". Otherwise it builds a
	 * new tree rooted at "scheme", appends a fresh node named after the old root if that name is
	 * non-empty, then appends the existing child objects whose names are non-empty. Root "home"
	 * with child "list" becomes scheme, then home, then list, appended in that order.
	 */
	fun addSchemeToSourceType(source: SourceType?): SourceType? = with(source) {
		if (this == null) {
			Logger2.info(TAG, "[addScheme2SourceTypeIfNeeded] null")
			return null
		}
		if ("scheme" == this.typeName) {
			Logger2.info(TAG, "[addScheme2SourceTypeIfNeeded] is added")
			return this
		}
		val childList = this.copyChildList()
		val sourceTypeWithRoot = SourceType.makeSourceTypeWithRoot(SourceType("scheme"))
		if (!this.typeName.isNullOrEmpty()) {
			sourceTypeWithRoot.appendChild(SourceType(typeName))
		}
		for (sourceType in childList) {
			if (!sourceType.typeName.isNullOrEmpty()) {
				sourceTypeWithRoot.appendChild(sourceType)
			}
		}
		Logger2.info(TAG,"[addScheme2SourceTypeIfNeeded] path:${generatePath()} newSourceType:${sourceTypeWithRoot.generatePath()}")
		return sourceTypeWithRoot
	}

	// <editor-fold desc="activity">
	fun handleActivityIntent(intent: Intent?): Boolean {
		var dealResult = false
		if (intent == null) {
			return false
		}
		// Only ACTION_VIEW intents are routed; any other action leaves the result false.
		if (Intent.ACTION_VIEW == intent.action) {
			val data = intent.data
			if (data == null) {
				Logger2.info(TAG, "[dealDeepLink-activity] intent data is NULL")
			} else {
				dealResult = dispatchDeepLink(data)
			}
		} else {
			Logger2.info(TAG, "[dealDeepLink-activity] intent action is not support action:${intent.action}")
		}

		// After success the data is cleared, so a later call with the same intent finds no data
		// and returns false, and getDeepLinkBundle on that activity then yields an empty Bundle.
		if (dealResult) {
			intent.data = null
		}

		Logger2.info(TAG, "[dealDeepLink-activity] result:$dealResult")
		return dealResult
	}

	/**
	 * 分发深度链接 URI，完成打开页面或执行 Action 的路由流转。
	 *
	 * 分发流程：
	 * 1. 首先检查 [schemeInterceptor] 是否通过 [DeepLinkInterceptor.interceptUri] 拦截 URI，若拦截则直接返回 `true`；
	 * 2. 若 URI scheme 不是 "kwautolite"，则直接返回 `false`；
	 * 3. 若 host 为 "open"，走 [dealOpenDeepLink] 分支，根据 `t` 参数解析目标页面类并打开；
	 * 4. 否则走 [dealActionDeepLink] 分支，根据 `t` 参数解析对应的 [IDeepLinkActionHandlerProvider] 并执行 Action。
	 *
	 * @param uri 待分发的深度链接 URI，来源通常为 [Intent.getData]。
	 * @return `true` 表示链接已被消费或已被拦截；`false` 表示 URI 为空、scheme 不匹配或未找到对应处理器。
	 */
	fun dispatchDeepLink(uri: Uri?): Boolean {
		if (uri == null) {
			Logger2.info(TAG, "uri is NULL")
			return false
		}

		Logger2.info(TAG, "[dispatchDeepLink] $uri schemeOptIntercept:$schemeInterceptor")
		// This runs before the scheme check, so the interceptor can consume URIs of any scheme.
		if (schemeInterceptor?.interceptUri(uri) == true) {
			return true
		}

		if ("kwautolite" != uri.scheme) {
			return false
		}
		// Any host other than "open", including a null host, goes to the action branch, which
		// rejects a null host only after the route lookup.
		val openDeepLink = ("open" == uri.host)
		if (openDeepLink) {
			return dealOpenDeepLink(uri)
		} else {
			return dealActionDeepLink(uri)
		}
	}

	fun getDeepLinkBundle(mainActivity: MainActivity?): Bundle = with(mainActivity) {
		// Falls back to MainActivity.getInstance(). The result is an empty Bundle when no
		// activity, intent or data is available.
		val activity = this?: MainActivity.getInstance() ?: return Bundle()
		val data = activity.intent?.data
		return data.toBundle()
	}
	// </editor-fold>

	// <editor-fold desc="pager">

	fun getDeepLinkString(pageId:String, vararg args:Any):String? {
		val pagerEntry = DeepLinkRegistry.getRoutes()[pageId]
		val deepLinkFormat = pagerEntry?.code
		if (deepLinkFormat == null) {
			Logger2.info(TAG, "[getDeepLinkString] not find deepLinkFormat")
			return null
		}

		if (args.isEmpty()) {
			val andIndex = deepLinkFormat.indexOf('&')
			if (andIndex == -1) {
				return deepLinkFormat
			}
			return deepLinkFormat.substring(0, andIndex)
		}
		// Each {...} placeholder is replaced in order by the next arg's toString, and
		// quoteReplacement keeps '$' and '\' literal. With fewer args than placeholders, the loop
		// stops and the tail is dropped: "a={x}&b={y}" with the single arg "1" gives "a=1". Extra
		// args are ignored.
		val matcher = Pattern.compile("\\{[^{}]+\\}").matcher(deepLinkFormat)
		val resultSb = java.lang.StringBuffer()
		var startIndex = 0
		var loopResult = true
		while (matcher.find()) {
			if (startIndex >= args.size) {
				loopResult = false
				break
			}
			val replacement = Matcher.quoteReplacement(args[startIndex++].toString())
			matcher.appendReplacement(resultSb, replacement)
		}
		if (loopResult) {
			matcher.appendTail(resultSb)
		}
		return resultSb.toString()
	}

	fun getPageIdByClass(pageClazz: Class<*>): String? {
		// This is a linear scan comparing each label with the class's binary name; it returns the
		// first match's title, not its map key, or null when nothing matches.
		val entries = DeepLinkRegistry.getRoutes().entries
		return entries.firstOrNull { it.value.label == pageClazz.name }?.value?.title
	}

	fun isAutoPlayDeepLink(mainActivity: MainActivity): Boolean = with(mainActivity) {
		try {
			val deepLinkBundle = getDeepLinkBundle(this)
			// "t" equal to "9003" or "9001" counts as auto play. Otherwise "autoPlay" must parse
			// as true through toBoolean, which ignores case, and any exception gives false.
			val keyT = getBundleValue(KEY_T, deepLinkBundle)
			if ("9003" == keyT) {
				return true
			} else if ("9001" == keyT) {
				return true
			}

			val isAutoPlay = getBundleValue("autoPlay", deepLinkBundle)
			return isAutoPlay != null && isAutoPlay.toBoolean()
		} catch (_:Exception){}
		return false
	}
	fun isCheckUpdateDeepLink(mainActivity: MainActivity): Boolean = with(mainActivity) {
		try {
			val deepLinkBundle = getDeepLinkBundle(this)
			val keyT = getBundleValue(KEY_T, deepLinkBundle)
			// True only when "t" is exactly "9004"; exceptions are logged and give false.
			val result = ("9004" == keyT)
			if (result) {
				Logger2.info(TAG, "[isDeepLinkHaveCheckUpdate]-true")
			}
			return result
		} catch (t: Exception) {
			Logger2.error(TAG,"[isDeepLinkHaveCheckUpdate] e:${t.message}")
		}
		return false
	}

	// </editor-fold>

	fun isSpecialDeepLink(mainActivity: MainActivity?): Boolean = with(mainActivity) {
		// Matches the same two "t" values as isAutoPlayDeepLink but excludes them when "type" is
		// "1". It also accepts a null activity, which getDeepLinkBundle resolves.
		try {
			val deepLinkBundle = getDeepLinkBundle(this)
			val keyT = getBundleValue(KEY_T, deepLinkBundle)
			if ("9003" == keyT || "9001" == keyT) {
				if ("1" != getBundleValue("type", deepLinkBundle)) {
					return true
				}
			}
		} catch (_:Exception){}
		return false
	}

	fun checkActivityDeepLink(activity: Activity, removeIfHas: Boolean): Boolean = with(activity) {
		// Any non-empty "t" string extra counts as present. Removing it makes later calls on the
		// same intent return false.
		val t = getActivityParam(KEY_T, this)
		val has = !t.isNullOrEmpty()
		if (has && removeIfHas) {
			intent?.removeExtra(KEY_T)
		}
		return has
	}

	fun checkFragmentDeepLink(fragment: BaseFragment, removeIfHas: Boolean): Boolean = with(fragment) {
		// Same rule as checkActivityDeepLink, but applied to the fragment's arguments Bundle.
		val t = getFragmentParam(KEY_T, this)
		val has = !t.isNullOrEmpty()
		if (has && removeIfHas) {
			arguments?.remove(KEY_T)
		}
		return has
	}

	fun removeSchemeFromSourceType(source: SourceType?, scheme: String? = null): SourceType? = with(source) {
		if (this == null) {
			Logger2.info(TAG, "[removeSchemeFromSourceTypeIfNeeded] null")
			return null
		}
		// Only a tree whose root is "scheme" is rebuilt. Each child is re-created from its
		// typeName alone under a default root, and unlike addSchemeToSourceType, empty names are
		// not filtered out.
		if ("scheme" != typeName) {
			Logger2.info(TAG, "[removeSchemeFromSourceTypeIfNeeded] not find scheme")
			return this
		}
		val childList = copyChildList()
		val newSourceType = SourceType.makeSourceTypeWithRoot()
		childList?.let {
			for (sourceType in it) {
				newSourceType.appendChild(SourceType(sourceType.typeName))
			}
		}
		Logger2.info(TAG, "[removeSchemeFromSourceTypeIfNeeded] path:${generatePath()} newSourceType:${newSourceType.generatePath()}")
		return newSourceType
	}

	fun getActivityParam(key:String, activity: Activity):String? {
		return activity.intent?.getStringExtra(key)
	}

	fun getFragmentParam(key:String, fragment: BaseFragment):String? {
		return fragment.arguments?.getString(key)
	}

	/**
	 * getString returns null both for a missing key and for a value stored under a non-String
	 * type.
	 */
	fun getBundleValue(key:String, bundle: Bundle):String? {
		return bundle.getString(key)
	}

}
