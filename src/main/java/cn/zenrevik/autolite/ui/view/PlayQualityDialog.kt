/*
 * Handles a tap on a playback quality in the quality sheet and sizes that sheet for the screen.
 * onQualitySelected compares the choice with the current track's play quality, then either stores
 * it through app.display2.QualityUtils.setUserQuality or opens a web pay page; the choice depends
 * on the track's isRedSong flag, the configured QualityPayType, the session and whether the track
 * is downloaded. It then reports the click and dismisses. getWidthAndHeight builds the size from
 * the row metrics and quality lists kept by BaseQualityDialog, and picks between two width
 * dimensions by whether any high qualities exist.
 */
package cn.zenrevik.autolite.ui.view

import android.content.Context
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.startup.QualityPayType
import cn.zenrevik.autolite.startup.StartUpConfigMgrImpl
import cn.zenrevik.autolite.util.QualityFrom
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.util.QualityUtils
import cn.zenrevik.pay.KwH5Config
import cn.zenrevik.pay.WebPayUtils
import cn.zenrevik.statistics.SourceType
import app.display.ScreenConfig
import cn.zenrevik.unkeep.service.downloader.DownloadChecker
import logging.Logger2
import app.ui.list.QualityItem
import player.PlayerManager
import app.stats3.StatReporter
import app.user.UserInfoHelper
import kotlin.math.min

class PlayQualityDialog(
    context: Context,
    qualityList: MutableList<QualityItem>,
    type: KwDialog.DialogType,
    private var sourceType: SourceType?
) : BaseQualityDialog(context, qualityList, type) {
    private val tag = "PlayQualityDialog"

    override fun onQualitySelected(quality: Int) {
        Logger2.debug("BaseFragment", "clickQuality: $quality")
        // Selecting the quality that is already playing returns early, so the dialog stays open
        // and no stat is sent.
        if (quality == QualityUtils.getPlayQuality(
                PlayerManager.getInstance().getCurrentMusic())
        ) {
            Logger2.info("BaseFragment", "clickQuality: 当前音质已是该音质")
            return
        }

        val currPlayMusic: Music? = PlayerManager.getInstance().getCurrentMusic()
        // With no current track nothing is stored, reported or dismissed.
        if (currPlayMusic != null) {

            val getPayType =
                StartUpConfigMgrImpl.getQualityPayType(quality, false, currPlayMusic.isStar)

            val src = KwH5Config.getPlaySrc(quality)
            val isDownQuality =   DownloadChecker.getInstance().isDownloaded(currPlayMusic.rid)
            // isRedSong tracks skip every pay check and always store the chosen quality.
            if(currPlayMusic.isRedSong){
                app.display2.QualityUtils.setUserQuality(quality,
                    QualityFrom.PLAYING, isDownQuality)
            }else {
                if (getPayType != null) {
                    // LINUX_VIP and CAR_VIP share one rule: without a valid session, a track that
                    // is not downloaded opens openVip17Pay, and otherwise the quality is stored.
                    // SUPER_VIP stores only for partner users, with the downloaded flag fixed to
                    // false, and opens openVip34Pay for everyone else.
                    when (getPayType) {
                        QualityPayType.FREE -> app.display2.QualityUtils.setUserQuality(
                            quality,
                            QualityFrom.PLAYING, isDownQuality
                        )

                        QualityPayType.LINUX_VIP -> {
                            if (!UserInfoHelper.hasValidSession() && !isDownQuality) {
                                WebPayUtils.openVip17Pay(src)
                            } else {
                                app.display2.QualityUtils.setUserQuality(
                                    quality,
                                    QualityFrom.PLAYING, isDownQuality
                                )
                            }
                        }

                        QualityPayType.CAR_VIP -> {
                            if (!UserInfoHelper.hasValidSession() && !isDownQuality) {
                                WebPayUtils.openVip17Pay(src)
                            } else {
                                app.display2.QualityUtils.setUserQuality(
                                    quality,
                                    QualityFrom.PLAYING, isDownQuality
                                )
                            }
                        }

                        QualityPayType.SUPER_VIP -> if (UserInfoHelper.isPartnerUser()) {
                            app.display2.QualityUtils.setUserQuality(quality, QualityFrom.PLAYING,false)
                        } else {
                            WebPayUtils.openVip34Pay(src)
                        }
                    }
                } else {
                    // Without a configured pay type the ordinal decides: DB or above needs a
                    // partner user, HIGHQUALITY up to DB needs a session or a downloaded track,
                    // and anything lower is stored freely. For example, a signed-out user picking
                    // an ordinal between HIGHQUALITY and DB on an undownloaded track gets
                    // openVip17Pay.
                    if (quality >= MusicQuality.DB.ordinal) {
                        if (UserInfoHelper.isPartnerUser()) {
                            app.display2.QualityUtils.setUserQuality(quality,
                                QualityFrom.PLAYING, isDownQuality)
                        } else {
                            WebPayUtils.openVip34Pay(src)
                       }
                    } else if (quality >= MusicQuality.HIGHQUALITY.ordinal) {
                        if (!UserInfoHelper.hasValidSession()&& !isDownQuality) {
                           WebPayUtils.openVip17Pay(src)
                        } else {
                            app.display2.QualityUtils.setUserQuality(quality,
                                QualityFrom.PLAYING, isDownQuality)
                       }
                   } else {
                        app.display2.QualityUtils.setUserQuality(quality,
                            QualityFrom.PLAYING, isDownQuality)
                   }
                }
           }
            // The stat is sent only when a sourceType was given, but the dialog is dismissed in
            // every branch, including those that opened a pay page.
            sourceType?.let {
                StatReporter.logQualityClick(quality,"MusicPlaying", it, "音质设置")
            }
            this.dismiss()
        }
    }

    override fun getWidthAndHeight(): IntArray {
        val screenHeight = ScreenConfig.getAvailableHeight()
        val screenWidth = ScreenConfig.getAvailableWidth()
        var height:Int = screenHeight
        var width:Int = screenWidth
        // Ceiling for the computed height, applied at the end except in compact layout.
        val maxHeight = screenHeight - context!!.resources.getDimension(R.dimen.quality_dialog_margin).toInt()

        if(highQualities.size > 0){
            val dialogWidth = context!!.resources.getDimension(R.dimen.play_quality_dialog_w).toInt()

            // Portrait keeps the full screen width and landscape switches to dialogWidth. With
            // high qualities present, the height holds a section header plus one row of normal
            // items, or two rows when there are more than two.
            if(isPortraitLayout()) {
                height = if(normalQualities.size > 2) {
                    edgePadding * 2 + titleHeight + subtitleHeight + sectionHeight +  (edgePadding + itemHeight) * 2
                }else{
                    edgePadding * 2 + titleHeight + subtitleHeight + sectionHeight +  (edgePadding + itemHeight)
                }
            }else{
                // Compact landscape leaves height at the full available screen height.
                if(!isCompactLayout()) {
                    height = if(normalQualities.size > 2) {
                        edgePadding * 2 + titleHeight + subtitleHeight + sectionHeight +  (edgePadding + itemHeight) * 2
                    }else{
                        edgePadding * 2 + titleHeight + subtitleHeight + sectionHeight +  (edgePadding + itemHeight)
                    }
                }
                width = dialogWidth
            }
        }else{
            val dialogWidth = context!!.resources.getDimension(R.dimen.play_quality_dialog_w_max).toInt()
            if(isPortraitLayout()) {
                height = if(normalQualities.size > 2) {
                    edgePadding * 2 + titleHeight + subtitleHeight + (edgePadding + itemHeight) * 2 - edgePadding
                }else{
                    edgePadding * 2 + titleHeight + subtitleHeight + (edgePadding + itemHeight) - edgePadding
                }
            }else{
                // In landscape without high qualities each normal quality gets its own row, up to
                // four; a size outside 1 to 3, including 0, takes the four-row height. For
                // example, edgePadding 16, titleHeight 40, subtitleHeight 30, itemHeight 60 and
                // three items give 32+40+30+228-16 = 314.
                if(!isCompactLayout()) {
                    height = if(normalQualities.size == 1){
                        edgePadding * 2 + titleHeight + subtitleHeight + (edgePadding + itemHeight) - edgePadding
                    }else if(normalQualities.size == 2){
                      edgePadding * 2 + titleHeight + subtitleHeight + (edgePadding + itemHeight) *2 - edgePadding
                    }else if(normalQualities.size == 3){
                      edgePadding * 2 + titleHeight + subtitleHeight + (edgePadding + itemHeight) *3 - edgePadding
                   }else{
                      edgePadding * 2 + titleHeight + subtitleHeight + (edgePadding + itemHeight) *4 - edgePadding
                    }
                }
                width = dialogWidth
            }
        }

        // Compact layout skips the clamp, so its height can exceed maxHeight.
        if(!isCompactLayout()){
            height = min(height,maxHeight)
         }

        Logger2.verbose(tag,"测试音质弹框 getWidthAndHeight width: $width,$height,$maxHeight")

        return intArrayOf(width,height)
    }

}
