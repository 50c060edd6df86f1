/*
 * Keeps running traffic counters in memory and persists one traffic total per day to the
 * play_traffic table through the content provider. initData must run first: it sets simpleDate and
 * loads today's stored total into hasUseTraffic. It also starts a two-minute LoopTimer and loads
 * this month's records on a pool thread. addTraffic accumulates megabytes by command word.
 * saveTraffic writes inline on exit and otherwise on KwThreadPool, so these vars are shared by the
 * caller, the timer and pool threads. Each save writes one row for simpleDate, updating it if it
 * exists and inserting it otherwise.
 */
package cn.zenrevik.base.util

import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.util.Log
import app.provider.BaseProviderUtils
import app.provider.KuwoProviderUtils
import traffic.TrafficRecord
import cn.zenrevik.application.App
import cn.zenrevik.base.db.KuwoContentProvider
import cn.zenrevik.base.http.ok.CommandWord
import cn.zenrevik.base.thread.KwThreadPool
import cn.zenrevik.service.MainService
import logging.Logger2
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/** 流量统计工具类 */
object TrafficStats
{
    // 两分钟保存一次流量消耗 2*60*1000
    private const val timerIntervalMs: Int = 120000

    // 流量数据从定时器中更新
    private const val fromTimer: String = "from_timer"

    // 退出时更新流量数据
    private const val fromExit: String = "from_exit"

    // 主动更新流量统计
    private const val fromOut: String = "from_out"

    // In MB; only CDN_DOWN and CDN_DOWNLOAD_TS add to it.
    private var todayTraffic: Float = 0f // 当天使用流量
    // In MB; exposed through getCdnTraffic and not part of the saved total.
    private var cdnTraffic: Float = 0f // CDN 命令字消耗的全部流量（包括k51,k2496）
    // yyyy-MM-dd key for the saved row; empty until initData runs and unchanged until it runs
    // again.
    private var simpleDate: String = ""
    private var timer: LoopTimer? = null
    // The stored traffic column for today as read at init, in the table's units (KB per kbToMb).
    private var hasUseTraffic: Int = 0 // 数据库中今日消耗的流量
    // Sum of this month's rows in MB, each row rounded by kbToMb before adding.
    private var monthTraffic: Float = 0f//当月流量

    //最近一次记录流量的命令字
    private var commandWord: CommandWord = CommandWord.OTHER

    // from_timer
    private fun onTimer(timer: LoopTimer?)
    {
        Logger2.trace("TrafficStatisticsUtils", "onTimer")
        // Timer ticks use the background save path.
        saveTraffic(fromTimer)
    }

    private fun loadMonthTrafficAsync()
    {
        val calendar = Calendar.getInstance()
        // Zero-padded yyyy-MM-dd strings sort like dates, so the string BETWEEN query covers day
        // 01 through today.
        val yearFormat = SimpleDateFormat("yyyy")
        val monthFormat = SimpleDateFormat("MM")
        val dayFormat = SimpleDateFormat("dd")
        val year = yearFormat.format(calendar.time)
        val month = monthFormat.format(calendar.time)
        val day = dayFormat.format(calendar.time)
        val nowDay = year + "-" + month + "-" + day
        val monthFirstDay = year + "-" + month + "-01"
        // The query runs off the caller's thread, and monthTraffic is written from the pool
        // thread.
        KwThreadPool.execute(KwThreadPool.JobType.NORMAL, Runnable {
            loadNowMonthTraffic(
                monthFirstDay,
                nowDay
            )
        })
    }

    private fun loadNowMonthTraffic(monthFirstDay: String, nowDay: String)
    {
        val trafficRecordList = queryDataFromDb(monthFirstDay, nowDay, false)
        monthTraffic = 0f
        for (b in trafficRecordList)
        {
            // The record values are added onto monthTraffic, which is cleared first.
            monthTraffic += b.traffic

            Logger2.trace(
                "TrafficStatisticsUtils",
                "loadNowMonthTraffic useTraffic useTraffic:" + monthTraffic + "}"
            )
        }
    }

    // saveTraffic() -> fromTimer : saveDataInBackground(fromTimer) -> saveData(fromTimer)
    // saveTraffic() -> fromExit  : saveData(fromExit)
    // saveTraffic() -> fromOut   : saveDataInBackground(fromOut) -> saveData(fromOut)
    // fromTimer: 两分钟触发流量数据插入数据库 ；fromExit：退出触发数据插入数据库 ； 主动触发流量插入数据库
    private fun saveData(from: String)
    {

        try
        {
            // A missing play proxy counts as 0 remote traffic.
            val remoteTraffic: Float = MainService.getPlayProxy()?.getRemoteTraffic() ?: 0f
            // Nothing is written when both counters are zero, even if hasUseTraffic is above zero.
            if (todayTraffic == 0f && remoteTraffic == 0f)
            {
                Logger2.trace(
                    "TrafficStatisticsUtils",
                    "没有消耗流量不需要跟新数据库"
                )
                return
            }
            Logger2.trace(
                "TrafficStatisticsUtils",
                "saveData from:$from,simpleDate$simpleDate,todayTrafficUse$todayTraffic,hasUseTraffic:" + hasUseTraffic + ",remoteTraffic:" + remoteTraffic
            )

            val uri: Uri =
                Uri.withAppendedPath(KuwoContentProvider.getContentUri(), "play_traffic")
            val values = ContentValues()
            values.put("date", simpleDate)
            values.put(
                "type",
                commandWord.ordinal
            )
            // Converts MB back to KB and adds the stored and remote values. Example: todayTraffic
            // 1.5, hasUseTraffic 200, remote 0 gives 1736. type is the last command word seen, not
            // necessarily a CDN one.
            values.put("traffic", todayTraffic * 1024f + hasUseTraffic + remoteTraffic)
            val providerUtils: BaseProviderUtils = KuwoProviderUtils
            // The existing row for today is looked up first, to choose between update and insert.
            val cursor: Cursor? = providerUtils.query(
                uri,
                null,
                "date = ?",
                arrayOf<String>(simpleDate),
                null
            )
            if (cursor != null && cursor.moveToFirst())
            {
                val updateCount: Int = App.getApplication().getContentResolver()
                    .update(
                        uri,
                        values,
                        "date = ?",
                        arrayOf<String>(simpleDate)
                    )
                if (updateCount == 0)
                {
                    Logger2.i("TrafficStatisticsUtils", "Update data fail")
                } else
                {
                    Logger2.trace("TrafficStatisticsUtils", "Update data success")
                }


                cursor.close()
                Logger2.trace(
                    "TrafficStatisticsUtils",
                    "updateCount :" + updateCount
                )
            } else
            {
                // 不存在则插入
                val insertUri: Uri? = App.getApplication().getContentResolver()
                    .insert(uri, values)
                if (insertUri == null)
                {
                    Logger2.i(
                        "TrafficStatisticsUtils",
                        "save data fail"
                    )
                }
                cursor?.close()
                Logger2.trace(
                    "TrafficStatisticsUtils",
                    "save data insertUri$insertUri"
                )
            }


        } catch (e: Exception)
        {
            // Any failure is only logged; the pending totals stay in memory for the next save.
            Logger2.i(
                "TrafficStatisticsUtils",
                "save data fail e" + e.message
            )
        }


    }

    //按命令字记录流量
    // command: CommandWord 枚举
    fun addTraffic(command: CommandWord?, size: Int)
    {
        // A null command is ignored. Any other command is remembered as commandWord even when it
        // adds no traffic.
        command?.let {
            commandWord = it
            if (commandWord == CommandWord.CDN_PLAY
                || commandWord == CommandWord.CDN_PREFETCH
                || commandWord == CommandWord.CDN_PLAY_TS
                || commandWord == CommandWord.CDN_PREFETCH_TS
                || commandWord == CommandWord.CDN_51
                || commandWord == CommandWord.CDN_2496
            )
            {
                // 计算cdn的流量
                cdnTraffic += kbToMb(size.toFloat())
            } else if (commandWord == CommandWord.CDN_DOWN
                || commandWord == CommandWord.CDN_DOWNLOAD_TS
            )
            {
                todayTraffic += kbToMb(size.toFloat())
            }
        }
    }


    fun initData()
    {
        // 初始化 simpleDate
        val date = Date()
        // Uses the default time zone and locale.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        simpleDate = simpleDateFormat.format(date)
        Log.i(
            "TrafficStatisticsUtils",
            "initData simpleDate:" + simpleDate + ProcessUtils.getProcessName()
        )

        // 初始化数据库数据 查询当天的数据
        queryDataFromDb(simpleDate, simpleDate, true)

        // 初始化定时器
        if (timer == null)
        {
            // The timer is created once; later initData calls reuse it.
            timer = LoopTimer { o -> onTimer(o) }
        }
        // Starting is skipped when the timer already reports itself running.
        resetTimer()
        loadMonthTrafficAsync()
    }

    //按日期范围查询流量数据
    fun queryDataFromDb(startDate: String, endDate: String, isBegin: Boolean): List<TrafficRecord>
    {

        Log.i(
            "TrafficStatisticsUtils",
            "queryDataFromDb date" + ProcessUtils.getProcessName()
        )
        val list = ArrayList<TrafficRecord>()
        val selectionArgs = arrayOf<String>(startDate, endDate)
        var cursor: Cursor? = null
        try
        {
            val uri: Uri =
                Uri.withAppendedPath(KuwoContentProvider.getContentUri(), "play_traffic")
            val providerUtils: BaseProviderUtils = KuwoProviderUtils
            cursor = providerUtils.query(
                uri,
                null,
                "date BETWEEN ? AND ?",
                selectionArgs,
                null
            )
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    val tableDate: String =
                        cursor.getString(cursor.getColumnIndex("date"))
                    val tableType: Int =
                        cursor.getInt(cursor.getColumnIndex("type"))
                    val tableTraffic: Int =
                        cursor.getInt(cursor.getColumnIndex("traffic"))
                    Log.i(
                        "TrafficStatisticsUtils",
                        "queryDataFromDb date" + tableDate + ",type" + tableType + ",traffic:" + tableTraffic
                    )
                    //isBegin为true 是第一次初始化使用
                    if (isBegin)
                    {
                        if (tableDate == simpleDate)
                        {
                            //找到数据库存在的今天的记录
                            hasUseTraffic = tableTraffic
                        }
                    } else
                    { //更新使用
                        val record = TrafficRecord()
                        // Stored KB are converted to MB rounded to one decimal.
                        record.traffic = kbToMb(tableTraffic.toFloat())
                        record.date = tableDate
                        list.add(record)
                    }
                }
            }
        } catch (e: Exception)
        {
            // Errors are logged; rows read before the failure are still returned.
            Log.e("TrafficStatisticsUtils", "queryDataFromDb e:" + e.message)
        } finally
        {
            cursor?.close()
        }
        return list
    }

    // fromOut . fromTimer . fromExit
    fun saveTraffic(from: String)
    {
        // The exit save runs inline so it finishes before the caller continues; other sources are
        // queued on the pool.
        if (fromExit == from)
        {
            saveData(from)
            return
        }

        KwThreadPool.executeNormal(Runnable {
            saveDataInBackground(
                from
            )
        })
    }

    fun resetTimer()
    {
        timer?.let {
            if (!it.isRunning())
            {
                it.start(timerIntervalMs)
            }
        }
    }

    private fun saveDataInBackground(from: String)
    {
        saveData(from)
    }

    fun kbToMb(kb: Float): Float
    {
        // Example: 1536 KB gives 1.5 MB.
        return NumberUtils.roundOneDecimal(kb / 1024f)
    }

    // 返回退出时上传流量数据标志 "from_exit"
    val exitFromTag: String
        get() = fromExit


    // CDN Traffic
    fun getCdnTraffic(): Float
    {
        return cdnTraffic
    }
}
