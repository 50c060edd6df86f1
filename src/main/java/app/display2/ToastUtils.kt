/*
 * Shows a custom centered toast built from a layout, either at once through show(context, message)
 * or later through postShow, which posts an EventBus callback that runs showDirect. Both paths ask
 * the hooks from AppConfigHolder.impl to drop blocked messages; showDirect also asks the
 * ShowCondition and takes its context from the hooks. ToastFactory builds the view and sets the
 * gravity offset from computeYOffset, which caches its result against the last screen value and
 * cutout height. showThrottled puts per-message suppression in front of postShow, and showToast
 * applies a patch on API 25 and swallows display exceptions.
 */
package app.display2

import androidx.annotation.StringRes
import android.content.Context
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import app.config2.AppConfigHolder
import app.display.ScreenConfig
import cn.zenrevik.autolite.R
import cn.zenrevik.base.util.AppActivityManager
import events.EventBus
import toastcompat.ToastPatch

/**
 * Toast 显示工具
 *
 * 策略封装：判断失败则不展示，成功则执行创建
 */
object ToastUtils {

    /**
     * 显示条件
     */
    interface ShowCondition {
        /**
         * Returns false whenever the feature hook is off; otherwise true if the app is in the
         * foreground or the caller passes true, which postShow always does.
         */
        fun canShow(isInBackground: Boolean): Boolean {
            if (!app.config2.AppConfigHolder.impl.isFeatureEnabled()) return false
            return AppActivityManager.getInstance().isInForeground || isInBackground
        }
    }

    /**
     * Toast 创建工厂
     *
     * 封装 Toast 创建逻辑
     */
    interface ToastFactory {
        /**
         * 创建 Toast；失败返回 null
         */
        fun createToast(context: Context, message: String?): Toast? {
            // Inflates the custom layout and installs it as the toast view, then fills the content
            // TextView and sizes it from an integer resource read as dp; returns null only if the
            // view reads back as null.
            val view = View.inflate(context, R.layout.view_newtoast, null)

            val toast = Toast(context)
            toast.duration = Toast.LENGTH_SHORT
            toast.view = view
            // The result of computeYOffset is passed as the x offset argument of setGravity, and
            // the y offset stays 0.
            toast.setGravity(Gravity.CENTER, computeYOffset(), 0)

            val toastView = toast.view ?: return null

            val contentText = toastView.findViewById<TextView>(R.id.content)
            contentText.text = message
            contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, context.resources.getInteger(R.integer.text_size_28).toFloat())

            return toast
        }
    }

    /**
     * Both default instances use the interfaces' built-in methods; when showCondition is null,
     * showDirect skips the check, and when toastFactory is null, showDirect returns early.
     */
    private var showCondition: ShowCondition? = object : ShowCondition {}

    private var toastFactory: ToastFactory? = object : ToastFactory {}

    /**
     * 缓存上次计算的偏移量及其输入，不满足条件时清空
     */
    private var cachedScreenHeight = -1
    /**
     * Nullable so that a null cutout height is cached and compared like any other value.
     */
    private var cachedExtraOffset: Int? = null
    private var cachedYOffset = 0

    /**
     * 计算 Toast 居中显示时传给 setGravity 的水平偏移量；
     * 未开启或不满足条件时返回 0；
     * 若存在额外的占位高度，偏移量再加上其一半；
     * 输入不变时直接返回缓存结果。
     */
    fun computeYOffset(): Int {
        if (!AppConfigHolder.impl.isYOffsetEnabled) return 0
        // Setting the cached height to -1 forces a full recompute the next time the player state
        // is visible.
        if (!ScreenUtil.isPlayerVisibleState()) {
            cachedScreenHeight = -1
            cachedYOffset = 0
            return 0
        }
        val screenHeight = ScreenConfig.getAvailableWidth()
        val cutoutHeight = WindowInsetsHelper.getCutoutHeight()
        if (screenHeight == cachedScreenHeight && cutoutHeight == cachedExtraOffset) {
            return cachedYOffset
        }
        val leftListWidth = DensityUtil.getDimensionPixelSize(R.dimen.dp_390)
        val statusBarHeight = DensityUtil.getDimensionPixelSize(R.dimen.dp_141)
        // Example: with 1920 from ScreenConfig and dimensions resolving to 390 and 141,
        // (1920-390-141)/2 is 694 by integer division, 390+694-960 gives 124, and a cutout of 40
        // adds 20 for 144.
        val offset = (leftListWidth + (screenHeight - leftListWidth - statusBarHeight) / 2) - (screenHeight / 2)
        cachedScreenHeight = screenHeight
        cachedExtraOffset = cutoutHeight
        cachedYOffset = offset + (cutoutHeight?.let { it / 2 } ?: 0)
        return cachedYOffset
    }

    fun showToast(toast: Toast) {
        // The patch is applied only on API level 25, and always before show.
        if (Build.VERSION.SDK_INT in 25..25) {
            ToastPatch.fixToast(toast)
        }
        try {
            toast.show()
        } catch (e: Exception) {
            // 忽略显示时的异常
        }
    }

    /**
     * 公开入口
     */
    fun show(context: Context?, message: String?) {
        val factory = toastFactory
        // With no context, or no factory, the message goes to postShow instead; this direct path
        // checks isBlocked but not the ShowCondition.
        val ctx = context ?: run {
            postShow(message)
            return
        }
        if (factory == null) {
            postShow(message)
            return
        }
        if (AppConfigHolder.impl.isBlocked(message)) {
            return
        }
        val toast = factory.createToast(ctx, message)
        if (toast != null) {
            ToastUtils.showToast(toast)
        }
    }

    /** Shows a message with no context at hand, as [postShow] does. */
    @JvmStatic
    fun show(message: String?) = show(null, message)

    /**
     * Resolves the string through the app context from the hooks; a null context yields a null
     * message, and since no context is passed, the call always ends in postShow.
     */
    @JvmStatic
    fun show(@StringRes resId: Int) = show(null, AppConfigHolder.impl.getAppContext()?.getString(resId))

    /**
     * 按消息去重限流：与上一条相同的文案在 [intervalMs] 内不再展示；[key] 与文案一起作为去重标识
     */
    private var lastMessageKey: String = ""
    private var lastMessageTime: Long = 0

    fun showThrottled(message: String, intervalMs: Long = 2000, key: String = "") {
        val now = System.currentTimeMillis()
        val theKey = "$key|$message"
        // Suppressed calls do not refresh the time: with the default 2000, "A" at 0 shows, "A" at
        // 1500 is skipped, and "A" at 2500 shows.
        if (theKey == lastMessageKey && now - lastMessageTime < intervalMs) return
        lastMessageKey = theKey
        lastMessageTime = now
        postShow(message)
    }

    @JvmStatic
    fun postShow(message: String?) {
        // The callback runs when the event bus delivers it and calls showDirect with inBackground
        // true, so within canShow only the feature hook can stop it.
        EventBus.getInstance().post(object : EventBus.Callback() {
            override fun onEvent() {
                showDirect(message, true)
            }
        })
    }

    fun showDirect(message: String?, inBackground: Boolean) {
        // The checks run in order: condition, factory, blocked message, app context. Any failure
        // drops the toast without notice.
        val cond = showCondition
        if (cond != null && !cond.canShow(inBackground)) return
        val factory = toastFactory ?: return
        val hooks = AppConfigHolder.impl
        if (hooks.isBlocked(message)) return
        val ctx = hooks.getAppContext() ?: return
        val toast = factory.createToast(ctx, message)
        if (toast != null) {
            ToastUtils.showToast(toast)
        }
    }

}
