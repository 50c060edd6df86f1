/*
 * Drives the home recommendation tab: it shows three image cards (a personal radio card, a ranking
 * card and an artist card) and four quick-play rows whose counts and play/pause icons follow the
 * player. Card images come from the view model's flows; each load fetches a bitmap, analyses it
 * off the main thread for a ratio, and paints a gradient background from that ratio, which is
 * cached in the view model as (night mode, url, ratio) so a repeat load can skip the analysis. The
 * row icons live in one list indexed by the companion constants, and the play-state observer maps
 * the current list source to one of those indices. Clicks either navigate to a detail page with a
 * page id and source path, or go through clickPlayPauseBtn, which toggles the current queue or
 * builds a new one. Views are bound in onViewCreated before any observer or deep-link handling
 * runs, and they are released in onDestroyView.
 */
package cn.zenrevik.autolite.ui.fragment

import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.MainThread
import androidx.lifecycle.ViewModelProvider
import app.user.UserInfoHelper
import app.config2.AppConfigHolder
import app.manager.ReleaseRegistry
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.annotation.KwDeepLink
import cn.zenrevik.autolite.conf.UniteConf
import cn.zenrevik.autolite.lifecycle.HomeRecommendLifecycleObserver
import cn.zenrevik.autolite.mode.personalrec.PersonalRecPlayMgr
import cn.zenrevik.autolite.mode.skin.KwSkinManager
import cn.zenrevik.autolite.playcontrol.KwPlayController
import cn.zenrevik.autolite.playcontrol.KwPlayControllerFix
import cn.zenrevik.autolite.ui.view.KwDialog
import cn.zenrevik.autolite.util.PreferenceUtil
import cn.zenrevik.autolite.util.vision.VisionUtil
import cn.zenrevik.autolite.viewmodel.recommend.HomeRecommendViewModel
import cn.zenrevik.base.bean.ListType
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.MusicList
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo
import cn.zenrevik.base.imageloader.glide.KwRequestOptions
import cn.zenrevik.base.util.ContentDescriptionHelper
import cn.zenrevik.base.util.DialogUtils
import cn.zenrevik.base.util.DimensionUtils
import cn.zenrevik.mod.recentlyplay.RecentlyPlayType
import cn.zenrevik.service.PlayProxy
import cn.zenrevik.statistics.SourceType
import cn.zenrevik.unkeep.base.bean.PlayFrom
import app.display2.MusicListUtils
import common.PlayPauseBinder
import app.display2.ScreenResolution
import app.display2.ToastUtils
import app.config.ConfigManager
import app.deeplink3.DeepLinkHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2
import app.navigation.NavControllerProxy
import app.model.BandListInfo
import player.PlayerManager
import app.playback2.PlayQueueRequest
import app.playback2.PlayStateManager
import app.skin3.Skinnable
import skin2.ResourceHelper
import app.stats3.StatReporter
import app.state.CommonUiState
import app.ui.util.DrawableUtils
import app.ui.util.RippleEffects
import bitmap.Slot as VisionBgBean

/**
 * Deep-link target fragment; it also acts as the click listener for every tappable view in the
 * layout, and as a skin listener through applySkin.
 */
@KwDeepLink
class HomeRecommendFragment : BaseFragment(), View.OnClickListener, Skinnable {

    companion object {

        private const val TAG = "HomeRecommendFragment"

        /**
         * Indices into playPauseIcons and the type codes for updateItemCount; the order in which
         * onViewCreated adds icons must match these values.
         */
        private const val FAVOR = 0
        private const val HISTORY = 1
        private const val MY_ORDER = 2
        private const val LOCAL = 3
        private const val BILLBOARD = 4

        /**
         * Keys that choose which of the view model's three gradient cache slots a load reads or
         * writes.
         */
        private const val GRADIENT_FLAG_FAVORITE = "favorite"
        private const val GRADIENT_FLAG_BILLBOARD = "billboard"
        private const val GRADIENT_FLAG_ARTIST = "artist"
    }

    /**
     * Outcome of urlIntoImageView: isSuccess is false with both fields null when the URL is empty
     * or no bitmap arrives; on success the bitmap is set, but the analysis slot may still be null.
     */
    data class UrlIntoImageViewResult(
        val visionBgBean: VisionBgBean?,
        val bitmap: Bitmap?,
        val isSuccess: Boolean
    )

    /**
     * Reports history, local and self-built list counts through its listener once it is attached
     * to the view lifecycle.
     */
    private val lifecycleObserver = HomeRecommendLifecycleObserver()

    /**
     * Base source path for analytics; getPagePath may swap it for a copy with the deep-link scheme
     * added or removed.
     */
    private var pagePath: SourceType? = SourceType.makeSourceTypeWithRoot().appendChild("推荐页")

    /**
     * Scoped to this fragment's viewModelStore, so its flows and cached gradients outlive a
     * destroyed and recreated view.
     */
    private lateinit var recommendViewMode: HomeRecommendViewModel

    private var likeNumber: TextView? = null
    private var recentlyNumber: TextView? = null
    private var selfOrderNumber: TextView? = null
    private var localNumber: TextView? = null

	/**
	 * Row play/pause icons; they are also held in playPauseIcons, so they must be bound before
	 * that list is filled.
	 */
	private var likePlayIcon: ImageView? = null
	private var recentlyPlayIcon: ImageView? = null
    private var selfOrderPlayIcon: ImageView? = null
    private var localPlayIcon: ImageView? = null

    private var favoriteBg: View? = null
    private var favoriteImg: ImageView? = null
    private var favoriteErrImg: ImageView? = null
    private var favoriteSongName: TextView? = null
    private var favoriteArtistName: TextView? = null
    private var favoritePlayPause: ImageView? = null
    private var favoriteFreeLabel: View? = null
    private var favoritePlayPauseLayout: View? = null

    private var artistBg: View? = null
    private var artistAperture: ImageView? = null
    private var artistImg: ImageView? = null
    private var artistErrImg: ImageView? = null

    private var billboardBg: View? = null
    private var billboardImg: ImageView? = null
    private var billboardErrImg: ImageView? = null
    private var billboardTitle: TextView? = null
    private var billboardPlayPause: ImageView? = null
    private var billboardShallow1: View? = null
    private var billboardShallow2: View? = null
    /**
     * Corner radius applied to every generated gradient background, not only the ranking card; it
     * is read once in onCreate, with a fallback of 20f.
     */
    private var billboardBgRadius = 0f
    private var billboardFreeLabel: View? = null

    /**
     * One in-flight image job per card; each handler cancels the previous job so an older, slower
     * load cannot overwrite a newer image.
     */
    private var artistJob: Job? = null
    private var hotBandJob: Job? = null
    private var likeRadioJob: Job? = null

    /**
     * Set when getPagePath adds the deep-link scheme, so that the next call made without a deep
     * link strips it once.
     */
    private var needResetPath = false

    /**
     * Each card has its own lazily built request options, and the same instance is passed to both
     * the cache path and the full load for that card.
     */
    private val favoriteOption: KwRequestOptions by lazy { KwRequestOptions() }
    private val billboardOption: KwRequestOptions by lazy { KwRequestOptions() }
    private val artistOption: KwRequestOptions by lazy { KwRequestOptions() }

    /**
     * Position equals the FAVOR..BILLBOARD constant; it is cleared in onDestroyView and refilled
     * in onViewCreated so it never holds views from an old layout.
     */
    private val playPauseIcons = mutableListOf<ImageView?>()

    private var activityBg: View? = null

    /**
     * Full ranking title as received; it is passed in full to the ranking page, while the card
     * shows a shortened form.
     */
    private var billboardTitleStr = ""
    /**
     * The first applySkin call is ignored; only later skin changes repaint the cards.
     */
    private var isFirstApplySkin = true

    private var isDeepMode = false

    /**
     * Built again on every read from getPagePath, so it reflects the current deep-link state and
     * triggers that method's path adjustment.
     */
    private val favorPagePath: String
        get() = SourceType.makeSourceTypeWithRoot(getPagePath()).appendChild("猜你喜欢").generatePath()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The factory comes from the view model; ViewModelProvider returns the existing instance
        // when one is already in this store.
        recommendViewMode = ViewModelProvider(viewModelStore, HomeRecommendViewModel.createFactory())[HomeRecommendViewModel::class.java]
        // Read here rather than in onViewCreated because every gradient built later uses it.
        billboardBgRadius = DimensionUtils.getDimensionFloat(KwApp.getInstance(), R.dimen.home_recommend_card_corner_radius, 20f)
        Logger2.debug(TAG, "onCreate: $this")
        // Both fetches are wrapped in runOnce, so this block defers to the view model's own guard
        // when onCreate runs again for the same store.
        recommendViewMode.runOnce {
            recommendViewMode.fetchHotBandImage()
            recommendViewMode.fetchClassifyArtistList()
        }
    }

    /**
     * Inflates one of seven layout variants chosen by the screen resolution type; the two car
     * slots both resolve to the same layout.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Logger2.debug(TAG, "currentResolutionType: ${ScreenResolution.getResolutionType()}")
        return inflater.inflate(
            ScreenResolution.resolveDimension(
                R.layout.tab_recommend_layout,
                R.layout.tab_recommend_layout_c,
                R.layout.tab_recommend_layout_h,
                R.layout.tab_recommend_layout_h_car,
                R.layout.tab_recommend_layout_h_car,
                R.layout.tab_recommend_layout_v,
                R.layout.tab_recommend_layout_v_ipad
            ),
            container,
            false
        )
    }

    /**
     * Detaches the count listener before removing the observer, and empties the icon list so that
     * no callback or loop touches destroyed views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        lifecycleObserver.listener = null
        safeGetViewLifecycleOwner()?.lifecycle?.removeObserver(lifecycleObserver)
        playPauseIcons.clear()
        Logger2.debug(TAG, "onDestroyView: $this")
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        Logger2.debug(TAG, "onFragmentDestroy: $this")
    }

    /**
     * Shows the transfer guide dialog at most once: only when the transfer setting is on and the
     * stored flag is still false, and the flag is written only when the dialog call returns
     * non-null.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        if (PreferenceUtil.isItemOn(
                "SETTING_WIFI_TRANSFER_SHOW",
                PreferenceUtil.getDefaultSettingValue("SETTING_WIFI_TRANSFER_SHOW")
            ) &&
            !ConfigManager.getBooleanDefault("appconfig", "key_new_version_with_trans_song", false)
            && DialogUtils.showTipsDialogByRes(R.string.trans_song_dialog_tip, R.string.confirm, R.string.cancel, object : KwDialog.KwDialogListener {
                // Positive action: dismisses the dialog, replaces this fragment's arguments with a
                // bundle naming the target page and source path, and opens the transfer page with
                // them.
                override fun onDialogOpened(dialog: KwDialog) {
                    Logger2.debug(TAG, "showRenneTorGuideDialog onPositiveClick")
                    dialog.dismiss()
                    // Assigning arguments goes through the setArguments override and so calls
                    // dealDeepLinkIfNeeded; that call returns early because this bundle has no
                    // "type" key.
                    arguments = Bundle().apply {
                        putString("keyPageId", "RenneTor")
                        putSerializable(
                            "keyPagePath",
                            SourceType.makeSourceTypeWithRoot(getPagePath()).appendChild("wifi传歌")
                        )
                    }
                    RenneTorWiFiP2pHomeFragment.jumpTo(arguments)
                }

                override fun onDialogClosed(dialog: KwDialog) {
                    Logger2.debug(TAG, "showRenneTorGuideDialog onNegativeClick")
                    dialog.dismiss()
                }
            }) != null
        ) {
            // Recording the flag here, after a successful show, keeps the guide from appearing on
            // later first-visible events.
            Logger2.debug(TAG, "showRenneTorGuideDialog setBoolValue true")
            ConfigManager.putBoolean("appconfig", "key_new_version_with_trans_song", true, false)
        }
    }

    override fun onPause() {
        super.onPause()
        Logger2.debug(TAG, "onPause: $this")
    }

    override fun onResume() {
        super.onResume()
        // Handles deep-link arguments that arrived while the view was not ready or on return to
        // the tab.
        dealDeepLinkIfNeeded()
        Logger2.debug(TAG, "onResume: $this")
    }

    /**
     * Arguments can be replaced while the fragment is already showing, so deep-link handling also
     * runs here; it returns early until the views are bound.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        dealDeepLinkIfNeeded()
    }

    /**
     * Binds views and click targets first, then fills the icon list, then attaches the count
     * listener and observers, and handles deep links last because that method requires the
     * favourite play layout to be bound.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger2.debug(TAG, "onViewCreated: $this")
        // Host view found through the activity; the fragment only stores it here.
        activityBg = activity?.findViewById(R.id.mMainContRL)

        // 点击事件
        with(view) {

            // 猜你喜欢
            findViewById<View>(R.id.btn_play_or_pause)?.setOnClickListener(this@HomeRecommendFragment)
            // The favourite card root both plays the radio and is stored below as favoriteBg,
            // whose background later carries the gradient.
            findViewById<View>(R.id.btn_play_or_pause)?.apply {
                setOnClickListener(this@HomeRecommendFragment)
                ContentDescriptionHelper.setDescriptionFromResource(this, R.string.lite_app_desc_play_all_list)
                RippleEffects.applyPressElevation(this)
            }
            // 排行榜
            findViewById<View>(R.id.layout1)?.apply {
                setOnClickListener(this@HomeRecommendFragment)
                ContentDescriptionHelper.setDescriptionFromResource(this, R.string.lite_app_desc_view_rankings)
                RippleEffects.applyPressElevation(this)
            }
            // 歌手
            findViewById<View>(R.id.recommend_layout2)?.apply {
                setOnClickListener(this@HomeRecommendFragment)
                ContentDescriptionHelper.setDescriptionFromResource(this, R.string.lite_app_desc_view_artists)
                RippleEffects.applyPressElevation(this)
            }

            // 猜你喜欢
            favoriteBg = findViewById(R.id.btn_play_or_pause)
            favoriteImg = findViewById(R.id.favor_ranking_image)
            favoriteErrImg = findViewById(R.id.favor_ranking_error_image)
            favoriteSongName = findViewById(R.id.favor_ranking_song_name)
            favoriteArtistName = findViewById(R.id.favor_ranking_author)
            favoritePlayPauseLayout = findViewById(R.id.favor_ranking_play_layout)
            favoritePlayPause = findViewById(R.id.favor_ranking_play_or_pause)
            // Binds the favourite play/pause area to this fragment through PlayPauseBinder.
            PlayPauseBinder.bind(this@HomeRecommendFragment, favoritePlayPauseLayout)

            favoriteFreeLabel = findViewById(R.id.salable_item_free_img)//免费听标志

            // 排行榜
            billboardBg = findViewById(R.id.layout1)
            billboardImg = findViewById(R.id.billboard_cover_img)
            billboardTitle = findViewById(R.id.ranking_title)
            billboardErrImg = findViewById(R.id.billboard_cover_error_img)
            billboardPlayPause = findViewById(R.id.song_ranking_play_or_pause)
            findViewById<View>(R.id.billboard_play_or_pause)?.setOnClickListener(this@HomeRecommendFragment)

            billboardShallow1 = findViewById(R.id.billboard_cover_shallow)
            billboardShallow2 = findViewById(R.id.billboard_cover_shallow2)
            billboardFreeLabel = findViewById(R.id.salable_item_free_shape)//免费听标志

            //歌手
            artistBg = findViewById(R.id.recommend_layout2)
            artistAperture = findViewById(R.id.singer_cover_aperture)
            artistImg = findViewById(R.id.singer_cover)
            artistErrImg = findViewById(R.id.singer_cover_error)

            // 我的收藏
            findViewById<View>(R.id.my_collection)?.apply {
                setOnClickListener(this@HomeRecommendFragment)
                ContentDescriptionHelper.setDescriptionFromResource(this, R.string.lite_app_desc_my_collection)
                RippleEffects.applyPressElevation(this)
            }

            // 我喜欢听，列表播放
            findViewById<View>(R.id.list_like)?.setOnClickListener(this@HomeRecommendFragment)
            // The like row, its icon and the count text are bound separately; both the row and the
            // icon route to the same onClick case.
            likeNumber = findViewById(R.id.my_favorite_item_count)
            likePlayIcon = findViewById<ImageView>(R.id.recommend_play_or_pause)?.apply {
                setOnClickListener(this@HomeRecommendFragment)
            }

            // 最近播放
            findViewById<View>(R.id.list_recently_play)?.apply {
                setOnClickListener(this@HomeRecommendFragment)
                ContentDescriptionHelper.setDescriptionFromResource(this, R.string.lite_app_desc_recently_played)
                RippleEffects.applyPressElevation(this)
            }

            recentlyNumber = findViewById(R.id.recently_play_item_count)
            recentlyPlayIcon = findViewById<ImageView>(R.id.list_recently_play_play_pause)?.apply {
                setOnClickListener(this@HomeRecommendFragment)
            }
            findViewById<View>(R.id.list_recently_play_control)?.setOnClickListener(this@HomeRecommendFragment)

            // 自建歌单
            findViewById<View>(R.id.btn_build_songlist)?.apply {
                setOnClickListener(this@HomeRecommendFragment)
                ContentDescriptionHelper.setDescriptionFromResource(this, R.string.lite_app_desc_my_custom_playlist)
                RippleEffects.applyPressElevation(this)
            }
            selfOrderNumber = findViewById(R.id.self_built_song_list_item_count)
            selfOrderPlayIcon = findViewById(R.id.self_built_song_list_play_pause)
            // The self-built row's icon and its container both start quick play, while
            // btn_build_songlist opens the list page.
            selfOrderPlayIcon?.apply {
                setOnClickListener(this@HomeRecommendFragment)
            }
            findViewById<View>(R.id.self_build_musiclist)?.setOnClickListener(this@HomeRecommendFragment)

            // 本地音乐
            findViewById<View?>(R.id.local_music)?.apply {
                // When local music is hidden, the row gets no listener; when it is visible, the
                // description depends on whether local scanning is enabled.
                val appConfig = AppConfigHolder.impl
                if (appConfig.isLocalVisible) {
                    setOnClickListener(this@HomeRecommendFragment)
                    ContentDescriptionHelper.setDescriptionFromResource(this, if (appConfig.isLocalEnabled) R.string.lite_app_desc_browse_local_music else R.string.lite_app_desc_scan_local_music)
                    RippleEffects.applyPressElevation(this)
                } else {
                    visibility = View.GONE
                }
            }
            // Without local scanning, the row label is changed to the scan text, matching the
            // "index" argument added on click.
            if (!AppConfigHolder.impl.isLocalEnabled) {
                view.findViewById<TextView>(R.id.local_music_text)?.text = getString(R.string.lite_app_desc_scan_local_music)
            }

            localNumber = findViewById(R.id.local_song_item_count)
            localPlayIcon = findViewById(R.id.local_song_play_pause)
            localPlayIcon?.apply {
                setOnClickListener(this@HomeRecommendFragment)
            }
            findViewById<View>(R.id.layout_control)?.setOnClickListener(this@HomeRecommendFragment)
        }

        // Order is significant: likePlayIcon goes to index 0 (FAVOR) through billboardPlayPause at
        // index 4 (BILLBOARD), as used by playingOneIcon and pauseOneIcon.
        playPauseIcons.add(likePlayIcon)
        playPauseIcons.add(recentlyPlayIcon)
        playPauseIcons.add(selfOrderPlayIcon)
        playPauseIcons.add(localPlayIcon)
        playPauseIcons.add(billboardPlayPause)

        //监听历史、我的排序以及本地歌曲数量
        lifecycleObserver.listener = (object : HomeRecommendLifecycleObserver.CountListener {
            override fun updateHistoryCount(count: Int) {
                Logger2.debug(TAG, "onUpdateHistoryCount: $this")
                updateItemCount(HISTORY, count)
                // An empty history cannot be resumed, so its icon is reset to play; a zero
                // self-built count leaves the icon unchanged.
                if (count == 0) {
                    pauseOneIcon(HISTORY)
                }
            }

            override fun updateLocalSongCount(count: Int) {
                updateItemCount(LOCAL, count)
                if (count == 0) {
                    pauseOneIcon(LOCAL)
                }
            }

            override fun updateMyOrderCount(count: Int) {
                updateItemCount(MY_ORDER, count)
            }
        })

        // Repeats the listener already set on billboardPlayPause through playPauseIcons setup;
        // both ids lead to the same onClick branch.
        billboardPlayPause?.setOnClickListener(this)
        // Paints the default card backgrounds before the image observers run, so the cards have a
        // background until a gradient replaces it.
        updateCardBg()
        // Adding the observer after the listener is set means its callbacks reach updateItemCount
        // from the first event.
        this.safeGetViewLifecycleOwner()?.lifecycle?.addObserver(lifecycleObserver)

        //观察接口状态
        observeHotBandImage()
        //观察歌手
        observeClassifyArtistList()
        //观察排行榜播放
        observeBillboardMusicPlay()
        //观察播放列表状态
        observePlayListState()
        //观察猜你喜欢数据
        observerLikeRadioState()
        //观察收藏数量
        observeCollectNum()
        //监听设置状态
        observeSettingState()

        // Runs last, once favoritePlayPauseLayout is bound, so that arguments set before the view
        // existed are handled now.
        dealDeepLinkIfNeeded()
    }

    override fun onViewModelPreDo() {
        super.onViewModelPreDo()
        Logger2.debug(TAG, "当前播放列表是 ${PlayStateManager.getPlayListFrom()}")
    }

    /**
     * On later skin changes with no skin set, all three cards are rebuilt from the flows' current
     * values; the cache matches on night mode, so a day/night switch forces fresh analysis. With a
     * skin set, only the static card backgrounds are applied.
     */
    override fun applySkin() {
        Logger2.debug(TAG, "applySkin $isFirstApplySkin")
        if (isFirstApplySkin) {
            isFirstApplySkin = false
            return
        }
        // Reuses the latest flow values instead of waiting for a new emission, so the cards
        // repaint at once.
        if (KwSkinManager.isSkinUnset()) {
            handleArtistClassifyChange(recommendViewMode.getArtistFlow().value)
            handleHotBandImageChange(recommendViewMode.musicInfoFlow.value)
            updateLikeRadioImage(recommendViewMode.coverUrlState.value)
        } else {
            updateCardBg()
        }
    }

    /**
     * 处理深层链接
     */
    @MainThread
    private fun dealDeepLinkIfNeeded() {
        // Consumes a pending "type" argument once: it exits when there are no arguments, when the
        // views are not bound yet, or when the key is missing or empty, and removes the key before
        // acting so that later calls from onResume or setArguments do nothing.
        val args = arguments ?: return
        Logger2.debug(TAG, "[dealDeepLinkIfNeeded] args:$args")
        if (favoritePlayPauseLayout == null) return
        val type = args.getString("type")
        if (type.isNullOrEmpty()) return
        // Removing the key first means a second call with the same bundle, for example from
        // onResume after onViewCreated, finds no type and returns.
        args.remove("type")
        // Type "2" resumes the existing queue, but only when it is not empty, and only once the
        // play controller reports it is ready; any other value is consumed without effect.
        if (type == "2") {
            if (KwPlayController.isPlayListEmpty()) {
                return
            } else {
                KwPlayControllerFix.runWhenReady {
                    KwPlayController.continuePlay()
                }
            }
        }
    }

    /**
     * Sets the favourite card icon to pause while the personal radio list is playing, and to play
     * otherwise.
     */
    private fun animateFavAnimView(isPlaying: Boolean) {
        if (isPlaying) {
            favoritePlayPause?.setImageResource(R.drawable.icon_home_pause)
        } else {
            favoritePlayPause?.setImageResource(R.drawable.icon_home_play)
        }
    }

    /**
     * Shows the artist ring and tints it with a badge drawable built from the ratio returned by
     * image analysis.
     */
    private fun artistApertureApply(ratio: Float) {
        artistAperture?.apply {
            visibility = View.VISIBLE
            setImageDrawable(VisionUtil.getHueBadgeDrawable(KwApp.getAppContext(), ratio))
        }
    }

    /**
     * The ratio yields two hue drawables; the code expects at least two entries and assigns one to
     * each shading layer on the ranking cover.
     */
    private fun billboardShallowApply(ratio: Float) {
        val drawables = VisionUtil.getHueDrawables(KwApp.getAppContext(), ratio)
        billboardShallow1?.visibility = View.VISIBLE
        billboardShallow2?.visibility = View.VISIBLE
        billboardShallow1?.background = drawables[0]
        billboardShallow2?.background = drawables[1]
    }

    /**
     * A null flag clears all three cached gradients; otherwise only the matching slot is cleared:
     * progress for the ranking card, pending for the favourite card, loading for the artist card.
     */
    private fun clearGradientBgCache(flag: String? = null) {
        if (flag == null) {
            recommendViewMode.setPendingState(null)
            recommendViewMode.setProgressState(null)
            recommendViewMode.setLoadingState(null)
            return
        }
        when (flag) {
            GRADIENT_FLAG_BILLBOARD -> recommendViewMode.setProgressState(null)
            GRADIENT_FLAG_FAVORITE -> recommendViewMode.setPendingState(null)
            GRADIENT_FLAG_ARTIST -> recommendViewMode.setLoadingState(null)
        }
    }

    /**
     * Artist card load: it exits silently when the state has no picture URL, takes the cached
     * gradient when possible, and otherwise fetches and analyses the image and then paints the
     * gradient and the ring from the ratio.
     */
    private fun handleArtistClassifyChange(uiState: CommonUiState<ArtistCategoryInfo>?) {
        artistJob?.cancel()
        artistJob = viewLifecycleScope?.launch {
            val url = uiState?.data?.typePic ?: return@launch
            // A cache hit restores the gradient without analysis, but the ring keeps whatever
            // drawable it already has.
            if (setGradientByCache(url, artistOption, artistImg, artistBg, recommendViewMode.getLoadingState())) {
                artistErrImg?.visibility = View.INVISIBLE
                return@launch
            }
            // On failure only the error image is shown; the previous cover and background stay as
            // they were.
            val result = urlIntoImageView(url, artistOption, GRADIENT_FLAG_ARTIST)
            if (!result.isSuccess) {
                artistErrImg?.visibility = View.VISIBLE
                return@launch
            }
            artistImg?.setImageBitmap(result.bitmap)
            artistErrImg?.visibility = View.INVISIBLE
            // With no analysis point, the bitmap is shown but no gradient is drawn or cached.
            val ratio = result.visionBgBean?.point?.offsetX ?: return@launch
            setGradientBg(artistBg, ratio, GRADIENT_FLAG_ARTIST, url)
            artistApertureApply(ratio)
        }
    }

    /**
     * Ranking card load; the title is applied before the URL check, so a state with a name but no
     * picture still updates the text.
     */
    private fun handleHotBandImageChange(uiState: CommonUiState<BandListInfo>?) {
        hotBandJob?.cancel()
        hotBandJob = viewLifecycleScope?.launch {
            val info = uiState?.data ?: return@launch
            // A null name becomes an empty string, which both clears the card text and is what the
            // ranking page receives as its title.
            billboardTitleStr = info.name ?: ""
            billboardTitle?.let { setTextWithLimit(it, billboardTitleStr) }
            val url = info.pic ?: return@launch
            // The ranking card uses the progress cache slot; a hit skips analysis and leaves the
            // shading layers as they were.
            if (setGradientByCache(url, billboardOption, billboardImg, billboardBg, recommendViewMode.getProgressState())) {
                billboardErrImg?.visibility = View.INVISIBLE
                return@launch
            }
            val result = urlIntoImageView(url, billboardOption, GRADIENT_FLAG_BILLBOARD)
            if (!result.isSuccess) {
                billboardErrImg?.visibility = View.VISIBLE
                return@launch
            }
            billboardImg?.setImageBitmap(result.bitmap)
            billboardErrImg?.visibility = View.INVISIBLE
            val ratio = result.visionBgBean?.point?.offsetX ?: return@launch
            setGradientBg(billboardBg, ratio, GRADIENT_FLAG_BILLBOARD, url)
            billboardShallowApply(ratio)
        }
    }

    /**
     * Favourite card load: a null URL becomes empty, so the cache check fails unless the cached
     * URL is also empty, and urlIntoImageView then reports failure and shows the error image.
     */
    private fun updateLikeRadioImage(url: String?) {
        likeRadioJob?.cancel()
        likeRadioJob = viewLifecycleScope?.launch {
            val coverUrl = url.orEmpty()
            // A null background view is passed, so a cache hit only reloads the cover; the card
            // background is not repainted on this path.
            if (setGradientByCache(coverUrl, favoriteOption, favoriteImg, null, recommendViewMode.getPendingState())) {
                return@launch
            }
            val result = urlIntoImageView(coverUrl, favoriteOption, GRADIENT_FLAG_FAVORITE)
            if (!result.isSuccess) {
                favoriteErrImg?.visibility = View.VISIBLE
                return@launch
            }
            favoriteImg?.visibility = View.VISIBLE
            favoriteImg?.setImageBitmap(result.bitmap)
            favoriteErrImg?.visibility = View.INVISIBLE
            val ratio = result.visionBgBean?.point?.offsetX ?: return@launch
            // Uses the orientation overload, which builds a hue gradient and stores it in the
            // pending slot that setGradientByCache reads for this card.
            setGradientBg(favoriteBg, ratio, GradientDrawable.Orientation.TOP_BOTTOM, coverUrl)
        }
    }

    /**
     * Resets every row icon to play; entries that were never bound are skipped.
     */
    private fun pauseAllIcons() {
        playPauseIcons.forEachIndexed { _, icon ->
            icon?.setImageResource(R.drawable.icon_home_play)
        }
    }

    /**
     * Shows pause only on the icon at index and play on all others, so at most one row looks
     * active; an index of -1 or 5 leaves every icon on play.
     */
    private fun playingOneIcon(index: Int) {
        playPauseIcons.forEachIndexed { i, icon ->
            icon?.setImageResource(if (index == i) R.drawable.icon_home_pause else R.drawable.icon_home_play)
        }
    }

    /**
     * getOrNull makes an out-of-range index a no-op instead of throwing.
     */
    private fun pauseOneIcon(index: Int) {
        playPauseIcons.getOrNull(index)?.setImageResource(R.drawable.icon_home_play)
    }

    /**
     * Used when the server has no radio data: the card shows the default image, and its background
     * is set only when the state came from favourites; otherwise the image is mutated and tinted
     * so the tint does not spread to other users of the drawable.
     */
    private fun setClosedRecommendLikeRadioImg(fromFavorite: Boolean) {
        favoriteImg?.visibility = View.VISIBLE
        favoriteErrImg?.visibility = View.INVISIBLE
        if (fromFavorite) {
            favoriteImg?.setImageDrawable(ResourceHelper.getDrawable(R.drawable.img_like_radio_default))
            favoriteBg?.background = ResourceHelper.getDrawable(R.drawable.bg_like_radio_favorite)
        } else {
            val drawable = ResourceHelper.getDrawable(R.drawable.img_like_radio_default)?.mutate()?.apply {
                setTint(ResourceHelper.getColor(R.color.like_radio_default_tint))
            }
            favoriteImg?.setImageDrawable(drawable)
        }
    }

    /**
     * Builds the stroked gradient and caches (night mode, url, ratio); the billboard flag writes
     * the progress slot, and any other flag writes the loading slot.
     */
    private fun setGradientBg(view: View?, ratio: Float, flag: String, url: String?) {
        if (view == null) return
        val drawable = VisionUtil.createStrokedGradient(KwApp.getAppContext(), ratio)
        drawable.cornerRadius = billboardBgRadius
        view.background = drawable
        // Night mode is part of the key, so a gradient cached in day mode is not reused at night
        // even for the same URL; a null URL is stored as an empty string.
        val cache = Triple(KwSkinManager.isNightMode(), url ?: "", ratio)
        if (flag == GRADIENT_FLAG_BILLBOARD) {
            recommendViewMode.setProgressState(cache)
        } else {
            recommendViewMode.setLoadingState(cache)
        }
    }

    /**
     * Favourite variant: a hue gradient with the given orientation, always cached in the pending
     * slot.
     */
    private fun setGradientBg(view: View?, ratio: Float, orientation: GradientDrawable.Orientation, url: String?) {
        if (view == null) return
        val drawable = VisionUtil.createHueStrokedGradient(KwApp.getAppContext(), ratio)
        drawable.cornerRadius = billboardBgRadius
        drawable.orientation = orientation
        view.background = drawable
        recommendViewMode.setPendingState(Triple(KwSkinManager.isNightMode(), url ?: "", ratio))
    }

    // 缓存与当前皮肤和图片地址一致时直接使用缓存的渐变背景
    private fun setGradientByCache(
        url: String,
        options: KwRequestOptions,
        imageView: ImageView?,
        bgView: View?,
        cache: Triple<Boolean, String, Float>?
    ): Boolean {
        // A hit requires both the same night-mode value and the same URL as the cache entry; a
        // null cache or any mismatch returns false and the caller falls back to a full load.
        val triple = cache?.takeIf { KwSkinManager.isNightMode() == it.first && it.second == url } ?: return false
        // The bitmap is refetched in its own coroutine that this function does not wait for, so
        // true is returned before the image appears; this coroutine is not tracked by the card's
        // job field, so cancelling that job does not stop it.
        viewLifecycleScope?.launch {
            val bitmap = recommendViewMode.fetchBitmap(this@HomeRecommendFragment, url, options)
            if (bitmap != null) {
                imageView?.setImageBitmap(bitmap)
            }
        }
        // The cached ratio is rebuilt with createStrokedGradient, while the favourite card's first
        // paint uses the hue variant; the favourite path passes no view, so this branch does not
        // run for it.
        if (bgView != null) {
            val drawable = VisionUtil.createStrokedGradient(KwApp.getAppContext(), triple.third)
            drawable.cornerRadius = billboardBgRadius
            bgView.background = drawable
        }
        return true
    }

    /**
     * Texts longer than five characters keep their first four and get "..." appended: "ABCDEFG"
     * becomes "ABCD...", while the five-character "ABCDE" stays whole.
     */
    private fun setTextWithLimit(view: TextView, text: String) {
        if (text.length > 5) {
            view.text = text.substring(0, 4) + "..."
        } else {
            view.text = text
        }
    }

    /**
     * Swaps the favourite play button's background and shows or hides the free-listen label as a
     * pair, so the two always agree.
     */
    private fun showFreeListen(show: Boolean) {
        if (show) {
            favoritePlayPauseLayout?.setBackgroundResource(R.drawable.bg_play_pause_free)
            favoriteFreeLabel?.visibility = View.VISIBLE
        } else {
            favoritePlayPauseLayout?.setBackgroundResource(R.drawable.bg_play_pause)
            favoriteFreeLabel?.visibility = View.GONE
        }
    }

    /**
     * getString throws once the fragment is detached from its context; catching Throwable turns a
     * late callback, such as the async recent-play load, into a log entry instead of a crash.
     */
    private fun showToast(resId: Int) {
        try {
            ToastUtils.postShow(getString(resId))
        } catch (e: Throwable) {
            Logger2.error(TAG, "showToast exp", e)
        }
    }

    /**
     * Resets the three cards to plain backgrounds at the configured alpha; with a skin set, it
     * also replaces the radio image when recommendations are off, the artist ring and both ranking
     * shading layers with skin resources.
     */
    private fun updateCardBg() {
        // The alpha is stored as a dimension and read as pixels, with 0 as the fallback when the
        // dimension is missing.
        val cardAlpha = DimensionUtils.getDimensionPixels(KwApp.getInstance(), R.dimen.home_card_bg_alpha, 0)
        favoriteBg?.background = DrawableUtils.getAlphaDrawable(R.drawable.bg_home_card_favorite, cardAlpha)
        // One drawable instance is assigned to both the artist card and the ranking card.
        val cardBg = DrawableUtils.getAlphaDrawable(R.drawable.bg_home_card, cardAlpha)
        artistBg?.background = cardBg
        billboardBg?.background = cardBg
        // With no skin set, the images and gradients come from the image pipeline instead, which
        // applySkin restarts.
        if (!KwSkinManager.isSkinUnset()) {
            if (!isRecommendOpen()) {
                favoriteImg?.visibility = View.VISIBLE
                val drawable = ResourceHelper.getDrawable(R.drawable.img_like_radio_default)?.mutate()?.apply {
                    setTint(ResourceHelper.getColor(R.color.like_radio_default_tint))
                }
                favoriteImg?.setImageDrawable(drawable)
                favoriteErrImg?.visibility = View.INVISIBLE
            }
            artistAperture?.setImageDrawable(ResourceHelper.getDrawable(R.drawable.img_artist_aperture))
            val shallowColor = ResourceHelper.getColor(R.color.billboard_shallow)
            billboardShallow1?.background =
                DrawableUtils.createGradientDrawable(shallowColor, context, R.dimen.billboard_shallow_radius)
            // 第二层阴影使用 70% 透明度
            val shallowColor2 = (shallowColor and 0xffffff) or 0xb2000000.toInt()
            // The mask keeps the RGB bits and forces the alpha byte: for example 0xFF336699
            // becomes 0xB2336699.
            billboardShallow2?.background =
                DrawableUtils.createGradientDrawable(shallowColor2, context, R.dimen.billboard_shallow_radius)
        }
    }

    /**
     * Blank text instead of "0" for empty lists; BILLBOARD, or any other type, is ignored because
     * the ranking card has no count view.
     */
    private fun updateItemCount(type: Int, count: Int) {
        val text = if (count > 0) count.toString() else ""
        when (type) {
            FAVOR -> likeNumber?.text = text
            HISTORY -> recentlyNumber?.text = text
            MY_ORDER -> selfOrderNumber?.text = text
            LOCAL -> localNumber?.text = text
        }
    }

    /**
     * Loads the bitmap through the view model on the caller's dispatcher, then runs
     * homeRecommendVisionResult on the IO dispatcher, so the analysis stays off the main thread
     * while the coroutine resumes on the caller's dispatcher to touch views.
     */
    private suspend fun urlIntoImageView(url: String, options: KwRequestOptions, from: String): UrlIntoImageViewResult {
        // An empty URL fails at once without a network request; updateLikeRadioImage relies on
        // this for a null cover URL.
        if (url.isEmpty()) {
            Logger2.debug(TAG, "[loadImage] urlIntoImageView url is null")
            return UrlIntoImageViewResult(null, null, false)
        }
        Logger2.debug(TAG, "[loadImage] url-> $url from-> $from")
        // Passing the fragment lets the view model tie the request to it; a null result is treated
        // as a failed load.
        val bitmap = recommendViewMode.fetchBitmap(this, url, options)
        if (bitmap == null) {
            Logger2.debug(TAG, "[loadImage] urlIntoImageView null url->$url")
            return UrlIntoImageViewResult(null, null, false)
        }
        val visionResult = withContext(Dispatchers.IO) {
            homeRecommendVisionResult(bitmap)
        }
        return UrlIntoImageViewResult(visionResult, bitmap, true)
    }

    /**
     * Toggles the list named by listFrom when it is the player's current source: pause if playing,
     * otherwise resume if the queue has songs. For any other source, playAction builds and starts
     * a new queue.
     */
    internal fun clickPlayPauseBtn(listFrom: String, playAction: () -> Unit) {
        // Only an exact string match counts as the current list; self-built lists use the Boolean
        // overload because their ids carry the list name.
        if (listFrom == PlayStateManager.getPlayListFrom()) {
            if (PlayStateManager.getPlayingStatus() == PlayProxy.Status.PLAYING) {
                KwPlayController.pause()
            } else {
                // The queue may be empty while the source still matches, for example after it was
                // cleared; resuming would then have nothing to play.
                val list = PlayerManager.getPlayControl().playList
                if (list != null && !list.isEmpty()) {
                    KwPlayController.continuePlay()
                } else {
                    Logger2.debug(TAG, "clickPlayPauseBtn list is null or empty listFrom $listFrom ")
                    // Only the personal radio can rebuild an empty queue; for any other source
                    // this path only logs.
                    if ("personal_rec" == listFrom) {
                        KwPlayController.playRecommend(PlayFrom.TOUCHSCREEN.value)
                    }
                }
            }
            // Reported after the toggle, so it records whichever song the controller now holds,
            // including after a pause.
            if ("personal_rec" == listFrom) {
                val music = PlayerManager.getPlayControl().currentMusic
                StatReporter.logLikeRec(music, getPageId(), favorPagePath)
            }
        } else {
            playAction()
        }
    }

    /**
     * Same toggle as above, but the caller decides whether the list is current, which allows a
     * prefix match.
     */
    internal fun clickPlayPauseBtn(isCurrentList: Boolean, playAction: () -> Unit) {
        if (isCurrentList) {
            if (PlayStateManager.getPlayingStatus() == PlayProxy.Status.PLAYING) {
                KwPlayController.pause()
            } else {
                KwPlayController.continuePlay()
            }
        } else {
            playAction()
        }
    }

    /**
     * Second half of the ranking play flow: the click only asks the view model to fetch songs, and
     * this collector starts playback with source "billboard" when they arrive, which the
     * play-state observer then maps to index 4.
     */
    private fun observeBillboardMusicPlay() {
        // launchWhenStarted suspends collection below STARTED, so a result that arrives while the
        // tab is stopped is handled when it starts again.
        viewLifecycleScope?.launchWhenStarted {
            recommendViewMode.hotBandInfoFlowPublic.collect { state ->
                // The flow reports loading first; the list (or none, on failure) follows.
                if (state.isLoading) return@collect
                // Null and empty results both show the empty-list toast instead of replacing the
                // queue.
                val musics = state.data
                if (musics.isNullOrEmpty()) {
                    showToast(R.string.play_my_like_song_list_empty)
                } else {
                    KwPlayController.replaceAndPlay(PlayQueueRequest(musics, "billboard"))
                }
            }
        }
    }

    /**
     * Maps each play-state update to one row icon; source ids that include the user id are built
     * with the current user, so a source from another account matches no row.
     */
    private fun observePlayListState() {
        viewLifecycleScope?.launchWhenStarted {
            PlayStateManager.playlistStateFlow.collect { data ->
                val listFrom = data.playListFrom
                Logger2.debug(TAG, "playlistStateFlow listFrom $listFrom")
                // The favourite card has its own icon and shows pause only while the personal
                // radio is playing.
                animateFavAnimView(data.isPlaying && listFrom == "personal_rec")
                // userId is read on each emission, so the mapping follows account switches.
                val userId = UserInfoHelper.getUserInfo().userId
                // With userId 42, "collect_42" gives FAVOR, and "self_build_list_42Road" gives
                // MY_ORDER by prefix, since the self-built click appends the list name to the
                // prefix.
                val index = when {
                    listFrom == "collect_$userId" -> FAVOR
                    listFrom == "recently" -> HISTORY
                    listFrom.startsWith("self_build_list_$userId") -> MY_ORDER
                    listFrom == "local" -> LOCAL
                    listFrom == "billboard" -> BILLBOARD
                    else -> -1
                }
                // An unknown source or a paused player resets every row icon to play.
                if (index >= 0 && data.isPlaying) {
                    playingOneIcon(index)
                } else {
                    //如果播放列表发生变化，那么全部暂停
                    pauseAllIcons()
                }
            }
        }
    }

    /**
     * Each emission restarts the ranking card load, which cancels any load still running.
     */
    private fun observeHotBandImage() {
        viewLifecycleScope?.launchWhenStarted {
            recommendViewMode.musicInfoFlow.collect { uiState ->
                handleHotBandImageChange(uiState)
            }
        }
    }

    /**
     * Two child coroutines collect independently, so a slow cover load does not delay the fallback
     * image, and the reverse is also true.
     */
    private fun observerLikeRadioState() {
        viewLifecycleScope?.launchWhenStarted {
            // Each new cover URL cancels the previous favourite load through likeRadioJob.
            launch {
                recommendViewMode.coverUrlState.collect {
                    updateLikeRadioImage(it)
                }
            }

            launch {
                recommendViewMode.likeRecommendState.collect {
                    Logger2.debug(
                        TAG,
                        "observerLikeRadioState likeRecommendState availableServerData -> ${it.availableServerData}"
                    )
                    // When no server data is available, the default image is shown; when data is
                    // available, nothing is done here and the cover flow supplies the image.
                    if (!it.availableServerData) {
                        setClosedRecommendLikeRadioImg(it.fromFavorite)
                    }
                }
            }
        }
    }

    /**
     * Favourites count comes from the primary cache; zero blanks the count and resets the
     * favourite row icon.
     */
    private fun observeCollectNum() {
        viewLifecycleScope?.launchWhenStarted {
            ReleaseRegistry.getPrimaryCache().collectNumFlow.collect { count ->
                updateItemCount(FAVOR, count)
                // Only a count of zero resets the icon; a non-zero count leaves the current
                // playing state alone.
                if (count == 0) {
                    pauseOneIcon(FAVOR)
                }
            }
        }
    }

    /**
     * Each artist state restarts the artist card load.
     */
    private fun observeClassifyArtistList() {
        viewLifecycleScope?.launchWhenStarted {
            recommendViewMode.getArtistFlow().collect {
                handleArtistClassifyChange(it)
            }
        }
    }

    /**
     * The setting value is inverted: true hides the free-listen label, false shows it.
     */
    private fun observeSettingState() {
        viewLifecycleScope?.launchWhenStarted {
            UniteConf.getSettingConfig().settingFlow.collect { checkValue ->
                // 显示免费听/会员专享的label开关
                showFreeListen(!checkValue)
            }
        }
    }

    /**
     * Page id used in analytics calls and in the navigation bundles built in this class.
     */
    override fun getPageId(): String {
        return "HomeTab"
    }


    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
    }

    /**
     * Has side effects: when the deep-link check passes, it adds the scheme to pagePath and arms
     * needResetPath; the next call that fails the check strips the scheme once and disarms it.
     * Later calls that fail it again leave the path alone.
     */
    override fun getPagePath(): SourceType {
        if (DeepLinkHelper.checkFragmentDeepLink(this, false)) {
            Logger2.debug(TAG, "[getPagePath]-openByDeepLink")
            needResetPath = true
            pagePath = DeepLinkHelper.addSchemeToSourceType(pagePath)
        } else if (needResetPath) {
            needResetPath = false
            pagePath = DeepLinkHelper.removeSchemeFromSourceType(pagePath)
        }
        // A null pagePath falls back to a bare root source type.
        return pagePath ?: SourceType.makeSourceTypeWithRoot()
    }

    /**
     * Single point for the recommendation switch used by clicks and skin painting.
     */
    private fun isRecommendOpen(): Boolean {
        return PreferenceUtil.isRecommendOpen()
    }

    /**
     * Routes each tappable view by id; most targets need a login before doing anything, and play
     * targets share clickPlayPauseBtn so that tapping the row that is already playing pauses it.
     */
    override fun onClick(v: View?) {
		when (v?.id) {
			R.id.favor_ranking_play_layout, R.id.btn_play_or_pause -> {

                // With recommendations off, the click only shows a toast and no playback state
                // changes.
                if (isRecommendOpen()) {
                    PersonalRecPlayMgr.markHintShown()
                    // Marks the hint as shown before toggling; a new radio queue is started
                    // through PersonalRecPlayMgr with the page id and favorPagePath for reporting.
                    clickPlayPauseBtn("personal_rec") {
                        val from = getPageId()
                        val path = favorPagePath
                        PersonalRecPlayMgr.playRecommend(PlayFrom.TOUCHSCREEN.value, from, path)
                    }
                } else {
                    ToastUtils.postShow(getString(R.string.like_recommend_closed))
                }
            }
            // Opens the ranking list with the full stored title, not the shortened card text.
            R.id.layout1 -> { // 排行榜
                val sourcePath =
                    SourceType.makeSourceTypeWithRoot(getPagePath()).appendChild("排行榜")
                val args = Bundle().apply {
                    putString("keyPageId", "HeadListDetail")
                    putSerializable("keyPagePath", sourcePath)
                    putString("title", billboardTitleStr)
                }
                NavControllerProxy.navigateTo(
                    fragmentClass = RankingListFragment::class.java,
                    param = args
                )
                StatReporter.logElemClick(
                    "head_list_model",
                    getPageId(),
                    sourcePath.generatePath()
                )
            }
            R.id.recommend_layout2 -> { // 歌手
                val sourcePath =
                    SourceType.makeSourceTypeWithRoot(getPagePath()).appendChild("歌手")
                NavControllerProxy.navigateTo(
                    fragmentClass =  ArtistFragment::class.java,
                    param = Bundle().apply {
                        putString("keyPageId", "MusicianList")
                        putSerializable("keyPagePath", sourcePath)
                    }
                )
                StatReporter.logElemClick(
                    "singer",
                    getPageId(),
                    sourcePath.generatePath()
                )
            }
			// Both ranking play targets toggle when ranking is already the source; otherwise they
			// only request songs, and playback starts later in observeBillboardMusicPlay.
			R.id.billboard_play_or_pause, R.id.song_ranking_play_or_pause -> { // 排行榜播放
				clickPlayPauseBtn("billboard") {
					Logger2.debug(TAG, "clickPlayPauseBtn")
					recommendViewMode.fetchBillboardMusic()
				}
			}
            R.id.my_collection -> {//我的收藏
                // When isLoginPending returns false, a login prompt is shown and the click ends
                // there; every login-gated branch below uses the same check.
                if (!UserInfoHelper.isLoginPending()) {
                    DialogUtils.showLoginIfNeeded()
                    return
                }
                val sourcePath =
                    SourceType.makeSourceTypeWithRoot(getPagePath()).appendChild("我的收藏")
                val args = Bundle().apply {
                    putString(
                        "collect",
                        ListType.LIST_MY_FAVORITE.name
                    )
                    putString("keyPageId", "UserFavorite")
                    putSerializable("keyPagePath", sourcePath)
                }
                MyCollectionFragment.start(args)
                StatReporter.logElemClick(
                    "user_favorite",
                    getPageId(),
                    sourcePath.generatePath()
                )
            }
            R.id.list_like, R.id.recommend_play_or_pause -> { // 我喜欢
                if (!UserInfoHelper.isLoginPending()) {
                    DialogUtils.showLoginIfNeeded()
                    return
                }
                // The named list is only a gate for the toast; the songs actually played come from
                // the default favourite list fetched below.
                val hisMusicList =
                    PlayerManager.getListMgr().getMusicListByName("我喜欢听")
                if (hisMusicList == null || hisMusicList.isEmpty()) {
                    showToast(R.string.play_my_like_song_list_empty)
                    return
                }
                // The source id matches what observePlayListState maps to FAVOR for the same user.
                clickPlayPauseBtn("collect_" + UserInfoHelper.getUserInfo().userId) {
                    // Checked again inside the action because the default list lookup is separate
                    // from the named lookup above.
                    val myFavorList0 = PlayerManager.getListMgr()
                        .getDefaultMusicList(ListType.LIST_MY_FAVORITE)
                    if (myFavorList0 == null) {
                        showToast(R.string.play_my_like_song_list_empty)
                        return@clickPlayPauseBtn
                    }
                    if (myFavorList0.isEmpty()) {
                        showToast(R.string.play_my_like_song_list_empty)
                        Logger2.debug(TAG, "myFavorList0 empty")
                    } else {
                        val pagePath = SourceType.makeSourceTypeWithRoot(getPagePath())
                            .appendChild("我的收藏").appendChild("快捷播放")
                        with(MusicListUtils) { myFavorList0.setListSourcePath(pagePath.generatePath()) }
                        val modelId = "collect_" + UserInfoHelper.getUserInfo().userId
                        KwPlayController.replaceAndPlay(
                            PlayQueueRequest(myFavorList0.musics, modelId)
                        )
                    }
                }
            }
			R.id.list_recently_play -> { //最近播放
				if (!UserInfoHelper.isLoginPending()) {
					DialogUtils.showLoginIfNeeded()
					return
				}
				val sourcePath =
					SourceType.makeSourceTypeWithRoot(getPagePath()).appendChild("最近播放")
				val args = Bundle().apply {
					putString("list", "最近播放")
					putString("keyPageId", "PlayRecord")
					putSerializable("keyPagePath", sourcePath)
				}
				UserMusicListFragment.open(args)
				StatReporter.logElemClick(
					"play_record",
					getPageId(),
					sourcePath.generatePath()
				)
			}
			R.id.list_recently_play_control, R.id.list_recently_play_play_pause -> {//最近播放列表
                if (!UserInfoHelper.isLoginPending()) {
                    DialogUtils.showLoginIfNeeded()
                    return
                }
                // The recent songs load asynchronously; clickPlayPauseBtn runs in the callback, so
                // the toggle decision uses the play state at the time the load completes.
                PlayerManager.getRecentlyPlayMgr()
                    .loadRecentlyPlayed(RecentlyPlayType.SONG) { result ->
                        val list: List<*> = if (result.isSuccess) {
                            result.data as? List<*> ?: emptyList<Any>()
                        } else {
                            emptyList<Any>()
                        }
                        // A failed load and an empty result are treated the same way and only show
                        // the toast.
                        if (list.isEmpty()) {
                            showToast(R.string.play_my_like_song_list_empty)
                            return@loadRecentlyPlayed
                        }
                        // filterIsInstance drops entries that are not Music, so the queue can be
                        // shorter than the list that passed the empty check.
                        clickPlayPauseBtn("recently") {
                            KwPlayController.replaceAndPlay(
                                PlayQueueRequest(list.filterIsInstance<Music>(), "recently")
                            )
                        }
                    }
            }
            R.id.btn_build_songlist -> {//自建歌单
                val sourcePath =
                    SourceType.makeSourceTypeWithRoot(getPagePath()).appendChild("自建歌单")
                if (!UserInfoHelper.isLoginPending()) {
                    DialogUtils.showLoginIfNeeded()
                    return
                }
                val args = Bundle().apply {
                    putString(
                        "keyPageId",
                        "MusicListDetail"
                    )
                    putSerializable("keyPagePath", sourcePath)
                }
                SelfBuildMusicListFragment.launch(args)
                StatReporter.logElemClick(
                    "head_list_model",
                    getPageId(),
                    sourcePath.generatePath()
                )
            }
            // Plays the first user-created list; any queue whose source starts with this user's
            // prefix counts as current, whichever self-built list it came from.
            R.id.self_build_musiclist, R.id.self_built_song_list_play_pause -> {//自建歌单播放
                if (!UserInfoHelper.isLoginPending()) {
                    DialogUtils.showLoginIfNeeded()
                    return
                }
                // Prefix shared with observePlayListState's startsWith check.
                val selfListStartId =
                    "self_build_list_" + UserInfoHelper.getUserInfo().userId
                // A missing list collection ends the action silently, without a toast.
                clickPlayPauseBtn(PlayStateManager.getPlayListFrom().startsWith(selfListStartId)) {
                    val musicLists = PlayerManager.getListMgr()
                        .getMusicListsByType(ListType.LIST_USER_CREATE) ?: return@clickPlayPauseBtn
                    // Only index 0 is used; when the collection is empty, getOrNull yields null
                    // and the toast is shown.
                    val likeMusicList = (musicLists as List<MusicList>).getOrNull(0)

                    if (likeMusicList == null) {
                        showToast(R.string.play_my_like_song_list_empty)
                        Logger2.debug(TAG, "selfBuildList0 null")
                        return@clickPlayPauseBtn
                    }

                    if (likeMusicList.isEmpty()) {
                        showToast(R.string.play_my_like_song_list_empty)
                        Logger2.debug(TAG, "selfBuildList0 empty")
                    } else {
                        val pagePath = SourceType.makeSourceTypeWithRoot(getPagePath())
                            .appendChild("自建歌单").appendChild("快捷播放")
                        with(MusicListUtils) { likeMusicList.setListSourcePath(pagePath.generatePath()) }
                        // Appending the list name keeps the prefix match working while telling
                        // different self-built lists apart.
                        val listFrom = "$selfListStartId${likeMusicList.name}"
                        Logger2.debug(TAG, "selfBuildList->$listFrom")
                        KwPlayController.replaceAndPlay(
                            PlayQueueRequest(likeMusicList.musics, listFrom)
                        )
                    }
                }
            }
			R.id.local_music -> {//本地音乐
                val sourcePath =
                    SourceType.makeSourceTypeWithRoot(getPagePath()).appendChild("本地音乐")
                val args = Bundle().apply {
                    putString("keyPageId", "LocalMusic")
                    putSerializable("keyPagePath", sourcePath)
                }
                // When scanning is disabled, index "1" is passed to the local page, in step with
                // the scan label set in onViewCreated.
                if (!AppConfigHolder.impl.isLocalEnabled) {
                    args.putString("index", "1")
                }
                HomeLocalFragment.start(args)
                StatReporter.logElemClick("bendi", getPageId(), sourcePath.generatePath())
			}
            R.id.layout_control, R.id.local_song_play_pause -> {//本地歌曲
                // The gate checks the list that is played: the scanned one when local scanning is
                // enabled, else the downloaded one.
                val localList = PlayerManager.getListMgr()
                    .getMusicListByName(if (AppConfigHolder.impl.isLocalEnabled) ListType.LIST_LOCAL_ALL.listName else "download.finish")
                if (localList == null || localList.isEmpty()) {
                    showToast(R.string.play_my_like_song_list_empty)
                    return
                }
                // Within the action, the list is looked up again and checked for empty once more;
                // both variants play with source "local" so the same row icon tracks either list.
                clickPlayPauseBtn("local") {
                    if (!AppConfigHolder.impl.isLocalEnabled) {//下载的列表
                        val downLocal = PlayerManager.getListMgr()
                            .getMusicListByName("download.finish")
                        if (downLocal == null || downLocal.isEmpty()) {
                            showToast(R.string.play_my_like_song_list_empty)
                            Logger2.debug(TAG, "download list empty")
                        } else {
                            val pagePath = SourceType.makeSourceTypeWithRoot(getPagePath())
                                .appendChild("本地音乐").appendChild("快捷播放")
                            with(MusicListUtils) { downLocal.setListSourcePath(pagePath.generatePath()) }
                            KwPlayController.replaceAndPlay(
                                PlayQueueRequest(
                                    downLocal.musics,
                                    "local"
                                )
                            )
                            Logger2.debug(TAG, "play DownloadLocal")
                        }
                    } else {//扫描的列表
                        val scanLocal = PlayerManager.getListMgr()
                            .getMusicListByName(ListType.LIST_LOCAL_ALL.listName)
                        if (scanLocal == null || scanLocal.isEmpty()) {
                            showToast(R.string.play_my_like_song_list_empty)
                            Logger2.debug(TAG, "local list empty")
                        } else {
                            val pagePath = SourceType.makeSourceTypeWithRoot(getPagePath())
                                .appendChild("本地音乐").appendChild("快捷播放")
                            with(MusicListUtils) { scanLocal.setListSourcePath(pagePath.generatePath()) }
                            KwPlayController.replaceAndPlay(
                                PlayQueueRequest(
                                    scanLocal.musics,
                                    "local"
                                )
                            )
                            Logger2.debug(TAG, "play ScanLocal")
                        }
                    }
                }
            }
        }
    }
}
