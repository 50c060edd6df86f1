/*
 * Drives two pay prompts on the player page: a top badge in tipLayout and a bottom ViewFlipper of
 * pay records from AllPayConfigUtils. The top badge shows either a configured message or the
 * remaining paid time. The constructor wires the badge click, positions the flipper, loads the
 * config and follows player style changes. Later updates come from base-class hooks (music change,
 * timer, strategy or config refresh) and from notifyViewState when the page layout switches. The
 * flipper fills only after onViewReady has run, and queued layout work is dropped once viewSeq and
 * stateSeq move on. Show counts persist in TipsPreferences, and the entry count in
 * StartUpConfigMgrImpl.frequency, which release() writes back.
 */
package cn.zenrevik.pay.viewmodle

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.allpay.AllPayClick
import app.allpay.TopConfig
import app.pay.BasePayController
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.mode.playerstyle.PlayerStyleViewModel
import cn.zenrevik.autolite.mode.skin.KwSkinManager
import cn.zenrevik.autolite.startup.StartUpConfigMgrImpl
import cn.zenrevik.autolite.util.ImmersiveUtils
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.imageloader.glide.KwRequestOptions
import cn.zenrevik.base.uilib.KwRangeSeekBar
import cn.zenrevik.base.uilib.ScrollingTextView
import cn.zenrevik.base.util.CallRateLimiter
import cn.zenrevik.base.util.NumberUtils
import cn.zenrevik.pay.AllPayConfigUtils
import cn.zenrevik.pay.AllPayModMgr
import cn.zenrevik.pay.AllPayRequestUserType
import cn.zenrevik.pay.KwH5Config
import app.display.ScreenConfig
import app.display2.ScreenResolution
import app.display2.TipsPreferences
import events.EventBus
import app.imageloader.ImageLoaderHelper
import logging.Logger2
import player.PlayerManager
import playerstyle.PlayerStyleViewData
import skin2.ResourceHelper
import app.ui.ViewInflater
import app.ui.util.DrawableUtils
import app.user.UserInfoHelper

/**
 * Takes the view model for style colours and the page root whose tip views are looked up once at
 * construction; the listener is told with TYPE_TOP or TYPE_BOTTOM whenever either prompt is shown
 * or hidden.
 */
class PlayingTopPayController(
    val viewModel: PlayerStyleViewModel,
    private val pageName: String?,
    private val pagePath: String?,
    private val rootView: View,
    showPlayList: Boolean,
    onShowTipsListener: TipsListener,
    private val context: Context
) : BasePayController() {
    /**
     * True while the page shows the play list card; it is set from notifyViewState's showPlayList
     * and used to ignore a following portrait-mode notification.
     */
    private var inCardView: Boolean = false
    /**
     * Counters bumped by notifyViewState and release(); work posted to the flipper or waiting for
     * a layout pass keeps the values from when it was queued and runs only if they are still
     * current, so an old layout request never overwrites a newer one.
     */
    private var viewSeq: Int = 0
    private var stateSeq: Int = 0
    /**
     * Key built from the pay records, the fluency flag and the style colours; updateBottomView
     * rebuilds the flipper children only when it changes or the flipper is empty.
     */
    private var bottomSignature: String? = null

    /**
     * Cap on top message shows, taken from the config; 0 disables messages in getShowText.
     */
    private var maxShowNum: Int = 0
    /**
     * Each flag makes its show log go out once per controller, the first time the top config or
     * the bottom flipper appears.
     */
    private var showTop: Boolean = false
    private var showBottom: Boolean = false

    //紧贴着底部的横幅tips是否展示
    private var showBottomTips: Boolean = false

    //view是否加载完成
    private var viewLoaded: Boolean = false

    /**
     * Latest config from getUserPayItem, replaced on every loadConfigData; null hides the top
     * badge and makes showConfigTips fall back to the time display.
     */
    private var payConfig: TopConfig? = null

    /**
     * True while a config message occupies the top badge; showTimeTips returns early meanwhile,
     * and the flag is cleared on auto-hide timeout, strategy change and VIP change.
     */
    private var showTips: Boolean = false

    /**
     * Page-entry counter read at construction, incremented in release() for non-VIP users and
     * written back; getShowText picks its text from it.
     */
    private var enterNum = StartUpConfigMgrImpl.frequency
    /**
     * Number of top messages shown so far, persisted so the maxShowNum cap holds across controller
     * instances; showConfigTips increments and stores it.
     */
    private var hasShow =
        TipsPreferences.getInt(TipsPreferences.getPlayingFragmentTipsShowNumKey())
    /**
     * Holds ScreenConfig.getAvailableHeight(). computeTopMargin scales it by 0.06 for resolution types
     * 4 to 7.
     */
    private val screenWidth: Int = ScreenConfig.getAvailableHeight()
    /**
     * Default fallback icon; the request options below get other placeholders from style changes,
     * config loads and bottom item binding, so whichever ran last decides what the next image load
     * uses.
     */
    private val defaultDrawable = ResourceHelper.getDrawable(R.drawable.muti_icon_v4)

    private var requestOptions: KwRequestOptions = ImageLoaderHelper.getRequestOptions(4)
        .setPlaceholderDrawable(defaultDrawable)
        .setErrorDrawable(defaultDrawable)

    /**
     * Milliseconds between flips, passed to ViewFlipper.setFlipInterval when there is more than
     * one record.
     */
    private val flipInterval = 5000

    /**
     * Registered by showConfigTips when the config asks for auto-hide; on timeout it clears
     * showTips so showTimeTips can replace the message with the remaining time. release()
     * unregisters it.
     */
    private val eventCallback: EventBus.Callback = object : EventBus.Callback() {
        override fun onTimeout() {
            showTips = false
            showTimeTips("auto hide time out")
        }
    }

    /**
     * Lookups are nullable because the root layout may lack any of these ids; most uses below go
     * through safe calls.
     */
    private val tips: ScrollingTextView? = rootView.findViewById(R.id.tips_tv)
    private val icon: ImageView? = rootView.findViewById(R.id.tips_icon)
    private val bottomViewFlipper: ViewFlipper? = rootView.findViewById(R.id.tips_view_flipper)
    private val tipLayout: View? = rootView.findViewById(R.id.tips_layout)

    private val tipcontainer: RelativeLayout? = rootView.findViewById(R.id.tip_container)
    private val iconlayout: RelativeLayout? = rootView.findViewById(R.id.tips_icon_layout)
    private val seekBar: KwRangeSeekBar? = rootView.findViewById(R.id.range_seekbar)
    private var listener: TipsListener? = null

    interface TipsListener {
        fun onTipsShow(type: TipsType?)

        fun onTipsHide(type: TipsType?)
    }

    init {
        Logger2.debug(
            LOG_TAG,
            "PlayingTopPayController pageName:$pageName,pagePath:$pagePath"
        )
        listener = onShowTipsListener

        // The click reads payConfig at tap time, so it follows the config current then, and logs
        // the tip text currently visible.
        tipLayout?.setOnClickListener { v: View? ->
            val config : TopConfig? = payConfig
            jumpToWeb(config?.click, KwH5Config.FromSrc.PAY_MODE_PLAYING_TOP)
            sendClickLog(pageName, pagePath, "playingTopConfig", (tips?.text ?: "").toString())
        }
        // 初始化时设置bottomViewFlipper位置
        notifyViewState(false, false, "init")

        // The config must be loaded first, because showConfigTips reads payConfig and otherwise
        // falls back to the time display.
        loadConfigData("init")
        showConfigTips("init")

        // 监听播放器样式变化
        viewModel.viewModelScope.launch {
            // collectLatest drops an unfinished handling when a newer style arrives; the job lives
            // in viewModelScope, and release() does not cancel it.
            viewModel.styledCoverFlow.collectLatest { styleData ->
                onPlayerStyleChanged(styleData)
            }
        }
    }

    /**
     * Returns null when maxShowNum is 0 or hasShow has reached it, firstEnterText on the first
     * entry, and frequencyEnterText when NumberUtils.safeModInt(enterNum - 1, provicy) returns 0.
     * Example: maxShowNum 3 allows shows while hasShow is 0, 1 or 2; with hasShow 3 the result is
     * null whatever enterNum is.
     */
    private fun getShowText(config: TopConfig): String? {
        val firstEnterText = config.firstEnterText
        val frequencyEnterText = config.provicyEnterText
        val cycle: Int = config.provicy
        Logger2.debug(
            LOG_TAG,
            "getShowText maxShowNum:" + maxShowNum + ",tipsShowNum:" + hasShow + ",enterNum:" + enterNum +
                    ",firstEnterText:" + firstEnterText + ",frequencyEnterText:" + frequencyEnterText + ",frequency:" + cycle
        )
        if (maxShowNum != 0) {
            if (hasShow <= maxShowNum - 1) {
                if (enterNum == 1) {
                    return firstEnterText
                } else if (cycle > 0) {
                    // The check uses enterNum - 1, so with cycle 3 and an ordinary remainder,
                    // entries 4, 7 and 10 qualify.
                    if (NumberUtils.safeModInt(enterNum - 1, cycle) == 0) {
                        return frequencyEnterText
                    }
                }
            }
        }
        return null
    }

    /**
     * 根据不同类型的屏幕计算不同的顶部边距
     */
    private fun computeTopMargin(width: Int): Int {
        // Any resolution type outside 1 to 7 leaves the margin at 0.
        var marginTop = 0
        when (ScreenResolution.getResolutionType()) {
            1, 2 -> {
                val value = context.getResources()
                if (value != null) {
                    marginTop = value.getDimensionPixelSize(R.dimen.play_page_top_margin)
                }
            }

            3 -> {
                val resources = context.getResources()
                if (resources != null) {
                    marginTop = resources.getDimensionPixelSize(R.dimen.play_top_bottom_margin)
                }
            }

            4, 5, 6, 7 ->         //全面屏
                //头上最上面位置(有屏幕size开始算起)
            {
                // For types 4 to 7: 6% of screenWidth, plus half the gap between
                // album_page_info_width and width in integer division, minus dimen_26dp when a
                // visible top inset exists. Example: screenWidth 2000, album width 600 and width
                // 80 give 120 + 260 = 380; with an inset and a 52 px dimen this becomes 328. If
                // the subtraction reaches zero or below, the unreduced 380 is kept.
                if (ImmersiveUtils.getVisibleTopInset() > 0) {
                    marginTop =
                        context.getResources()
                            .getDimensionPixelSize(R.dimen.dimen_26dp)
                }
                val currentMarginTop = (screenWidth * 0.06 + (context.getResources()
                    .getDimensionPixelSize(R.dimen.album_page_info_width) - width) / 2).toInt()
                marginTop = currentMarginTop - marginTop
                if (marginTop <= 0) {
                    marginTop=currentMarginTop
                }
            }

            else -> {}
        }
        return marginTop
    }

    /**
     * 应用播放器皮肤变色
     */
    private fun onPlayerStyleChanged(styleData: PlayerStyleViewData?) {
        // 更新图标PlaceholderDrawable
        if(styleData == null) return
        // Builds fresh request options with the night or day placeholder, then recolours the top
        // badge and refreshes the bottom flipper, whose signature includes the colours.
        val iconRes = if (styleData.isDark) R.drawable.muti_icon_v4_night else R.drawable.muti_icon_v4
        val placeholderDrawable = ContextCompat.getDrawable(context, iconRes)
        requestOptions = ImageLoaderHelper.getRequestOptions(4).setPlaceholderDrawable(placeholderDrawable).setErrorDrawable(placeholderDrawable)
        applyPlayerStyle(
            styleData.colors.tintColor,
            styleData.colors.secondaryColor,
            styleData.colors.primaryColor
        )
        updateBottomView("playerStyleChange")
    }

    /**
     * 根据类型设置顶部Tips 位置
     * 注意
     * 如果不包含Tips 的情况下大小余额时间不一致，调整宽度
     */
    private fun updateTopViewLocation(from: String?) {
        val endTime: Long = AllPayModMgr.remainTime

        val tipMidWith = context.getResources().getDimensionPixelSize(R.dimen.dimen_88dp)
        val tipNormalWith = context.getResources().getDimensionPixelSize(R.dimen.dimen_140dp)
        // The narrow 88dp width applies when less than 60 * 60 remains and no message shows,
        // otherwise 140dp. Example: remainTime 1800 gives 88dp, 7200 gives 140dp.
        val show = endTime < (60 * 60) && !showTips
        val showWith =
            if (show)  tipMidWith else tipNormalWith

        // Time-display calls skip the relayout when the measured width already equals the target,
        // so repeated timer ticks do not reset the params each time.
        if((from == "loadTimeView" && tipLayout != null) && showWith == tipLayout.width) return

        if (tipLayout != null) {
            val params = tipLayout.layoutParams as RelativeLayout.LayoutParams
            params.topMargin = computeTopMargin(
                context.getResources()
                    .getDimensionPixelSize(R.dimen.top_pay_height)
            )
            // The width is fixed only when a message or remaining time shows; with neither,
            // WRAP_CONTENT lets the badge shrink to the icon.
            params.rightMargin =
                context.getResources()
                    .getDimensionPixelSize(R.dimen.tip_right_margin)
            //如果显示长的Tips或者余额显示，计算tips的宽度
            params.width = if (showTips || endTime > 0) showWith else ViewGroup.LayoutParams.WRAP_CONTENT
            Logger2.debug(
                LOG_TAG,
                "setTopViewLocation: " + from + ",showWidth:" + showWith + ",endTime:" + endTime + "，showTips：" + showTips
            )
            tipLayout.layoutParams = params
        }
    }


    /**
     * Shows the config message when getShowText returns a non-empty one, and otherwise hands over
     * to showTimeTips.
     */
    private fun showConfigTips(from: String) {
        if (payConfig != null) {
            val message: String? = getShowText(payConfig!!)
            val hideTime = payConfig!!.hideTime

            val autoHide: Boolean = payConfig!!.autohide
            if (message != null && message.length > 0) {
                Logger2.debug(
                    LOG_TAG,
                    "showTips:" + message + ",src:" + from + ",hideTime:" + hideTime + ",autoHide:" + autoHide + ",max:" + maxShowNum + ",tipsShowNum:" + hasShow
                )
                // showTips has to be set before updateTopViewLocation, so the width is chosen for
                // a message, and so later showTimeTips calls leave the text alone.
                showTips = true
                updateTopViewLocation("msg")
                icon?.visibility = View.GONE
                tips?.visibility = View.VISIBLE
                tips?.text = message
                // Counted and stored on each display, so the maxShowNum cap also applies to later
                // controller instances.
                hasShow++
                TipsPreferences.putInt(
                    TipsPreferences.getPlayingFragmentTipsShowNumKey(),
                    hasShow
                )
                // hideTime is given to the event bus as the subscription code; without autohide,
                // or with hideTime 0, the message stays until showTips is cleared elsewhere.
                if (autoHide && hideTime > 0) {
                    EventBus.getInstance().subscribeWithCode(hideTime.toInt(), eventCallback)
                }
            } else {
                showTimeTips("message null")
            }
        } else {
            showTimeTips("config null")
        }
    }

    // bottomViewFlipper显示方法
    private fun updateBottomView(from: String) {
        Logger2.debug(LOG_TAG, "updateBottomView:$from")

        // bottomViewFlipper是否可以展示的判断
        if (!viewLoaded) {
            // Nothing changes before onViewReady: calls from config loads or music changes before
            // the first positioning are dropped, and onViewReady repeats the update.
            Logger2.info(LOG_TAG, "view没有加载完成呢")
            return
        }

        val dataBeanList =
            AllPayConfigUtils.getUserPayRecord()?.dataList
        // A missing record list hides the flipper and resets showBottomTips; an empty list hides
        // it but leaves showBottomTips as it was.
        if (dataBeanList == null) {
            Logger2.debug(LOG_TAG, "updateBottomView:config is null")
            bottomViewFlipper?.stopFlipping()
            bottomViewFlipper?.setVisibility(View.GONE)
            listener?.onTipsHide(TipsType.TYPE_BOTTOM)
            //这里需要不展示
            showBottomTips = false
            return
        }
        if (dataBeanList.size == 0) {
            bottomViewFlipper?.visibility = View.GONE
            listener?.onTipsHide(TipsType.TYPE_BOTTOM)
            return
        }

        // VIP users and a missing current track both end with the flipper hidden; only a non-VIP
        // user with a track reaches the rebuild.
        val curPlayMusic: Music? = PlayerManager.getInstance().currentMusic
        var processed = false
        if (curPlayMusic != null) {
            if (this.isVip()) {
                bottomViewFlipper?.stopFlipping()
                bottomViewFlipper?.visibility = View.GONE
                showBottomTips = false
                listener?.onTipsHide(TipsType.TYPE_BOTTOM)
                return
            }
            val canPlayFluent: Boolean = curPlayMusic.canPlayFluent()
            val styleData = viewModel.styledCoverFlow.value

            // Appending the list uses its string form, so a record change counts only if it alters
            // the records' toString output.
            val tipscontext = StringBuilder()
                .append(dataBeanList)
                .append('_')
                .append(canPlayFluent)
                .append('_')
                .append(styleData?.colors?.primaryColor)
                .append('_')
                .append(styleData?.colors?.secondaryColor)

            val newSignature = tipscontext.toString()
            // Elvis binds tighter than <=, so this reads (child count or 0) <= 0: an empty or
            // missing flipper always rebuilds.
            val needRebuild = bottomViewFlipper?.getChildCount() ?: 0 <= 0 || newSignature != bottomSignature
            if (!needRebuild) {
                Logger2.debug(LOG_TAG, "updateBottomView signature unchanged, skip rebuild")
                // With an unchanged signature the existing children are kept, and only visibility,
                // flipping and the listener are refreshed.
                bottomViewFlipper?.visibility = View.VISIBLE
                if (dataBeanList.size > 1) bottomViewFlipper?.startFlipping()
                showBottomTips = true
                listener?.onTipsShow(TipsType.TYPE_BOTTOM)
                return
            }
            bottomSignature = newSignature
            bottomViewFlipper?.removeAllViews()

            var hasList = false
            // Each record gets its own inflated item; when canPlayFluent is true, the freeConfig
            // text, button, icon and click replace the main ones.
            for (reslut in dataBeanList) {
                val view = ViewInflater.inflate(resId = R.layout.hover_tips_layout)
                val iconView = view.findViewById<ImageView>(R.id.flipper_icon)
                val title = view.findViewById<TextView>(R.id.flipper_text1)
                val desc = view.findViewById<TextView>(R.id.flipper_text2)
                val arrowView = view.findViewById<ImageView>(R.id.btn_arrow)
                val backgroundLayout = view.findViewById<RelativeLayout>(R.id.btn_layout)

                // 根据试听情况选择文案和URL
                var text: CharSequence?
                var button: String?
                var iconUrl: String?
                var click: AllPayClick?
                if (!canPlayFluent) {
                    text = reslut.text
                    button = reslut.textClick
                    iconUrl = reslut.icon
                    click = reslut.click
                } else {
                    text = reslut.freeConfig?.text
                    button = reslut.freeConfig?.textClick
                    iconUrl = reslut.freeConfig?.icon
                    click = reslut.freeConfig?.click
                }

                // Records without text or click are skipped, so the flipper can end with fewer
                // children than dataBeanList; hasList records whether any item was added.
                if (!text.isNullOrEmpty() && click != null) {
                    val placeholderRes = R.drawable.ic_default
                    val placeholderDrawable = ContextCompat.getDrawable(context, placeholderRes)
                    // This changes the shared requestOptions in place, so later top icon loads
                    // through applyPlayerStyle use this placeholder until onPlayerStyleChanged or
                    // loadConfigData sets another.
                    requestOptions.setPlaceholderDrawable(placeholderDrawable)
                        .setErrorDrawable(placeholderDrawable)
                    if (iconView != null) {
                        manager.asDrawable().load(iconUrl).apply(requestOptions).into(iconView)
                    }
                    title?.setText(text)
                    // The listener captures this record's click and button, so each item opens its
                    // own target and logs its own button text.
                    backgroundLayout?.setOnClickListener {
                        jumpToWeb(
                            click,
                            KwH5Config.FromSrc.PAY_MODE_PLAYING_BOTTOM
                        )
                        sendClickLog(
                            pageName,
                            pagePath,
                            "playingBottom",
                            button ?: ""
                        )
                    }

                    // Replaces %p in the button text with the current price from AllPayModMgr.
                    desc?.setText(
                        AllPayConfigUtils.replacePlaceholder(
                            button,
                            "%p",
                            AllPayModMgr.price
                        )
                    )

                    //需要变色处理
                    val itemStyle = viewModel.styledCoverFlow.value
                    // Without style data the inflated layout keeps its own colours.
                    if (itemStyle != null) {
                        title?.setTextColor(itemStyle.colors.primaryColor)
                        desc?.setTextColor(itemStyle.colors.primaryColor)

                        backgroundLayout.backgroundTintList =
                            ColorStateList.valueOf(itemStyle.colors.secondaryColor)
                        arrowView?.imageTintList =
                            ColorStateList.valueOf(itemStyle.colors.primaryColor)
                    }


                    bottomViewFlipper?.addView(view)
                    hasList = true
                }
            }

            Logger2.debug(LOG_TAG, "updateBottomView hasList:" + hasList)
            if (hasList) {
                showBottomTips = true
                bottomViewFlipper?.visibility = View.VISIBLE
                // 设置动画
                bottomViewFlipper?.setInAnimation(
                    AnimationUtils.loadAnimation(
                        context,
                        R.anim.widget_slide_up_in
                    )
                )
                bottomViewFlipper?.setOutAnimation(
                    AnimationUtils.loadAnimation(
                        context,
                        R.anim.widget_slide_up_out
                    )
                )

                // Flipping depends on the raw list size, not on how many items were actually
                // added.
                if (dataBeanList.size > 1) {
                    bottomViewFlipper?.setFlipInterval(flipInterval)
                    bottomViewFlipper?.startFlipping()
                } else {
                    bottomViewFlipper?.stopFlipping()
                }

                // The bottom show log goes out only the first time the flipper fills for this
                // controller.
                if (!showBottom) {
                    showBottom = true
                    sendShowLog(pageName, pagePath, "playingBottom")
                }

                // 没有监听器时按未处理继续
                listener?.let {
                    it.onTipsShow(TipsType.TYPE_BOTTOM)
                    processed = true
                }
            } else {
                Logger2.debug(LOG_TAG, "updateBottomView data empty")
                bottomViewFlipper?.stopFlipping()
                bottomViewFlipper?.visibility = View.GONE
                // 当数据为空时隐藏并通知监听器
                showBottomTips = false
                listener?.let {
                    it.onTipsHide(TipsType.TYPE_BOTTOM)
                    processed = true
                }
            }
        }

        // processed is set only inside listener?.let, so a null listener or a null current track
        // both end here and hide the flipper, including one that was just filled.
        if (!processed) {//当音乐为空时停止动画并隐藏view
            Logger2.debug(LOG_TAG, "updateBottomView nowPlayingMusic null")
            bottomViewFlipper?.stopFlipping()
            bottomViewFlipper?.visibility = View.GONE
            listener?.onTipsHide(TipsType.TYPE_BOTTOM)
            // 当音乐为空时隐藏并通知监听器
            showBottomTips = false
        }


    }

    /**
     * 更新bottom位置
     */
    private fun onViewReady() {
        // viewLoaded never returns to false, so once set, every later updateBottomView goes past
        // the readiness check.
        viewLoaded = true
        updateBottomView("view")
    }


    /**
     * 更新 ViewFlipper 的顶部 margin，使其跟随 seekBar 固定在其上方
     */
    private fun updateFlipperTopMargin() {
        // flipper 为空时直接返回
        val flipper = bottomViewFlipper ?: return
        // 1. 用 seekBar 的位置作为目标
        val target = seekBar
        val parent = flipper.parent as? View

        // Subtracting the two screen positions gives seekBar's top inside the flipper's parent,
        // which is the space topMargin is measured in.
        val targetTopLocation: Int? = if (target != null && parent != null) {
            val targetLocation = IntArray(2)
            val parentLocation = IntArray(2)
            target.getLocationOnScreen(targetLocation)
            parent.getLocationOnScreen(parentLocation)
            targetLocation[1] - parentLocation[1] // 目标 view 顶部相对于 parent 的 y
        } else {
            Logger2.warn(LOG_TAG, "updateFlipperTopMargin: seekBar(${target != null}) or parentView(${parent != null}) unavailable, fallback top margin")
            null
        }

        // The flipper has to sit in a FrameLayout; any other parent would make this cast throw
        // ClassCastException.
        val params = flipper.layoutParams as FrameLayout.LayoutParams
        // 2. 通过 seekBar 顶部判断
        val tipHeight = context.getResources()?.getDimensionPixelSize(R.dimen.tip_width) ?: 80
        val marginBottom = context.getResources()?.getDimensionPixelSize(R.dimen.tip_bottom_margin) ?: 0

        // Immersive mode centres the flipper horizontally, offset by the left inset; otherwise it
        // lines up with the seek bar through the split and icon-left dimensions.
        if (isImmersiveMode()) {
            params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
            params.setMarginStart(ImmersiveUtils.getLeftInset())
            params.setMarginEnd(0)
        } else {
            params.gravity = Gravity.TOP
            val iconWidth = context.getResources()?.getDimensionPixelSize(R.dimen.custom_player_split) ?: 0
            val tipIconWidth =
                context.getResources()?.getDimensionPixelSize(R.dimen.seek_bar_icon_left) ?: 0
            params.setMarginStart(
                iconWidth +
                        tipIconWidth + ImmersiveUtils.getLeftInset()

            )
        }
// 3. 计算需要的 topMargin
//仅在 seekBar 计算结果有效时使用；fallback 给予合理的默认值
        Logger2.debug(LOG_TAG, "updateFlipperTopMargin: targetTopLocation:" + targetTopLocation + ",tipHeight:" + tipHeight + ",targetMargin:" + marginBottom)

        // Places the flipper half a tip height plus marginBottom above seekBar, clamped at the
        // parent top. Example: seekBar top 900, tipHeight 80 and marginBottom 20 give 900 - 40 -
        // 20 = 840; a seekBar top of 30 gives 0.
        params.topMargin = if (targetTopLocation != null) {
            (targetTopLocation - tipHeight / 2 - marginBottom).coerceAtLeast(0)
        } else {
            computeTopMargin(tipHeight) + ImmersiveUtils.getTopInset()
        }

        // onViewReady runs before the params are reassigned; the params object is the flipper's
        // own and is already edited, and setLayoutParams then requests the layout.
        onViewReady()


        flipper.setLayoutParams(params)
    }


    /**
     * Puts the top badge into remaining-time mode unless a config message is showing.
     * CallRateLimiter throttles only the log line; the update itself runs on every call, including
     * each onTimer tick.
     */
    fun showTimeTips(from: String) {
        if (CallRateLimiter.tryAcquire(
                "log_can_excute_" + LOG_TAG
            )
        ) {
            Logger2.debug(LOG_TAG, "showTips src:$from")
        }
        val endTime: Long = AllPayModMgr.remainTime
        if (showTips) {//如果场景显示，那么余额不需要显示
            Logger2.debug(LOG_TAG, "showTips return")
            return
        }
        icon?.visibility = View.VISIBLE
        // With time left the badge shows the formatted duration; with none, only the icon stays
        // visible. Both paths go through the loadTimeView shortcut in updateTopViewLocation.
        if (endTime > 0) {
            tips?.visibility = View.VISIBLE
            tips?.text = AllPayConfigUtils.formatDuration(endTime)
            updateTopViewLocation("loadTimeView")
        } else {
            tips?.visibility = View.GONE
            updateTopViewLocation("loadTimeView")
        }
    }

    /**
     * Repositions the bottom flipper for three layouts: the play list card, the portrait player,
     * and the remaining player layout, where it is pinned above the seek bar after layout. The
     * flipper work is posted to its message queue, while the top badge location is refreshed right
     * away.
     */
    fun notifyViewState(
        isPortraitType: Boolean,
        showPlayList: Boolean,
        from: String
    ) {
        Logger2.debug(
            LOG_TAG,
            "notifyViewState: " + showPlayList + ",immersiveMode" + isPortraitType + ",src:" + from
                    + ",showBottomTips" + showBottomTips
        )
        //如果原来的就不用弹出了。那么久退出动画，而且不需要显示
        if (inCardView && isPortraitType) {
            // In the card view a portrait notification is ignored entirely, so inCardView and both
            // counters also stay unchanged.
            Logger2.info(
                LOG_TAG,
                "notifyViewState: 当前处于卡片视图，退出卡片视图时，更新了沉浸式不处理"
            )
            return
        }
        this.inCardView = showPlayList

        // 递增状态序号，用于防止异步任务使用过期状态
        val currentViewSeq = ++viewSeq
        val currentStateSeq = ++stateSeq

        // 使用 post 确保在 View 消息队列中处理
        bottomViewFlipper?.post(Runnable {
            // Both counters move together, so a newer notifyViewState or a release() before this
            // post runs makes it return here.
            if (currentViewSeq != viewSeq) return@Runnable

            // Card view: immersive mode pins the flipper bottom-centre above the bottom inset;
            // otherwise it sits at the top at computeTopMargin(tip_width) plus the top inset.
            if (showPlayList) {
                var bottomMargin = 0
                if (isImmersiveMode()) {
                    val portShortHeight =
                        context.getResources()?.getDimensionPixelSize(R.dimen.play_page_top_margin) ?: 0
                    bottomMargin = portShortHeight + ImmersiveUtils.getBottomInset()
                }
                val topMargin =
                    computeTopMargin(context.getResources()
                        .getDimensionPixelSize(R.dimen.tip_width))
                val realTopMargin = topMargin + ImmersiveUtils.getTopInset()
                val leftMargin = (context.getResources()?.getDimensionPixelSize(R.dimen.play_page_top_margin) ?: 0) + ImmersiveUtils.getLeftInset()

                bottomViewFlipper?.let {
                    val params = it.layoutParams as FrameLayout.LayoutParams
                    if (isImmersiveMode()) {
                        params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                        params.bottomMargin = bottomMargin
                    } else {
                        params.gravity = Gravity.TOP
                        params.topMargin = realTopMargin
                        params.setMarginStart(leftMargin)
                    }

                    onViewReady()
                    it.layoutParams = params
                }

            } else {
                if (isPortraitType) {

                    // The bottom margin is a per-resolution dimen plus the bottom inset; types
                    // outside 1 to 7 use the inset alone.
                    var portShortHeight = 0
                    when (ScreenResolution.getResolutionType()) {
                        1 -> {
                            portShortHeight =
                                context.getResources()
                                    ?.getDimensionPixelSize(R.dimen.play_page_top_margin) ?: 0
                        }

                        2 -> portShortHeight =
                            context.getResources()
                                ?.getDimensionPixelSize(R.dimen.play_page_top_margin) ?: 0

                        3 -> portShortHeight =
                            context.getResources()
                                ?.getDimensionPixelSize(R.dimen.play_top_bottom_margin) ?: 0

                        4 -> portShortHeight =
                            context.getResources()
                                ?.getDimensionPixelSize(R.dimen.play_top_bottom_margin) ?: 0

                        5 -> portShortHeight = context.getResources()?.getDimensionPixelSize(R.dimen.play_top_bottom_margin_21_9) ?: 0

                        6 -> portShortHeight = context.getResources()?.getDimensionPixelSize(R.dimen.play_top_bottom_margin_max) ?: 0

                        7 -> portShortHeight = context.getResources()?.getDimensionPixelSize(R.dimen.play_top_bottom_margin_min) ?: 0
                        else -> {}
                    }

                    val bottomMargin = portShortHeight + ImmersiveUtils.getBottomInset()
                    if (isImmersiveMode()) {
                        // 全面屏
                        bottomViewFlipper?.let {
                            val params = it.layoutParams as FrameLayout.LayoutParams
                            params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                            params.bottomMargin = bottomMargin

                            onViewReady()
                            it.layoutParams = params
                        }
                    } else {
                        bottomViewFlipper?.let {
                            val params = it.layoutParams as FrameLayout.LayoutParams
                            params.gravity = Gravity.BOTTOM
                            val seekBarLeft =
                                context.getResources()
                                    ?.getDimensionPixelSize(R.dimen.seek_bar_left) ?: 0
                            val seekIconLeft =
                                context.getResources()
                                    ?.getDimensionPixelSize(R.dimen.seek_bar_icon_left) ?: 0
                            val leftMargin = seekBarLeft + seekIconLeft +
                                    ImmersiveUtils.getLeftInset()
                            params.setMarginStart(leftMargin)
                            params.bottomMargin = bottomMargin

                            onViewReady()
                            it.layoutParams = params
                        }
                    }
                } else {//需要放到最小高度当中

                    // A root that still needs layout gets a one-shot listener that removes itself
                    // on the first change; otherwise the margin is computed at once, because
                    // seekBar positions only hold after layout. Both paths check both counters
                    // first.
                    if (!ViewCompat.isLaidOut(this.rootView) || this.rootView.isLayoutRequested)
                        this.rootView.addOnLayoutChangeListener(
                            object : View.OnLayoutChangeListener {
                                override fun onLayoutChange(
                                    view: View,
                                    left: Int,
                                    top: Int,
                                    right: Int,
                                    bottom: Int,
                                    oldLeft: Int,
                                    oldTop: Int,
                                    oldRight: Int,
                                    oldBottom: Int
                                ) {
                                    view.removeOnLayoutChangeListener(this)

                                    // 检查状态序号，防止异步任务使用过期状态
                                    if (currentViewSeq == viewSeq && currentStateSeq == stateSeq) {
                                        updateFlipperTopMargin()
                                    }
                                }
                            }
                        )
                    else if (currentViewSeq == viewSeq && currentStateSeq == stateSeq)
                        updateFlipperTopMargin()

                }
            }
        })
        // Runs immediately, before the posted flipper work.
        updateTopViewLocation("notifyShowPlayList")
    }

    /**
     * Reloads the top config and its icon and tells the listener whether the top badge exists,
     * then always refreshes the time display and the bottom flipper. A non-null config does not by
     * itself make tipLayout visible again; the music change hooks do that.
     */
    override fun loadConfigData(src: String) {
        Logger2.debug(LOG_TAG, "loadConfigData:$src")
        payConfig = AllPayConfigUtils.getUserPayItem()
        if (payConfig != null) {
            maxShowNum = payConfig?.maxShowNum ?: 0
            // The icon URL follows the skin's night mode, while the placeholder follows the player
            // style's isDark.
            val icon =
                if (KwSkinManager.isNightMode()) payConfig!!.deepIconUrl else payConfig!!.iconUrl

            val styleData = viewModel.styledCoverFlow.value
            val iconRes = if (styleData?.isDark == true)R.drawable.muti_icon_v4_night else R.drawable.muti_icon_v4

            val placeholderDrawable = ContextCompat.getDrawable(context, iconRes)
            requestOptions.setPlaceholderDrawable(placeholderDrawable).setErrorDrawable(placeholderDrawable)


            // The local icon holds the URL; this.icon is the ImageView target.
            manager.asDrawable().load(icon).apply(requestOptions).into(this.icon)
            listener?.onTipsShow(TipsType.TYPE_TOP)
            if (!showTop) {
                showTop = true
                sendShowLog(pageName, pagePath, "playingTopConfig")
            }
        } else {
            Logger2.debug(
                LOG_TAG, "config is null vip:" + UserInfoHelper.isBound()
            )
            tipLayout?.visibility = View.GONE
            listener?.onTipsHide(TipsType.TYPE_TOP)
        }

        showTimeTips(src)
        updateBottomView(src)
    }

    override fun getLogTag(): String {
        return LOG_TAG
    }

    /**
     * A VIP user hides the badge; a non-VIP user sees it only when a config exists, and otherwise
     * its visibility stays as it was. Both music hooks then refresh the bottom flipper, which
     * compares signatures.
     */
    override fun onPlayMusicChanged(music: Music) {
        if (this.isVip()) {
            tipLayout?.visibility = View.GONE
        } else if (payConfig != null) {
            tipLayout?.visibility = View.VISIBLE
        }
        updateBottomView("notifyPlayFailed")
    }

    override fun onMusicChanged(music: Music?) {
        if (this.isVip()) {
            tipLayout?.visibility = View.GONE
        } else if (payConfig != null) {
            tipLayout?.visibility = View.VISIBLE
        }
        updateBottomView("notifyRealPlay")
    }

    /**
     * 计数，统计并且显示Tips，如果后端有修改
     */
    override fun notifyStrategyChanged() {
        // Rereads both counters and clears showTips so a new message can take over; the config is
        // reloaded before showConfigTips reads it.
        enterNum = StartUpConfigMgrImpl.frequency
        hasShow =
            TipsPreferences.getInt(TipsPreferences.getPlayingFragmentTipsShowNumKey())
        showTips = false
        loadConfigData("notifyStrategyChanged")
        showConfigTips("notifyStrategyChanged")
    }


    /**
     * Tints the container with the first colour and the icon layout with the second, reloads the
     * config icon with the current requestOptions and colours the text with the third.
     * onPlayerStyleChanged passes the tint, secondary and primary colours in that order.
     */
    fun applyPlayerStyle(topColor: Int, bottomColor: Int, textColor: Int) {
        tipcontainer?.setBackgroundDrawable(DrawableUtils.createTintedDrawable(context, R.drawable.round_rect_shape, topColor))
        iconlayout?.setBackgroundDrawable(DrawableUtils.createTintedDrawable(context, R.drawable.round_rect_shape, bottomColor))

        payConfig?.let { config ->
            val iconUrl = if (KwSkinManager.isNightMode()) config.deepIconUrl else config.iconUrl
            manager.asDrawable().load(iconUrl).apply(requestOptions).into(icon)
        }
        tips?.applyTextColor(textColor)
    }

    public override fun release() {
        // Bumping both counters makes any posted or layout-waiting positioning from
        // notifyViewState skip its work after release.
        viewSeq++
        stateSeq++
        // 统计
        if (!this.isVip()) {
            // Only non-VIP exits count as entries; the total goes to
            // StartUpConfigMgrImpl.frequency, so the next controller starts from it.
            this.enterNum++
            Logger2.debug(LOG_TAG, "PlayingEnterNum:$enterNum")
        } else {
            Logger2.debug(LOG_TAG, "长音频不计数 PlayingEnterNum:$enterNum")
        }
        // 移除回调
        EventBus.getInstance().remove(this.eventCallback)
        this.listener = null
        // 更新统计
        StartUpConfigMgrImpl.frequency = this.enterNum
        bottomViewFlipper?.stopFlipping()
        super.release()
    }

    /**
     * 刷新会员以及上下展示位的数据信息
     */
    override fun onRefreshConfig(type: AllPayRequestUserType) {
        // A VIP change clears the message flag so the remaining time can show again;
        // super.onRefreshConfig then runs for every type.
        if (type == AllPayRequestUserType.TYPE_VIP_CHANGE) {  // 会员的状态有变化
            Logger2.debug(
                LOG_TAG,
                "onRefreshConfig:会员身份变化"
            )
            this.showTips = false
        }
        super.onRefreshConfig(type)
    }


    override fun notifySkinChanged() {
        Logger2.debug(LOG_TAG, "notifySkyChanged")
    }


    /**
     * Called by the base class; it keeps the remaining time current unless a message is showing.
     */
    override fun onTimer() {
        showTimeTips("onTimer")
    }

    /**
     * 是否是全面屏
     */
    fun isImmersiveMode(): Boolean {

        return ScreenResolution.isPortraitType()
    }

    companion object {
        private const val LOG_TAG = "PlayingFragmentPayController"
    }
}
