/*
 * Parses line-timed lyrics text, with optional inline word tags, into a VerbatimLyrics result.
 * findLyrics resets the fields and splits the input into lines, then hands each line to parseLine.
 * parseLine either reads time tags and word tags or applies a header tag, and each timed line is
 * stored through addLine into timeTags. Afterwards the entries are sorted by time and copied into
 * three parallel lists for setLyricData. Once valid is cleared, parsing stops and findLyrics
 * returns null. All parse state lives in instance fields, so one instance should not parse two
 * inputs at the same time.
 */
package cn.zenrevik.autolite.lyrics

import android.text.TextUtils
import app.player3.LyricsProvider
import cn.zenrevik.base.util.StringUtils
import java.util.LinkedList
import java.util.regex.Pattern
import logging.Logger2

class VerbatimLyricsParser : LyricsProvider {
    /**
     * findLyrics creates this before any line is parsed, because parseLine writes header tags
     * straight into it.
     */
    private var result: VerbatimLyrics? = null

    private var timeTag: String? = null
    private var text: String? = null

    /**
     * These are the divisors used by createWordTiming. findLyrics sets both to 1, and a kuwo
     * header line may overwrite them.
     */
    private var charWidth: Int = 0
    private var charHeight: Int = 0

    /**
     * These are parallel lists filled in sorted order at the end of findLyrics, so index i in each
     * list belongs to the same lyric line.
     */
    private var texts: MutableList<String> = mutableListOf()
    private var timestamps: MutableList<Int> = mutableListOf()
    private var wordTimings: MutableList<MutableList<LyricsDefine.LyricsLayout>> = mutableListOf()

    private var timeTags: MutableList<TimeTagInfo> = mutableListOf()

    /**
     * This is cleared by a failing word tag or by a kuwo header that is unparsable or yields a
     * zero divisor. Parsing then stops before the next line, and findLyrics returns null.
     */
    private var valid = true

    /**
     * This matches inline word tags such as <100,50> or <100,50,3>, which are stripped from the
     * line text and from extraInfo.
     */
    private val timeTagPattern = "<-?\\d+,-?\\d+(,-?\\d+)?>"

    companion object

    private inner class TimeTagInfo : Comparable<TimeTagInfo> {
        var time: Int? = null
        var text: String? = null
        var words: MutableList<LyricsDefine.LyricsLayout>? = null

        /**
         * Entries are ordered by time. addLine never stores a null time, so the non-null
         * assertions hold for stored entries.
         */
        override operator fun compareTo(another: TimeTagInfo): Int {
            return time!!.compareTo(another.time!!)
        }
    }

    private fun addLine(time: Int?, text: String?, words: MutableList<LyricsDefine.LyricsLayout>) {
        if (time == null) return
        val timeTagInfo = TimeTagInfo()
        timeTagInfo.time = time
        timeTagInfo.text = text ?: ""
        timeTagInfo.words = words

        // With zero words, the entry is stored as is. With one word, that word ends at the end of
        // the stored text.
        if (words.size < 2) {
            if (words.isNotEmpty()) {
                val word = words[0]
                word.offsetY = timeTagInfo.text!!.length
            }
            timeTags.add(timeTagInfo)
            return
        }
        // Word positions start as tag positions in the raw line and are turned into positions in
        // the tag-free text. For tags at 0..7 and 9..16, the first word's end becomes 0+9-7=2 and
        // the second word starts at 2. The last word ends at the text length.
        var latestWord = words[0]
        for (i in 1 until words.size) {
            val word = words[i]
            // When the next word's height is below this word's padding, the padding is lowered to
            // it, and this word's height is raised to at least that padding.
            if (word.height < latestWord.padding) {
                latestWord.padding = word.height
                if (latestWord.height < latestWord.padding) {
                    latestWord.height = latestWord.padding
                }
            }
            latestWord.offsetY = latestWord.offsetX + word.offsetX - latestWord.offsetY
            word.offsetX = latestWord.offsetY
            latestWord = word
        }
        latestWord.offsetY = text?.length ?: 0
        timeTags.add(timeTagInfo)
    }

    /**
     * Example with both divisors at 1 and values 100 and 50: height is 150/2=75 and padding is
     * 50/2+75=100. offsetX and offsetY hold the tag's start and end in the raw line, and width
     * holds the word index. Integer division truncates. A zero divisor throws ArithmeticException,
     * which parseLine catches.
     */
    private fun createWordTiming(index: Int, info1: String, info2: String, x: Int, y: Int): LyricsDefine.LyricsLayout {
        val intInfo1 = StringUtils.parseIntOrZero(info1)
        val intInfo2 = StringUtils.parseIntOrZero(info2)
        val offsetX = (intInfo1 + intInfo2) / (charWidth * 2)
        val offsetY = ((intInfo1 - intInfo2) / (charHeight * 2)) + offsetX
        return LyricsDefine.LyricsLayout().apply {
            this.offsetX = x
            this.offsetY = y
            width = index
            this.height = offsetX
            padding = offsetY
        }
    }

    private fun parseLine(line: String?) {
        if (line == null || line.length < 6) return

        // Group 1 is greedy, running from the first '[' to the last "digits]". A line such as
        // [00:01.00][00:05.00]text therefore keeps both time tags, and they are read one by one
        // below.
        val matcher = Pattern.compile("(\\[\\d{1,2}:.*\\d{1,4}\\])\\s*(\\S+(?:\\s+\\S+)*)?\\s*").matcher(line)
        if (matcher.find()) {
            timeTag = matcher.group(1)
            text = matcher.group(2) ?: ""
            // Word tags are read before being stripped, because their match positions refer to the
            // unstripped text.
            val infoMatcher = Pattern.compile("<(-?\\d+),(-?\\d+)(?:,-?\\d+)?>").matcher(text)
            val words = mutableListOf<LyricsDefine.LyricsLayout>()
            while (infoMatcher.find()) {
                try {
                    words.add(
                        createWordTiming(words.size, infoMatcher.group(1), infoMatcher.group(2), infoMatcher.start(0), infoMatcher.end(0))
                    )
                } catch (e: Exception) {
                    Logger2.logException("VerbatimLyricsParserImpl", e)
                    valid = false
                }
            }
            text = text!!.replace(Regex(timeTagPattern), "")
            // Each time tag found in group 1 adds one entry with the same stripped text and the
            // same words list.
            val timeMatcher = Pattern.compile("\\[(\\d{1,2}):(\\d{1,2})(?:\\.(\\d{1,4}))?(?::\\d{1,4})?\\]").matcher(timeTag.toString())
            while (timeMatcher.find()) {
                val minute = timeMatcher.group(1)
                val second = timeMatcher.group(2)
                addLine(toMillis(minute, second, timeMatcher.group(3)), text, words)
            }
            return
        }

        // This handles header lines. A kuwo header sets the divisors, and the other keys go to
        // applyIdTag.
        val infoMatcher = Pattern.compile("\\[(ver|ti|ar|al|by|kuwo):\\s*(\\S+(?:\\s+\\S+)*)\\s*\\]").matcher(line)
        if (infoMatcher.find()) {
            if ("kuwo" == infoMatcher.group(1)) {
                try {
                    // The value is parsed as octal. For example, "[kuwo:12]" gives 10, so
                    // charWidth is 1 and charHeight is 0, which marks the input invalid.
                    val param = Integer.parseInt(infoMatcher.group(2), 8)
                    charWidth = param / 10
                    charHeight = param % 10
                    if (charWidth == 0 || charHeight == 0) {
                        valid = false
                    }
                } catch (e: Exception) {
                    Logger2.logThrowable("VerbatimLyricsParserImpl", " m:parserLine ", e)
                    valid = false
                }
            } else {
                result!!.applyIdTag(infoMatcher.group(1), infoMatcher.group(2))
            }
        }
    }

    /**
     * A one- or two-digit fraction is scaled by 10. For example, [01:02.5] gives
     * 60000+50+2000=62050, while [00:01.123] gives 1123. A missing fraction adds 0.
     */
    private fun toMillis(minute: String?, second: String?, millis: String?): Int {
        var millisecond = 0
        if (millis != null) {
            millisecond = StringUtils.parseIntOrZero(millis)
            if (millis.length <= 2) {
                millisecond *= 10
            }
        }
        return (StringUtils.parseIntOrZero(minute) * 60 * 1000)
            .plus(millisecond)
            .plus(StringUtils.parseIntOrZero(second) * 1000)
    }

    override fun findLyrics(lyricsData: String): LyricsInfo? {
        if (TextUtils.isEmpty(lyricsData)) {
            result = null
            return null
        }
        result = VerbatimLyrics()
        timeTags = LinkedList()
        timeTag = null
        text = null
        charWidth = 1
        charHeight = 1

        // Trailing empty lines are dropped. A '\r' before each newline stays on its line.
        val lines = lyricsData.split("\\n".toRegex()).dropLastWhile { it.isEmpty() }

        valid = true
        try {
            for (line in lines) {
                if (!valid) break
                parseLine(line)
            }
        } catch (throwable: Throwable) {
            // A throwable ends the loop, but the result is still built from the lines parsed
            // before it.
            Logger2.logThrowable("VerbatimLyricsParserImpl", "parseLine error", throwable)
        }

        // The sort is stable, so lines with equal times keep their input order.
        timeTags.sort()
        for (info in timeTags) {
            timestamps.add(info.time!!)
            texts.add(info.text!!)
            wordTimings.add(info.words!!)
        }
        result!!.setLyricData(texts, timestamps, wordTimings)
        result!!.extraInfo = lyricsData.replace(Regex(timeTagPattern), "")

        // The fields get new lists instead of being cleared, so the lists just passed to
        // setLyricData are not emptied or refilled by a later call.
        timeTags = mutableListOf()
        texts = mutableListOf()
        timestamps = mutableListOf()
        wordTimings = mutableListOf()
        timeTags = mutableListOf()
        timeTag = null
        text = null

        if (!valid) {
            result = null
        }
        return result
    }
}
