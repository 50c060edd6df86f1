/*
 * Drives the pay and membership panel of a personal-center screen: it binds views from a supplied
 * root view, builds image options and list adapters, then fills the panel from the current user
 * state and the pay config read through AllPayConfigUtils. Two paths run side by side.
 * loadUserInfo fills the avatar, name, renew/open button and icon lists, while loadConfigData
 * picks a user type and loadPayView fills the banner, subtitle, expire text and QR code. Both
 * paths rank user state the same way: partner user first, then valid session, then pending login,
 * else not logged in. Base-class hooks (strategy, skin, timer, vip, user, login, logout) rerun one
 * or both paths, refreshViewSize splits the row widths once layout is known, and release detaches
 * the tab-bar listener registered in init.
 */
package cn.zenrevik.pay.viewmodle

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.user.UserInfoHelper
import app.allpay.AllPayMineConfig
import app.config2.AppConfigHolder
import bitmap.BitmapUtils
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.ui.adapter.VipIconAdapter
import cn.zenrevik.base.bean.VipUserInfo
import cn.zenrevik.base.imageloader.glide.KwRequestOptions
import cn.zenrevik.base.util.ContentDescriptionHelper
import cn.zenrevik.base.util.DialogUtils
import cn.zenrevik.base.util.DimensionUtils
import cn.zenrevik.pay.AllPayConfigUtils
import cn.zenrevik.pay.AllPayModMgr
import cn.zenrevik.pay.KwH5Config
import cn.zenrevik.pay.WebPayUtils
import cn.zenrevik.statistics.SourceType
import app.display2.EventThrottle
import app.display2.ScreenResolution
import decoration.VipIconDecoration
import events.EventBus
import app.imageloader.CircleCropTransform
import app.imageloader.ImageLoaderHelper
import app.skin.glide.CustomTarget
import app.imageloader.RoundTransform
import app.skin.glide.ResourceTransition
import listener.ProgressListener
import logging.Logger2
import app.ui.list.TwoLineAdapter
import x.ThemeColors
import app.pay.BasePayController
import skin2.ResourceHelper
import app.stats3.StatReporter
import app.model.NamePair
import app.user2.UserManager
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * Controller for Mine (personal center) pay/vip display.
 *
 * Binds to the views of the passed layout via findViewById.
 * Manages: vip icons, pay QR code, renewal button, expire time, user info, skin changes.
 *
 * @param fromPage   page parameter for log
 * @param fromSource source parameter for log
 */
class MinePayController(
        private val fromPage: String?,
        private val fromSource: String?,
        v: Context?, view: View
) : BasePayController() {

    override fun getLogTag(): String = tag

    // ---- Bound views ----
    var context: Context? = null
        /**
         * Set once in init from the constructor Context and cleared in release. Every later
         * resource lookup goes through it with ?., so after release string lookups yield null and
         * no adapter is created.
         */
        private set
    private var vipIconList: RecyclerView? = null
    private var payCodeList: RecyclerView? = null
    private var codeLayout: RelativeLayout? = null
    private var infoLayout: RelativeLayout? = null
    private var avatarView: ImageView? = null
    private var nameView: TextView? = null
    /**
     * Shows the login, renew or open hint set by updateUserView. reportUserCenterClick compares
     * its current text to choose the click log, so the text also serves as state.
     */
    var expireView: TextView? = null
        private set
    private var vipBadgeView: ImageView? = null
    private var qrCodeView: ImageView? = null
    private var expireTextView: TextView? = null
    private var subtitleView: TextView? = null
    /**
     * Clickable banner whose background comes from loadPayBgUrl, updateBannerBackground or one of
     * the default views; refreshViewSize sets its width.
     */
    var bannerLayout: RelativeLayout? = null
        private set
    private var payButtonLayout: RelativeLayout? = null
    private var crownView: ImageView? = null

    // ---- Fields ----
    private var vipIconAdapter: VipIconAdapter? = null
    private var payCodeAdapter: TwoLineAdapter? = null
    private var config: AllPayMineConfig? = null
    val tag = "MinePayController"
    /**
     * End dates produced by loadVipUserInfos through formatDate. A date is only overwritten when a
     * matching valid entry is found, so an earlier value stays when a later list lacks that
     * category.
     */
    private var carVipDate: String? = null
    private var superVipDate: String? = null
    /**
     * Filled in loadPayCode only for payable users while a config exists, then decoded into the QR
     * bitmap.
     */
    private var codeBase64: String? = null
    /**
     * Cleared at the start of each loadPayView and set again from the config; loadPayCode loads it
     * as an ordinary image when the user is not payable.
     */
    private var payCodeUrl: String? = null
    /**
     * Guard for loadPayCode. Once a decoded bitmap is shown it blocks further decoding until
     * loadPayView resets it to false.
     */
    private var codeLoaded = false
    /**
     * Pixel size taken from the constructor Context, or null when that Context is null, in which
     * case avatarOptions gets no override size.
     */
    private val avatarSize: Int?
    private var bgWidth = KwApp.getInstance().getResources()?.getDimensionPixelSize(R.dimen.dimen_pay_bg_width) ?: 0

    /**
     * Assigned in init, which requires avatarSize to be computed there first.
     */
    private val avatarOptions: KwRequestOptions

    private val codeOptions: KwRequestOptions


    /**
     * Created on first use and shared by every loadVipIcon call. Each call rewrites its
     * placeholder and error images for the current skin before loading, so the object keeps the
     * most recent choice.
     */
    private val payIconOptions by lazy {
        val options = ImageLoaderHelper.getRequestOptions(4)
                .setPlaceholderResId(R.mipmap.vip_badge_default)
                .setErrorResId(R.mipmap.vip_badge_default)
        options
    }
    /**
     * Rounded-corner options for the banner image, with the radius read from dimen_10dp.
     * loadPayBgUrl sets its override size on this shared object before each load.
     */
    private val bgOptions: KwRequestOptions by lazy {
        val dimensionPixels = DimensionUtils.getDimensionPixels(KwApp.getInstance(), R.dimen.dimen_10dp, 0)
        ImageLoaderHelper.getDefaultRequestOptions()
                .setTransformation(RoundTransform(dimensionPixels))
    }



    // Tab bar change observer
    private val tabListener: ProgressListener = object : ProgressListener {
        // Registered with the EventBus in init under the same token that release detaches. Only
        // positive values trigger refreshViewSize; zero and negative values are ignored without
        // logging.
        override fun onProgress(i: Int) {
            if (i > 0) {
                Logger2.debug(tag, "onTabBarChange:$i")
                refreshViewSize()
            }
        }
    }

    // ---- Click listeners ----

    private fun onUserCenterClick(v: View) {
        // Drops the click when EventThrottle reports it inside the default throttle window, so a
        // quick double tap does not open pages or dialogs twice.
        if (EventThrottle.isDefaultThrottled()) return
        openPayOrLogin()
    }

    private fun onBannerClick(v: View) {
        if (EventThrottle.isDefaultThrottled()) return
        // config may be null here, in which case jumpToWeb receives a null click target.
        jumpToWeb(config?.click, KwH5Config.FromSrc.PAY_MODE_MINE)
        // Logged with the page and source passed to the constructor.
        sendShowLog(fromPage, fromSource, "mineConfig")
    }

    // ----------------------------------------------------------------
    // Init
    // ----------------------------------------------------------------

    init {
        // Must run before avatarOptions is built below, because that step reads it.
        avatarSize = v?.resources?.getDimensionPixelSize(R.dimen.dimen_dp_40)

        val avatarClickListener = View.OnClickListener { onUserCenterClick(it) }
        val bannerClickListener = View.OnClickListener { onBannerClick(it) }

        // With a known size the avatar is circle-cropped at avatarSize by avatarSize pixels.
        // Without a size the same options are built with no override size.
        avatarOptions = avatarSize?.let {
            ImageLoaderHelper.getDefaultRequestOptions()
                    .setTransformation(CircleCropTransform())
                    .setOverrideSize(it, it)
                    .setPlaceholderResId(R.mipmap.avatar_default)
                    .setErrorResId(R.mipmap.avatar_default)
        } ?: ImageLoaderHelper.getDefaultRequestOptions()
                .setTransformation(CircleCropTransform())
                .setPlaceholderResId(R.mipmap.avatar_default)
                .setErrorResId(R.mipmap.avatar_default)

        codeOptions = ImageLoaderHelper.getRequestOptions(4)
                .setPlaceholderResId(R.mipmap.qrcode_default)
                .setErrorResId(R.mipmap.qrcode_default)

        // Tab bar change listener
        EventBus.getInstance().attach(ThemeColors.instance.getToken7(), tabListener)

        // context is stored before any view work because initRecycleView, loadUserInfo and
        // refreshViewSize all read it. The tab listener attached just above stays registered until
        // release.
        context = v

        // Bind views from passed view
        vipIconList = view.findViewById(R.id.vip_icon_list)
        // A lookup yields null when the id is absent from the supplied layout. Every later use
        // goes through ?., so a missing view is skipped.
        payCodeList = view.findViewById(R.id.pay_code_list)
        codeLayout = view.findViewById(R.id.code_layout)
        infoLayout = view.findViewById(R.id.info_layout)
        avatarView = view.findViewById(R.id.avatar)
        nameView = view.findViewById(R.id.name_hint)
        expireView = view.findViewById(R.id.has_time)
        vipBadgeView = view.findViewById(R.id.vip_icon)
        qrCodeView = view.findViewById(R.id.pay_code_iv)
        expireTextView = view.findViewById(R.id.expire_time)
        subtitleView = view.findViewById(R.id.text2)
        bannerLayout = view.findViewById(R.id.top_layout)
        payButtonLayout = view.findViewById(R.id.user_center_layout)
        crownView = view.findViewById(R.id.crown_icon)

        // The user-center button and the banner each get their own throttled listener.
        payButtonLayout?.setOnClickListener(avatarClickListener)
        bannerLayout?.setOnClickListener(bannerClickListener)

        // Order matters here. The adapters must exist before loadUserInfo feeds them through
        // refreshVipIcons, the views must be bound before either load runs, and refreshViewSize
        // runs last on the bound views.
        initRecycleView()
        loadUserInfo("init")
        loadConfigData("init")
        refreshViewSize()
    }

    // ----------------------------------------------------------------
    // Setup
    // ----------------------------------------------------------------

    private fun initPayCodeAdapter(hasLargePadding: Boolean) {
        // Skipped when context is null, which leaves payCodeAdapter null, so later setData calls
        // do nothing.
        context?.let {
            val adapter = TwoLineAdapter(it, hasLargePadding)
            payCodeAdapter = adapter
        }
    }

    private fun reportUserCenterClick() {
        // Builds the statistics path from the root source type plus a personal-center segment,
        // then appends one action segment chosen below.
        val rootPath = SourceType.makeSourceTypeWithRoot()
        val bd = rootPath.appendChild("个人中心")
        var logPath = ""
        var logReq = ""

        // For a pending login the action is read back from expireView. The center_payhint_2 text
        // (set for SVIP and VIP) logs renew and center_payhint_1 (set for PAY) logs open. Any
        // other text leaves both path and request empty, but the click is still logged.
        if (UserInfoHelper.isLoginPending()) {
            val expireText = expireView?.text
            val renewHint = context?.getResources()?.getString(R.string.center_payhint_2)
            val openHint = context?.getResources()?.getString(R.string.center_payhint_1)

            when {
                expireText == renewHint -> {
                    logPath = bd.appendChild("立即续费").generatePath()
                    logReq = "renew"
                }
                expireText == openHint -> {
                    logPath = bd.appendChild("立即开通").generatePath()
                    logReq = "open"
                }
            }
        } else {
            // Without a pending login the click is logged as a login request.
            logPath = bd.appendChild("立即登录").generatePath()
            logReq = "login"
        }

        // The element name is fixed; logReq and logPath carry the action.
        StatReporter.logElemClick(logReq, "UserCenterTab", logPath)
    }

    private fun openPayOrLogin() {
        // Opens the vip center when a login is pending and otherwise asks for login. The click is
        // reported afterwards in both cases.
        if (UserInfoHelper.isLoginPending()) {
            WebPayUtils.openVipCenter()
        } else {
            DialogUtils.showLoginIfNeeded()
        }
        reportUserCenterClick()
    }

    // ----------------------------------------------------------------
    // UI updates
    // ----------------------------------------------------------------

    private fun updateExpireTime() {
        // Needs config; without it the method logs an error and leaves the expire text untouched.
        val carInfo = config ?: run {
            Logger2.error(tag, "setTime config is null")
            return
        }
        expireTextView?.setVisibility(View.VISIBLE)
        var timeText = carInfo.text
        // On portrait-type screens the config text has its newlines stripped before
        // AllPayConfigUtils formats it for display.
        timeText = trimNewlines(timeText)
        val formatted = AllPayConfigUtils.getShowContent(timeText)
        expireTextView?.setText(formatted)
    }

    /**
     * Fallback used when no config exists and the user has a valid session. It sets the car-vip
     * subtitle and button text, the car-vip QR card and the top_bg2 banner.
     */
    private fun showDefaultCarVipView() {
        Logger2.debug(tag, "showDefaultCarVipView")
        vipBadgeView?.setVisibility(View.GONE)
        subtitleView?.setVisibility(View.VISIBLE)
        expireTextView?.setVisibility(View.VISIBLE)
        codeLayout?.setBackground(null)
        subtitleView?.setText(context?.resources?.getString(R.string.pay_subtext_car_vip))
        expireTextView?.setText(context?.resources?.getString(R.string.pay_button_text_car_vip))
        qrCodeView?.setImageDrawable(ResourceHelper.getDrawable(R.mipmap.qr_card))
        bannerLayout?.setBackground(ResourceHelper.getDrawable(R.drawable.user_center_top_bg2))
    }

    /**
     * Fallback for partner users without a config. Same layout as the car-vip default, but with
     * super-vip texts, QR card and the top_bg5 banner.
     */
    private fun showDefaultSuperVipView() {
        Logger2.debug(tag, "showDefaultSuperVipView")
        vipBadgeView?.setVisibility(View.GONE)
        subtitleView?.setVisibility(View.VISIBLE)
        expireTextView?.setVisibility(View.VISIBLE)
        codeLayout?.setBackground(null)
        subtitleView?.setText(context?.resources?.getString(R.string.pay_subtext_super_vip))
        expireTextView?.setText(context?.resources?.getString(R.string.pay_button_text_super_vip))
        qrCodeView?.setImageDrawable(ResourceHelper.getDrawable(R.mipmap.qr_card_svip))
        bannerLayout?.setBackground(ResourceHelper.getDrawable(R.drawable.user_center_top_bg5))
    }

    /**
     * Fallback for a pending login with no config and no vip state. Its expire text goes through
     * trimNewlines, unlike the two default vip views.
     */
    private fun showEmptyView() {
        Logger2.debug(tag, "showEmptyView")
        vipBadgeView?.setVisibility(View.GONE)
        subtitleView?.setVisibility(View.VISIBLE)
        expireTextView?.setVisibility(View.VISIBLE)
        codeLayout?.setBackground(null)
        expireTextView?.setText(trimNewlines(context?.resources?.getString(R.string.nosvip_subtext_1)))
        subtitleView?.setText(context?.resources?.getString(R.string.nosvip_subtext_0))
        qrCodeView?.setImageDrawable(ResourceHelper.getDrawable(R.mipmap.qr_card_empty))
        bannerLayout?.setBackground(ResourceHelper.getDrawable(R.drawable.user_center_top_bg_empty))
    }

    /**
     * Every type ends in loadPayView; the type only becomes the string logged there.
     */
    fun loadUserType(type: UserType) {
        when (type) {
            UserType.NO_LOGIN -> loadPayView("NO_LOGIN")
            UserType.SVIP -> loadPayView("SVIP")
            UserType.VIP -> loadPayView("VIP")
            UserType.PAY -> loadPayView("PAY")
        }
    }

    /**
     * Sets the button text, button background, crown and name for each type. For the three
     * logged-in types the avatar and name come from loadPicAndName.
     */
    private fun updateUserView(type: UserType) {
        Logger2.info(tag, "[updateUserView] type:$type is [${type.name}]")
        when (type) {
            UserType.NO_LOGIN -> {
                expireView?.setText(context?.resources?.getString(R.string.notlogin_subtext))
                nameView?.setText(context?.resources?.getString(R.string.notlogin_text))
                payButtonLayout?.setBackground(ResourceHelper.getDrawable(R.drawable.user_center_button_bg3))
                // NO_LOGIN never calls loadPicAndName, so the default avatar is set directly here.
                manager.fromDrawable(ResourceHelper.getDrawable(R.mipmap.avatar_default)).into(avatarView)
                expireView?.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.button_bg4))
                crownView?.setVisibility(View.GONE)
            }
            UserType.SVIP -> {
                crownView?.setVisibility(View.VISIBLE)
                crownView?.setImageDrawable(ResourceHelper.getDrawable(R.mipmap.vip_icon_super))
                expireView?.setText(context?.resources?.getString(R.string.center_payhint_2))
                payButtonLayout?.setBackground(ResourceHelper.getDrawable(R.drawable.user_center_top_bg5))
                expireView?.setBackgroundResource(R.drawable.button_bg)
                loadPicAndName()
            }
            UserType.VIP -> {
                crownView?.setVisibility(View.VISIBLE)
                crownView?.setImageDrawable(ResourceHelper.getDrawable(R.mipmap.vip_icon_sp))
                payButtonLayout?.setBackground(ResourceHelper.getDrawable(R.drawable.user_center_top_bg2))
                expireView?.setBackgroundResource(R.drawable.button_bg3)
                expireView?.setText(context?.resources?.getString(R.string.center_payhint_2))
                loadPicAndName()
            }
            UserType.PAY -> {
                crownView?.setVisibility(View.VISIBLE)
                Logger2.debug(tag, "SkinCompatResources.getResourceId(R.mipmap.vip_icon_no):${ResourceHelper.getDrawable(R.mipmap.vip_icon_no)},${R.mipmap.vip_icon_no}")
                crownView?.setImageDrawable(ResourceHelper.getDrawable(R.mipmap.vip_icon_no))
                expireView?.setText(context?.resources?.getString(R.string.center_payhint_1))
                expireView?.setBackgroundResource(R.drawable.button_bg4)
                payButtonLayout?.setBackground(ResourceHelper.getDrawable(R.drawable.user_center_button_bg3))
                loadPicAndName()
            }
        }
        // The accessibility description is refreshed from the final expire text after every
        // branch.
        expireView?.let {
            ContentDescriptionHelper.setFilteredDescription(it, it.text)
        }
    }

    /**
     * Resolution types 3 and 4 force the equal-width layout in refreshViewSize.
     */
    private fun isSpecialMode(): Boolean = ScreenResolution.getResolutionType() == 3 || ScreenResolution.getResolutionType() == 4

    private fun initRecycleView() {
        initVipIconAdapter()
        // Icon spacing is read from dimen_5dp. The icon adapter is created first so the later
        // setAdapter call gets it whenever context is set.
        val vipIconDecoration = createVipIconDecoration(DimensionUtils.getDimensionPixels(context, R.dimen.dimen_5dp, 0))
        // Both lists are laid out in place with scrolling disabled in both directions.
        val vipLayoutManager = object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            override fun canScrollVertically(): Boolean = false
            override fun canScrollHorizontally(): Boolean = false
        }
        val payCodeLayoutManager = object : GridLayoutManager(context, 2) {
            override fun canScrollVertically(): Boolean = false
            override fun canScrollHorizontally(): Boolean = false
        }
        // Every pay item takes one of the two spans, which gives two columns per row.
        payCodeLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(i: Int): Int = 1
        })

        val portraitType = ScreenResolution.isPortraitType()
        val defaultDecoration: RecyclerView.ItemDecoration
        // Column spacing comes from the first matching screen type: portrait, grand portrait,
        // grand landscape, narrow landscape, else dimen_10dp. createSpacingDecoration then puts
        // half of the value on each side of the gap.
        defaultDecoration = when {
            ScreenResolution.isPortrait() -> createSpacingDecoration(DimensionUtils.getDimensionPixels(context, R.dimen.dimen_82dp, 41))
            ScreenResolution.isGrandportrait() -> createSpacingDecoration(DimensionUtils.getDimensionPixels(context, R.dimen.dimen_127dp, 64))
            ScreenResolution.isGrandland() -> createSpacingDecoration(DimensionUtils.getDimensionPixels(context, R.dimen.dimen_add_vip_margin_grandland, 13))
            ScreenResolution.isNarrowland() -> createSpacingDecoration(DimensionUtils.getDimensionPixels(context, R.dimen.dimen_add_vip_margin_narrowland, 15))
            else -> createSpacingDecoration(DimensionUtils.getDimensionPixels(context, R.dimen.dimen_10dp, 20))
        }

        // Non-portrait-type screens get the large-padding variant of TwoLineAdapter.
        initPayCodeAdapter(!portraitType)
        payCodeList?.setLayoutManager(payCodeLayoutManager)
        vipIconList?.setAdapter(vipIconAdapter)
        payCodeList?.setAdapter(payCodeAdapter)
        // addItemDecoration adds to the list's decorations rather than replacing them, so this
        // setup relies on running once, from init.
        payCodeList?.addItemDecoration(defaultDecoration)
        vipIconList?.setLayoutManager(vipLayoutManager)
        vipIconList?.addItemDecoration(vipIconDecoration)
    }

    /**
     * Base-class hook fired when the code data is ready; it retries the QR load.
     */
    override fun onBase64Loaded() {
        loadPayCode()
    }

    private fun loadPayCode() {
        // Skips decoding when a bitmap has already been shown since the last loadPayView.
        if (codeLoaded) {
            Logger2.info(tag, "loadBase64 hasLoadBase64-------------")
            return
        }
        val allPayManager = AllPayModMgr
        // Only payable users get the decoded image; other users load payCodeUrl as an ordinary
        // image instead.
        if (allPayManager.isPayableUser()) {
            codeBase64 = if (config != null) allPayManager.userStage else null
            var bitmap = codeBase64?.let { base64 ->
                BitmapUtils.base64ToBitmap(base64)
            }

            // A decoded bitmap marks the code as loaded and gets the framed background. The return
            // only happens when qrCodeView exists; otherwise control falls through to the default
            // image path with codeLoaded still true.
            if (bitmap != null) {
                Logger2.debug(tag, "loadAllPayCode codeBase64 bitmap")
                codeLoaded = true
                codeLayout?.setBackground(ResourceHelper.getDrawable(R.drawable.qr_code_layout_bg))
                qrCodeView?.let {
                    it.setImageBitmap(bitmap)
                    return
                }
            }
            // Reached when there is no config, no data, decoding gave null, or qrCodeView is
            // missing. The frame is cleared and the default QR image is shown.
            Logger2.debug(tag, "loadAllPayCode codeBase64:null")
            codeLayout?.setBackground(null)
            qrCodeView?.setImageDrawable(ResourceHelper.getDrawable(R.mipmap.qrcode_default))
        } else {
            loadPayCodeUrl(payCodeUrl)
            Logger2.error(tag, "loadBase64 二维码加载失败身份不符合")
        }
    }

    private fun loadVipIcon(payIconUrl: String?) {
        // A null or empty URL sets the default icon as the badge background instead of loading an
        // image.
        if (payIconUrl == null || payIconUrl.length == 0) {
            vipBadgeView?.setBackground(ResourceHelper.getDrawable(R.mipmap.vip_icon_default))
        } else {

            // The placeholder and error images follow the skin state, so a failed load still
            // matches the active skin.
            if(isSkinEnabled()){
                payIconOptions.setPlaceholderResId(R.mipmap.vip_badge_default)
                        .setErrorResId(R.mipmap.vip_badge_default)
            }else{
                payIconOptions.setPlaceholderResId(R.mipmap.vip_icon_default)
                        .setErrorResId(R.mipmap.vip_icon_default)
            }

            // Loads the URL with the shared payIconOptions into vipBadgeView.
            manager.fromPath(payIconUrl).apply(payIconOptions).into(vipBadgeView)
        }
    }

    private fun loadNoLoginView() {
        Logger2.debug(tag, "loadNoLoginView")
        vipBadgeView?.setVisibility(View.GONE)
        subtitleView?.setVisibility(View.GONE)
        expireTextView?.setVisibility(View.VISIBLE)
        codeLayout?.setBackground(null)
        qrCodeView?.setImageDrawable(ResourceHelper.getDrawable(R.mipmap.qrcode_default))
        expireTextView?.setText(context?.resources?.getString(R.string.open_vip_immediately))
        bannerLayout?.setBackground(ResourceHelper.getDrawable(R.drawable.user_center_button_bg3))
    }

    /**
     * Picks the banner by priority: partner user gets top_bg5 and valid session gets top_bg2.
     * Otherwise top_bg3 is used only when a login is pending and neither timing nor all-pay is
     * active, else top_bg1.
     */
    private fun updateBannerBackground() {
        val resId: Int
        when {
            UserInfoHelper.isPartnerUser() -> resId = R.drawable.user_center_top_bg5
            UserInfoHelper.hasValidSession() -> resId = R.drawable.user_center_top_bg2
            else -> {

                val allPayManager = AllPayModMgr
                resId = if (!allPayManager.isTimingActive() && !allPayManager.isAllPayEnabled() && UserInfoHelper.isLoginPending()) {
                    R.drawable.user_center_top_bg3
                } else {
                    R.drawable.user_center_top_bg1
                }
            }
        }
        bannerLayout?.setBackground(ResourceHelper.getDrawable(resId))
    }

    /**
     * Also acts as the fallback route: an empty URL or a failed load both end in
     * updateBannerBackground.
     */
    private fun loadPayBgUrl(bgUrl: String?) {
        Logger2.debug(tag, "loadPayBgUrl before: $bgUrl")
        // Without a banner view nothing is loaded or changed.
        val rl = bannerLayout ?: return
        if (bgUrl == null || bgUrl.length == 0) {
            updateBannerBackground()
        } else {
            // bgWidth starts from dimen_pay_bg_width and is replaced by the half width in
            // refreshViewSize's equal-width mode. The requested size therefore tracks that split,
            // for example 498 pixels wide by dimen_100dp high.
            val width = bgWidth
            val bgHeight = KwApp.getInstance().getResources()?.getDimensionPixelSize(R.dimen.dimen_100dp) ?: 0
            Logger2.debug(tag, "loadPayBgUrl layout complete: $width, $bgHeight")
            // The override size is applied only when both sides are positive. When either is zero,
            // the shared bgOptions keeps whatever override size it already had.
            if (width > 0 && bgHeight > 0) {
                bgOptions.setOverrideSize(width, bgHeight)
            }
            manager.fromPath(bgUrl).apply(bgOptions).intoTarget(object : CustomTarget<Drawable>() {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    Logger2.error(tag, "loadPayView onLoadFailed bgUrl：$bgUrl")
                    updateBannerBackground()
                }

                // rl was captured non-null before the load, so the finished drawable goes to that
                // same view.
                override fun onResourceReady(resource: Drawable, transition: ResourceTransition<in Drawable>?) {
                    rl.setBackground(resource)
                }
            })
        }
    }

    /**
     * Clears the QR frame first, since only a decoded bitmap uses it. It then loads the URL with
     * qrcode_default as placeholder and error image.
     */
    private fun loadPayCodeUrl(codeUrl: String?) {
        Logger2.debug(tag, "loadPayCodeUrl:$codeUrl")
        codeLayout?.setBackground(null)
        manager.fromPath(codeUrl).apply(codeOptions).into(qrCodeView)
    }

    /**
     * Resetting codeLoaded and payCodeUrl first lets loadPayCode decode again and keeps a URL from
     * an earlier config from being reused.
     */
    private fun loadPayView(type: String?) {
        Logger2.debug(tag, "loadPayView:$type")
        codeLoaded = false
        payCodeUrl = null

        val f = config
        if (f != null) {
            val vipInfo = f.vipInfo
            // With vipInfo the panel uses its skin-dependent background and icon URLs and hides
            // the badge. subDesc is shown only when it is non-empty.
            if (vipInfo != null) {
                Logger2.debug(tag, "loadPayView vipInfo != null")
                codeLayout?.setBackground(null)
                val bgUrl = if (isSkinEnabled()) vipInfo.deepBgUrl else vipInfo.bgUrl
                val payIconUrl = if (isSkinEnabled()) vipInfo.deepIconUrl else vipInfo.iconUrl
                var desc = vipInfo.desc
                val subDesc = vipInfo.subDesc
                if (subDesc == null || subDesc.length == 0) {
                    subtitleView?.setVisibility(View.GONE)
                } else {
                    subtitleView?.setVisibility(View.VISIBLE)
                    subtitleView?.setText(subDesc)
                }
                expireTextView?.setVisibility(View.VISIBLE)
                vipBadgeView?.setVisibility(View.GONE)
                expireTextView?.setText(trimNewlines(desc))
                loadPayBgUrl(bgUrl)
                // In this branch the icon URL chosen above is what gets stored and loaded into the
                // QR view.
                payCodeUrl = payIconUrl
                loadPayCodeUrl(payCodeUrl)
            } else {
                // Without vipInfo the config itself supplies the text, badge, subtitle, background
                // and code URL. loadPayCode then chooses between decoded data and that URL.
                Logger2.error(tag, "vipInfo is null")
                val bgUrl = if (isSkinEnabled()) f.deepBgUrl else f.bgUrl
                updateExpireTime()
                // The badge is shown only when the config sets showPayIcon.
                if (f.showPayIcon) {
                    vipBadgeView?.setVisibility(View.VISIBLE)
                    loadVipIcon(if (isSkinEnabled()) f.deepIconUrl else f.iconUrl)
                } else {
                    vipBadgeView?.setVisibility(View.GONE)
                }
                val subDesc = f.desc
                if (subDesc == null || subDesc.length == 0) {
                    subtitleView?.setVisibility(View.GONE)
                } else {
                    subtitleView?.setVisibility(View.VISIBLE)
                    subtitleView?.setText(f.desc)
                }
                loadPayBgUrl(bgUrl)
                payCodeUrl = if (isSkinEnabled()) f.deepCodeUrl else f.codeUrl
                loadPayCode()
            }
        } else {
            Logger2.debug(tag, "config is null")
            // With no config, the default view is chosen with the same priority as loadConfigData,
            // partner user first.
            when {
                UserInfoHelper.isPartnerUser() -> showDefaultSuperVipView()
                UserInfoHelper.hasValidSession() -> showDefaultCarVipView()
                UserInfoHelper.isLoginPending() -> showEmptyView()
                else -> loadNoLoginView()
            }
        }
    }

    /**
     * Does nothing when there is no user info, which leaves the previous avatar and name in place.
     */
    private fun loadPicAndName() {
        val userInfo = UserInfoHelper.getUserInfo()
        Logger2.info(tag, "[loadPicAndName] userInfo:$userInfo")
        if (userInfo != null) {
            Logger2.debug(tag, "loadPicAndName:${userInfo.nickname},${userInfo.headPic}")
            manager.fromPath(userInfo.headPic).apply(avatarOptions).into(avatarView)
            nameView?.setText(userInfo.nickname)
        }
    }

    /**
     * A pending login reads the vip end dates, then picks SVIP, VIP or PAY with partner user
     * first; otherwise the view becomes NO_LOGIN. The icon and pay lists are refreshed in every
     * case.
     */
    private fun loadUserInfo(reason: String) {
        Logger2.debug(tag, "loadUserInfo:$reason")
        if (UserInfoHelper.isLoginPending()) {
            val vipInfos = UserManager.getVipUserInfos()
            loadVipUserInfos(vipInfos)
            when {
                UserInfoHelper.isPartnerUser() -> updateUserView(UserType.SVIP)
                UserInfoHelper.hasValidSession() -> updateUserView(UserType.VIP)
                else -> updateUserView(UserType.PAY)
            }
        } else {
            updateUserView(UserType.NO_LOGIN)
        }
        refreshVipIcons()
    }

    /**
     * A null list is ignored. Only valid entries with one of the two category strings set a date,
     * and a later entry of the same category overwrites an earlier one.
     */
    private fun loadVipUserInfos(vipInfos: List<VipUserInfo>?) {
        if (vipInfos == null) return
        for (vip in vipInfos) {
            if (vip.isValid()) {
                if (vip.category == "CATEGRAY_SUPER_VIP") {
                    superVipDate = formatDate(vip.endTime)
                    Logger2.debug(tag, "超级会员")
                } else if (vip.category == "CARPLAY_VIP") {
                    carVipDate = formatDate(vip.endTime)
                    Logger2.debug(tag, "车载会员")
                }
            }
        }
    }

    /**
     * Null or empty lists are replaced by a new empty list, so both adapters are cleared instead
     * of keeping old rows.
     */
    private fun refreshVipIcons() {
        val manager = UserManager
        val vipTags: MutableList<String?>? = manager.getVipTags()
        val vipItems: List<NamePair>? = manager.getVipItems()

        if (vipTags != null && vipTags.size > 0) {
            vipIconAdapter?.setData(vipTags)
        } else {
            vipIconAdapter?.setData(ArrayList())
        }

        if (vipItems != null && vipItems.size > 0) {
            payCodeAdapter?.setData(vipItems)
        } else {
            payCodeAdapter?.setData(ArrayList())
        }
    }

    private fun initVipIconAdapter() {
        context?.let {
            val adapter = VipIconAdapter(it)
            vipIconAdapter = adapter
        }
    }

    /**
     * Portrait-type screens keep the inflated layout and skip all resizing and margins.
     */
    private fun refreshViewSize() {
        if (ScreenResolution.isPortraitType()) return
        // Margins are in pixels; the fallbacks 60 and 30 apply only when context or its resources
        // are null.
        var marginStart = context?.resources?.getDimensionPixelSize(R.dimen.dimen_60dp) ?: 60
        var marginEnd = context?.resources?.getDimensionPixelSize(R.dimen.dimen_30dp) ?: 30
        val specialMode = isSpecialMode()

        // Equal-width mode splits the parent width between button and banner. For example, a
        // 1000px parent with a 4px divider gives (1000 - 4) / 2 = 498px each, and that value also
        // becomes bgWidth.
        if (specialMode || AppConfigHolder.impl.isEqualWidthLayout()) {
            // Special mode: equal width layout
            payButtonLayout?.let {
                // Sizes are applied at once only when the view is laid out and has no pending
                // layout request; otherwise the same work waits for the next layout change.
                if (ViewCompat.isLaidOut(it) && !it.isLayoutRequested()) {
                    val totalWidth = (it.parent as View).width
                    val divider = context?.resources?.getDimensionPixelSize(R.dimen.dimen_2dp) ?: 0
                    val halfWidth = (totalWidth - divider) / 2
                    Logger2.debug(tag, "width:$totalWidth, childWidth:$halfWidth, margin:$divider")
                    it.layoutParams.width = halfWidth
                    bannerLayout?.layoutParams?.width = halfWidth
                    bgWidth = halfWidth
                    if (Build.VERSION.SDK_INT >= 23) {
                        expireView?.setTextAppearance(R.style.BtnTipTextStyle_PP)
                    } else {
                        expireView?.setTextAppearance(context, R.style.BtnTipTextStyle_PP)
                    }
                } else {
                    // The listener removes itself first, so it runs once. Each refreshViewSize
                    // call made before layout adds its own listener.
                    it.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                            v.removeOnLayoutChangeListener(this)
                            val totalWidth = (v.parent as View).width
                            val divider = context?.resources?.getDimensionPixelSize(R.dimen.dimen_2dp) ?: 0
                            val halfWidth = (totalWidth - divider) / 2
                            Logger2.debug(tag, "width:$totalWidth, childWidth:$halfWidth, margin:$divider")
                            v.layoutParams.width = halfWidth
                            bannerLayout?.layoutParams?.width = halfWidth
                            bgWidth = halfWidth
                            if (Build.VERSION.SDK_INT >= 23) {
                                expireView?.setTextAppearance(R.style.BtnTipTextStyle_PP)
                            } else {
                                expireView?.setTextAppearance(context, R.style.BtnTipTextStyle_PP)
                            }
                        }
                    })
                }
            }
            // Equal-width mode uses dimen_20dp for both margins.
            marginStart = context?.resources?.getDimensionPixelSize(R.dimen.dimen_20dp) ?: 20
            marginEnd = marginStart
        } else {
            // Normal mode: 1/3 + 2/3 split
            payButtonLayout?.let {
                // The normal split gives the button two thirds plus one divider and the banner one
                // third. For example, with a 1000px parent and a 4px divider: third = (1000 - 8) /
                // 3 = 330, button 664, banner 330. bgWidth is not changed in this mode.
                if (ViewCompat.isLaidOut(it) && !it.isLayoutRequested()) {
                    val totalWidth = (it.parent as View).width
                    val divider = context?.resources?.getDimensionPixelSize(R.dimen.dimen_2dp) ?: 0
                    val thirdWidth = (totalWidth - divider * 2) / 3
                    Logger2.debug(tag, "width:$totalWidth, childWidth:$thirdWidth, margin:$divider")
                    it.layoutParams.width = thirdWidth * 2 + divider
                    bannerLayout?.layoutParams?.width = thirdWidth
                    if (Build.VERSION.SDK_INT >= 23) {
                        expireView?.setTextAppearance(R.style.BtnTipTextStyle)
                    } else {
                        expireView?.setTextAppearance(context, R.style.BtnTipTextStyle)
                    }
                } else {
                    // Deferred form of the split above, run once on the next layout change.
                    it.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                            v.removeOnLayoutChangeListener(this)
                            val totalWidth = (v.parent as View).width
                            val divider = context?.resources?.getDimensionPixelSize(R.dimen.dimen_2dp) ?: 0
                            val thirdWidth = (totalWidth - divider * 2) / 3
                            Logger2.debug(tag, "width:$totalWidth, childWidth:$thirdWidth, margin:$divider")
                            v.layoutParams.width = thirdWidth * 2 + divider
                            bannerLayout?.layoutParams?.width = thirdWidth
                            if (Build.VERSION.SDK_INT >= 23) {
                                expireView?.setTextAppearance(R.style.BtnTipTextStyle)
                            } else {
                                expireView?.setTextAppearance(context, R.style.BtnTipTextStyle)
                            }
                        }
                    })
                }
            }
        }

        Logger2.debug(tag, "refreshViewSize:curMarginStart:$marginStart")

        // Each target's layoutParams is cast to RelativeLayout.LayoutParams, so these views must
        // sit in RelativeLayouts. Avatar start and expire end use marginStart; code layout end and
        // info layout start use marginEnd.
        avatarView?.let {
            val lp = it.layoutParams as RelativeLayout.LayoutParams
            lp.setMarginStart(marginStart)
            it.setLayoutParams(lp)
        }
        expireView?.let {
            val lp = it.layoutParams as RelativeLayout.LayoutParams
            lp.setMarginEnd(marginStart)
            it.setLayoutParams(lp)
        }
        codeLayout?.let {
            val lp = it.layoutParams as RelativeLayout.LayoutParams
            lp.setMarginEnd(marginEnd)
            it.setLayoutParams(lp)
        }
        infoLayout?.let {
            val lp = it.layoutParams as RelativeLayout.LayoutParams
            lp.setMarginStart(marginEnd)
            it.setLayoutParams(lp)
        }
    }

    /**
     * Rereads the pay config on every call. It then picks the user type with partner user first,
     * valid session next, pending login next, else not logged in.
     */
    override fun loadConfigData(reason: String) {
        Logger2.debug(tag, "loadConfigData:$reason")
        config = AllPayConfigUtils.getUserPayInfo()
        when {
            UserInfoHelper.isPartnerUser() -> loadUserType(UserType.SVIP)
            UserInfoHelper.hasValidSession() -> loadUserType(UserType.VIP)
            UserInfoHelper.isLoginPending() -> loadUserType(UserType.PAY)
            else -> loadUserType(UserType.NO_LOGIN)
        }
    }

    /**
     * A strategy change reruns the full config path.
     */
    override fun notifyStrategyChanged() {
        loadConfigData("notifyStrategyChanged")
    }

    /**
     * A skin change reruns both the pay view and the user view, so the skin-dependent URLs and
     * drawables are chosen again, without rereading the config.
     */
    override fun notifySkinChanged() {
        loadPayView("skinChange")
        loadUserInfo("skinChange")
    }

    /**
     * Only payable users get the timed refresh of the expire text; for other users the tick does
     * nothing here.
     */
    override fun onTimerTick() {
        if (AllPayModMgr.isPayableUser()) {
            updateExpireTime()
        }
    }

    /**
     * On portrait-type screens every newline is removed, so "a\nb" becomes "ab". Other screens and
     * null pass through unchanged.
     */
    fun trimNewlines(text: String?): String? {
        return if (ScreenResolution.isPortraitType()) text?.replace("\n", "") else text
    }

    /**
     * Detaches tabListener under the same token used in init and drops the Context. Later loads
     * then get null strings and skip adapter creation.
     */
    override fun release() {
        super.release()
        context = null
        EventBus.getInstance().detach(ThemeColors.instance.getToken7(), tabListener)
    }

    /**
     * The timestamp is milliseconds since the epoch, formatted as four-digit year, two-digit month
     * and two-digit day separated by slashes, in the default locale. A new formatter is built on
     * each call.
     */
    fun formatDate(timestamp: Long): String {
        val sdf = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
        return sdf.format(Date(timestamp))
    }

    private fun createSpacingDecoration(padding: Int): RecyclerView.ItemDecoration {
        return object : RecyclerView.ItemDecoration() {
            /**
             * Splits padding across the gap of the two-column grid. Even positions get padding / 2
             * on the right and odd positions get it on the left, so padding 20 leaves a 20px gap
             * with no outer margin. A detached view reports position -1, which falls into the odd
             * branch.
             */
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildAdapterPosition(view)
                if (position % 2 == 0) {
                    outRect.left = 0
                    outRect.right = padding / 2
                } else {
                    outRect.left = padding / 2
                    outRect.right = 0
                }
            }
        }
    }

    private fun createVipIconDecoration(padding: Int): VipIconDecoration {
        return VipIconDecoration(padding)
    }

    // ------ Event overrides ------

    override fun onVipUpdated() {
        // Vip time and vip changes both reload only the user view, not the pay config.
        loadUserInfo("onVipTimeChanged")
    }

    override fun onUserUpdated() {
        loadUserInfo("onVipChanged")
    }

    /**
     * Only a successful login reloads; a failed one leaves the panel as it is.
     */
    override fun onLogin(success: Boolean, message: String?, userId: String?) {
        if (success) {
            loadUserInfo("onLogin")
        }
    }

    /**
     * Logout reloads the user view whether or not it succeeded.
     */
    override fun onLogout(success: Boolean, reason: String?, code: Int) {
        loadUserInfo("onLogout")
    }
}
