/*
 * Decides which quality level counts as current for a song and builds the list of quality choices
 * shown for it. getPlayQuality combines the listen-quality setting, the song's own quality index,
 * its download state and the player status. It then narrows the result to a resource the song
 * really has, or falls back to the bitrate the play proxy reports. getQualityOptions uses that
 * index to mark the checked option. Qualities travel as enum ordinals, so qualityNames and every
 * comparison here depend on the declaration order of MusicQuality.
 */
package cn.zenrevik.base.util

import player.PlayerManager
import android.text.TextUtils
import android.util.SparseArray
import cn.zenrevik.base.bean.ListType
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.service.DownloadProxy
import cn.zenrevik.service.MainService
import cn.zenrevik.service.PlayProxy
import logging.Logger2
import app.ui.list.QualityItem
import quality.QualityFilter
import java.text.DecimalFormat
import java.util.Arrays
import java.util.Collections

object QualityUtils
{
    // Display names keyed by MusicQuality ordinal, filled once in init; an ordinal without an
    // entry has no name.
    private val qualityNames: SparseArray<String>

    init {
        qualityNames = SparseArray<String>()
        QualityUtils.qualityNames.append(
            MusicQuality.AUTO.ordinal,
            "自动"
        )
        QualityUtils.qualityNames.append(
            MusicQuality.FLUENT.ordinal,
            "流畅音质"
        )
        QualityUtils.qualityNames.append(
            MusicQuality.HIGHQUALITY.ordinal,
            "高品音质"
        )
        QualityUtils.qualityNames.append(
            MusicQuality.PERFECT.ordinal,
            "超品音质"
        )
        QualityUtils.qualityNames.append(
            MusicQuality.LOSSLESS.ordinal,
            "无损音质"
        )
        QualityUtils.qualityNames.append(
            MusicQuality.HIRES.ordinal,
            "Hi-Res"
        )
        QualityUtils.qualityNames.append(
            MusicQuality.DB.ordinal,
            "杜比全景声"
        )
        QualityUtils.qualityNames.append(
            MusicQuality.ZPGA501.ordinal,
            "至臻全景声"
        )
        QualityUtils.qualityNames.append(
            MusicQuality.ZPLY.ordinal,
            "至臻母带"
        )
    }

    fun getPlayQuality(song: Music?): Int
    {
        // A null song gives 0 without touching the player.
        if (song == null) return 0
        val playStatus = PlayerManager.getPlayControl().status
        // FLUENT is kept when the player is playing or paused and the song reports no positive
        // quality index.
        var curPlayQuality = MusicQuality.FLUENT.ordinal
        var settingPlayQuality = QualityUtils2.getListenQuality().ordinal
        val realPlayQuality = QualityUtils2.getMusicQualityIndex(song)
        Logger2.i("curPlayQuality", "curPlayQuality settingPlayQuality:$settingPlayQuality realPlayQuality：$realPlayQuality")
        // The downloaded branch returns from both arms, so downloaded songs never reach the
        // resource and bitrate lookup below.
        if (isDownloaded(song)) {
            //已下载，判断是否使用下载的音质
            val downloadPlayQuality = PlayerManager.getSettingsStore().getDownloadFirstQuality()
            val quality = song.downloadQuality
            // The downloaded quality is used only if it exists, equals the song's index, and
            // either is at least the setting or the download-first setting is 2. Example: setting
            // 3, downloaded 2, real 2 gives 2 only when getDownloadFirstQuality() is 2; otherwise
            // 3 is returned.
            val shouldUseDownloadedQuality =
                quality != null && quality.ordinal == realPlayQuality && (quality.ordinal >= settingPlayQuality || downloadPlayQuality == 2)
            if (shouldUseDownloadedQuality) {
                settingPlayQuality = quality!!.ordinal
                Logger2.i("curPlayQuality", "curPlayQuality shouldUseDownloadedQuality:$settingPlayQuality")
                return settingPlayQuality
            } else {
                Logger2.i("curPlayQuality", "curPlayQuality !shouldUseDownloadedQuality:$settingPlayQuality")
                return settingPlayQuality
            }
        } else if (playStatus == PlayProxy.Status.STOP || playStatus == PlayProxy.Status.INIT) {
            curPlayQuality = settingPlayQuality
        } else if (realPlayQuality > 0) {
            curPlayQuality = realPlayQuality
        }

        // Only a positive index is checked against the song's resources; 0 is returned unchanged.
        if (curPlayQuality > 0) {
            var resourceQuality = song.getBestResourceUpTo(MusicQuality.values()[curPlayQuality])
            val isFull: Boolean = PlayerManager.getSettingsStore().isTemporaryListenQuality()
            // When temporary listen quality is on, the cap becomes whatever MusicQuality has
            // ordinal 2, replacing the lookup above.
            if ( isFull) {
                Logger2.i("curPlayQuality", "curPlayQuality temp resource:$curPlayQuality")
                resourceQuality = song.getBestResourceUpTo(MusicQuality.values()[2])
            }
            if (resourceQuality != null) {
                curPlayQuality = resourceQuality.quality.ordinal
                Logger2.i("curPlayQuality", "curPlayQuality resource:$curPlayQuality")
            } else {
                // With no matching resource, the play proxy's bitrate is mapped through
                // DownloadProxy.Quality and its ordinal is used as the index. A zero bitrate, or
                // any Throwable, keeps the previous value.
                try {
                    val bitrateInfo = MainService.getPlayProxy().getPlayLogInfo()
                    val bitrate = bitrateInfo.bitrate

                    if (bitrate != 0) {
                        curPlayQuality =
                            DownloadProxy.Quality.fromBitrate(bitrate).ordinal
                        Logger2.i("curPlayQuality", "curPlayQuality bit:$curPlayQuality")
                    }
                } catch (e: Throwable) {
                    // ignore
                }
            }
        }

        Logger2.i("curPlayQuality", "curPlayQuality return quality:$curPlayQuality")
        return curPlayQuality
    }

    fun getQualityName(quality: MusicQuality?): String
    {
        // A null quality is shown as FLUENT.
        val index = if (quality != null) quality.ordinal else MusicQuality.FLUENT.ordinal
        var name: String = qualityNames[index]
        // An empty name falls back to FLUENT's name.
        if (TextUtils.isEmpty(name)) {
            name = qualityNames[MusicQuality.FLUENT.ordinal]
        }
        return name
    }

    /**
     * 获取可选的音质列表
     *
     * @param song 音乐数据
     * @return 音质选项列表
     */
    fun getQualityOptions(song: Music, isVip: Boolean): MutableList<QualityItem?>
    {
        val data: MutableList<QualityItem?> = ArrayList<QualityItem?>()
        val playQuality = getPlayQuality(song)
        val qualities = MusicQuality.values()

        val lightExist = song.getBestResource()
        var bestQuality: MusicQuality? = null
        if (lightExist != null) {
            bestQuality = lightExist.quality
        }

        // Enums compare by ordinal, so after reverse sorting the highest ordinal comes first and
        // the last candidate is the lowest.
        Arrays.sort<MusicQuality?>(qualities, Collections.reverseOrder<MusicQuality?>())
        val format = DecimalFormat("0.0")
        val canPlayQualities: MutableList<MusicQuality?> = ArrayList<MusicQuality?>()
        // A quality is offered when the song has a resource for it with a non-null quality. A
        // FLUENT resource is offered only if the song's best resource is itself FLUENT, so a song
        // with FLUENT and HIGHQUALITY resources lists only HIGHQUALITY.
        for (bitrate in qualities) {
            val exist =
                (song.getResource(bitrate) != null && (song.getResource(bitrate))!!.quality != null && ((song.getResource(
                    bitrate
                ))!!.quality != MusicQuality.FLUENT || bestQuality == MusicQuality.FLUENT))

            if (exist) {
                canPlayQualities.add(bitrate)
            }
        }

        var i = 0
        val size = canPlayQualities.size
        while (i < size) {
            val quality = canPlayQualities.get(i)
            val resource = song.getResource(quality)
            if (resource != null) {
                val qualityItem = QualityItem()
                // size is divided by 1024*1024 and shown to one decimal, e.g. 5242880 becomes
                // "(5.0MB)".
                val sizeMb =
                    format.format((resource.size / (1024 * 1024).toFloat()).toDouble())
                // The quality comes from canPlayQualities, which only holds non-null values, so !!
                // holds here.
                qualityItem.bitrate = quality!!.ordinal
                qualityItem.downloaded = song.redSong
                qualityItem.description = "(" + sizeMb + "MB)"
                qualityItem.title = getQualityName(quality)
                // Every quality with an ordinal above HIGHQUALITY is flagged as VIP.
                qualityItem.vip = quality!!.compareTo(MusicQuality.HIGHQUALITY) > 0
                qualityItem.expanded = isVip
                // For VIP users the last candidate, the lowest available quality, is checked;
                // others get the option matching getPlayQuality. If QualityFilter drops that entry
                // below, nothing is checked.
                if (isVip) {
                    qualityItem.checked = (i == size - 1)
                } else {
                    qualityItem.checked = (playQuality == quality.ordinal)
                }
                qualityItem.playing = song.isStar == 1
                qualityItem.lossless = song.canPlayFluent()
                val index = quality.ordinal
                if (index == MusicQuality.ZPLY.ordinal) {
                    qualityItem.subtitle = "还原声音细节"
                } else if (index == MusicQuality.ZPGA501.ordinal) {
                    qualityItem.subtitle = "自研空间音频"
                } else if (index == MusicQuality.DB.ordinal) {
                    qualityItem.subtitle = "沉浸式音乐体验"
                }

                // The filter runs after the item is built, so i still counts entries that are
                // dropped.
                if (QualityFilter.isSupported(quality)) {
                    data.add(qualityItem)
                }
            }
            i ++
        }
        return data
    }

    // A song is downloaded if it is flagged isNoIdAndSign or appears in the download-finished
    // list; null is never downloaded.
    fun isDownloaded(song: Music?): Boolean
    {
        if (song != null) {
            if (song.isNoIdAndSign) {
                return true
            }

            val listDownloaded = PlayerManager.getListMgr().getMusicListByName(ListType.LIST_DOWNLOAD_FINISHED.getListName())
            if (listDownloaded != null && listDownloaded.hasMusic(song)) {
                return true
            }
        }
        return false
    }

    fun isStreamingOnly(song: Music?): Boolean
    {
        // Null counts as streaming-only. A song that is not downloaded, or that has rid > 0, gives
        // false; only downloaded songs with rid ≤ 0 give true.
        return if (song == null) {
            true
        } else if ((!isDownloaded(song) || song.rid > 0L)) {
            false
        } else {
            true
        }
    }

    fun isQualityFixed(song: Music): Boolean
    {
        // Both flags must be set for the quality to count as fixed.
        return (song.isPaidOrCharge && song.isPaid)
    }
}
