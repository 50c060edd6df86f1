/*
 * Decides whether to show a promo animation for the playing track's quality tier (ZPLY, ZPGA501 or
 * DB), based on a play counter per tier, a shown-today flag and a first-ever-shown flag. The
 * singleton mirrors this state into TipsPreferences so it survives restarts, and init reads it
 * back. addPlayNum raises the counter for the track's tier. selectAnimation reads the counters and
 * flags and returns an AnimationType or null, and when it picks one it resets that counter and
 * stores the show time. A date-change event clears the shown-today flags, and clearData wipes both
 * memory and storage.
 */
package cn.zenrevik.autolite.util

import app.common.EvbeVikObserver
import app.display2.TipsPreferences
import cn.zenrevik.autolite.ui.view.AnimationType
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.util.DateUtils
import cn.zenrevik.base.util.NumberUtils
import cn.zenrevik.base.util.QualityUtils
import events.EventBus
import logging.Logger2
import x.ThemeColors

/**
 * A Kotlin object, so the init block runs once, on first access, and every caller shares the
 * fields below.
 */
object QualityAnimationUtils {
    private val logTag: String = "QualityAnimationUtils"
    /**
     * Plays of each tier counted since that tier's animation was last shown, written to
     * TipsPreferences on every change.
     */
    private var zplyPlayNum: Int = 0
    private var zpga501PlayNum: Int = 0
    private var dbPlayNum: Int = 0


    //播放10次展示一次
    private var frequency: Int = 10

    /**
     * True once the tier's animation has been shown on the current day, which blocks further shows
     * until refreshDate or clearData resets it.
     */
    private var todayHasShowZply = false
    private var todayHasShowZpga501 = false
    private var todayHasShowDb = false
    /**
     * True once the tier's first-ever animation has played; after that, shows go through the
     * frequency and daily checks in selectAnimation.
     */
    private var hasShowZply = false
    private var hasShowZpga501 = false
    private var hasShowDb = false

    /**
     * Lazy, so init and registerDateObserver attach the same observer instance; its callback only
     * runs refreshDate.
     */
    private val dateChangeObserver by lazy {
        object : EvbeVikObserver {
            override fun onChanged() {
                refreshDate()
            }
        }
    }

    init {
        zplyPlayNum = TipsPreferences.getInt(TipsPreferences.getZplyPlayNumKey())
        zpga501PlayNum = TipsPreferences.getInt(TipsPreferences.getZpga501PlayNumKey())
        dbPlayNum = TipsPreferences.getInt(TipsPreferences.getDbPlayNumKey())
        // Rebuilt from the stored last-show time, so a restart on the same day does not show a
        // tier's animation again.
        todayHasShowZply =
            DateUtils.isToday(TipsPreferences.getLong(TipsPreferences.getLastShowZplyTimeKey()))
        todayHasShowZpga501 =
            DateUtils.isToday(TipsPreferences.getLong(TipsPreferences.getLastShowZpga501TimeKey()))
        todayHasShowDb =
            DateUtils.isToday(TipsPreferences.getLong(TipsPreferences.getLastShowDbTimeKey()))

        hasShowZply = TipsPreferences.getBoolean(TipsPreferences.getHasShowZplyKey())
        hasShowZpga501 =
            TipsPreferences.getBoolean(TipsPreferences.getHasShowZpga501Key())
        hasShowDb = TipsPreferences.getBoolean(TipsPreferences.getHasShowDbKey())
        // Subscribes to date-change events as soon as the object is created.
        EventBus.getInstance().attach(ThemeColors.instance.getToken2(), dateChangeObserver)
        Logger2.info(
            logTag,
            "zplyPlayNum = $zplyPlayNum zpga501PlayNum=$zpga501PlayNum dbPlayNum=$dbPlayNum" +
                    ",todayHasShowZply: $todayHasShowZply" +
                    ",todayHasShowZpga501: $todayHasShowZpga501" +
                    ",todayHasShowDb:$todayHasShowDb" +
                    ",hasShowZply:$hasShowZply" +
                    ",hasShowZpga501:$hasShowZpga501" +
                    ",HasShowDb:$hasShowDb"
        )
    }

    /**
     * Clears only the shown-today flags; counters and first-show flags carry over into the new
     * day.
     */
    private fun refreshDate() {
        Logger2.info(logTag, "refreshDate")
        todayHasShowZply = false
        todayHasShowZpga501 = false
        todayHasShowDb = false
    }

    fun addPlayNum(music: Music?) {
        // Quality is an Int compared with MusicQuality ordinals; any other quality changes no
        // counter and is only logged.
        val quality = QualityUtils.getPlayQuality(music)
        // Each increment is persisted at once, so a count taken before the process dies is not
        // lost.
        if (quality == MusicQuality.ZPLY.ordinal) {
            zplyPlayNum += 1
            TipsPreferences.putInt(TipsPreferences.getZplyPlayNumKey(), zplyPlayNum)
        } else if (quality == MusicQuality.ZPGA501.ordinal) {
            zpga501PlayNum += 1
            TipsPreferences.putInt(TipsPreferences.getZpga501PlayNumKey(), zpga501PlayNum)
        } else if (quality == MusicQuality.DB.ordinal) {
            dbPlayNum += 1
            TipsPreferences.putInt(TipsPreferences.getDbPlayNumKey(), dbPlayNum)
        }
        Logger2.info(
            logTag,
            "addPlayNum quality = $quality" +
                    ",zplyPlayNum:$zplyPlayNum" +
                    " zpga501PlayNum=$zpga501PlayNum" +
                    " dbPlayNum=$dbPlayNum"
        )
    }


    /**
     * src is only written to the log. In-memory state is reset first and then mirrored to storage,
     * with last-show times set to 0. The next track of each tier then counts as a first show, and
     * frequency is left unchanged.
     */
    fun clearData(src: String) {
        Logger2.info(logTag, "clearData src = $src")
        zplyPlayNum = 0
        zpga501PlayNum = 0
        dbPlayNum = 0

        hasShowZply = false
        hasShowZpga501 = false
        hasShowDb = false
        todayHasShowZply = false
        todayHasShowZpga501 = false
        todayHasShowDb = false

        TipsPreferences.putInt(TipsPreferences.getZplyPlayNumKey(), zplyPlayNum)
        TipsPreferences.putInt(TipsPreferences.getZpga501PlayNumKey(), zpga501PlayNum)
        TipsPreferences.putInt(TipsPreferences.getDbPlayNumKey(), dbPlayNum)
        TipsPreferences.putLong(TipsPreferences.getLastShowZplyTimeKey(), 0)
        TipsPreferences.putLong(TipsPreferences.getLastShowZpga501TimeKey(), 0)
        TipsPreferences.putLong(TipsPreferences.getLastShowDbTimeKey(), 0)

        TipsPreferences.putBoolean(TipsPreferences.getHasShowZplyKey(), false)
        TipsPreferences.putBoolean(TipsPreferences.getHasShowZpga501Key(), false)
        TipsPreferences.putBoolean(TipsPreferences.getHasShowDbKey(), false)
    }

    /**
     * Per tier, the checks run in order: a first-ever show returns at once; otherwise frequency 0
     * returns null, an earlier show today returns null, and a counter with remainder 0 against
     * frequency shows the animation. The counter is not raised here, so addPlayNum must be called
     * as tracks play. Example with frequency 10: counter values 0, 10 and 20 pass, while 3 and 15
     * return null.
     */
    fun selectAnimation(music: Music): AnimationType? {
        val quality = QualityUtils.getPlayQuality(music)
        if (quality == MusicQuality.ZPLY.ordinal) {
            //第1次展示动画
            if (!hasShowZply) {
                Logger2.info(logTag, "首次展示至臻母带动画 first show zply animation")
                // A first show sets both flags and zeroes the counter, so the frequency count
                // starts from this show.
                hasShowZply = true
                todayHasShowZply = true
                zplyPlayNum = 0
                TipsPreferences.putInt(TipsPreferences.getZplyPlayNumKey(), zplyPlayNum)
                TipsPreferences.putBoolean(TipsPreferences.getHasShowZplyKey(), true)
                TipsPreferences.putLong(
                    TipsPreferences.getLastShowZplyTimeKey(),
                    System.currentTimeMillis()
                )
                return AnimationType.ZPLY
            } else { //非第1次播放
                // The frequency is read into a local once, so the zero check and the remainder use
                // the same value.
                val cuFrequency = frequency
                // Zero means no repeat shows at all. Because it is checked before the remainder,
                // safeModInt never gets 0 as the divisor on this path.
                if (cuFrequency == 0) { //设置为永不展示
                    Logger2.info(logTag, "频次为0 不展示 母带动画")
                    return null
                }
                // The daily limit applies even when the counter is a multiple of the frequency.
                if (todayHasShowZply) {
                    Logger2.info(logTag, "当天已经展示过 不展示 母带动画")
                    return null
                }
                if (NumberUtils.safeModInt(zplyPlayNum, cuFrequency) == 0) {
                    Logger2.info(
                        logTag,
                        "频次展示至臻母带动画 zplyPlayNum = $zplyPlayNum" +
                                ",cuFrequency=$cuFrequency"
                    )
                    // The in-memory flag is set together with the stored time, so both this
                    // process and the next init treat the tier as shown today.
                    todayHasShowZply = true
                    TipsPreferences.putLong(
                        TipsPreferences.getLastShowZplyTimeKey(),
                        System.currentTimeMillis()
                    )
                    // The counter restarts from zero, so the next repeat needs another frequency's
                    // worth of plays after a new day begins.
                    zplyPlayNum = 0
                    TipsPreferences.putInt(TipsPreferences.getZplyPlayNumKey(), zplyPlayNum)
                    return AnimationType.ZPLY
                }
            }
        } else if (quality == MusicQuality.ZPGA501.ordinal) {
            // Same flow as the ZPLY branch, with the ZPGA501 fields and keys.
            if (!hasShowZpga501) {
                Logger2.info(logTag, "首次展示至臻全景声动画 first show zpga501 animation")
                hasShowZpga501 = true
                todayHasShowZpga501 = true
                TipsPreferences.putBoolean(TipsPreferences.getHasShowZpga501Key(), true)
                TipsPreferences.putLong(
                    TipsPreferences.getLastShowZpga501TimeKey(),
                    System.currentTimeMillis()
                )
                zpga501PlayNum = 0
                TipsPreferences.putInt(TipsPreferences.getZpga501PlayNumKey(), zpga501PlayNum)
                return AnimationType.ZPGA501
            } else {
                val cuFrequency = frequency
                if (cuFrequency == 0) {
                    Logger2.info(logTag, "频次为0 不展示 至臻全景声")
                    return null
                }
                if (todayHasShowZpga501) {
                    Logger2.info(logTag, "当天已经展示过 不展示 至臻全景声")
                    return null
                }
                // Uses the same remainder rule as ZPLY, applied to zpga501PlayNum.
                if (NumberUtils.safeModInt(zpga501PlayNum, cuFrequency) == 0) {
                    Logger2.info(
                        logTag,
                        "频次展示至臻全景声 zpga501PlayNum = $zpga501PlayNum" +
                                ",cuFrequency=$cuFrequency"
                    )
                    todayHasShowZpga501 = true
                    TipsPreferences.putLong(
                        TipsPreferences.getLastShowZpga501TimeKey(),
                        System.currentTimeMillis()
                    )
                    zpga501PlayNum = 0
                    TipsPreferences.putInt(TipsPreferences.getZpga501PlayNumKey(), zpga501PlayNum)
                    return AnimationType.ZPGA501
                }
            }
        } else if (quality == MusicQuality.DB.ordinal) {
            // Same flow as the ZPLY branch, with the DB fields and keys.
            if (!hasShowDb) {
                Logger2.info(logTag, "首次展示杜比动画 first show zply animation")
                hasShowDb = true
                todayHasShowDb = true
                TipsPreferences.putBoolean(TipsPreferences.getHasShowDbKey(), true)
                TipsPreferences.putLong(
                    TipsPreferences.getLastShowDbTimeKey(),
                    System.currentTimeMillis()
                )
                dbPlayNum = 0
                TipsPreferences.putInt(TipsPreferences.getDbPlayNumKey(), dbPlayNum)
                return AnimationType.DB
            } else {
                val cuFrequency = frequency
                if (cuFrequency == 0) {
                    Logger2.info(logTag, "频次为0 不展示 杜比动画")
                    return null
                }
                if (todayHasShowDb) {
                    Logger2.info(logTag, "当天已经展示过 不展示 杜比动画")
                    return null
                }
                // Uses the same remainder rule, applied to dbPlayNum.
                if (NumberUtils.safeModInt(dbPlayNum, cuFrequency) == 0) {
                    Logger2.info(logTag, "频次展示杜比动画 dbPlayNum = $dbPlayNum,cuFrequency=$cuFrequency")
                    todayHasShowDb = true
                    TipsPreferences.putLong(
                        TipsPreferences.getLastShowDbTimeKey(),
                        System.currentTimeMillis()
                    )
                    dbPlayNum = 0
                    TipsPreferences.putInt(TipsPreferences.getDbPlayNumKey(), dbPlayNum)
                    return AnimationType.DB
                }
            }

        }
        // Reached for qualities outside the three tiers, or when a tier's counter is not a
        // multiple of the frequency.
        return null
    }

    fun registerDateObserver() {
        // Attaches the same lazy observer that init already attached, with the same token.
        EventBus.getInstance().attach(ThemeColors.instance.getToken2(), dateChangeObserver)
    }

    //设置播几首展示一次
    fun setFrequency(cuFrequency: Int) {
        // Not stored in TipsPreferences, so a value set here lasts only while this object lives; a
        // fresh process starts again at 10. It takes effect on the next selectAnimation call.
        frequency = cuFrequency
        Logger2.info(logTag, "setFrequency cuFrequency = $frequency")
    }
}
