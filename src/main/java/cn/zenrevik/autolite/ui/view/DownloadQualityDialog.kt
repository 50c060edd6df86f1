/*
 * Download quality picker for the currently playing track, built on BaseQualityDialog.
 * getWidthAndHeight sizes the dialog from the screen's available area and the row heights
 * inherited from the base class. onQualitySelected stores the tapped index in the inherited
 * currentQuality and redraws. onDownloadRequested reads that index as a MusicQuality ordinal, then
 * either queues the track in PlayerManager's download manager or opens a pay page through
 * WebPayUtils, and always dismisses the dialog.
 */
package cn.zenrevik.autolite.ui.view

import android.content.Context
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.startup.QualityPayType
import cn.zenrevik.autolite.startup.StartUpConfigMgrImpl
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.pay.KwH5Config
import cn.zenrevik.pay.WebPayUtils
import cn.zenrevik.statistics.SourceType
import app.display2.QualityUtils
import player.PlayerManager
import cn.zenrevik.unkeep.service.downloader.DownloadChecker
import logging.Logger2
import app.ui.list.QualityItem
import app.display.ScreenConfig
import app.stats3.StatReporter
import app.user.UserInfoHelper

class DownloadQualityDialog(
    context: Context,
    private val qualityList: List<QualityItem>,
    type: KwDialog.DialogType,
    private var sourceType: SourceType?
) : BaseQualityDialog(context, qualityList, type) {

    private val logTag2 = "DownloadQualityDialog"

    override fun getWidthAndHeight(): IntArray {
        var height = ScreenConfig.getAvailableHeight()
        var width: Int = ScreenConfig.getAvailableWidth()
        // Cap for non-compact layouts: the available height minus the dimen_70 margin.
        val maxHeight: Int =
            height - context.resources.getDimension(R.dimen.dimen_70).toInt()

        // A non-empty qualityList adds sectionHeight; an empty one omits it and subtracts one
        // edgePadding. Example, portrait, non-empty, three normal qualities (counted as two rows),
        // with edgePadding 10, title 40, subtitle 20, section 30, item 50, footer 60, bottom 10:
        // 20 + 40 + 20 + 30 + 2 × 60 + 60 + 10 = 300.
        if (qualityList.size > 0) {
            val dialogWidth = context.resources.getDimension(R.dimen.dialog_min_width)
                .toInt()
            if (isPortraitLayout()) {
                if (normalQualities.size > 2) {
                    height =
                        edgePadding * 2 + titleHeight + subtitleHeight + sectionHeight + (edgePadding + itemHeight) * 2 + footerHeight + bottomPadding
                } else {
                    height =
                        edgePadding * 2 + titleHeight + subtitleHeight + sectionHeight + (edgePadding + itemHeight) + footerHeight + bottomPadding
                }
            } else {
                // Compact landscape keeps the full available height; otherwise it matches the
                // portrait formula. Landscape always uses the fixed dialog width instead of the
                // available width.
                if (!isCompactLayout()) {
                    if (normalQualities.size > 2) {
                        height =
                            edgePadding * 2 + titleHeight + subtitleHeight + sectionHeight + (edgePadding + itemHeight) * 2 + footerHeight + bottomPadding
                    } else {
                        height =
                            edgePadding * 2 + titleHeight + subtitleHeight + sectionHeight + (edgePadding + itemHeight) + footerHeight + bottomPadding
                    }
                }
                width = dialogWidth
            }
        } else {
            val dialogWidth = context.resources.getDimension(R.dimen.dialog_narrow_width)
                .toInt()
            if (isPortraitLayout()) {
                if (normalQualities.size > 2) {
                    height =
                        edgePadding * 2 + titleHeight + subtitleHeight + (edgePadding + itemHeight) * 2 + footerHeight + bottomPadding - edgePadding
                } else {
                    height =
                        edgePadding * 2 + titleHeight + subtitleHeight + (edgePadding + itemHeight) + footerHeight + bottomPadding - edgePadding
                }
            } else {
                if (!isCompactLayout()) {
                    // Rows follow the normal quality count up to three; zero or more than three
                    // are sized as four rows.
                    if (normalQualities.size == 1) {
                        height =
                            edgePadding * 2 + titleHeight + subtitleHeight + (edgePadding + itemHeight) + footerHeight + bottomPadding - edgePadding
                    } else if (normalQualities.size == 2) {
                        height =
                            edgePadding * 2 + titleHeight + subtitleHeight + (edgePadding + itemHeight) * 2 + footerHeight + bottomPadding - edgePadding
                    } else if (normalQualities.size == 3) {
                        height =
                            edgePadding * 2 + titleHeight + subtitleHeight + (edgePadding + itemHeight) * 3 + footerHeight + bottomPadding - edgePadding
                    } else {
                        height =
                            edgePadding * 2 + titleHeight + subtitleHeight + (edgePadding + itemHeight) * 4 + footerHeight + bottomPadding - edgePadding
                    }
                }
                width = dialogWidth
            }
        }

        // Only non-compact layouts are capped: a computed 300 with maxHeight 250 becomes 250.
        if (!isCompactLayout()) {
            height = Math.min(height, maxHeight)
        }

        Logger2.info(
            logTag2,
            "测试音质弹框 getWidthAndHeight width: " + width + "," + height + "," + maxHeight
        )
        return intArrayOf(width, height)
    }

    override fun onQualitySelected(qualityIndex: Int) {
        Logger2.info(logTag2, "clickQuality: " + qualityIndex)
        // Re-selecting the current index is ignored without redrawing.
        if (qualityIndex == currentQuality) {
            Logger2.i(logTag2, "clickQuality: 当前音质已是该音质")
            return
        }
        currentQuality = qualityIndex
        notifyDataChange()
    }

    override fun onDownloadRequested() {
        val music = PlayerManager.getPlayControl().currentMusic
        if (music != null) {
            val selectedQuality = QualityUtils.qualityFromOrdinal(this.currentQuality)
            // When ensureLoggedIn returns false nothing is queued or reported, though the dialog
            // still dismisses.
            if (QualityUtils.ensureLoggedIn(selectedQuality, music)) {
                Logger2.i(
                    logTag2,
                    "download: addTask" + music.name + ",quality:" + selectedQuality
                )
                val quality = selectedQuality
                // Looked up by quality ordinal and the track's isStar flag; null falls through to
                // the ordinal-based rules below.
                val payType: QualityPayType? = StartUpConfigMgrImpl
                    .getQualityPayType(quality.ordinal, false, music.isStar)
                val src = KwH5Config.getDownloadSrc(quality.ordinal)
                val isDownloaded: Boolean = DownloadChecker.getInstance().isDownloaded(music.rid)

                // Decision order: isRedSong always queues; then the configured pay type; without
                // one, qualities at or above DB need a partner user and lower ones need a valid
                // session or an earlier download of this rid.
                if (music.isRedSong) {
                    PlayerManager.getDownloadMgr().addTask(music, quality, true)
                } else if (payType != null) {
                    // Any pay type not listed neither queues nor opens a pay page.
                    when (payType) {
                        QualityPayType.FREE -> {
                            PlayerManager.getDownloadMgr().addTask(music, quality, true)
                        }

                        // LINUX_VIP and CAR_VIP behave the same: a valid session or a prior
                        // download queues the track, otherwise openVip17Pay opens with this
                        // quality's src.
                        QualityPayType.LINUX_VIP -> {
                            if (UserInfoHelper.hasValidSession() || isDownloaded) {
                                PlayerManager.getDownloadMgr().addTask(music, quality, true)
                            } else {
                                WebPayUtils.openVip17Pay(src)
                            }
                        }

                        QualityPayType.CAR_VIP -> {
                            if (UserInfoHelper.hasValidSession() || isDownloaded) {
                                PlayerManager.getDownloadMgr().addTask(music, quality, true)
                            } else {
                                WebPayUtils.openVip17Pay(src)
                            }
                        }

                        // SUPER_VIP needs a partner user; a prior download does not count here.
                        QualityPayType.SUPER_VIP -> {
                            if (UserInfoHelper.isPartnerUser()) {
                                PlayerManager.getDownloadMgr().addTask(music, quality, true)
                            } else {
                                WebPayUtils.openVip34Pay(src)
                            }
                        }

                        else -> {
                        }
                    }
                } else if (quality.ordinal >= MusicQuality.DB.ordinal) {
                    if (UserInfoHelper.isPartnerUser()) {
                        PlayerManager.getDownloadMgr().addTask(music, quality, true)
                    } else {
                        WebPayUtils.openVip34Pay(src)
                    }
                } else {
                    if (UserInfoHelper.hasValidSession() || isDownloaded) {
                        PlayerManager.getDownloadMgr().addTask(music, quality, true)
                    } else {
                        WebPayUtils.openVip17Pay(src)
                    }
                }
                // Reported whichever branch ran, including the pay pages, but only when a
                // sourceType was supplied.
                val statSourceType = sourceType
                if (statSourceType != null) {
                    StatReporter.logDownloadClick(
                        quality.ordinal,
                        "MusicPlaying",
                        statSourceType,
                        "下载"
                    )
                }
            }
        } else {
            Logger2.i(logTag2, "download: 当前无播放歌曲")
        }

        // Reached on every path, including when there is no current track.
        dismiss()
    }

}
