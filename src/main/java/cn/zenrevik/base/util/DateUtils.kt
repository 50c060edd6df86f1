/*
 * Formats and parses "yyyy-MM-dd HH:mm:ss" strings with Locale.CHINA, and tells whether two
 * millisecond timestamps fall on the same calendar day. Parsing and formatting go through
 * dateFormat, which keeps one SimpleDateFormat per thread in a ThreadLocal. A SimpleDateFormat
 * must not be used by several threads at once. Day checks reuse the single shared mTime, and
 * isSameDay is @Synchronized on the object, so its two set-then-read steps cannot interleave
 * between threads; isToday goes through that same lock.
 */
package cn.zenrevik.base.util

import android.text.format.Time
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils
{
    /*获取当前线程缓存的 SimpleDateFormat 对象，不存在时新建*/
    private val dateFormat: SimpleDateFormat
        get() = mFormatterCache.get() ?: SimpleDateFormat(
            DEFAULT_PATTERN,
            Locale.CHINA
        ).also {
            mFormatterCache.set(it)
        }

    /**
     * 判断两个时间戳是否属于同一天
     *
     * @param dateMilliseconds 参照日期
     * @param targetMilliseconds 目标日期
     */
    @JvmStatic
    @Synchronized
    fun isSameDay(dateMilliseconds: Long, targetMilliseconds: Long): Boolean
    {
        // The year, month and day must be copied out before the second set overwrites mTime. For
        // example, 23:59 on one day and 00:01 on the next differ in monthDay, so the result is
        // false.
        mTime.set(dateMilliseconds)
        val year0: Int = mTime.year
        val month0: Int = mTime.month
        val day0: Int = mTime.monthDay
        mTime.set(targetMilliseconds)
        val dYear: Int = mTime.year
        val dMonth: Int = mTime.month
        val dDay: Int = mTime.monthDay
        return year0 == dYear && month0 == dMonth && day0 == dDay
    }

    /**
     * 时间字符转时间戳
     *
     * @param dateString 需要转化的时间
     * @return 时间戳
     */
    @JvmStatic
    fun parseTime(dateString: String): Long
    {
        // If the string does not match the pattern, parse throws ParseException, which reaches the
        // caller even though this method has no @Throws.
        return DateUtils.dateFormat.parse(dateString).getTime()
    }

    /**
     * 获取当前默认时间
     */
    @JvmStatic
    fun currentTimeString(): String
    {
        val dateFormat: SimpleDateFormat = DateUtils.dateFormat
        return dateFormat.format(Date())
    }

    /**
     * 传入的是不是今天的时间戳
     *
     * @param dateMilliseconds 时间戳
     * @return true 是 false不是
     */
    @JvmStatic
    fun isToday(dateMilliseconds: Long): Boolean
    {
        return isSameDay(dateMilliseconds, System.currentTimeMillis())
    }

    /**
     * 时间字符串转Date
     *
     * @param date 时间字符串格式
     * @return Date 转化后的Date数据类型
     */
    @JvmStatic
    @Throws(ParseException::class)
    fun parseDate(date: String): Date
    {
        return DateUtils.dateFormat.parse(date)
    }

    private const val DEFAULT_PATTERN: String = "yyyy-MM-dd HH:mm:ss"
    // Shared by every caller; it is only touched inside the synchronized isSameDay.
    private val mTime: Time = Time()
    private val mFormatterCache: ThreadLocal<SimpleDateFormat> =
        ThreadLocal()
}
