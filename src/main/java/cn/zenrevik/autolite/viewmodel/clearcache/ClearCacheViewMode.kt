/*
 * Backs a cache-clearing screen by building five cache categories, publishing them to the list
 * flow behind a leading "全部" entry that holds their total size, and clearing chosen categories.
 * loadData builds the entries off the main thread, pushes each one to the progress flow as it is
 * created, and keeps the loading state visible for at least the configured minimum time. Both user
 * deletion and clear requests emitted by the shared settings view model go through attach, which
 * clears entries in order. A user deletion is followed by a fresh loadData.
 */
package cn.zenrevik.autolite.viewmodel.clearcache

import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.config2.AppConfigHolder
import app.state.CommonUiState
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.util.ClearCacheType
import cn.zenrevik.autolite.util.PreferenceUtil
import cn.zenrevik.autolite.viewmodel.common.SettingStateViewModel
import cn.zenrevik.mode.cache.CacheInfo
import cn.zenrevik.mode.cache.ICache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import logging.Logger2

/**
 * 缓存清理 viewModel
 */
class ClearCacheViewMode : ViewModel() {

    /**
     * Minimum time the loading state stays visible; loadData pads faster loads with a delay to
     * reach it.
     */
    private val minLoadTime = AppConfigHolder.minLoadMillis()

    /**
     * True from the start of loadData until its list is published.
     */
    var isLoading = false
    var isDeleting = false

    private val mStateFlow by lazy { MutableStateFlow(CommonUiState<List<ICache>>(isLoading = false)) }
    /**
     * Each value pushed here is a single category entry with isLoading true, emitted while
     * loadData builds the list.
     */
    private val mProgressStateFlow by lazy { MutableStateFlow(CommonUiState<ICache>(isLoading = false)) }


    val progressState: StateFlow<CommonUiState<ICache>> get() = mProgressStateFlow.asStateFlow()
    val listState: StateFlow<CommonUiState<List<ICache>>> get() = mStateFlow.asStateFlow()

    init {
        // Getting the view model from the application-level provider shares one
        // SettingStateViewModel instance with every other user of that owner.
        val settingStateViewModel = ViewModelProvider(
            KwApp.getInstance(),
            SettingStateViewModel.createFactory()
        )[SettingStateViewModel::class.java]

        val viewModelScope = viewModelScope
        viewModelScope.launch {
            // Collection lasts as long as this view model's scope, and each emitted type list
            // starts its own clearing coroutine.
            settingStateViewModel.clearCacheTypes.collect { startClearCache(it) }
        }
    }

    companion object {
        private const val TAG = "ClearCacheViewMode"
    }

    fun loadData() {
        viewModelScope.launch {
            val requestLoadTime = SystemClock.elapsedRealtime()
            mStateFlow.value = (CommonUiState(isLoading = true))
            isLoading = true
            val caches = withContext(Dispatchers.IO) {
                val result = mutableListOf<ICache>()
                result.addCacheInfo(buildDownloadCacheInfo())
                result.addCacheInfo(buildTrialCacheInfo())
                result.addCacheInfo(buildPictureCacheInfo())
                result.addCacheInfo(buildLyricCacheInfo())
                result.addCacheInfo(buildAppCacheInfo())
                var totalSize = 0L
                result.forEach {
                    totalSize = totalSize.plus(it.getSize())
                }
                // The total is summed before insertion at index 0, so it covers only the five
                // categories; sizes 10, 20, 0, 5 and 15 give 50.
                result.add(
                    0,
                    CacheInfo("全部").setSelectable(true).setSize(totalSize)
                )
                result
            }

            val realTime = SystemClock.elapsedRealtime() - requestLoadTime
            // With minLoadTime 800 and realTime 300, the delay is 500; a zero or negative value
            // means no delay.
            var fakeTime = minLoadTime - realTime
            Logger2.debug(TAG, "loadData: $realTime, fakeTime: $fakeTime")
            if (fakeTime > 0) {
                delay(fakeTime)
            }
            isLoading = false
            mStateFlow.value = (CommonUiState(isLoading = false, data = caches))
        }
    }

    /**
     * Adding also emits to the progress flow, so observers see categories one at a time in build
     * order.
     */
    private fun MutableList<ICache>.addCacheInfo(cacheInfo: CacheInfo) {
        this.add(cacheInfo)
        emitCache(cacheInfo)
    }

    /**
     * Builds the same five categories as loadData, but emits no progress and adds no total entry.
     */
    private fun buildAllCaches() = mutableListOf<ICache>().apply {
        add(buildDownloadCacheInfo())
        add(buildTrialCacheInfo())
        add(buildPictureCacheInfo())
        add(buildLyricCacheInfo())
        add(buildAppCacheInfo())
    }

    /**
     * ALL has no key here, and null types look up nothing, so startClearCache skips both.
     */
    private fun buildCacheMap() = mutableMapOf<ClearCacheType?, ICache>().apply {
        put(ClearCacheType.DOWN_MUSIC, buildDownloadCacheInfo())
        put(ClearCacheType.TRIAL_LISTENING, buildTrialCacheInfo())
        put(ClearCacheType.PICTURE, buildPictureCacheInfo())
        put(ClearCacheType.LYRIC, buildLyricCacheInfo())
        put(ClearCacheType.APP_CACHE, buildAppCacheInfo())
    }

    /**
     * A null list only logs. ALL anywhere in the list clears every category, and any other entries
     * are ignored. PreferenceUtil.clearCache runs only after at least one category was passed to
     * attach.
     */
    fun startClearCache(list: List<ClearCacheType?>?) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                if (list == null) {
                    Logger2.debug(TAG, "startClearCache null")
                    return@withContext
                }
                if (list.contains(ClearCacheType.ALL)) {
                    buildAllCaches().attach()
                    PreferenceUtil.clearCache()
                    Logger2.debug(TAG, "startClearCache All")
                } else {
                    val cacheMap = buildCacheMap()
                    val caches = mutableListOf<ICache>()
                    list.forEach {
                        val cache = cacheMap[it]
                        if (cache != null) {
                            caches.add(cache)
                            Logger2.debug(TAG, "startClearCache type:$it")
                        }
                    }
                    if (caches.isNotEmpty()) {
                        caches.attach()
                        PreferenceUtil.clearCache()
                    } else {
                        Logger2.debug(TAG, "startClearCache No cache")
                    }
                }
            }
        }
    }

    /**
     * isDeleting stays true only around the clear itself, because loadData launches its own
     * coroutine and returns at once.
     */
    fun deleteCaches(caches: List<ICache>?) {
        if (!caches.isNullOrEmpty()) {
            viewModelScope.launch {
                isDeleting = true

                withContext(Dispatchers.IO) {
                    caches!!.attach()
                }

                isDeleting = false
                loadData()
            }
        } else {
            Logger2.info(TAG, "delete but cache is null or empty")
        }
    }

    /**
     * One try wraps the whole loop, so an exception from one entry skips the remaining entries.
     * The error is logged, not rethrown, so callers still go on to PreferenceUtil.clearCache or
     * loadData.
     */
    private fun List<ICache>.attach() {
        try {
            this.forEach {
                it.clear()
                Logger2.debug(TAG, "ClearCache Name: ${it.name}")
            }
        } catch (e: Throwable) {
            Logger2.error(TAG, "clearCacheList error", e)
        }
    }

    private fun emitCache(cache: ICache?) {
        mProgressStateFlow.value = (CommonUiState(data = cache, isLoading = true))
    }

    private fun buildDownloadCacheInfo() =
        CacheInfo("已下载歌曲").addResources(2)

    private fun buildTrialCacheInfo() =
        CacheInfo("试听").addResources(7)

    private fun buildPictureCacheInfo() =
        CacheInfo("图片").addResources(17)
            .addKeys("ARTISTPIC_CACHE", "SMALLPIC_CACHE", "MVPIC_CACHE")
            .addImageCache()

    private fun buildLyricCacheInfo() =
        CacheInfo("歌词").addKeys("LYRICS_CACHE")

    /**
     * The app cache category combines resource-based, keyed, temp and log caches into one entry.
     */
    private fun buildAppCacheInfo() = CacheInfo("应用缓存")
        .addResources(26)
        .addResources(31, 26)
        .addKeys("SHIELD_CACHE", "QUKU_CACHE")
        .addTempCache()
        .addLogCache()
}
