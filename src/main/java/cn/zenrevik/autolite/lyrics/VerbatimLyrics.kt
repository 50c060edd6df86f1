/*
 * Holds word-timed lyrics as parallel lists of sentence text, sentence start times and per-word
 * layouts, and tracks which sentence playback is in. updatePlayState caches the current sentence's
 * time window and index, so calls with rising times resume from there. isInRange narrows that
 * result to a percentage through the sentence's words. slice builds a copy through loadFrom whose
 * sentences are split to fit a pixel width, with word data rebased to each piece. That copy is
 * disabled so it cannot be sliced again.
 */
package cn.zenrevik.autolite.lyrics

import android.graphics.Paint
import android.text.TextUtils
import logging.Logger2
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.lyrics.LyricsDefine.LyricsType
import cn.zenrevik.base.util.NumberUtils
import cn.zenrevik.base.util.StringUtils

class VerbatimLyrics : LyricsInfo {

    override val type: LyricsType
        get() = LyricsType.LRCX

    override val text: String?
        get() = title

    var title: String? = null   //(ti)标题
    var album: String? = null   //(al)专辑名
    var artist: String? = null  //(ar)歌手
    var author: String? = null  //(by)歌词作者
    var offset: Long = 0        //(offset)偏移量
    override var sentences: List<String> = emptyList()

    private var currentIndex = 0
    override var times: List<Int> = emptyList()
    var words: List<List<LyricsDefine.LyricsLayout>> = ArrayList()
    var extraInfo: String? = null

    var enabled = true

    /**
     * This is the window of sentence currentIndex, in ms after offset is subtracted. Both bounds
     * are Int.MAX_VALUE while there are no times, and timeAt gives Int.MAX_VALUE past the last
     * sentence, so the final window is open-ended.
     */
    private var startTime: Int = Int.MAX_VALUE
    private var endTime: Int = Int.MAX_VALUE

    private fun timeAt(index: Int): Int {
        return if (index in 0..<times.size) {
            times[index]
        } else {
            Int.MAX_VALUE
        }
    }

    /**
     * The argument is passed to loadFrom as the maximum width in pixels. loadFrom returns true for
     * any non-null source, so only a disabled, already split instance yields null.
     */
    override fun slice(index: Int): LyricsInfo? {
        if (!enabled) {
            return null
        }

        val verbatim = VerbatimLyrics()
        if (verbatim.loadFrom(this, index)) {
            return verbatim
        }
        return null
    }

    /**
     * Sets playInfo.end to a rounded 0-100 progress through the current sentence's words. Here a
     * layout's width is read as the word index, height as its start and padding as its end, in ms
     * from the sentence start. Before a word starts, only earlier words count; inside a word, its
     * elapsed share is added, so word 1 of 4 half done gives (100*1+50)/4, about 37. After the
     * last word the value is 100.
     */
    override fun isInRange(time: Int, playInfo: LyricsDefine.LyricsRange): Boolean {

        if (!updatePlayState(time, playInfo)) {
            return false
        }

        // This sentence has no word layouts, so the line-level percentage set by updatePlayState
        // is kept.
        if (playInfo.start >= words.size) {
            return true
        }

        val curTime = (time - offset - startTime).toInt()
        val curWords = words[playInfo.start]
        for (word in curWords) {
            if (curTime < word.height) {
                playInfo.end = (NumberUtils.safeDivideInt(100 * word.width, curWords.size) + 0.5f).toInt()
                return true
            } else if (curTime <= word.padding) {
                val msPart = curTime - word.height
                val dur = word.padding - word.height
                if (dur == 0) {
                    playInfo.end = NumberUtils.safeDivideInt(100 * (word.width + 1), (curWords.size + 0.5f).toInt())
                } else {
                    val pctPart = NumberUtils.safeDivideInt(100 * msPart, dur)
                    val pct = NumberUtils.safeDivideInt(100 * word.width + pctPart, curWords.size)
                    playInfo.end = (pct + 0.5f).toInt()
                }
                return true
            }
        }

        playInfo.end = 100
        return true
    }

    /**
     * Returns how many characters from start fit in maxWidth, moved back so the break does not
     * land inside a run that StringUtils.isAsciiLetter accepts. For "hello world" with eight
     * characters fitting, it steps back over "o" and "w" to the space and returns 6. It returns 0
     * when the rest fits, nothing fits, every kept character is a letter, or text or paint is
     * null.
     */
    fun findBreakIndex(text: String?, start: Int, maxWidth: Int, paint: Paint?): Int {
        if (text == null || paint == null || start >= text.length) {
            return 0
        }
        val sub = text.substring(if (start < 0) 0 else start)
        var index = paint.breakText(sub, true, maxWidth.toFloat(), null)
        if (index >= sub.length || index <= 0) {
            return 0
        }
        do {
            index -= 1
            if (!StringUtils.isAsciiLetter(sub[index].code)) {
                return index + 1
            }
        } while (index > 0)

        return 0
    }

    /**
     * Returns null when the whole line fits, which loadFrom takes as "keep the sentence
     * unchanged". Otherwise it returns consecutive segments whose start and end are character
     * offsets, end exclusive.
     */
    fun splitLineIntoSegments(line: String, maxWidth: Int, paint: Paint?): List<LyricSegment>? {

        var start = 0
        var concat: MutableList<LyricSegment>? = null

        while (true) {
            val len = findBreakIndex(line, start, maxWidth, paint)
            if (len == 0) {
                if (start != 0) {
                    val segment = LyricSegment()
                    segment.text = line.substring(start)
                    segment.progress = NumberUtils.safeDivideFloat((line.length - start) * 1.0f, line.length.toFloat())
                    segment.start = start
                    segment.end = line.length
                    concat!!.add(segment)
                }
                break
            } else {
                concat = concat ?: ArrayList()
                val segment = LyricSegment()
                segment.progress = NumberUtils.safeDivideFloat(len * 1.0f, line.length.toFloat())
                segment.start = start
                segment.end = start + len

                if (segment.end == line.length) {
                    segment.text = line.substring(segment.start)
                    concat.add(segment)
                    break
                }
                segment.text = line.substring(segment.start, segment.end)
                concat.add(segment)
                if (segment.end == 0) {
                    break
                }
                start = segment.end
            }
        }

        return concat
    }

    /**
     * Copies the ID tags, then replaces each sentence too wide for maxWidth with its segments. A
     * word joins the current segment while its offsetY is not past segment.end. Its width is
     * reduced by the index of the segment's first word, and its height and padding by that word's
     * start. For example, a sentence at 10000 whose next segment starts with a word at 1800 gives
     * that segment the time 11800.
     */
    fun loadFrom(orig: VerbatimLyrics?, maxWidth: Int): Boolean {
        orig ?: return false
        title = orig.title
        album = orig.album
        artist = orig.artist
        author = orig.author
        offset = orig.offset

        val sentences = orig.sentences
        val times = orig.times
        val words = orig.words

        if (sentences == null || words == null) {
            setLyricData(emptyList(), emptyList(), ArrayList())
            enabled = true
            return true
        }

        val paint = Paint()
        paint.textSize = KwApp.getInstance().resources!!.getDimension(cn.zenrevik.autolite.R.dimen.dp12) + 2

        val newSentences = ArrayList<String>()
        val newTimes = ArrayList<Int>()
        val newWords = ArrayList<List<LyricsDefine.LyricsLayout>>()

        // last word looked at, kept across segments and sentences
        var last: LyricsDefine.LyricsLayout? = null
        for (i in sentences.indices) {
            val sentence = sentences[i]

            val segments = splitLineIntoSegments(sentence, maxWidth, paint)
            if (segments == null) {
                newSentences.add(sentence)
                newTimes.add(times[i])
                newWords.add(words[i])
                continue
            }

            var lineTime = times[i]
            var height = 0
            var location = 0
            val line = words[i]
            for (segment in segments) {
                val lineSegs = ArrayList<LyricsDefine.LyricsLayout>()
                // location carries over between segments, so each segment resumes at the word
                // where the previous one stopped.
                for (index in location..<line.size) {
                    val word = line[index]
                    last = word
                    if (segment.end < word.offsetY) {
                        location = index
                        break
                    }
                    val lw = LyricsDefine.LyricsLayout()
                    lw.offsetX = word.offsetX
                    lw.offsetY = word.offsetY
                    lw.width = word.width - location
                    lw.height = word.height - height
                    lw.padding = word.padding - height
                    lineSegs.add(lw)
                }

                newSentences.add(segment.text.toString())
                newTimes.add(lineTime)
                newWords.add(lineSegs)

                // last is the word that stopped the loop, which is the next segment's first word,
                // or the sentence's final word if no word stopped it.
                if (last != null) {
                    lineTime = times[i] + last.height
                    height = last.height
                }
            }
        }

        setLyricData(newSentences, newTimes, newWords.toList())
        enabled = false
        return true
    }

    /**
     * Negative times after offset reset info to 0/0 and return false. A time inside the cached
     * window only updates the percentage. Otherwise the search restarts at the next sentence or at
     * 0, and picks the sentence just before the first larger start time, or else the last
     * sentence. For example, times [0, 5000, 9000] and time 6000 select sentence 1 with window
     * [5000, 9000) and end 25.
     */
    fun updatePlayState(time: Int, info: LyricsDefine.LyricsRange?): Boolean {
        val curTime = time - offset
        info ?: return false
        if (curTime < 0) {
            info.start = 0
            info.end = 0
            return false
        }

        if (curTime >= startTime && curTime < endTime) {
            info.start = currentIndex
            if ((endTime - startTime) == 0) {
                info.end = 100
            } else {
                info.end = (NumberUtils.safeDivideFloat((100f * (curTime - startTime)), (endTime - startTime).toFloat()) + 0.5f).toInt()
            }
            return true
        }

        if (curTime >= startTime) {
            ++currentIndex
        } else {
            if (currentIndex == 0) {
                info.start = 0
                info.end = 0
                return false
            }
            currentIndex = 0
        }

        for (i in currentIndex..<times.size) {
            val t = times[i]
            endTime = t
            if (curTime < t) {
                // The time is before sentence 0, so the window is primed to that sentence and end
                // is 100, yet false still reports that nothing is playing.
                if (i == 0) {
                    startTime = endTime
                    endTime = timeAt(i + 1)
                    info.start = currentIndex
                    info.end = 100
                    return false
                }
                currentIndex = i - 1
                startTime = times[currentIndex]
                info.start = currentIndex
                if ((endTime - startTime) == 0) {
                    info.end = 100
                } else {
                    info.end = (NumberUtils.safeDivideFloat((100f * (curTime - startTime)), (endTime - startTime).toFloat()) + 0.5f).toInt()
                }
                return true
            }
        }

        currentIndex = times.size - 1
        startTime = times[currentIndex]
        endTime = timeAt(currentIndex + 1)
        info.start = currentIndex
        if ((endTime - startTime) == 0) {
            info.end = 100
        } else {
            info.end = (NumberUtils.safeDivideFloat((100f * (curTime - startTime)), (endTime - startTime).toFloat()) + 0.5f).toInt()
        }
        return true
    }

    /**
     * Unknown tags and empty tags or values are ignored. An offset that does not parse as a Long
     * is logged and set to 0.
     */
    fun applyIdTag(tag: String, value: String) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(value)) {
            return
        }

        when (tag) {
            "offset" -> {
                try {
                    offset = value.toLong()
                } catch (e: NumberFormatException) {
                    Logger2.error("VerbatimLyricsImpl", " m:setIDTag ", e)
                    offset = 0
                }
            }

            "ti" -> title = value
            "ar" -> artist = value
            "al" -> album = value
            "by" -> author = value
        }
    }

    /**
     * loadFrom reads times[i] and words[i] for every sentence index, so the lists must line up.
     * The window is reset to the first sentence so that updatePlayState searches from the start.
     */
    fun setLyricData(
        lyricsList: List<String>,
        timeList: List<Int>,
        wordList: List<List<LyricsDefine.LyricsLayout>>
    ) {
        currentIndex = 0
        sentences = lyricsList
        times = timeList
        words = wordList
        if (timeList.isEmpty()) {
            startTime = Int.MAX_VALUE
            endTime = Int.MAX_VALUE
        } else {
            startTime = timeList[currentIndex]
            endTime = timeAt(currentIndex + 1)
        }
    }

    /**
     * start and end are character offsets into the line, end exclusive, and progress is the
     * segment's share of the line length.
     */
    inner class LyricSegment {
        var start: Int = 0
        var end: Int = 0
        var text: String? = null
        var progress: Float = 0.0f
    }

    companion object
}
