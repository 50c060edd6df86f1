/*
 * Manages the user's chosen streaming quality, stored as a MusicQuality ordinal in PlayerManager's
 * settings store as the download-when-play quality. The item builders collect candidate qualities
 * from build flags, keep only those inside the supported ordinal range from PreferenceUtil, and
 * mark the one equal to the stored ordinal as checked. setUserQuality gates a choice behind login
 * and, for the MINE source, behind membership checks that open a pay page. It then writes the
 * value, switches the download strategy to USER_FIRST and replays the current song.
 * lastSuccessQuality is an in-memory fallback that resetLastQuality writes back.
 */
package app.display2

import api.facade.KwApiV2
import cn.zenrevik.autolite.playcontrol.KwPlayController
import cn.zenrevik.autolite.util.PreferenceUtil
import cn.zenrevik.autolite.util.QualityFrom
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.unkeep.mod.playcontrol.checklocal.CacheConcurrencyStrategy
import cn.zenrevik.base.util.BuildConfig
import cn.zenrevik.base.util.DialogUtils
import cn.zenrevik.pay.KwH5Config
import cn.zenrevik.pay.WebPayUtils
import player.PlayerManager
import logging.Logger2
import app.ui.list.QualityItem
import app.model.ResponseResult
import app.user.UserInfoHelper

object QualityUtils {

    private const val TAG = "QualityUtils"

    /**
     * This value lives only in this object, so each process starts at HIGHQUALITY's ordinal until
     * setLastSuccessQuality changes it.
     */
    private var lastSuccessQuality = MusicQuality.HIGHQUALITY.ordinal

    /**
     * On success, the options come from the music that was passed in, through the base
     * QualityUtils with nulls dropped; the response's own list is not read here. On failure the
     * callback gets false and a null list.
     */
    private fun notifyQualityResult(listener: QualityResultCallback, music: Music, hasBuy: Boolean, response: ResponseResult<List<Music>>) {
        if (response.isOk) {
            listener.onResult(true, cn.zenrevik.base.util.QualityUtils.getQualityOptions(music, hasBuy).filterNotNull())
        } else {
            Logger2.warn(TAG, "requestMusicQuality fail")
            listener.onResult(false, null)
        }
    }

    /**
     * Unlike applyQuality, this always writes, even when the value is unchanged. It replays only
     * when a song is current.
     */
    private fun applyPlayQuality(quality: Int) {
        Logger2.debug(TAG, "setPlayQuality:$quality")
        PlayerManager.getSettingsStore().setDownloadFirst(CacheConcurrencyStrategy.USER_FIRST.ordinal)
        PlayerManager.getSettingsStore().setDownloadWhenPlayQuality(quality)
        val current = PlayerManager.getPlayControl().getCurrentMusic()
        current?.let { KwPlayController.replay() }
    }

    private fun applyQuality(quality: Int) {
        Logger2.debug(TAG, "setQuality:$quality")
        // An unchanged quality returns early, so the current song is not replayed for nothing.
        if (quality == PlayerManager.getSettingsStore().getDownloadWhenPlayQuality()) {
            Logger2.info(TAG, "setQuality:設置统一个音质不需要再设置了")
            return
        }
        PlayerManager.getSettingsStore().setDownloadFirst(CacheConcurrencyStrategy.USER_FIRST.ordinal)
        PlayerManager.getSettingsStore().setDownloadWhenPlayQuality(quality)
        val current = PlayerManager.getPlayControl().getCurrentMusic()
        current?.let { KwPlayController.replay() }
    }

    fun ensureLoggedIn(quality: MusicQuality, music: Music): Boolean {
        // Returns true when isLoginPending is true. Otherwise it shows the login dialog and
        // returns false.
        return if (UserInfoHelper.isLoginPending()) {
            true
        } else {
            DialogUtils.showLoginIfNeeded()
            false
        }
    }

    fun isQualityInRange(quality: MusicQuality): Boolean {
        val low = PreferenceUtil.getSupportedLowestMusicQuality()
        val high = PreferenceUtil.getSupportedHighestMusicQuality()
        // The lower bound is exclusive and the upper bound inclusive, and a high of 0 means no
        // upper limit. For example, low 2 and high 4 accept ordinals 3 and 4, while low 2 and high
        // 0 accept any ordinal above 2.
        return quality.ordinal > low && (quality.ordinal <= high || high == 0)
    }

    /**
     * The candidates come in the order ZPLY and ZPGA501 (when isZplyEnabled), then DB, and all of
     * them are marked vip. The list is empty when no flag is set or the range excludes each one.
     */
    fun getPlayQualityItems(): List<QualityItem> {
        val qualities = mutableListOf<MusicQuality>()
        if (isZplyEnabled()) {
            qualities.add(MusicQuality.ZPLY)
            qualities.add(MusicQuality.ZPGA501)
        }
        if (isDolbyEnabled()) {
            qualities.add(MusicQuality.DB)
        }
        val list = mutableListOf<QualityItem>()
        val selectedQuality = getCurrentQuality()
        for (quality in qualities) {
            val item = QualityItem()
            item.bitrate = quality.ordinal
            // Checked compares against the stored ordinal, so at most one item is checked, and
            // none if the stored quality is not among them.
            item.checked = selectedQuality == quality.ordinal
            val ordinal = quality.ordinal
            when {
                ordinal == MusicQuality.ZPLY.ordinal -> {
                    item.title = "至臻母带"
                    item.subtitle = "还原声音细节"
                    item.vip = true
                }
                ordinal == MusicQuality.ZPGA501.ordinal -> {
                    item.title = "至臻全景声"
                    item.subtitle = "自研空间音频"
                    item.vip = true
                }
                ordinal == MusicQuality.DB.ordinal -> {
                    item.title = "杜比全景声"
                    item.subtitle = "沉浸式音乐体验"
                    item.vip = true
                }
            }
            if (isQualityInRange(quality)) {
                list.add(item)
            }
        }
        return list
    }

    /**
     * HIGHQUALITY is always a candidate, and it is the only item here not marked vip. The
     * result can still be empty if the supported range excludes every entry.
     */
    fun getQualityItems(): List<QualityItem> {
        val qualities = mutableListOf<MusicQuality>()
        // HIRES is offered only when isHiResEnabled is true. The other three are always
        // candidates.
        if (isHiResEnabled()) {
            qualities.add(MusicQuality.HIRES)
        }
        qualities.add(MusicQuality.LOSSLESS)
        qualities.add(MusicQuality.PERFECT)
        qualities.add(MusicQuality.HIGHQUALITY)
        val selectedQuality = getCurrentQuality()
        val list = mutableListOf<QualityItem>()
        for (quality in qualities) {
            val item = QualityItem()
            item.bitrate = quality.ordinal
            item.checked = selectedQuality == quality.ordinal
            val ordinal = quality.ordinal
            when {
                ordinal == MusicQuality.HIRES.ordinal -> {
                    item.title = "Hi-Res"
                    item.subtitle = "20-30M，还原录音品质"
                    item.vip = true
                }
                ordinal == MusicQuality.LOSSLESS.ordinal -> {
                    item.title = "无损音质"
                    item.subtitle = "10-20M，畅享高保真无损音质"
                    item.vip = true
                }
                ordinal == MusicQuality.PERFECT.ordinal -> {
                    item.title = "超品音质"
                    item.subtitle = "5-10M，享受CD品质体验"
                    item.vip = true
                }
                ordinal == MusicQuality.HIGHQUALITY.ordinal -> {
                    item.title = "高品音质"
                    item.subtitle = "1-3M，省流好品质"
                }
            }
            if (isQualityInRange(quality)) {
                list.add(item)
            }
        }
        return list
    }

    /**
     * Maps an ordinal to its display label. Any unknown ordinal gets the same label as
     * HIGHQUALITY.
     */
    fun getQualityName(q: Int): String {
        return when {
            q == MusicQuality.ZPLY.ordinal -> "至臻母带"
            q == MusicQuality.ZPGA501.ordinal -> "至臻全景声"
            q == MusicQuality.DB.ordinal -> "杜比"
            q == MusicQuality.HIRES.ordinal -> "Hi-Res"
            q == MusicQuality.LOSSLESS.ordinal -> "无损"
            q == MusicQuality.PERFECT.ordinal -> "超品"
            q == MusicQuality.HIGHQUALITY.ordinal -> "高品"
            q == MusicQuality.FLUENT.ordinal -> "流畅"
            else -> "高品"
        }
    }

    /**
     * FLUENT's ordinal falls into the default branch here, as does any unknown value, so both
     * return HIGHQUALITY.
     */
    fun qualityFromOrdinal(q: Int): MusicQuality {
        return when {
            q == MusicQuality.ZPLY.ordinal -> MusicQuality.ZPLY
            q == MusicQuality.ZPGA501.ordinal -> MusicQuality.ZPGA501
            q == MusicQuality.DB.ordinal -> MusicQuality.DB
            q == MusicQuality.HIRES.ordinal -> MusicQuality.HIRES
            q == MusicQuality.LOSSLESS.ordinal -> MusicQuality.LOSSLESS
            q == MusicQuality.PERFECT.ordinal -> MusicQuality.PERFECT
            else -> MusicQuality.HIGHQUALITY
        }
    }

    /**
     * Requests the qualities for this one rid. The callback is routed through notifyQualityResult,
     * which builds the options from the local music object.
     */
    fun requestQuality(music: Music, hasBuy: Boolean, listener: QualityResultCallback) {
        KwApiV2.fetchMusicQualities(longArrayOf(music.rid)) { response ->
            notifyQualityResult(listener, music, hasBuy, response)
        }
    }

    /**
     * Writes the saved fallback back without touching the download strategy or replaying. The
     * argument only appears in the log.
     */
    fun resetLastQuality(src: String) {
        Logger2.debug(TAG, "resetLastQuality:$src")
        PlayerManager.getSettingsStore().setDownloadWhenPlayQuality(lastSuccessQuality)
    }

    /**
     * Resets both the strategy and the quality, without replaying the current song.
     */
    fun resetToDefaultQuality() {
        PlayerManager.getSettingsStore().setDownloadFirst(CacheConcurrencyStrategy.USER_FIRST.ordinal)
        PlayerManager.getSettingsStore().setDownloadWhenPlayQuality(MusicQuality.HIGHQUALITY.ordinal)
    }

    fun setLastSuccessQuality(quality: Int) {
        lastSuccessQuality = quality
        Logger2.debug(TAG, "setLastSuccessQuality:$quality")
    }

    /**
     * Returns false when login is required or a pay page was opened, and true once the value is
     * applied. hasBuy is only logged.
     */
    fun setUserQuality(quality: Int, from: QualityFrom, hasBuy: Boolean): Boolean {
        Logger2.debug(TAG, "setUserQuality:$quality,from:$from,hasBuy:$hasBuy")
        if (!UserInfoHelper.isLoginPending()) {
            DialogUtils.showLoginIfNeeded()
            return false
        }

        // For the MINE source, ZPLY, ZPGA501 and DB need isPartnerUser, while HIRES, LOSSLESS and
        // PERFECT need hasValidSession. Other ordinals, such as HIGHQUALITY, pass straight
        // through.
        if (from == QualityFrom.MINE) {
            when {
                quality == MusicQuality.ZPLY.ordinal -> {
                    if (!UserInfoHelper.isPartnerUser()) {
                        WebPayUtils.openVip34Pay(KwH5Config.FromSrc.MINE_QUALITY_ZPLY)
                        return false
                    }
                }
                quality == MusicQuality.ZPGA501.ordinal -> {
                    if (!UserInfoHelper.isPartnerUser()) {
                        WebPayUtils.openVip34Pay(KwH5Config.FromSrc.MINE_QUALITY_ZPGA501)
                        return false
                    }
                }
                quality == MusicQuality.DB.ordinal -> {
                    if (!UserInfoHelper.isPartnerUser()) {
                        WebPayUtils.openVip34Pay(KwH5Config.FromSrc.MINE_QUALITY_DOLBY)
                        return false
                    }
                }
                quality == MusicQuality.HIRES.ordinal -> {
                    if (!UserInfoHelper.hasValidSession()) {
                        WebPayUtils.openVip17Pay(KwH5Config.FromSrc.MINE_QUALITY_HIRES)
                        return false
                    }
                }
                quality == MusicQuality.LOSSLESS.ordinal -> {
                    if (!UserInfoHelper.hasValidSession()) {
                        WebPayUtils.openVip17Pay(KwH5Config.FromSrc.MINE_QUALITY_LOSSLESS)
                        return false
                    }
                }
                quality == MusicQuality.PERFECT.ordinal -> {
                    if (!UserInfoHelper.hasValidSession()) {
                        WebPayUtils.openVip17Pay(KwH5Config.FromSrc.MINE_QUALITY_PERFECT)
                        return false
                    }
                }
            }
            // This path skips the write and the replay when the quality is unchanged.
            applyQuality(quality)
            return true
        }

        // Sources other than MINE skip every membership check and always write and replay, even
        // for the same value.
        applyPlayQuality(quality)
        return true
    }

    /**
     * These three build-flag readers decide which candidates the item lists and the canPlay checks
     * consider.
     */
    private fun isDolbyEnabled(): Boolean = BuildConfig.isDbSupported()

    private fun isHiResEnabled(): Boolean = BuildConfig.isShareEnabled()

    private fun isZplyEnabled(): Boolean = BuildConfig.isHiResEnabled()

    /**
     * A null music gives null. Otherwise it returns the same options that a successful request
     * yields, without any network call.
     */
    fun getQualityItemsForMusic(music: Music?, hasBuy: Boolean): List<QualityItem>? {
        return music?.let { cn.zenrevik.base.util.QualityUtils.getQualityOptions(it, hasBuy).filterNotNull() }
    }

    fun getCurrentQuality(): Int = PlayerManager.getSettingsStore().getDownloadWhenPlayQuality()

    /**
     * All three must hold: the build flag, the song's preview flag, and DB inside the supported
     * range.
     */
    fun canPlayDolby(music: Music): Boolean {
        return isDolbyEnabled() && music.hasPreviewFlag() && isQualityInRange(MusicQuality.DB)
    }

    fun canPlaySpatial(music: Music): Boolean {
        // The song needs the trial or the sample flag, and at least one of ZPLY or ZPGA501 must be
        // in range.
        return isZplyEnabled() && (music.hasTrialFlag() || music.hasSampleFlag()) &&
            (isQualityInRange(MusicQuality.ZPLY) || isQualityInRange(MusicQuality.ZPGA501))
    }

}
