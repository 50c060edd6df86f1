/*
 * Parses LRC-style lyrics text into an LrcLyrics object that holds line texts and their
 * millisecond times, sorted by time. findLyrics first rewrites the input so that each time tag on
 * a line gets its own line carrying that line's text with every time tag removed. preProcess then
 * moves any time tag that does not start a line onto a new line. parseLine turns each line into
 * entries through toMillis and addEntry, or passes an id tag to the result. The working lists live
 * in instance fields, so calls to findLyrics on one instance must not overlap.
 */
package app.player3

import android.text.TextUtils
import cn.zenrevik.autolite.lyrics.LrcLyrics
import java.util.LinkedList
import java.util.regex.Pattern
import logging.Logger2

internal class LyricsParser : LyricsProvider {
    private var entries: MutableList<LyricLine>? = null
    private var lineTexts: MutableList<String>? = null
    private var times: MutableList<Int>? = null
    private var lyricText: String? = null
    private var timeTag: String? = null
    private var result: LrcLyrics? = null

    /**
     * Entries without a time are dropped, and a null text becomes an empty string; entries must
     * already be set up by findLyrics.
     */
    private fun addEntry(atime: Int?, spstr: String?) {
        if (atime == null) return
        val entry = LyricLine()
        entry.time = atime
        if (spstr == null) {
            entry.text = ""
        } else {
            entry.text = spstr
        }
        entries!!.add(entry)
    }

    private fun parseLine(line: String?) {
        if (line == null) return
        if (line.length < 6) return
        val reg = "(\\[\\d{1,2}:.*\\d{1,4}\\])\\s*(\\S+(?:\\s+\\S+)*)?\\s*"
        val regstring = "\\[(\\d{1,2}):(\\d{1,2})(?:\\.(\\d{1,4}))?(?::\\d{1,4})?\\]"
        val tagreg = "\\[(ver|ti|ar|al|by):\\s*(\\S+(?:\\s+\\S+)*)\\s*\\]"

        val patheline = Pattern.compile(reg)
        val matcherline = patheline.matcher(line)
        if (matcherline.find()) {
            timeTag = matcherline.group(1)
            // A time tag with nothing after it adds no entry.
            lyricText = matcherline.group(2) ?: return
            val pattenString = Pattern.compile(regstring)
            val matcherString = pattenString.matcher(timeTag)
            // Each time tag in group 1 gives an entry with the same text, e.g.
            // "[00:12.5][01:30.25]Hi" gives 12500 and 90250.
            while (matcherString.find()) {
                val min = matcherString.group(1)
                val sec = matcherString.group(2)
                val milsec = matcherString.group(3)
                val atime = toMillis(min, sec, milsec)
                addEntry(atime, lyricText)
            }
        } else {
            val pattenTag = Pattern.compile(tagreg)
            val matcherTag = pattenTag.matcher(line)
            // Handles lines such as "[ar: Name]" and only runs once findLyrics has made a result.
            if (matcherTag.find() && result != null) {
                val tagname = matcherTag.group(1)
                val tagVal = matcherTag.group(2)
                result!!.setIdTag(tagname, tagVal)
            }
        }
    }

    /**
     * Scales the fraction by its digit count: one digit is tenths, two are hundredths and three
     * are taken as milliseconds; e.g. "02","05","7" gives 120000+5000+700 = 125700.
     */
    private fun toMillis(min: String, sec: String, milsec: String?): Int {
        val mintime = min.toInt()
        val sectime = sec.toInt()
        var miltime = 0
        if (milsec != null) {
            miltime = milsec.toInt()
            if (milsec.length == 1) {
                miltime *= 100
            } else if (milsec.length == 2) {
                miltime *= 10
                //所有数字均为3位，如果是2位，需要乘以10,1位乘以100
            }
        }

        return mintime * 60 * 1000 + sectime * 1000 + miltime
    }

    override fun findLyrics(lyricsData: String): LrcLyrics? {
        if (TextUtils.isEmpty(lyricsData)) return null
        val sb: StringBuffer?
        sb = StringBuffer()
        val seperator = "\r\n"
        val unsync = "\\[\\d{1,2}:\\d{1,2}(?:\\.\\d{1,4})?(?::\\d{1,4})?\\]"
        val pattenlines = Pattern.compile(unsync)
        // A line with n time tags adds n CRLF-ended lines to the buffer, and a line with no time
        // tag adds nothing.
        for (line in lyricsData.split("\\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()) {
            val matcherline = pattenlines.matcher(line)
            val unSyncText = line.replace(unsync.toRegex(), "")
            while (matcherline.find()) {
                val timeTag = matcherline.group()
                sb.append(timeTag)
                sb.append(unSyncText)
                sb.append(seperator)
            }
        }
        val ly = sb.toString()
        val lyrics = preProcess(ly)
        // Sets up fresh state on each call, so a new LrcLyrics is built every time.
        result = LrcLyrics()
        this.lineTexts = ArrayList()
        this.times = ArrayList()
        entries = LinkedList()
        timeTag = null
        lyricText = null
        for (line in lyrics.split("\\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()) {
            parseLine(line)
        }

        // Orders entries by time, and entries with the same time keep their input order because
        // the sort is stable.
        entries!!.sort()
        for (entry in entries!!) {
            this.times?.add(entry.time!!)
            this.lineTexts?.add(entry.text.toString())
        }
        result!!.setLines(this.lineTexts, this.times)
        // The extra text is the preprocessed text, not the original input.
        result!!.setExtra(lyrics)

        // Clears the working state but keeps result, which is returned.
        this.lineTexts = null
        this.times = null
        entries = null
        timeTag = null
        lyricText = null
        return result
    }

    /**
     * Inserts CRLF before each time tag that follows another character on its line, e.g.
     * "[00:01]a[00:02]b" becomes "[00:01]a\r\n[00:02]b". If the replacement fails, the error is
     * logged and the input is returned unchanged.
     */
    fun preProcess(lyricsData: String): String {

        // put every time tag that does not start a line on a new line
        val reg = "(?<=[^\\n])\\[\\d{1,2}:\\d{1,2}(?:\\.\\d{1,4})?(?::\\d{1,4})?\\]"
        val patten = Pattern.compile(reg)
        val matcher = patten.matcher(lyricsData)
        val sb = StringBuffer()
        try {
            while (matcher.find()) {
                matcher.appendReplacement(sb, "\r\n$0")
            }
            matcher.appendTail(sb)
        } catch (e: Exception) {
            Logger2.error("LyricsParserImpl", " m:prePrcessing ", e)
            return lyricsData
        }
        return sb.toString()
    }

    /**
     * Ordered by time alone, so compareTo needs both times to be set, which addEntry makes sure
     * of.
     */
    private inner class LyricLine : Comparable<LyricLine> {
        var time: Int? = null
        var text: String? = null

        override//若比较的对象time属性比自己大，则返回负整数，表示当前实例比另一个对象小
        fun compareTo(other: LyricLine): Int {
            return this.time!!.compareTo(other.time!!)
        }
    }

    companion object
}
