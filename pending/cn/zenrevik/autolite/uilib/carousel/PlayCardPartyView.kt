/*
 * Shows the current play queue as a carousel card, with the centered song's title, artist and
 * badge below it and a gradient background built from a cover image. show() makes the view
 * visible, starts three playback-state Flow collectors, builds the RecyclerView once, fills the
 * adapter if it is empty and fades alpha from 0 to 1. hideCardView() cancels the collectors,
 * clears the adapter and shows the tab bar again, with or without a fade-out. The background path
 * is cover URL, then Glide bitmap, then color extraction in a cancelable action, then a gradient
 * drawable. animationState blocks show/hide re-entry and background changes during fade-out, and
 * Flow events collected on the IO dispatcher are posted to the view's thread before any UI work.
 */
package cn.zenrevik.autolite.uilib.carousel

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import app.carousel.MusicDiffCallback
import app.display2.ScreenResolution
import app.imageloader.ImageLoaderHelper
import logging.Logger2
import app.playback2.PlayStateManager
import player.PlayerManager
import app.skin.glide.CustomTarget
import app.skin.glide.GlideRequestHelper
import app.skin.glide.ResourceTransition
import bitmap.Slot

import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.playcontrol.KwPlayController
import cn.zenrevik.autolite.ui.MainActivity
import cn.zenrevik.autolite.util.ImmersiveUtils
import cn.zenrevik.autolite.util.vision.VisionUtil
import cn.zenrevik.base.bean.ListType
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.config.ContinuePlayFrom
import cn.zenrevik.base.imageloader.glide.KwRequestOptions
import cn.zenrevik.base.util.CancelableActionJavaHelper
import cn.zenrevik.service.PlayProxy
import cn.zenrevik.unkeep.base.bean.PlayFrom

import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * 轮播播放卡片视图。
 *
 * 以 RecyclerView + [CarouselLayoutManager] 展示当前播放列表，并叠加：
 * - **背景渐变**：取曲目封面 Bitmap → VisionUtil 提取色彩 → 生成背景。
 * - **歌曲信息**：当前居中项的曲名 / 歌手 / 角标。
 * - **动画入退场**：淡入 / 淡出。
 * - **消息订阅**：通过 [PlayStateManager] 的三路 Flow 同步播放状态。
 *
 * @see Slot
 * @see PlayStateManager
 */
class PlayCardPartyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes), View.OnClickListener {

    /**
     * Holds only the color-extraction step, which applyBackgroundBitmap runs inside a cancelable
     * action.
     */
    companion object {
        /**
         * 从封面 Bitmap 计算背景色彩方案。
         */
        private fun computeBackground(bitmap: Bitmap?, thisView: PlayCardPartyView): Slot? {
            // The bitmap may be null, from an empty URL or from the Glide load-start callback. The
            // color mode is read from the view when the action runs, so it follows darkMode at
            // that moment.
            return VisionUtil.buildVisionResultFromBitmap(
                KwApp.getAppContext(), bitmap, thisView.getColorMode()
            )
        }
    }

    // ---- 配置 ----

    /** 是否启用暗色模式（影响背景渐变色与歌曲文字颜色） */
    private var darkMode = false

    /** 卡片入退场回调监听 */
    private var enterListener: OnEnterCardViewListener? = null

    // ---- 内部状态 ----

    /** RecyclerView 数据适配器 */
    private var adapter: PlayCardAdapter? = null

    /** 环形布局管理器 */
    private var layoutManager: CarouselLayoutManager? = null

    /** 当前选中位置 */
    private var selectedPosition = 0

    // ---- 背景色彩 ----

    /** 当前封面 Bitmap 提取的色彩结果 */
    @Volatile
    private var backgroundResult: Slot? = null

    // ---- 协程任务（用于 cancel） ----

    /** 封面色彩提取任务（可 cancel） */
    private var backgroundAction: CancelableActionJavaHelper.Action<Slot>? = null

    /** [PlayStateManager.getPlayingMusicFlow] 订阅 Job */
    private var stateFlowJob: Job? = null

    /** [PlayStateManager.getPlayListUpdateFlow] 订阅 Job */
    private var headFlowJob: Job? = null

    /** [PlayStateManager.getPlayListChangedFlow] 订阅 Job */
    private var sharedFlowJob: Job? = null

    // ---- 动画状态 ----

    /**
     * 动画状态标志：0=IDLE / 1=SHOW / -1=HIDE。
     * 用于防止 show/hide 动画重入。
     */
    private val animationState = AtomicInteger(0)

    // ---- Glide ----

    /** 封面图请求选项（PNG + ARGB_8888） */
    private val optionsLazy = lazy {
        // Built on the first cover load only. Placeholder and error use the same album drawable,
        // and the bitmap is decoded as ARGB_8888 before color extraction sees it.
        ImageLoaderHelper.getDefaultRequestOptions()
            .setOverrideSize(-1)
            .setCompressFormat(KwRequestOptions.CompressFormat.PNG)
            .setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888)
            .setPlaceholderResId(R.drawable.img_album_style1)
            .setErrorResId(R.drawable.img_album_style1)
    }

    /** Glide 请求管理器 */
    private val requestManagerLazy = lazy {
        ImageLoaderHelper.getRequestManager(KwApp.getAppContext())
    }

    // ---- View 引用 ----

    private var recyclerView: RecyclerView? = null
    private var titleView: TextView? = null
    private var artistView: TextView? = null
    private var badgeView: ImageView? = null

    // ============================================================
    // 初始化
    // ============================================================

    init {
        // 根据屏幕适配的模式解析布局
        val layoutResId = ScreenResolution.resolveDimension(
            R.layout.mini_play_party_view,
            R.layout.mini_play_party_view_square,
            R.layout.mini_play_party_view_grandport,
            R.layout.mini_play_party_view_grandport_square,
            R.layout.mini_play_party_view,
            2131427529,
            2131427527
        )
        // attachToRoot is true, so the layout's views become children of this RelativeLayout and
        // the findViewById calls below search them.
        LayoutInflater.from(context).inflate(layoutResId, this, true)
        // Lets child views draw past their own bounds instead of being clipped by this layout.
        clipChildren = false

        // 绑定 View 引用
        recyclerView = findViewById(R.id.recyclerview)
        // Any of these is null if the chosen layout lacks the id; every later use goes through ?.
        // so a missing view is simply skipped.
        titleView = findViewById(R.id.carousel_song_name)
        artistView = findViewById(R.id.carousel_song_artist)
        badgeView = findViewById(R.id.carousel_song_badge)

        // Taps that land on this view itself, and not on a child that consumes them, reach onClick
        // and hide the card.
        setOnClickListener(this)
    }

    // ============================================================
    // 核心逻辑
    // ============================================================

    /**
     * 切换指定项的播放状态。
     *
     * 若该位置正是当前播放曲目，则：若正在播放→暂停；否则→恢复。
     * 仅内部使用。
     *
     * @param position 目标项位置
     */
    private fun toggleItemPlayback(position: Int) {
        // Acts only when the position holds the currently playing song; for any other position it
        // does nothing, because the item click handler starts a different song itself.
        val currentMusic = PlayerManager.getPlayControl().getCurrentMusic()
        val isCurrentItem = if (currentMusic != null) {
            var music: Music? = null
            // An out-of-range position or a playlist error is swallowed, leaving music null for
            // the comparison below.
            try {
                music = PlayerManager.getPlayControl().getPlayList()?.getMusic(position)
            } catch (e: Exception) { }
            currentMusic.isSameSong(music)
        } else false

        if (isCurrentItem) {
            // Decides from the player's status, not from the UI: PLAYING pauses with a tip, and
            // any other status resumes with KW_PLAY_CARD_PARTY as the source.
            if (PlayerManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING) {
                KwPlayController.pauseWithTip()
            } else {
                KwPlayController
                    .continuePlay(ContinuePlayFrom.KW_PLAY_CARD_PARTY)
            }
        }
    }

    /**
     * 刷新当前播放信息（底部歌曲信息区）。
     *
     * 从 [PlayerManager] 获取最新 currentMusic，绑定到 [bindMusicInfo]。
     */
    private fun refreshNowPlaying() {
        // Called after playlist diffs and on playing-music events; a null current song clears the
        // title, artist and badge.
        val music = PlayerManager.getPlayControl().getCurrentMusic()
        bindMusicInfo(music)
    }

    /**
     * 更新适配器数据 —— 使用 DiffUtil 做增量刷新。
     *
     * 1. 获取当前播放列表的歌曲列表；
     * 2. [PlayCardAdapter.getItems] 作为旧数据；
     * 3. [MusicDiffCallback] 计算差异 → [DiffUtil.calculateDiff]；
     * 4. [DiffUtil.DiffResult.dispatchUpdatesTo] 应用增量更新；
     * 5. 最后滚到当前播放位置。
     */
    private fun updateAdapterData() {
        refreshNowPlaying()
        adapter?.let { oldAdapter ->
            val oldList = oldAdapter.getItems()
            // A missing playlist becomes an empty list, so the diff removes every item.
            val newList = PlayerManager.getPlayControl().getPlayList()?.getMusics() ?: ArrayList()
            // The adapter already reports the new list before the update callbacks are dispatched,
            // which is the order DiffUtil's notify calls expect.
            oldAdapter.setItems(newList)
            // detectMoves is true, so a reordered song is dispatched as a move instead of a remove
            // plus an insert.
            val diffResult = DiffUtil.calculateDiff(MusicDiffCallback(oldList, newList), true)
            diffResult.dispatchUpdatesTo(oldAdapter)
            // After the diff, the carousel jumps to the player's current position.
            scrollListTo(PlayerManager.getPlayControl().getPlayPosition())
        }
    }

    /**
     * 若适配器为空则刷新数据。
     *
     * 在 [show] 中调用。
     */
    private fun refreshIfEmpty() {
        // Null items means no adapter exists yet. Both that case and an empty list, as left by
        // hideCardView, trigger a full reload.
        val items = adapter?.getItems()
        if (items == null || items.isEmpty()) {
            updateAdapterData()
        }
    }

    // ============================================================
    // 背景色彩
    // ============================================================

    /**
     * 从 Bitmap 提取色彩方案并应用为背景。
     *
     * @param bitmap 封面 Bitmap；可为 null
     */
    private fun applyBackgroundBitmap(bitmap: Bitmap?) {
        // Cancels any earlier extraction so only the latest bitmap's result can reach the
        // background.
        backgroundAction?.cancel()
        val thisPartyView = this

        // 先提取色彩方案，完成后应用为 View.background（被取消时不应用）
        backgroundAction = CancelableActionJavaHelper<Slot>()
            .execute { computeBackground(bitmap, thisPartyView) }
        // A cancelled action completes with false and applies nothing; otherwise the result is
        // applyBackgroundResult's return value, which is false during the hide animation.
        backgroundAction?.onComplete { slot, cancelled ->
            if (cancelled) false else applyBackgroundResult(slot)
        }
    }

    /**
     * 绑定歌曲信息到标题 / 歌手 / 角标。
     *
     * @param music 当前播放歌曲，可为 null
     */
    private fun bindMusicInfo(music: Music?) {
        if (music != null) {
            titleView?.text = music.name
            artistView?.text = music.artist
            // The badge shows only when rid > 0 and the song can't play fluently, isn't available
            // locally and isn't a free download. For example, rid 123 with all three false gives
            // VISIBLE, the same song available locally gives GONE, and rid 0 always gives GONE.
            val showBadge = music.rid > 0
                && !music.canPlayFluent()
                && !music.isLocalAvailable()
                && !music.isFreeDownload()
            badgeView?.visibility = if (showBadge) VISIBLE else GONE
        } else {
            // Null music blanks both texts and hides the badge instead of leaving the previous
            // song's info on screen.
            titleView?.text = ""
            artistView?.text = ""
            badgeView?.visibility = GONE
        }
    }

    /**
     * 封面图 URL 变化时更新背景。
     *
     * @param imageUrl 封面图 URL；为 null 或空时直接按空 Bitmap 计算背景
     */
    private fun updateBackground(imageUrl: String?) {
        Logger2.log("PlayCardPartyView", "updateBackground imageUrl: " + imageUrl)
        // TextUtils.isEmpty treats null and "" alike: both skip Glide and compute a background
        // from a null bitmap.
        if (TextUtils.isEmpty(imageUrl)) {
            applyBackgroundBitmap(null)
        } else {
            loadBackgroundUrl(imageUrl)
        }
    }

    /**
     * 应用色彩方案到背景。
     *
     * @param slot 色彩结果；为 null 时不修改背景
     * @return 处于隐藏动画中时为 false，否则为 true
     */
    private fun applyBackgroundResult(slot: Slot?): Boolean {
        // -1 is the HIDE state: during fade-out neither the stored result nor the background
        // changes.
        if (animationState.get() == -1) return false
        // Stored even when null; in that case the next loadBackgroundUrl starts from the default
        // gradient.
        backgroundResult = slot
        slot?.let {
            val point = it.getPoint()
            val drawable = VisionUtil.createColorGradient(
                KwApp.getAppContext(),
                point?.getOffsetX() ?: 1.0f,
                getColorMode()
            )
            background = drawable
        }
        return true
    }

    // ============================================================
    // 文字颜色
    // ============================================================

    /**
     * 根据暗色模式切换歌曲文本 / 角标的颜色。
     */
    private fun updateTextColors(darkMode: Boolean) {
        // Dark mode gives a white title and gray2 artist text; light mode gives gray and gray3.
        // The badge tint switches between a fixed color resource and gray4.
        titleView?.setTextColor(
            ContextCompat.getColor(context, if (darkMode) R.color.white else R.color.gray)
        )
        artistView?.setTextColor(
            ContextCompat.getColor(context, if (darkMode) R.color.gray2 else R.color.gray3)
        )
        badgeView?.imageTintList = ColorStateList.valueOf(
            ContextCompat.getColor(context, if (darkMode) 2131034129 else R.color.gray4)
        )
    }

    // ============================================================
    // 生命周期管理
    // ============================================================

    /** 取消所有 Flow 订阅 */
    private fun cancelMessageJobs() {
        // Only cancels the jobs; the references stay and are replaced on the next
        // launchMessageCollectors.
        stateFlowJob?.cancel()
        headFlowJob?.cancel()
        sharedFlowJob?.cancel()
    }

    /** 订阅所有播放状态 Flow，实时同步 UI */
    private fun launchMessageCollectors() {
        // Each collector cancels its previous job first, so repeated show() and onAttachedToWindow
        // calls keep one collector per Flow.
        stateFlowJob?.cancel()
        // Creates a new IO scope for each collector; the stored Job, cancelled in
        // cancelMessageJobs, is its only lifetime control.
        stateFlowJob = CoroutineScope(Dispatchers.IO).launch {
            PlayStateManager.getPlayingMusicFlow().collectLatest {
                // post moves the UI work to the view's thread, where background, song info and
                // selection are updated in that order.
                post {
                    updateBackground(PlayerManager.getPlayControl().getCurrentMusic()?.imageUrl)
                    refreshNowPlaying()
                    selectPosition(PlayerManager.getPlayControl().getPlayPosition())
                }
            }
        }
        headFlowJob?.cancel()
        headFlowJob = CoroutineScope(Dispatchers.IO).launch {
            PlayStateManager.getPlayListUpdateFlow().collectLatest { update ->
                if (ListType.LIST_RECENTLY_PLAY.listName == update.listName) {
                    postDelayed({ updateAdapterData() }, 300)
                }
            }
        }
        sharedFlowJob?.cancel()
        sharedFlowJob = CoroutineScope(Dispatchers.IO).launch {
            PlayStateManager.getPlayListChangedFlow().collectLatest {
                // A whole playlist change refreshes the background and diffs the adapter contents.
                post {
                    updateBackground(PlayerManager.getPlayControl().getCurrentMusic()?.imageUrl)
                    updateAdapterData()
                }
            }
        }
    }

    // ============================================================
    // RecyclerView 配置
    // ============================================================

    /** 初始化 RecyclerView + LayoutManager + Adapter + 点击监听 */
    private fun setupRecyclerView() {
        // Runs once: later show() calls reuse this adapter, layout manager and these listeners, so
        // the screen-mode choices below are fixed at the first show.
        if (adapter == null) {
            adapter = PlayCardAdapter(context)
            // 按屏幕适配模式初始化 LayoutManager
            val isPortrait = ScreenResolution.isPortraitType()
            layoutManager = CarouselLayoutManager(
                if (isPortrait) 1 else 0,
                false
            )
            val scaleFactor = if (ScreenResolution.isGrandlandScreen()) 0.113f else 0.163f
            layoutManager!!.setItemTransformer(ScaleItemTransformer(scaleFactor))
            // 可见项数：方屏或竖长屏 2 项；横长屏 4 项；其余 3 项
            layoutManager!!.setVisibleCount(
                if (ScreenResolution.isSquare() || ScreenResolution.isGrandportrait()) 2
                else if (ScreenResolution.isGrandlandScreen()) 4 else 3
            )
            // The center-item callback rebinds title, artist and badge; the side-item callback
            // reloads the background from that item's cover. Both helpers ignore position -1.
            layoutManager!!.setOnCenterItemListener { adapterPosition ->
                bindMusicAt(adapterPosition)
            }
            layoutManager!!.setOnSideItemListener { adapterPosition ->
                loadBackgroundAt(adapterPosition)
            }
            recyclerView?.let { rv ->
                rv.layoutManager = layoutManager!!
                rv.setHasFixedSize(true)
                rv.adapter = adapter!!
                rv.addOnScrollListener(CarouselScrollListener())
                rv.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
                    override fun onInterceptTouchEvent(
                        rv: RecyclerView, e: MotionEvent
                    ): Boolean {
                        // 点击空白处（非 item 区域）且按下时拦截并隐藏卡片
                        if (null == rv.findChildViewUnder(e.x, e.y)
                            && e.action == MotionEvent.ACTION_DOWN
                        ) {
                            // A DOWN on empty space between items hides the card with animation.
                            // Returning true claims the gesture so no scroll or item click starts
                            // from it; touches on items pass through.
                            hideCardView(true)
                            return true
                        }
                        return false
                    }

                    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
                    override fun onRequestDisallowInterceptTouchEvent(
                        disallowIntercept: Boolean
                    ) {}
                })
            }
            // 点击非当前曲目则播放该曲目，点击当前曲目则切换播放 / 暂停
            CarouselItemClickListener.create(
                CarouselItemClickListener.ItemAction { recyclerView, _, view ->
                    val clickedPosition = recyclerView.getChildLayoutPosition(view)
                    // The tapped view's layout position is looked up in the player's playlist, not
                    // in the adapter, so both lists must share indexes.
                    val currentMusic = PlayerManager.getPlayControl().getCurrentMusic()
                    // With no current song every tap counts as a different song and starts
                    // playback.
                    val isDifferentSong = if (currentMusic != null) {
                        var music: Music? = null
                        try {
                            music = PlayerManager.getPlayControl().getPlayList()
                                ?.getMusic(clickedPosition)
                        } catch (e: Exception) { }
                        !currentMusic.isSameSong(music)
                    } else true

                    if (isDifferentSong) {
                        // Plays the player's current playlist starting at the tapped index, tagged
                        // as PlayFrom.OTHER.
                        KwPlayController.playMusicList(
                            PlayerManager.getPlayControl().getPlayList(),
                            clickedPosition,
                            0,
                            PlayFrom.OTHER.getFromValue()
                        )
                    } else {
                        toggleItemPlayback(clickedPosition)
                    }
                },
                recyclerView!!,
                layoutManager!!
            )
        }
    }

    // ============================================================
    // 滚动 / 选中
    // ============================================================

    /**
     * 滚动到指定位置。
     */
    private fun scrollListTo(position: Int) {
        recyclerView?.scrollToPosition(position)
    }

    /**
     * 切换选中位置 —— 刷新旧项 / 记录并刷新新项 / 滚动到新位置。
     */
    private fun selectPosition(position: Int) {
        // The old index is refreshed before selectedPosition is overwritten so both items redraw.
        // For example, moving from 2 to 5 refreshes 2, then 5. Without an adapter only the scroll
        // happens.
        adapter?.let { a ->
            a.refreshItem(selectedPosition)
            selectedPosition = position
            a.refreshItem(position)
        }
        scrollListTo(position)
    }

    /**
     * 应用色彩方案或使用默认纯色渐变。
     *
     * @param resultToApply 色彩结果；为 null 时生成默认渐变
     */
    private fun applyResultOrDefault(resultToApply: Slot?) {
        if (resultToApply != null) {
            // The Boolean result is ignored here; during fade-out the background simply stays as
            // it is.
            applyBackgroundResult(resultToApply)
        } else {
            // With no stored result, a 0.0-offset gradient in the current color mode.
            background = VisionUtil.createColorGradient(
                KwApp.getAppContext(), 0.0f, getColorMode()
            )
        }
    }

    // ============================================================
    // Glide 加载
    // ============================================================

    /**
     * 通过 Glide 加载封面 URL 的 Bitmap。
     *
     * 先应用已有色彩方案或默认渐变，
     * Bitmap 就绪后再切换。
     *
     * @param imageUrl 封面图 URL
     */
    private fun loadBackgroundUrl(imageUrl: String?) {
        // Shows the stored result, or the default gradient, at once so the card has a background
        // while the new bitmap loads.
        applyResultOrDefault(backgroundResult)
        getRequestManager().asBitmap()
            .load(imageUrl)
            .apply(getOptions())
            .into(object : CustomTarget<Bitmap>() {

                override fun onLoadStarted(placeholder: Drawable?) {
                    Logger2.log(
                        "PlayCardPartyView",
                        "[forceRequestCoverBitmap] onResourceFailed: $placeholder"
                    )
                    // When loading starts on a visible card, extraction also runs from a null
                    // bitmap; the later bitmap result cancels it through applyBackgroundBitmap.
                    if (isVisibleNow()) {
                        applyBackgroundBitmap(null)
                    }
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: ResourceTransition<in Bitmap>?
                ) {
                    setTarget(null)
                    try {
                        KwApp.getAppContext()
                    } catch (t: Throwable) {
                        Logger2.log(
                            "PlayCardPartyView",
                            "NowPlayingFragment not attached to a context"
                        )
                    }
                    Logger2.log("PlayCardPartyView", "[forceRequestCoverBitmap] onResourceReady: $resource")
                    // A card that is not VISIBLE skips extraction, so its background keeps
                    // whatever was applied earlier.
                    if (isVisibleNow()) {
                        applyBackgroundBitmap(resource)
                    }
                }
            })
    }

    // ============================================================
    // 公开 API
    // ============================================================

    /** 设置暗色模式 */
    fun setDarkMode(darkMode: Boolean) {
        // Set first because updateBackground reads getColorMode; the background and text colors
        // then follow the new mode.
        this.darkMode = darkMode
        updateBackground(PlayerManager.getPlayControl().getCurrentMusic()?.imageUrl)
        updateTextColors(darkMode)
    }

    /**
     * 显示播放卡片（带淡入动画）。
     *
     * 流程：
     * 1. 设置可见 → 启动 Flow 订阅 → 刷新适配器
     * 2. 执行 alpha 动画 → 动画完成后状态恢复 IDLE
     *
     * @param listener 入退场回调
     */
    fun show(listener: OnEnterCardViewListener) {
        // Any non-IDLE state ignores the call. The state becomes SHOW only in onAnimationStart, so
        // a fade-out in progress blocks show().
        if (animationState.get() != 0) return // 动画进行中，忽略
        enterListener = listener
        // Visible before the collectors start, so the isVisibleNow checks in the Glide callbacks
        // pass.
        visibility = VISIBLE
        enterListener?.onEnterCardView(true)
        MainActivity.getInstance()?.hideTabBar()
        launchMessageCollectors()
        // Must run before refreshIfEmpty; with a null adapter, updateAdapterData would only
        // refresh the song info.
        setupRecyclerView()
        refreshIfEmpty()
        val animator = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f)
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                animationState.set(1) // SHOW
            }
            override fun onAnimationEnd(animation: Animator) {
                animationState.set(0) // IDLE
            }
            override fun onAnimationCancel(animation: Animator) {
                // A cancel also returns to IDLE, so a cancelled animator can't block later show or
                // hide calls.
                animationState.set(0)
            }
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.setDuration(300)
        animator.start()
    }

    // ============================================================
    // View 生命周期
    // ============================================================

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A card still shown when the view returns to a window resumes its Flow collectors.
        if (enterListener != null) {
            launchMessageCollectors()
        }
        // Padding is re-read from the immersive insets on every attach.
        setPadding(
            ImmersiveUtils.getLeftInset(),
            ImmersiveUtils.getTopInset(),
            ImmersiveUtils.getRightInset(),
            ImmersiveUtils.getBottomInset()
        )
    }

    override fun onDetachedFromWindow() {
        // Stops all three collectors whenever the view leaves the window; onAttachedToWindow
        // restarts them only while enterListener is set.
        cancelMessageJobs()
        super.onDetachedFromWindow()
    }

    /** 点击视图本身 → 隐藏卡片 */
    override fun onClick(v: View?) {
        // Only clicks reported for this view itself hide the card.
        if (v == this) {
            hideCardView(true)
        }
    }

    /**
     * 隐藏播放卡片。
     *
     * @param animate true 执行 alpha 退出动画；false 直接隐藏
     */
    fun hideCardView(animate: Boolean = false) {
        // Ignored while animating: a hide during fade-in, or a second hide during fade-out, does
        // nothing.
        if (animationState.get() != 0) return // 动画中，忽略
        cancelMessageJobs()
        MainActivity.getInstance()?.showTabBar()
        // Emptying the adapter makes the next show() reload it through refreshIfEmpty.
        adapter?.let { a ->
            a.clearItems(a.getContext())
        }
        enterListener?.onEnterCardView(false)
        // Dropping the listener keeps onAttachedToWindow from restarting the collectors for a
        // hidden card.
        enterListener = null
        if (animate) {
            val animator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f)
            animator.setDuration(300)
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    animationState.set(-1) // HIDE
                }
                override fun onAnimationEnd(animation: Animator) {
                    // GONE is set only after the fade ends; alpha stays 0, and the next show
                    // animates from 0 anyway.
                    visibility = GONE
                    animationState.set(0) // IDLE
                }
                override fun onAnimationCancel(animation: Animator) {
                    animationState.set(0)
                }
                override fun onAnimationRepeat(animation: Animator) {}
            })
            animator.start()
        } else {
            // The non-animated path hides at once and leaves alpha unchanged.
            visibility = GONE
            animationState.set(0)
        }
    }

    /**
     * 仅在可见时以动画隐藏。
     */
    fun hideIfShowing() {
        // GONE or INVISIBLE cards are left alone, so no hide callbacks or tab-bar changes happen.
        if (isVisibleNow()) {
            hideCardView(true)
        }
    }

    // ============================================================
    // 辅助方法
    // ============================================================

    /**
     * 绑定指定位置的歌曲信息。
     *
     * @param position 适配器位置
     */
    private fun bindMusicAt(position: Int) {
        // -1 means there is no item and leaves the shown info unchanged; a failing adapter lookup
        // binds null, which clears the info.
        if (-1 != position) {
            var music: Music? = null
            try {
                music = adapter?.getItem(position)
            } catch (e: Exception) { }
            bindMusicInfo(music)
        }
    }

    /**
     * 加载指定位置的封面图。
     *
     * @param position 适配器位置
     */
    private fun loadBackgroundAt(position: Int) {
        // A failing lookup gives a null URL, so the background is computed from a null bitmap.
        if (-1 != position) {
            var music: Music? = null
            try {
                music = adapter?.getItem(position)
            } catch (e: Exception) { }
            updateBackground(music?.imageUrl)
        }
    }

    /** 获取 Glide 请求管理器 */
    private fun getRequestManager(): GlideRequestHelper {
        return requestManagerLazy.value
    }

    /** 获取封面图请求选项 */
    private fun getOptions(): KwRequestOptions {
        return optionsLazy.value
    }

    /** 获取当前色彩模式枚举。 */
    private fun getColorMode(): VisionUtil.ColorMode {
        // Read by color extraction and by both gradient builders, so the darkMode flag drives all
        // three.
        return if (darkMode) VisionUtil.ColorMode.DARK else VisionUtil.ColorMode.LIGHT
    }

    /** 判断当前视图是否可见（visibility == VISIBLE） */
    private fun isVisibleNow(): Boolean {
        // Checks only this view's own flag, not its parents or its alpha; a card in the middle of
        // a fade-out still counts as visible.
        return visibility == VISIBLE
    }

    /** visibility 变化回调 */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
    }

    /** 播放卡片入退场监听 */
    interface OnEnterCardViewListener {
        /** @param entered true=进入，false=退出 */
        fun onEnterCardView(entered: Boolean)
    }
}
